package ilog.solver;

/**
 * View of base * scale for scale < -1: the order is reversed, so the view's minimum comes from
 * the base maximum. Bounds set on the view are divided back with rounding toward the inside.
 */
final class ScaledNegativeView extends IntRounding {

  ScaledNegativeView(int scale, PIntExpression base) {
    super(scale, base);
  }

  final boolean isBaseFree() {
    // Both products are computed in long, so a view bound that does not fit in an int marks the
    // base as not free.
    return !base.hasOverflowRisk()
      && isSafe((long) base.getDomainMin() * scale) && isSafe((long) base.getDomainMax() * scale);
  }

  public int getDomainMin() {
    return safeCastLong((long) base.getDomainMax() * scale);
  }

  public int getDomainMax() {
    return safeCastLong((long) base.getDomainMin() * scale);
  }

  /** scale * x >= v holds for x <= floor(v / scale). */
  public void setDomainMin(int v) {
    // Example: scale -3, v -10 gives x <= floorDiv(-10, -3) = 3, and -3 * 3 = -9 >= -10.
    base.setDomainMax(floorDiv(v, scale));
  }

  /** scale * x <= v holds for x >= ceil(v / scale). */
  public void setDomainMax(int v) {
    base.setDomainMin(ceilDiv(v, scale));
  }

  public void setDomainRange(int min, int max) {
    // The bounds swap sides: the view's max sets the base's min, and the view's min sets the
    // base's max.
    base.setDomainRange(ceilDiv(max, scale), floorDiv(min, scale));
  }

  public void removeDomainInterval(int min, int max) {
    // Example: scale -3, view interval [-10, -5] gives base [2, 3]; with [-5, -4], lo 2 > hi 1, so
    // no base value is removed.
    int lo = ceilDiv(max, scale);
    int hi = floorDiv(min, scale);
    if (lo <= hi)
      base.removeDomainInterval(lo, hi);
  }
}
