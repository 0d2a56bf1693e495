package ilog.solver;

import ilog.concert.IloNumSelectBranchHeuristic;

/**
 * Chooses which half of a split domain is tried first: true for the upper half.
 */
public abstract class IlcNumSelectBranchHeuristic implements IloNumSelectBranchHeuristic {
  /**
   * Returning false tries the lower half first.
   */
  public abstract boolean select(IlcNumExpr x);
}
