/*
 * Single-expression form of DichotomizeArrayGoal: execute fails on NaN, returns null once bound,
 * and otherwise pairs one NumDichotomizeGoal split with itself.
 */
package ilog.solver;

/**
 * Splits one float expression again and again until it is bound.
 */
class DichotomizeGoal extends IlcGoal {
  final IlcNumExpr expr;
  final IlcNumSelectBranchHeuristic heuristic;

  DichotomizeGoal(IlcNumExpr expr) {
    // With a null heuristic, NumDichotomizeGoal receives null.
    this(expr, null);
  }

  DichotomizeGoal(IlcNumExpr expr, IlcNumSelectBranchHeuristic heuristic) {
    // The domain is created before the first execute reads isNaN and isBound.
    expr.createDomain();
    this.expr = expr;
    this.heuristic = heuristic;
  }

  public IlcGoal execute(IlcSolver s) {
    if (expr.isNaN())
      s.fail();
    if (expr.isBound())
      return null;
    return new ChooseGoal(new NumDichotomizeGoal(expr, heuristic), this);
  }

  public synchronized String toString() {
    return "IlcNumDichotomize(" + expr + ")";
  }
}
