package ilog.solver;

/**
 * exp(var), the mirror of LogRangeVar: the range is [expDown(lb), expUp(ub)], and narrowing it to
 * [min, max] narrows var to [logDown(min), logUp(max)].
 */
final class ExponentExpr2 extends FloatVar {
  final PNumExpr var;

  ExponentExpr2(PNumExpr v) {
    var = v;
    v.isUsed(this);
  }

  public IlcSolver getSolver() { return var.getSolver(); }

  protected DemonHolder[] getArgs() { return new DemonHolder[] {var}; }

  protected void computeRange() {
    double lb = var.getDomainLB();
    double ub = var.getDomainUB();
    if (var.isNaN()) {
      setNaN();
      return;
    }
    // Rounded outward, so the true exp of each bound stays inside.
    lowerBound = IlcFloat.expDown(lb);
    upperBound = IlcFloat.expUp(ub);
  }

  /** exp is positive, so a negative maximum fails and a non-positive minimum says nothing. */
  protected void setRangeInternal(double min, double max) {
    if (max < 0)
      fail();
    // exp(x) >= min holds for every x when min <= 0, so var's lower side stays open. Example: [1,
    // e] narrows var to about [0, 1].
    double l = (min <= 0) ? Double.NEGATIVE_INFINITY : IlcFloat.logDown(min);
    var.setDomainRange(l, IlcFloat.logUp(max));
  }

  public synchronized String toString() {
    return "exp(" + var + ")";
  }
}
