package ilog.solver;

/**
 * One split of a float expression at the middle of its domain: the lower half [lb, mid] is tried
 * first unless the heuristic selects the upper half [mid, ub]. A NaN expression fails, and a bound
 * one needs no split.
 */
class NumDichotomizeGoal extends IlcGoal {
  final IlcNumExpr expr;
  final IlcNumSelectBranchHeuristic heuristic;

  NumDichotomizeGoal(IlcNumExpr expr, IlcNumSelectBranchHeuristic heuristic) {
    this.expr = expr;
    this.heuristic = heuristic;
  }

  public IlcGoal execute(IlcSolver s) {
    if (expr.isNaN())
      s.fail();
    if (expr.isBound())
      return null;
    // The domain may have been dropped by a backtrack since the goal was built.
    expr.createDomain();
    // Both halves share mid, so each branch keeps that point. The split needs the domain created
    // just above.
    double mid = expr.getPNumExp(s).getBoundCastDownMid();
    IlcGoal down = new SetMaxGoal(expr, mid);
    IlcGoal up = new SetLowerBoundGoal(expr, mid);
    // A null heuristic always tries the lower half first.
    if (heuristic != null && heuristic.select(expr))
      return new OrGoal(up, down);
    return new OrGoal(down, up);
  }

  public synchronized String toString() {
    return "IlcNumDichotomize(" + expr + ")";
  }
}
