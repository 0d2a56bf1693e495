/*
 * Constraint left == right over float expressions, propagated on range changes of either side.
 * propagate fails on NaN or on disjoint ranges, and otherwise narrows both sides to the common
 * interval. The opposite is NumPairNotEqualPropagator.
 */
package ilog.solver;

/**
 * left == right on float expressions: both are narrowed to the intersection of their ranges.
 */
final class EqualPropagator extends IlcPPropagator {
  final PNumExpr left;
  final PNumExpr right;
  /**
   * Decided once at construction: when both sides are BoundedDoubleVar, propagate uses their
   * setDomainRangeNoCast.
   */
  final boolean bothBounded;

  EqualPropagator(PNumExpr left, PNumExpr right) {
    this.left = left;
    this.right = right;
    bothBounded = left instanceof BoundedDoubleVar && right instanceof BoundedDoubleVar;
  }

  public void post() {
    left.whenRange(this);
    right.whenRange(this);
  }

  public void metaPost(IlcDemon d) {
    left.whenRange(d);
    right.whenRange(d);
  }

  public void propagate() {
    if (left.isNaN() || right.isNaN())
      left.getSolver().fail();
    // Example: left [0, 5] and right [3, 9] give l = 3 and u = 5, and both are set to [3, 5].
    double l = Math.max(left.getDomainLB(), right.getDomainLB());
    double u = Math.min(left.getDomainUB(), right.getDomainUB());
    // Disjoint ranges such as [0, 2] and [3, 4] give l = 3 > u = 2 and fail.
    if (l > u)
      left.getSolver().fail();
    if (bothBounded) {
      ((BoundedDoubleVar) left).setDomainRangeNoCast(l, u);
      ((BoundedDoubleVar) right).setDomainRangeNoCast(l, u);
    } else {
      left.setDomainRange(l, u);
      right.setDomainRange(l, u);
    }
  }

  /** Violated when either side is NaN or the ranges are disjoint. */
  public boolean isViolated() {
    if (left.isNaN() || right.isNaN())
      return true;
    return left.getDomainUB() < right.getDomainLB() || right.getDomainUB() < left.getDomainLB();
  }

  public IlcPPropagator makeOpposite() {
    return new NumPairNotEqualPropagator(left, right);
  }

  public synchronized String toString() {
    return "(" + left + " == " + right + ")";
  }
}
