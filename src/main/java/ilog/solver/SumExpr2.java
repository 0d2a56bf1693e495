package ilog.solver;

/**
 * Integer sum of exprs[startIndex..endIndex-1]; the integer twin of SumExpr. Bounds are added in
 * long and clamped, so the sum never wraps.
 */
final class SumExpr2 extends IntVarView2 {
  final PIntExpression[] exprs;
  private final int startIndex;
  private final int endIndex;

  public SumExpr2(PIntExpression[] exprs, int startIndex, int endIndex) {
    this.exprs = exprs;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    // Each term in the range is told that this sum uses it.
    for (int i = startIndex; i < endIndex; i++)
      exprs[i].isUsed(this);
    getSolver();
    initOverflow();
  }

  public IlcSolver getSolver() {
    // The solver is read from the first term of the range.
    return exprs[startIndex].getSolver();
  }

  protected DemonHolder[] getVars() {
    DemonHolder[] vars = new DemonHolder[endIndex - startIndex];
    System.arraycopy(exprs, startIndex, vars, 0, vars.length);
    return vars;
  }

  /** Safe when the sum of the largest magnitudes of the terms fits in an int. */
  protected boolean isOverflowSafe() {
    // For example, terms in [-5, 3] and [2, 7] add up to 5 + 7 = 12, which fits.
    long total = 0;
    for (int i = startIndex; i < endIndex; i++) {
      if (exprs[i].hasOverflowRisk())
        return false;
      total += Math.max(Math.abs((long) exprs[i].getDomainMin()), Math.abs((long) exprs[i].getDomainMax()));
    }
    return total <= Integer.MAX_VALUE;
  }

  protected void computeRange() {
    // The sums are kept in long so they cannot wrap. For example, two terms up to
    // Integer.MAX_VALUE give a max of 2^32 - 2 before clamping.
    long min = 0, max = 0;
    for (int i = startIndex; i < endIndex; i++) {
      min += exprs[i].getDomainMin();
      max += exprs[i].getDomainMax();
    }
    safeSetBoundsLong(min, max);
  }

  /**
   * Each term must be at least nmin minus what the other terms can give at most, and at most nmax
   * minus what they give at least.
   */
  protected void setRangeInternal(int nmin, int nmax) {
    long min = 0, max = 0;
    for (int i = startIndex; i < endIndex; i++) {
      min += exprs[i].getDomainMin();
      max += exprs[i].getDomainMax();
    }
    for (int i = startIndex; i < endIndex; i++) {
      PIntExpression e = exprs[i];
      // For example, x in [0, 5] and y in [1, 4] with range [7, 8] give min 1 and max 9. Then x
      // gets [7 - 4, 8 - 1] = [3, 7] and y gets [7 - 5, 8 - 0] = [2, 8].
      e.setDomainRangeLong(nmin - (max - e.getDomainMax()), nmax - (min - e.getDomainMin()));
    }
  }

  /** The index of the only unbound term, -1 if several are unbound, endIndex if none is. */
  private int freeTerm() {
    // endIndex can stand for "no unbound term" because it is never a term index.
    int free = endIndex;
    for (int i = startIndex; i < endIndex; i++) {
      if (!exprs[i].isBound()) {
        if (free != endIndex)
          return -1;
        free = i;
      }
    }
    return free;
  }

  /** The sum of the bound terms other than term skip. */
  private long boundSum(int skip) {
    long sum = 0;
    for (int i = startIndex; i < endIndex; i++)
      if (i != skip)
        sum += exprs[i].getDomainMin();
    return sum;
  }

  protected boolean isInDomainInternal(int v) {
    int free = freeTerm();
    // With two or more unbound terms, or none, no test is made here.
    if (free < 0 || free == endIndex)
      return true;
    // For example, a bound part of 4 and v = 10 ask whether the free term can be 6.
    return exprs[free].isInDomainLong(v - boundSum(free));
  }

  protected void removeValueInternal(int v) {
    int free = freeTerm();
    // Holes are made only when exactly one term is free and it accepts holes. Otherwise the call
    // does nothing.
    if (free >= 0 && free < endIndex && exprs[free].holesOK())
      exprs[free].removeDomainValueLong(v - boundSum(free));
  }

  protected void removeIntervalInternal(int a, int b) {
    int free = freeTerm();
    if (free >= 0 && free < endIndex && exprs[free].holesOK()) {
      long s = boundSum(free);
      exprs[free].removeDomainIntervalLong(a - s, b - s);
    }
  }

  public synchronized String toString() {
    if (intVar != null)
      return intVar.toString();
    StringBuffer buffer = new StringBuffer("sum([");
    for (int i = startIndex; i < endIndex; i++) {
      if (i > startIndex)
        buffer.append(", ");
      buffer.append(exprs[i]);
    }
    buffer.append("])");
    return buffer.toString();
  }
}
