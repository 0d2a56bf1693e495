package ilog.solver;

/**
 * Float variable over [lb, ub], the one holder of a precision. It is bound once its width is at
 * most max(10^-absolute, 10^-relative * magnitude). Search splits on a decimal grid one digit finer
 * than that width, and propagation casts bounds outward onto a grid finer again by the guard
 * digits, so a propagation loop ends after finitely many steps; the NoCast setters keep values
 * exact.
 */
final class BoundedDoubleVar extends DoubleVarBase {
  final IlcSolver solver;
  double lb, ub;
  private int relativePrecision, absolutePrecision, guardDigits;
  private int stamp;
  private final DemonList rangeDemons;
  private final DemonList valueDemons;
  private final IlcVarDependencies users;

  BoundedDoubleVar(IlcSolver s, double lb, double ub) {
    solver = s;
    this.lb = lb;
    this.ub = ub;
    relativePrecision = s.getDefaultRelativePrecision();
    absolutePrecision = s.getDefaultAbsolutePrecision();
    guardDigits = s.getDefaultGuardDigits();
    // The stamp starts one below the solver's, so the first change under the current stamp always
    // records a Restore.
    stamp = s.stamp - 1;
    rangeDemons = new DemonList(s);
    valueDemons = new DemonList(s);
    users = new IlcVarDependencies(s);
  }

  public IlcSolver getSolver() { return solver; }

  public int getNbOfConstraints() { return rangeDemons.size() + valueDemons.size(); }

  protected void isUsed(PNumExpr e) { users.addDependency(e); }

  public boolean isNaN() { return false; }

  /** Infinite bounds count as +-Double.MAX_VALUE, the last reals before them. */
  public boolean isBound() {
    if (lb == ub) return true;
    // Clamping keeps m and u - l finite. Otherwise an infinite magnitude would make the tolerance
    // infinite, and any range with an infinite bound would count as bound.
    double l = Math.max(lb, -Double.MAX_VALUE), u = Math.min(ub, Double.MAX_VALUE);
    double m = Math.max(Math.abs(l), Math.abs(u));
    // For example, with both precisions at 8, [100, 100.0000005] has width 5e-7, which is within
    // max(1e-8, 1e-8 * 100 = 1e-6), so it is bound.
    return u - l <= Math.max(Math.pow(10, -absolutePrecision), Math.pow(10, -relativePrecision) * m);
  }

  public double getDomainLB() { return lb; }
  public double getDomainUB() { return ub; }

  public void whenValue(IlcDemon d) { valueDemons.addDemon(solver, d); }
  public void whenRange(IlcDemon d) { rangeDemons.addDemon(solver, d); }
  /**
   * A domain change is always a range change here, because only lb and ub are stored.
   */
  public void whenDomain(IlcDemon d) { rangeDemons.addDemon(solver, d); }

  /** Runs the demons once the variable has been taken off the propagation queue. */
  void reset() {
    rangeDemons.propagateAll(solver);
    // Value demons wait until the range is narrow enough to count as bound.
    if (isBound())
      valueDemons.propagateAll(solver);
  }

  //------------------------------------------------------------ bound changes

  /**
   * Narrows to [l, u]. A NaN bound, as inf - inf gives, tells nothing and is ignored, as FloatVar
   * does; an empty range, or one holding only an infinity and no real, fails.
   */
  private void update(double l, double u) {
    if (Double.isNaN(l)) l = lb;
    if (Double.isNaN(u)) u = ub;
    if (l > u || l > ub || u < lb || l == Double.POSITIVE_INFINITY || u == Double.NEGATIVE_INFINITY)
      solver.fail();
    // When nothing narrows, no trail entry is added and no demons are queued.
    if (l <= lb && u >= ub)
      return;
    // There is at most one Restore per stamp. It keeps the bounds from before the first change,
    // which is all that backtracking needs.
    if (stamp != solver.stamp) {
      stamp = solver.stamp;
      solver.addReversibleAction(new Restore(lb, ub));
    }
    if (l > lb) lb = l;
    if (u < ub) ub = u;
    // Dependent expressions are recomputed now. Demons run later, when the propagation queue pops
    // this variable and calls reset.
    users.recompute();
    solver.propagationTimer.push(this);
  }

  public void setDomainLB(double v) { update(propagationCastDown(v), ub); }
  public void setDomainUB(double v) { update(lb, propagationCastUp(v)); }
  public void setDomainRange(double l, double u) {
    // This check comes before casting, because outward casts could turn a slightly inverted range
    // into a valid one.
    if (l > u) solver.fail();
    update(propagationCastDown(l), propagationCastUp(u));
  }

  /**
   * No cast is applied: the caller's value becomes the bound exactly.
   */
  void setDomainLBNoCast(double v) { update(v, ub); }
  void setDomainUBNoCast(double v) { update(lb, v); }
  public void setDomainRangeNoCast(double l, double u) { update(l, u); }

