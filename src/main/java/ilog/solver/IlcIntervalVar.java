package ilog.solver;

/**
 * Integer variable over [min..max]. Holes are kept in an AbstractDomain, built on the first hole
 * over the initial range (or at once for an enumerated domain). min, max and size are trailed once
 * per solver stamp.
 *
 * The delta (values removed since the demons last ran) is oldMin..min-1, max+1..oldMax and the
 * inner values listed in intersectionDomain. While the demons run, it is frozen as it was when
 * they started, and new removals are collected for the next run.
 */
final class IlcIntervalVar extends IlcPIntAbstractVar {
  private final int initialMin, initialMax;
  private AbstractDomain domain;
  private int min, max, size;

  private int oldMin, oldMax;
  IntRangeSet intersectionDomain;
  private boolean inDelta;
  private int deltaMin, deltaMax, pendingOldMin, pendingOldMax;
  private IntRangeSet pendingHoles;

  private final DemonList valueDemons, rangeDemons, domainDemons;
  private int stamp;
  private final RestoreAction restoreAction = new RestoreAction(this);

  IlcIntervalVar(IlcSolver solver, int min, int max, String name) {
    super(solver, name);
    initialMin = this.min = oldMin = min;
    initialMax = this.max = oldMax = max;
    size = max - min + 1;
    valueDemons = new DemonList(solver);
    rangeDemons = new DemonList(solver);
    domainDemons = new DemonList(solver);
    // One below the solver stamp, so the first change always trails the bounds.
    stamp = solver.stamp - 1;
  }

  IlcIntervalVar(IlcSolver solver, int[] values, String name) {
    this(solver, PIntExpression.min(values), PIntExpression.max(values), name);
    // When values are given, the holes exist from the start, so size is taken from the domain
    // rather than from max - min + 1.
    domain = AbstractDomain.createWithHoles(this, min, max, values);
    size = domain.getDelta();
  }

  // -------------------------------------------------------------
  // Domain access
  // -------------------------------------------------------------

  public int getDomainMin() {
    return min;
  }

  public int getDomainMax() {
    return max;
  }

  public int getDomainSize() {
    return size;
  }

  public boolean isBound() {
    return min == max;
  }

  public boolean isRange() {
    // True when the size fills the whole span, so there are no holes.
    return size == max - min + 1;
  }

  public int getOldMin() {
    return oldMin;
  }

  public int getOldMax() {
    return oldMax;
  }

  public boolean isInDomain(int v) {
    return min <= v && v <= max && (domain == null || domain.containsValue(v));
  }

  public int getNextHigher(int v) {
    // Returns v when there is no higher value; values below min lead to min.
    if (v >= max)
      return v;
    if (v < min)
      return min;
    return domain == null ? v + 1 : domain.nextValueOf(v);
  }

  public int getNextLower(int v) {
    if (v <= min)
      return v;
    if (v > max)
      return max;
    return domain == null ? v - 1 : domain.prevValueOf(v);
  }

  // -------------------------------------------------------------
  // Domain changes
  // -------------------------------------------------------------

  private void save() {
    // Trails once per stamp. The restore action pops size, max and min in the reverse of this push
    // order.
    if (stamp != solver.stamp) {
      solver.addReversibleAction(restoreAction);
      solver.pushTrailLevel(min);
      solver.pushTrailLevel(max);
      solver.pushTrailLevel(size);
      stamp = solver.stamp;
    }
  }

  private void changed() {
    reCompute();
    // Dependents are recomputed before the variable is queued for its demons.
    solver.propagationTimer.push(this);
  }

  /** Raises min to the first value at or above m, without notifying. m lies in (min, max]. */
  private void raiseMin(int m) {
    if (domain == null) {
      min = m;
      size = max - min + 1;
    } else {
      // With holes, min moves on to the next value present, and size drops by the values skipped.
      int nmin = domain.removeInteriorNext(min, m);
      size += domain.getDelta();
      min = nmin;
    }
  }

  /** Lowers max to the last value at or below m, without notifying. m lies in [min, max). */
  private void lowerMax(int m) {
    if (domain == null) {
      max = m;
      size = max - min + 1;
    } else {
      int nmax = domain.removeInteriorPrev(max, m);
      size += domain.getDelta();
      max = nmax;
    }
  }

  public void setDomainMin(int m) {
    if (m <= min)
      return;
    // No value would be left.
    if (m > max)
      traceFail();
    save();
    raiseMin(m);
    changed();
  }

  public void setDomainMax(int m) {
    if (m >= max)
      return;
    if (m < min)
      traceFail();
    save();
    lowerMax(m);
    changed();
  }

  public void setDomainRange(int a, int b) {
    if (a <= min && max <= b)
      return;
    if (a > b || a > max || b < min)
      traceFail();
    save();
    if (a > min)
      raiseMin(a);
    // raiseMin can jump past holes. With values {1, 5, 9}, a range of 2..4 raises min to 5, which
    // is above b.
    if (b < min)
      traceFail();
    if (b < max)
      lowerMax(b);
    changed();
  }

  private AbstractDomain holes() {
    if (domain == null)
      domain = AbstractDomain.create(this, initialMin, initialMax);
    return domain;
  }

