package ilog.solver;

/**
 * Integer expression whose value is the maximum of the given variables; the array is shared with
 * the caller, not copied.
 */
final class MaxVarsExpr extends IntVarView2 {
    final PIntExpression[] vars;

    final int varCount;

    protected final DemonHolder[] getVars() {
        return this.vars;
    }

    /**
     * vars will not be cloned.
     */
    public MaxVarsExpr(PIntExpression[] vars) throws IlcSolverRuntimeError {

        super();
        this.vars = vars;
        this.varCount = vars.length;

        // An empty array has no maximum; later code also reads vars[0] unconditionally, so this
        // check must come before any such use.
        if (varCount == 0) throw new IlcSolverRuntimeError.EmptyArray();

        // Register this expression as a user of each variable.
        for (int i=0; i<varCount; ++i) vars[i].isUsed(this);
        // Called for its effect only; the result is discarded. It relies on vars[0], hence after
        // the empty check.
        getSolver();

        // Initialize overflow handling.
        initOverflow();
    }


    /**
     * Overflow-safe only when no argument carries an overflow risk; the max itself adds no
     * arithmetic.
     */
    protected final boolean isOverflowSafe() {
        for (int i=0; i<varCount; ++i)
            if (vars[i].hasOverflowRisk()) return false;
        return true;
    }


    public IlcSolver getSolver() {
        return vars[0].getSolver();
    }


    /**
     * Every value is accepted here; the domain is narrowed only through computeRange and
     * setRangeInternal.
     */
    protected boolean isInDomainInternal(int value) {
        return true;
    }


    /**
     * Bounds of the max: the lower bound is the largest argument minimum, the upper the largest
     * argument maximum. Example: [1..4] and [3..5] give [3..5].
     */
    protected void computeRange() {
        int min = vars[0].getDomainMin();
        int max = vars[0].getDomainMax();

        for (int i=1; i<varCount; ++i) {
            int vMin = vars[i].getDomainMin();
            int vMax = vars[i].getDomainMax();

            if (vMin > min) min = vMin;
            if (vMax > max) max = vMax;
        }

        lowerBound = min;
        upperBound = max;
    }


    /**
     * Raising the max to at least min forces a variable up only when exactly one variable can
     * still reach min; with two or more candidates nothing can be deduced.
     */
    private void adjustMinOfUniqueVar(int min) {
        int unique = -1;  // nothing found
        for (int i=0, n=vars.length; i<n; i++) {
            if (vars[i].getDomainMax() >= min) {
                if (unique >= 0) {
                    unique = -1; // 2 variables available => no pruning possible
                    break;
                }
                unique = i;
            }
        }
        if (unique >= 0) vars[unique].setDomainMin(min); // only one variable available => prune
    }

    /**
     * A new upper bound caps every variable, because no argument may exceed the max. A new lower
     * bound prunes only through the single variable that can still reach it.
     */
    protected void setRangeInternal(int min, int max) {
        int theMin = getDomainMin();
        int theMax = getDomainMax();

        int varCount = vars.length;

        if (min <= theMin) // nothing to do for the lower bound ...
             if (max >= theMax) return; // nothing to do for the upper bound ...
             else
                 for (int i=0; i<varCount; ++i) // ... only to do for the upper bound ...
                     vars[i].setDomainMax(max);
        else
             if (max >= theMax) // only to do for the lower bound ...
                 adjustMinOfUniqueVar(min); // lower bound only if there is a single max variable ...
             else { // both lower and upper bound ...
                 // Capping and counting are done in one pass; only variables that can still reach
                 // min are capped here, the others are already below max.
                 int uniqueIndex = -1;
                 int found = 0;
                 for (int i=0; i<varCount; ++i) {
                     int vMax = vars[i].getDomainMax();
                     if (vMax >= min) {
                         uniqueIndex = i;
                         ++found;
                         if (vMax > max) vars[i].setDomainMax(max);
                     }
                 }
                 // Example: min 5, maxima 3, 7, 4 leave one candidate, which gets its minimum
                 // raised to 5.
                 if (found ==1) vars[uniqueIndex].setDomainMin(min); // adjust the lower bound of a
                                                                // single tied-max variable
             }
    }

    /**
     * Holes are not propagated; only bounds are kept for this expression.
     */
    protected void removeValueInternal(int value) {}
    protected void removeIntervalInternal(int min, int max) {}


    public synchronized String toString() {
        if (intVar != null) return intVar.toString();

        StringBuffer s = new StringBuffer();
        s.append("max([");
        for (int i=0; i<vars.length-1; ++i) {
            s.append(vars[i]); s.append(", ");
        }
        s.append(vars[vars.length-1]);
        s.append("])");
        return s.toString();
    }
}
