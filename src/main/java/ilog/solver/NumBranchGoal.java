package ilog.solver;

/**
 * The split made by generate on the chosen expression; the same split as NumDichotomizeGoal.
 */
final class NumBranchGoal extends NumDichotomizeGoal {
  /**
   * Adds nothing to NumDichotomizeGoal, so toString prints IlcNumDichotomize.
   */
  NumBranchGoal(IlcNumExpr expr, IlcNumSelectBranchHeuristic heuristic) {
    super(expr, heuristic);
  }
}
