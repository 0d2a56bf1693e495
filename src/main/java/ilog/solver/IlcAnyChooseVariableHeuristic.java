package ilog.solver;

import ilog.concert.IloAnyChooseVariableHeuristic;

/**
 * Ranks object variables during search; the variable with the lowest rank is chosen.
 */
public abstract class IlcAnyChooseVariableHeuristic implements IloAnyChooseVariableHeuristic {

    /**
     * Only subclasses can build one. evaluate is the single method they supply.
     */
    protected IlcAnyChooseVariableHeuristic() {}

    /** Returns the rank of the given variable. */
    public abstract int evaluate(IlcAnyVar var);
}
