package ilog.solver;

import ilog.concert.IloAnySelectValueHeuristic;

/**
 * Chooses the value to try first when an object variable is instantiated.
 */
public abstract class IlcAnySelectValueHeuristic implements IloAnySelectValueHeuristic {

    /**
     * Only subclasses can build one. select is the single method they supply.
     */
    protected IlcAnySelectValueHeuristic() {}

    /** Returns the value of the domain of var to try first. */
    public abstract Object select(IlcAnyVar var);
}
