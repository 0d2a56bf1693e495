/*
 * Derives the bounds of expr plus a fixed constant from expr's domain, and turns bounds imposed on
 * the sum into bounds on expr by adding minus the constant.
 */
package ilog.solver;

/**
 * expr + c, rounded outward.
 */
final class AddConstantExpr extends UnaryNumExpr {
  final double constant;

  AddConstantExpr(PNumExpr expr, double c) {
    super(expr);
    constant = c;
  }

  double getLowerBound() { return IlcFloat.addDown(expr.getDomainLB(), constant); }
  double getUpperBound() { return IlcFloat.addUp(expr.getDomainUB(), constant); }

  /**
   * With constant 2, a lower bound of 5 on the sum becomes a lower bound of 3 on expr.
   */
  public void setDomainLB(double v) { expr.setDomainLB(IlcFloat.addDown(v, -constant)); }
  public void setDomainUB(double v) { expr.setDomainUB(IlcFloat.addUp(v, -constant)); }
  public void setDomainRange(double l, double u) {
    expr.setDomainRange(IlcFloat.addDown(l, -constant), IlcFloat.addUp(u, -constant));
  }

  public synchronized String toString() {
    return "(" + expr + " + " + constant + ")";
  }
}
