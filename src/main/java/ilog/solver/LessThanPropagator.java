package ilog.solver;

/**
 * Propagator for left < right on float expressions, the opposite of GreaterOrEqualPropagator.
 * Reals give no strict step, so the bounds are copied as for left <= right, and the constraint
 * fails once left cannot be below right.
 */
final class LessThanPropagator extends IlcPPropagator {
  final PNumExpr left;
  final PNumExpr right;
  final boolean bothDomainAware;

  LessThanPropagator(PNumExpr left, PNumExpr right) {
    this.left = left;
    this.right = right;
    // Fixed at construction: the NoCast setters are used only when both sides are
    // BoundedDoubleVar.
    bothDomainAware = left instanceof BoundedDoubleVar && right instanceof BoundedDoubleVar;
  }

  public void metaPost(IlcDemon demon) {
    left.whenRange(demon);
    right.whenRange(demon);
  }

  public IlcPPropagator makeOpposite() {
    return new GreaterOrEqualPropagator(left, right);
  }

  public void post() {
    left.whenRange(this);
    right.whenRange(this);
  }

  public void propagate() {
    // Failing first keeps the narrowing below from running on a constraint that cannot hold.
    if (isViolated())
      left.getSolver().fail();
    // Left [2,7] and right [1,5] give left [2,5] and right [2,5].
    double rmax = right.getDomainUB();
    double lmin = left.getDomainLB();
    if (bothDomainAware) {
      ((BoundedDoubleVar) left).setDomainUBNoCast(rmax);
      ((BoundedDoubleVar) right).setDomainLBNoCast(lmin);
    } else {
      left.setDomainUB(rmax);
      right.setDomainLB(lmin);
    }
  }

  public boolean isViolated() {
    if (left.in() || right.in())
      return true;
    return left.getDomainLB() >= right.getDomainUB();
  }

  public synchronized String toString() {
    return "(" + left + " < " + right + ")";
  }
}
