package ilog.solver;

/**
 * Integer view of left + right that pushes changes back to both operands; the mirror of
 * DifferenceExpr. Bounds are added in long, so they never wrap.
 */
final class AddVarsExpr extends IntVarView2 {
  final PIntExpression left;
  final PIntExpression right;

  public AddVarsExpr(PIntExpression left, PIntExpression right) {
    this.left = left;
    this.right = right;
    left.isUsed(this);
    right.isUsed(this);
    getSolver();
    initOverflow();
  }

  protected final DemonHolder[] getVars() {
    return new DemonHolder[] { left, right };
  }

  public final IlcSolver getSolver() {
    return left.getSolver();
  }

  /** Operands within about a third of the int range keep every int sum from overflowing. */
  protected final boolean isOverflowSafe() {
    // Each bound stays strictly inside ±715827882. Example: 715827881 + 715827881 = 1431655762,
    // still below Integer.MAX_VALUE, 2147483647.
    return !left.hasOverflowRisk() && !right.hasOverflowRisk()
      && left.getDomainMin() > -715827882 && left.getDomainMax() < 715827882
      && right.getDomainMin() > -715827882 && right.getDomainMax() < 715827882;
  }

  /** With one side bound the sum is a shift of the other side. */
  public int getDomainSizeInternal() {
    if (left.isBound())
      return right.getDomainSize();
    if (right.isBound())
      return left.getDomainSize();
    // With neither side bound, only the interval is counted and holes are ignored. The long sum
    // keeps max - min + 1 from wrapping before safeCastPosLong.
    return safeCastPosLong((long) getDomainMax() - getDomainMin() + 1);
  }

  protected boolean isInDomainInternal(int value) {
    // value minus the bound side's value must lie in the other side. The long arithmetic keeps
    // that subtraction from wrapping.
    if (left.isBound())
      return right.isInDomainLong((long) value - left.getDomainMin());
    if (right.isBound())
      return left.isInDomainLong((long) value - right.getDomainMin());
    // With both sides free, every value inside the range is treated as present.
    return true;
  }

  protected void computeRange() {
    safeSetBoundsLong((long) left.getDomainMin() + right.getDomainMin(),
                      (long) left.getDomainMax() + right.getDomainMax());
  }

  /** Left is narrowed first, and right is then computed from left's new bounds. */
  protected void setRangeInternal(int min, int max) {
    // Example: a sum in [5,10] with right in [1,3] puts left in [2,9].
    left.setDomainRangeLong((long) min - right.getDomainMax(), (long) max - right.getDomainMin());
    right.setDomainRangeLong((long) min - left.getDomainMax(), (long) max - left.getDomainMin());
  }

  protected void removeValueInternal(int value) {
    // A value is removed only from a side whose holesOK allows holes, so for other sides the
    // removal is dropped.
    if (left.isBound() && right.holesOK())
      right.removeDomainValueLong((long) value - left.getDomainMin());
    if (right.isBound() && left.holesOK())
      left.removeDomainValueLong((long) value - right.getDomainMin());
  }

  /**
   * A left value is removed when every right value puts the sum in [from, to]: left in
   * [from - min(right), to - max(right)], and the same for right.
   */
  protected void removeIntervalInternal(int from, int to) {
    // Example: removing [10,20] with right in [2,4] removes left values 8 through 16.
    long lf = (long) from - right.getDomainMin();
    long lt = (long) to - right.getDomainMax();
    // lf > lt means that no left value keeps the whole sum inside the interval, so nothing is
    // removed.
    if (lf <= lt && left.holesOK())
      left.removeDomainIntervalLong(lf, lt);
    long rf = (long) from - left.getDomainMin();
    long rt = (long) to - left.getDomainMax();
    if (rf <= rt && right.holesOK())
      right.removeDomainIntervalLong(rf, rt);
  }

  public synchronized String toString() {
    if (intVar != null)
      return intVar.toString();
    return "(" + left + " + " + right + ")";
  }
}
