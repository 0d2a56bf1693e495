package ilog.solver;

/**
 * Quotient num / den with outward rounding. A denominator range holding 0 gives (-inf, +inf).
 * Narrowing the quotient q narrows num through num = q * den and, when q excludes 0, den through
 * den = num / q.
 */
final class DivideExpr extends FloatVar {
  final PNumExpr num;
  final PNumExpr den;

  DivideExpr(PNumExpr num, PNumExpr den) {
    this.num = num;
    this.den = den;
    num.isUsed(this);
    den.isUsed(this);
  }

  public IlcSolver getSolver() { return num.getSolver(); }

  protected DemonHolder[] getArgs() { return new DemonHolder[] {num, den}; }

  /**
   * Hull of the four corner values a op b, rounded outward; 0 * inf counts as 0 and an
   * undefined corner such as inf / inf is skipped.
   */
  private static double[] hull(double a0, double a1, double b0, double b1, boolean divide) {
    double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
    double[] as = {a0, a1}, bs = {b0, b1};
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 2; j++) {
        // A NaN corner is dropped for division. For a product, 0 * inf counts as 0.
        double v = divide ? as[i] / bs[j] : as[i] * bs[j];
        if (Double.isNaN(v)) {
          if (divide) continue;
          v = 0.0;
        }
        if (v < lo) lo = v;
        if (v > hi) hi = v;
      }
    }
    // Every division corner was NaN, so nothing is known and the whole line is returned.
    if (lo > hi)
      return new double[] {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};
    return new double[] {IlcFloat.roundDown(lo), IlcFloat.roundUp(hi)};
  }

  protected void computeRange() {
    double n0 = num.getDomainLB(), n1 = num.getDomainUB();
    double d0 = den.getDomainLB(), d1 = den.getDomainUB();
    // A NaN operand, or a denominator fixed at 0, makes the quotient NaN.
    if (num.isNaNFlag() || den.isNaNFlag() || (d0 == 0 && d1 == 0)) {
      setNaN();
      return;
    }
    // A denominator range that holds 0 lets the quotient take any value.
    if (d0 <= 0 && 0 <= d1) {
      lowerBound = Double.NEGATIVE_INFINITY;
      upperBound = Double.POSITIVE_INFINITY;
      return;
    }
    double[] q = hull(n0, n1, d0, d1, true);
    lowerBound = q[0];
    upperBound = q[1];
  }

  protected void setRangeInternal(double min, double max) {
    // num = q * den. Example: q in [2,3] and den in [1,4] give num in [2,12].
    double[] n = hull(min, max, den.getDomainLB(), den.getDomainUB(), false);
    num.setDomainRange(n[0], n[1]);
    // den = num / q is used only when the range of q excludes 0.
    if (min > 0 || max < 0) {
      // num's bounds are read after the narrowing above, so den gains from it.
      double[] d = hull(num.getDomainLB(), num.getDomainUB(), min, max, true);
      den.setDomainRange(d[0], d[1]);
    }
  }

  public synchronized String toString() {
    return "(" + num + " / " + den + ")";
  }
}