  public void removeDomainValue(int v) {
    if (!isInDomain(v))
      return;
    // Removing the only value left fails.
    if (min == max)
      traceFail();
    if (v == min)
      setDomainMin(v + 1);
    else if (v == max)
      setDomainMax(v - 1);
    else {
      save();
      holes().removeValueDelta(v);
      size--;
      valueRemoved(v);
      changed();
    }
  }

  public void removeDomainInterval(int a, int b) {
    // The interval is clipped to [min, max]. Covering the whole domain fails.
    if (a < min)
      a = min;
    if (b > max)
      b = max;
    if (a > b)
      return;
    if (a == min && b == max)
      traceFail();
    if (a == min)
      setDomainMin(b + 1);
    else if (b == max)
      setDomainMax(a - 1);
    else {
      save();
      AbstractDomain d = holes();
      d.removeIntervalNotifyOf(a, b);
      size += d.getDelta();
      changed();
    }
  }

  // -------------------------------------------------------------
  // Notifications from the domain
  // -------------------------------------------------------------

  void valueRemoved(int v) {
    // While the demons run, removals are kept for the next run, so the delta they read stays
    // fixed.
    if (inDelta)
      pendingHoles = IntRangeSet.addValue(v, pendingHoles);
    else
      intersectionDomain = IntRangeSet.addValue(v, intersectionDomain);
  }

  void rangeRemoved(int a, int b) {
    if (inDelta)
      pendingHoles = IntRangeSet.addRange(a, b, pendingHoles);
    else
      intersectionDomain = IntRangeSet.addRange(a, b, intersectionDomain);
  }

  /** Bits were put back by a backtrack: the delta is meaningless from now on. */
  void domainChanged() {
    clearDelta();
  }

  private void clearDelta() {
    // The delta starts again from the current bounds with no holes.
    oldMin = min;
    oldMax = max;
    intersectionDomain = null;
    pendingHoles = null;
    inDelta = false;
  }

  String display() {
    return toString();
  }

  // -------------------------------------------------------------
  // Delta
  // -------------------------------------------------------------

  /**
   * The next value above v cut off by the bounds in the current delta, or v when there is none.
   * Holes that were already there are skipped; inner values of the delta are in
   * intersectionDomain.
   */
  int getNextDeltaHigher(int v) {
    int lo = inDelta ? deltaMin : min;
    int hi = inDelta ? deltaMax : max;
    // Values cut by raising min come first, then values cut by lowering max. With oldMin 2, min 5,
    // no holes and v = 1, the result is 2.
    int c = nextPresent(v, oldMin, lo - 1);
    return c != v ? c : nextPresent(v, hi + 1, oldMax);
  }

  private int nextPresent(int v, int from, int to) {
    if (from > to || v >= to)
      return v;
    int c = v < from ? from : v + 1;
    if (domain != null && !domain.containsValue(c)) {
      int n = domain.nextValueOf(c);
      // There is no present value past c.
      if (n <= c)
        return v;
      c = n;
    }
    return c <= to ? c : v;
  }

  public IlcIterator deltaIterator() {
    return new DeltaIterator(this);
  }

  public IlcIterator removedIterator() {
    return new DeltaIterator(this);
  }

  // -------------------------------------------------------------
  // Demons
  // -------------------------------------------------------------

  public int getNbOfConstraints() {
    return valueDemons.size() + rangeDemons.size() + domainDemons.size();
  }

  public void whenValue(IlcDemon d) {
    if (!isBound())
      valueDemons.addDemon(solver, d);
  }

  public void whenRange(IlcDemon d) {
    if (!isBound())
      rangeDemons.addDemon(solver, d);
  }

  public void whenDomain(IlcDemon d) {
    if (!isBound())
      domainDemons.addDemon(solver, d);
  }

  void reset() {
    propagate();
  }

  /** Runs the demons concerned by the changes since the last run. */
  void propagate() {
    boolean rangeChanged = oldMin != min || oldMax != max;
    // Nothing has changed since the last run.
    if (!rangeChanged && intersectionDomain == null)
      return;
    if (solver.traceProcess)
      System.out.println("Processing Var " + this);
    inDelta = true;
    // The bounds at the start become oldMin and oldMax afterwards, so changes made by the demons
    // stay in the next delta.
    deltaMin = pendingOldMin = min;
    deltaMax = pendingOldMax = max;
    try {
      // Value demons run only when this change bound the variable.
      if (min == max && oldMin != oldMax)
        valueDemons.propagateAll(solver);
      if (rangeChanged)
        rangeDemons.propagateAll(solver);
      domainDemons.propagateAll(solver);
    } finally {
      // This runs on failure too, so a failing demon cannot leave the delta half frozen.
      inDelta = false;
      oldMin = pendingOldMin;
      oldMax = pendingOldMax;
      intersectionDomain = pendingHoles;
      pendingHoles = null;
    }
  }

  private static final class RestoreAction extends IlcReversibleAction {
    final IlcIntervalVar var;

    RestoreAction(IlcIntervalVar var) {
      this.var = var;
    }

    public void restore(IlcSolver s) {
      // Pops in reverse push order: size, then max, then min.
      var.size = s.trailSize();
      var.max = s.trailSize();
      var.min = s.trailSize();
      var.clearDelta();
    }
  }
}
