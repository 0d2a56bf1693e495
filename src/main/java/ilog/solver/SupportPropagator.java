/*
 * Keeps, for each value in the variable set's range, up to two domain-set values that the
 * subclass's compatible test accepts. A value loses possibility only when none remain. propagate
 * sizes the table; fillSupports seeds a value's slots; checkValue, hasSupport and updateSupport
 * replace lost supports, removing the value at zero and letting the subclass prune at one.
 * SupportUndo restores changes on backtracking when stamps is set.
 */
package ilog.solver;

/**
  * <code>SupportPropagator</code>
  * 
  * Base propagator that keeps, for each possible value of a set
  * variable, up to two supporting values taken from another set variable.
  */

abstract class SupportPropagator extends IlcPPropagator {
    int minIndex;
    int rangeSize;
    /**
     * Value v owns slots offsetOf(v) and offsetOf(v)+1; Integer.MAX_VALUE marks an empty slot.
     * stamps, indexed per value, holds the stamp of its last save.
     */
    int[] supports;
    int[] stamps;
    final IntSetVarImpl variable;
    final IntSetVarImpl domain;

    SupportPropagator(IntSetVarImpl variable, IntSetVarImpl domain) {
        minIndex  = 0;
        rangeSize = 0;
        stamps    = null;
        supports  = null;
        this.variable = variable;
        this.domain = domain;
    }

    public abstract void post();
    abstract boolean compatible(int variableValue, int domainValue);
    
    /**
     * Other methods index supports, so this runs first; with bounds 3..5, minIndex is 3, rangeSize
     * 3 and the table has 6 empty slots.
     */
    public void propagate() {
        int min = variable.lowerBound;
        int max = variable.upperBound;
        minIndex = min;
        rangeSize = max - min + 1;
        
        int len = 2 * rangeSize;
        supports = new int[len];
        for (int i = 0; i < len; i++) {
            supports[i] = Integer.MAX_VALUE;
        }
    }
    
    /**
     * Stops at the first two compatible domain values and returns how many were found; unfilled
     * slots get the empty marker.
     */
    int fillSupports(int value) {
        int foffset = offsetOf(value);
        int count = 0;
        IlcIterator domainIterator = domain.getDomainPossibleIterator();
        while (domainIterator.hasNext()) {
            int d_value = domainIterator.nextValue();
            if (compatible(value, d_value)) {
                supports[foffset + count] = d_value;
                count++;
                if (count == 2) {
                    return 2;
                }
            }
        }
        for (int i = count; i < 2; i++) {
            supports[foffset + i] = Integer.MAX_VALUE;
        }
        return count;
    }
    
    void checkValue(int suppval, int value) {
        int soffset = offsetOf(value);
        // Values outside the table's range are ignored.
        if (soffset < 0 || soffset >= supports.length) {
            return;
        }
        int rvalue = updateSupport(suppval, soffset, value);
        // A result of -1 means suppval was not a support, so nothing changes; 0 removes value and
        // 1 lets the subclass prune a required value.
        if (rvalue == 0) {
            variable.removeDomainPossible(value);
        } else if (rvalue == 1 && variable.isDomainRequired(value)) {
        	prune(soffset, value);
        }
    }

    abstract void prune(int soffset, int value) ;

    void saveState(int soffset) {
        if (stamps == null) {
            return;
        }

        // The undo action, holding both old slots, is pushed only the first time a value's
        // supports change under a given solver stamp.
        int sindex = soffset / 2;
        IlcSolver solver = variable.getSolver();
        int currentStamp = solver.getStamp();
        int oldStamp = stamps[sindex];
        if (currentStamp != oldStamp) {
            IlcReversibleAction action =
                new SupportUndo(this, soffset,
                                supports[soffset], supports[soffset+1]);
            solver.addReversibleAction(action);
            stamps[sindex] = currentStamp;
        }
    }
    
    static final class SupportUndo extends IlcReversibleAction {
        final SupportPropagator owner;
        final int index;
        final int oldFirst;
        final int oldSecond;

        public SupportUndo(SupportPropagator o,
                           int i, int f, int s) {
            owner     = o;
            index     = i;
            oldFirst  = f;
            oldSecond = s;
        }

        public void restore(IlcSolver solver) {
            owner.supports[index]   = oldFirst;
            owner.supports[index+1] = oldSecond;
        }
    }
    
    int offsetOf(int value) {
        return 2 * (value - minIndex);
    }

    int findSupport(int soffset, int value) {
        for (int i = 0; i < 2; i++) {
            int candidate = supports[soffset+i];
            if (domain.isDomainPossible(candidate) && compatible(value, candidate)) {
                return candidate;
            }
        }
        return 0;
    }

    boolean hasSupport(int soffset, int value) {
        int old0 = supports[soffset+0];
        int old1 = supports[soffset+1];
        // Starts at 2, so when both stored supports are still valid the result is false; the
        // result is true only when the last repair leaves exactly one support.
        int rvalue = 2;
        if (! domain.isDomainPossible(old0) || ! compatible(value, old0)) {
            rvalue = updateSupport(old0, soffset, value);
        }
        if (! domain.isDomainPossible(old1) || ! compatible(value, old1)) {
            rvalue = updateSupport(old1, soffset, value);
        }
        if (rvalue == 0) {
            variable.removeDomainPossible(value);
        }
        return rvalue == 1;
    }
    
    // Replaces the support bad of value; returns -1 if bad is not one of
    // its supports, otherwise the number of supports found.
    int updateSupport(int bad, int soffset, int value) {
        int ofirst;
        int osec;
        if (supports[soffset] == bad) {
            ofirst = soffset;
            osec   = soffset + 1;
        } else if (supports[soffset+1] == bad) {
            ofirst = soffset + 1;
            osec   = soffset;
        } else {
            return -1;
        }
        int count = 0;
        IlcIterator domainIterator = domain.getDomainPossibleIterator();
        while (domainIterator.hasNext()) {
            int d_value = domainIterator.nextValue();
            if (d_value != bad && d_value != supports[osec] &&
                compatible(value, d_value)) {
                // The old pair is saved before the first write so backtracking restores it.
                saveState(soffset);
                supports[ofirst] = d_value;
                count = 1;
                break;
            }
        }
        // For supports [4,7], bad 4, and 5 and 7 possible and compatible, the slot becomes 5 and 2
        // is returned.
        if (domain.isDomainPossible(supports[osec]) &&
            compatible(value, supports[osec])) {
            return count+1;
        }
        // The same iterator resumes after the first replacement, so a second support is sought
        // only after the first was found and saved.
        while (domainIterator.hasNext()) {
            int d_value = domainIterator.nextValue();
            if (d_value != bad && d_value != supports[ofirst] &&
                d_value != supports[osec] &&
                compatible(value, d_value)) {
                supports[osec] = d_value;
                count = 2;
                break;
            }
        }
        return count;
    }
    
    abstract void onSupportLost(int suppval, int value);
}
