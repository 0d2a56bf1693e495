/*
 * Integer that takes part in the solver's trail. The first change under each solver stamp
 * registers the variable's single restore action and pushes the earlier value to the solver with
 * pushTrailLevel. Restoring goes through restoreValue.
 */
package ilog.solver;

public final class IlcRevInt {
    int value;
    int stamp;
    /**
     * One restore action per variable, made in the constructor and registered again at each new
     * stamp instead of allocating a new one.
     */
    final RevIntRestore restoreAction;

    public IlcRevInt(int v) {
        value = v;
        stamp = Integer.MIN_VALUE;
	restoreAction = new RevIntRestore(this);
    }

    public IlcRevInt() {
        this(0);
    }

    public int getValue() {
        return value;
    }

    public void setValue(IlcSolver s, int v) {
	// Only a real change is trailed; setting 5 when the value is already 5 records nothing.
	if ((s.stamp != stamp) && (value != v)) {
	    s.addReversibleAction(restoreAction);
	    s.pushTrailLevel(value);
	    stamp = s.stamp;
	}
        value = v;
    }

    public void incrementValue(IlcSolver s, int v) { 
	// Adding zero trails nothing. A nonzero step is trailed once per stamp, and later steps under
	// the same stamp just add: from 3, steps of 2 and 4 push 3 once and leave 9.
	if ((s.stamp != stamp) && (v != 0)) {
	    s.addReversibleAction(restoreAction);
	    s.pushTrailLevel(value);
	    stamp = s.stamp;
	}
        value += v;
    }
    void restoreValue(int v) {
	value = v;
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(value);
        return buf.toString();
    }

    static final class RevIntRestore
    extends IlcReversibleAction
    {
        IlcRevInt owner;

        RevIntRestore(IlcRevInt o) {
            owner = o;
        }

        public void restore(IlcSolver s) {
	    owner.restoreValue(s.trailSize());
        }
    }
}