  private final class Restore extends IlcReversibleAction {
    final double oldLB, oldUB;
    Restore(double l, double u) { oldLB = l; oldUB = u; }
    public void restore(IlcSolver s) { lb = oldLB; ub = oldUB; }
  }

  //------------------------------------------------------------ precision

  public void setPrecision(int relative, int absolute, int guard) {
    relativePrecision = relative;
    absolutePrecision = absolute;
    guardDigits = guard;
  }
  public int getRelativePrecision() { return relativePrecision; }
  public int getAbsolutePrecision() { return absolutePrecision; }
  public int getGuardDigits() { return guardDigits; }

  /**
   * Decimal digits of the search grid around v: one more than the precision, e.g. 9 for values
   * in [1,10) with relative and absolute precision 8.
   */
  private int digits(double v) {
    double m = Math.abs(v);
    // Zero and infinite values use the absolute precision alone. For example, in [100, 1000) with
    // both precisions at 8, min(8, 8 - 2) + 1 gives 7 digits.
    int d = absolutePrecision;
    if (m > 0 && m <= Double.MAX_VALUE)
      d = Math.min(d, relativePrecision - (int) Math.floor(Math.log10(m)));
    return d + 1;
  }

  /** Largest point k*10^-d at or below v (strictly below when strict). */
  private static double gridDown(double v, int d, boolean strict) {
    if (Double.isInfinite(v) || Double.isNaN(v)) return v;
    // For a negative d the grid is coarser than 1, so v is divided by 10^|d| instead of
    // multiplied.
    double scale = Math.pow(10, Math.abs(d));
    double k = (d >= 0) ? Math.floor(v * scale) : Math.floor(v / scale);
    // The floor of the scaled value can be off by one from rounding. These two steps correct k in
    // either direction.
    if (onGrid(k + 1, d, scale) <= v) k++;
    if (onGrid(k, d, scale) > v || (strict && onGrid(k, d, scale) == v)) k--;
    double c = onGrid(k, d, scale);
    // Beyond 2^53 grid steps the doubles cannot count them: v itself is the finest cast.
    if (c > v || (strict && c == v))
      c = strict ? Math.nextDown(v) : v;
    return c;
  }

  private static double onGrid(double k, int d, double scale) {
    return (d >= 0) ? k / scale : k * scale;
  }

  public double boundCastDown(double v)  { return gridDown(v, digits(v), false); }
  /**
   * Rounding up is done by rounding -v down and negating the result.
   */
  public double boundCastUp(double v)    { return -gridDown(-v, digits(v), false); }
  public double boundNextDown(double v)  { return gridDown(v, digits(v), true); }
  public double boundNextUp(double v)    { return -gridDown(-v, digits(v), true); }

  /**
   * The propagation grid is guardDigits finer than the search grid. For example, 2 guard digits
   * give 11 digits where search uses 9.
   */
  public double propagationCastDown(double v) { return gridDown(v, digits(v) + guardDigits, false); }
  public double propagationCastUp(double v)   { return -gridDown(-v, digits(v) + guardDigits, false); }
  public double propagationNextDown(double v) { return gridDown(v, digits(v) + guardDigits, true); }
  public double propagationNextUp(double v)   { return -gridDown(-v, digits(v) + guardDigits, true); }

  /**
   * Split point for search: the middle of the domain put on the search grid when that keeps it
   * inside. An infinite side moves by the magnitude of the other bound, so splits grow
   * geometrically.
   */
  public double getBoundCastDownMid() {
    double l = Math.max(lb, -Double.MAX_VALUE), u = Math.min(ub, Double.MAX_VALUE);
    double m;
    // With lb infinite, the split steps down by max(1, |u|): u = 5 gives 0 and u = -4 gives -8.
    // With ub infinite, l = 3 gives 6.
    if (lb == Double.NEGATIVE_INFINITY && ub == Double.POSITIVE_INFINITY)
      m = 0;
    else if (lb == Double.NEGATIVE_INFINITY)
      m = u - Math.max(1, Math.abs(u));
    else if (ub == Double.POSITIVE_INFINITY)
      m = l + Math.max(1, Math.abs(l));
    else
      m = l / 2 + u / 2;
    // The step can overflow, for example when u = -Double.MAX_VALUE and lb is infinite. The
    // clamped midpoint is then used instead.
    if (Double.isInfinite(m))
      m = l / 2 + u / 2;
    double c = boundCastDown(m);
    // The cast point is used only while it stays strictly above lb, so the lower side of the split
    // does not collapse onto lb.
    return (c > lb) ? c : m;
  }

  public synchronized String toString() {
    if (lb == ub)
      return "[" + lb + "]";
    return "[" + lb + ".." + ub + "]";
  }
}
