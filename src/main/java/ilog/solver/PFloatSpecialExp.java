package ilog.solver;

/**
 * Constant NaN or infinity. NaN holds no real value, so it reads as (-inf, +inf) and any bound
 * set on it fails; an infinity is the point [v, v].
 */
final class PFloatSpecialExp extends DoubleVarBase {
  final IlcSolver solver;
  final double value;

  PFloatSpecialExp(IlcSolver solver, double value) {
    this.solver = solver;
    this.value = value;
  }

  public IlcSolver getSolver() { return solver; }
  /**
   * A constant holds no demons, so the when methods drop them and it reports no constraints.
   */
  public int getNbOfConstraints() { return 0; }
  protected void isUsed(PNumExpr e) {}
  public void whenValue(IlcDemon d) {}
  public void whenRange(IlcDemon d) {}
  public void whenDomain(IlcDemon d) {}

  public boolean isNaN() { return Double.isNaN(value); }
  public boolean isBound() { return true; }
  public boolean isConstant() { return true; }

  public double getDomainLB() { return isNaN() ? Double.NEGATIVE_INFINITY : value; }
  public double getDomainUB() { return isNaN() ? Double.POSITIVE_INFINITY : value; }

  /**
   * Setting a bound equal to the value passes. Setting +inf as the lower bound of -inf fails.
   */
  public void setDomainLB(double v) { if (isNaN() || v > value) solver.fail(); }
  public void setDomainUB(double v) { if (isNaN() || v < value) solver.fail(); }
  public void setDomainRange(double l, double u) {
    if (isNaN() || l > u || value < l || u < value) solver.fail();
  }

  public synchronized String toString() {
    // NaN prints as [NaN].
    return "[" + value + "]";
  }
}
