package ilog.solver;

/**
 * max(expr, bound), the mirror of min(expr, bound).
 */
final class MaxConstantExpr extends UnaryNumExpr {
  final double bound;

  MaxConstantExpr(PNumExpr expr, double bound) {
    super(expr);
    this.bound = bound;
  }

  /**
   * An unbounded expr makes both bounds infinite, whatever the constant.
   */
  double getLowerBound() {
    return expr.isUnbounded() ? Double.NEGATIVE_INFINITY : Math.max(expr.getDomainLB(), bound);
  }

  double getUpperBound() {
    return expr.isUnbounded() ? Double.POSITIVE_INFINITY : Math.max(expr.getDomainUB(), bound);
  }

  /** A lower bound at or below the constant imposes nothing; a higher one goes to expr. */
  public void setDomainLB(double v) {
    if (v > bound)
      expr.setDomainLB(v);
  }

  /** An upper bound below the constant cannot hold; otherwise it caps expr. */
  public void setDomainUB(double v) {
    if (v < bound)
      getSolver().fail();
    expr.setDomainUB(v);
  }

  /**
   * With bound 3, the range [1,10] only caps expr at 10, while [5,10] goes to expr whole.
   */
  public void setDomainRange(double l, double u) {
    if (u < bound)
      getSolver().fail();
    if (l > bound)
      expr.setDomainRange(l, u);
    else
      expr.setDomainUB(u);
  }

  public synchronized String toString() {
    return "max(" + expr + ", " + bound + ")";
  }
}
