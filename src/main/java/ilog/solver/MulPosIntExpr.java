package ilog.solver;

/**
 * View of base * scale for scale > 1. Bounds are multiplied in long and clamped; bounds set on
 * the view are divided back with rounding toward the inside.
 */
final class MulPosIntExpr extends IntRounding {

  MulPosIntExpr(int scale, PIntExpression base) {
    super(scale, base);
  }

  final boolean isBaseFree() {
    return !base.hasOverflowRisk()
      && isSafe((long) base.getDomainMin() * scale) && isSafe((long) base.getDomainMax() * scale);
  }

  public int getDomainMin() {
    return safeCastLong((long) base.getDomainMin() * scale);
  }

  public int getDomainMax() {
    return safeCastLong((long) base.getDomainMax() * scale);
  }

  /**
   * Rounding keeps only base values whose multiple meets the limit: with scale 3, a minimum of 7
   * gives base minimum 3 (9), a maximum of 7 gives 2 (6).
   */
  public void setDomainMin(int v) {
    base.setDomainMin(ceilDiv(v, scale));
  }

  public void setDomainMax(int v) {
    base.setDomainMax(floorDiv(v, scale));
  }

  public void setDomainRange(int min, int max) {
    base.setDomainRange(ceilDiv(min, scale), floorDiv(max, scale));
  }

  /** The base values whose multiple lies in [min, max]. */
  public void removeDomainInterval(int min, int max) {
    int lo = ceilDiv(min, scale);
    int hi = floorDiv(max, scale);
    // With scale 3, [4,5] holds no multiple: lo 2 exceeds hi 1, so nothing is removed.
    if (lo <= hi)
      base.removeDomainInterval(lo, hi);
  }
}
