package ilog.solver;

/**
 * Base for integer views over a set variable. It reacts to both the set and its cardinality.
 */
abstract class SetRangeBase extends IntVarView2 {

    /**
     * Returns the solver to which this variable or constraint belongs.
     */
    public IlcSolver getSolver() {
        return domainSet.getSolver();
    }

    final IntSetVarImpl domainSet;

    SetRangeBase(IntSetVarImpl set) {
        this.domainSet = set;
        // The view is registered with the set and with its cardinality, matching the two holders
        // returned by getVars.
        set.isUsed(this);
        set.getCardinality().isUsed(this);
    }

    protected DemonHolder[] getVars() {
        return new DemonHolder[] { domainSet, domainSet.getCardinality() };
    }

    /**
     * Brings the overflow flag and the cached bounds up to date with the current set, before
     * setRangeInternal reads them.
     */
    final void refreshRange() {
        initOverflow();
        computeRange();
    }
}
