package ilog.solver;

import ilog.concert.IloNumChooseVariableHeuristic;

/**
 * Scores a candidate expression for generate; the lowest score is chosen.
 */
public abstract class IlcNumChooseVariableHeuristic implements IloNumChooseVariableHeuristic {
  /**
   * Returns the score of candidate x.
   */
  public abstract double evaluate(IlcNumExpr x);
}
