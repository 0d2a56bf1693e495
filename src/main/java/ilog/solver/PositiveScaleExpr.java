/*
 * Bounds factor times an expression for a positive factor, so lower bounds map to lower bounds;
 * each product or quotient is rounded outward so no true value is lost.
 */
package ilog.solver;

/**
 * factor * expr for a positive factor, rounded outward.
 */
final class PositiveScaleExpr extends ScaledNumExpr {

  PositiveScaleExpr(double factor, PNumExpr expr) {
    super(factor, expr);
  }

  double getLowerBound() { return IlcFloat.roundDown(factor * expr.getDomainLB()); }
  double getUpperBound() { return IlcFloat.roundUp(factor * expr.getDomainUB()); }

  public void setDomainLB(double v) { expr.setDomainLB(IlcFloat.roundDown(v / factor)); }
  public void setDomainUB(double v) { expr.setDomainUB(IlcFloat.roundUp(v / factor)); }
  public void setDomainRange(double l, double u) {
    expr.setDomainRange(IlcFloat.roundDown(l / factor), IlcFloat.roundUp(u / factor));
  }
}
