package ilog.solver;

import ilog.concert.IloIntChooseVariableHeuristic;

/**
 * A choose variable heuristic exposes an <code>evaluate</code> method that assigns a rank to an input variable.
 * This rank is used by the variable selector during search.
 */    
public abstract class IlcIntChooseVariableHeuristic 
    implements IloIntChooseVariableHeuristic {

    /**
     * Constructor for <code>IlcIntChooseVariableHeuristic</code>.
     */    
    protected IlcIntChooseVariableHeuristic() {}
    /**
     * Returns an integer indicating the rank
     * <i>e<sub>i</sub></i> of the given integer expression.
     *
     * @param expr the expression
     * @return the rank <i>e<sub>i</sub></i>
     */    
    public abstract int evaluate(IlcIntExpr expr);
}
