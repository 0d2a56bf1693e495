package ilog.solver;

/**
 * Float view of an integer expression over [min, max]; narrowing it narrows the integer
 * expression, which rounds the bounds inward.
 */
final class IntToFloatVar extends FloatVar {
  final PIntExpression expr;

  IntToFloatVar(PIntExpression e) {
    expr = e;
    e.isUsed(this);
  }

  public IlcSolver getSolver() { return expr.getSolver(); }

  protected DemonHolder[] getArgs() { return new DemonHolder[] {expr}; }

  protected void computeRange() {
    // The integer bounds convert to double exactly.
    lowerBound = expr.getDomainMin();
    upperBound = expr.getDomainMax();
  }

  protected void setRangeInternal(double m, double M) {
    // The integer expression rounds fractional bounds inward.
    expr.setDomainRange(m, M);
  }

  public synchronized String toString() {
    return expr.toString();
  }
}
