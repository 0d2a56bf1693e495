package ilog.solver;

/**
 * The solver's default precisions for floating expressions: relative and absolute precision in
 * decimal digits, and the guard digits used by propagation.
 */
public final class IlcNum {
  private int relativePrecision;
  private int absolutePrecision;
  private int guardDigits;

  IlcNum(int relative, int absolute, int guard) {
    setPrecision(relative, absolute, guard);
  }

  /**
   * All three are decimal digit counts, stored with no range check.
   */
  public void setPrecision(int relative, int absolute, int guard) {
    relativePrecision = relative;
    absolutePrecision = absolute;
    guardDigits = guard;
  }

  public int getRelativePrecision() {
    return relativePrecision;
  }

  public int getAbsolutePrecision() {
    return absolutePrecision;
  }

  public int getGuardDigits() {
    return guardDigits;
  }
}
