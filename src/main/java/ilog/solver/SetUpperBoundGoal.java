package ilog.solver;

/**
 * Probe goal of the right-to-left shaving pass: it keeps the slice [bound, ub] by raising the lower
 * bound, as SetLowerBoundGoal does.
 */
final class SetUpperBoundGoal extends SetLowerBoundGoal {
  /**
   * bound becomes the new lower bound of expr through SetLowerBoundGoal.
   */
  SetUpperBoundGoal(IlcNumExpr expr, double bound) {
    super(expr, bound);
  }
}
