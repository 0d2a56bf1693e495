package ilog.solver;

/**
 * Integer expression whose bounds are computed from its arguments and cached until an argument
 * changes or the search backtracks. Changes are pushed back to the arguments through the
 * *Internal hooks. createVar gives it a variable of its own (intVar), kept equal to the view, so
 * that holes and bounds that the arguments cannot express are remembered.
 */
abstract class IntVarView2 extends PIntExpression {
  int lowerBound, upperBound;
  IlcPIntAbstractVar intVar;
  private boolean overflowRisk;
  /** Fail stamp at which the bounds were computed; 0 marks them out of date. */
  private int rangeStamp;
  private IlcVarDependencies users;

  protected abstract DemonHolder[] getVars();
  protected abstract boolean isOverflowSafe();
  protected abstract void computeRange();
  protected abstract boolean isInDomainInternal(int v);
  protected abstract void setRangeInternal(int min, int max);
  protected abstract void removeValueInternal(int v);
  protected abstract void removeIntervalInternal(int min, int max);

  /**
   * The difference is taken in long: bounds of -Integer.MAX_VALUE and Integer.MAX_VALUE span about
   * 2^32 values, more than an int holds.
   */
  public int getDomainSizeInternal() {
    return safeCastPosLong((long)getDomainMax() - getDomainMin() + 1);
  }

  final void initOverflow() {
    overflowRisk = !isOverflowSafe();
  }

  final boolean hasOverflowRisk() {
    return overflowRisk;
  }

  /** Stores bounds computed in long, clamped to the overflow range. */
  final void safeSetBoundsLong(long min, long max) {
    lowerBound = safeCastLong(min);
    upperBound = safeCastLong(max);
  }

  protected final void fail() {
    getSolver().fail();
  }

  /** Fills lowerBound and upperBound from the arguments. */
  void refreshBounds() {
    computeRange();
  }

  /**
   * The bounds are recomputed whenever the fail stamp differs from the stored one, so after a
   * backtrack or after reCompute zeroed it.
   */
  private void updateRange() {
    int stamp = getSolver().getFailStamp();
    if (stamp != rangeStamp) {
      refreshBounds();
      rangeStamp = stamp;
    }
  }

  /** An argument changed: the bounds and those of the expressions built on this one are stale. */
  public void reCompute() {
    // With an own variable the bounds are read from it, so rangeStamp is never refreshed and the
    // users are told every time.
    if (rangeStamp == getSolver().getFailStamp() || intVar != null) {
      // Only bounds that are still current are invalidated and passed on to the users; stale ones
      // are recomputed on the next read anyway.
      rangeStamp = 0;
      if (users != null)
        users.recompute();
    }
  }

  /**
   * e is recomputed through users each time this view's bounds go stale; the dependency list is
   * created for the first user.
   */
  protected void isUsed(PNumExpr e) {
    if (users == null)
      users = new IlcVarDependencies(getSolver());
    users.addDependency(e);
  }

  final boolean isSparse() {
    return intVar != null;
  }

  /** A constraint that prunes holes needs a real domain. */
  final void notifyDomainChange() {
    createVar();
  }

  boolean isRegistered() {
    return intVar != null;
  }

  void register() {
    createVar();
  }

  /**
   * Done at most once per branch: ResetVarAction clears intVar on backtrack, so it may be created
   * again later.
   */
  void createVar() {
    if (intVar != null)
      return;
    IlcSolver s = getSolver();
    // intVar is still null here, so the starting bounds come from the arguments.
    intVar = IlcPIntAbstractVar.intVar(s, getDomainMin(), getDomainMax());
    // Makes this view a dependent of intVar, as isUsed does for the expressions built on this one.
    intVar.isUsed(this);
    s.addReversibleAction(new ResetVarAction(this));
    // Keeps intVar and the arguments in step from now on.
    s.add(new VarLink());
  }

  public int getNbOfConstraints() {
    return intVar != null ? intVar.getNbOfConstraints() : 0;
  }

  public int getDomainMin() {
    if (intVar != null)
      return intVar.getDomainMin();
    updateRange();
    return lowerBound;
  }

  public int getDomainMax() {
    if (intVar != null)
      return intVar.getDomainMax();
    updateRange();
    return upperBound;
  }

  public boolean isBound() {
    return getDomainMin() == getDomainMax();
  }

  public int getDomainSize() {
    return intVar != null ? intVar.getDomainSize() : getDomainSizeInternal();
  }

  public boolean isInDomain(int v) {
    if (intVar != null)
      return intVar.isInDomain(v);
    updateRange();
    return lowerBound <= v && v <= upperBound && isInDomainInternal(v);
  }

  public int getNextHigher(int v) {
    return intVar != null ? intVar.getNextHigher(v) : super.getNextHigher(v);
  }

  public int getNextLower(int v) {
    return intVar != null ? intVar.getNextLower(v) : super.getNextLower(v);
  }

  public void setDomainMin(int min) {
    setDomainRange(min, getDomainMax());
  }

  public void setDomainMax(int max) {
    setDomainRange(getDomainMin(), max);
  }

  /**
   * The arguments are told first, while getDomainMin/Max still give the old bounds, then the own
   * variable if there is one.
   */
  public void setDomainRange(int min, int max) {
    // Read before any change, so that the new range can be clipped against the old one.
    int omin = getDomainMin();
    int omax = getDomainMax();
    // Checked first, so that an empty view (omin > omax) fails too.
    if (min > max || min > omax || max < omin)
      fail();
    // A range that contains the current one narrows nothing.
    if (min <= omin && omax <= max)
      return;
    // Only the part inside the old bounds is passed on, so the arguments are only ever narrowed.
    if (min < omin)
      min = omin;
    if (max > omax)
      max = omax;
    setRangeInternal(min, max);
    if (intVar != null)
      intVar.setDomainRange(min, max);
  }

  public void removeDomainValue(int v) {
    int min = getDomainMin();
    int max = getDomainMax();
    if (v < min || v > max)
      return;
    // An end value is removed as a range change, which every argument can take; only inner values
    // need hole support.
    if (v == min)
      setDomainRange(v + 1, max);
    else if (v == max)
      setDomainRange(min, v - 1);
    else {
      removeValueInternal(v);
      if (intVar != null)
        intVar.removeDomainValue(v);
    }
  }

  public void removeDomainInterval(int a, int b) {
    int min = getDomainMin();
    int max = getDomainMax();
    if (a < min)
      a = min;
    if (b > max)
      b = max;
    if (a > b)
      return;
    // As in removeDomainValue, an interval touching an end shrinks the range instead: with [0,10],
    // removing [0,3] gives [4,10].
    if (a == min)
      setDomainRange(b + 1, max);
    else if (b == max)
      setDomainRange(min, a - 1);
    else {
      removeIntervalInternal(a, b);
      if (intVar != null)
        intVar.removeDomainInterval(a, b);
    }
  }

  /** The view may be bound by a change of any argument bound. */
  public void whenValue(IlcDemon d) {
    whenRange(d);
  }

  public void whenRange(IlcDemon d) {
    // A bound change of any argument may move the view's bounds, so the demon goes on all of them.
    DemonHolder[] vars = getVars();
    for (int i = 0; i < vars.length; i++)
      vars[i].whenRange(d);
    if (intVar != null)
      intVar.whenRange(d);
  }

  public void whenDomain(IlcDemon d) {
    DemonHolder[] vars = getVars();
    for (int i = 0; i < vars.length; i++)
      vars[i].whenDomain(d);
    if (intVar != null)
      intVar.whenDomain(d);
  }

  /** Removed values are only known for the own variable. */
  public IlcIterator deltaIterator() {
    return intVar != null ? intVar.deltaIterator() : new EmptyDeltaIterator();
  }

  public IlcIterator removedIterator() {
    return intVar != null ? intVar.removedIterator() : new EmptyDeltaIterator();
  }

  public synchronized String toString() {
    if (intVar != null)
      return intVar.toString();
    return "[" + getDomainMin() + ".." + getDomainMax() + "]";
  }

  static final class ResetVarAction extends IlcReversibleAction {
    final IntVarView2 view;

    ResetVarAction(IntVarView2 view) {
      this.view = view;
    }

    public void restore(IlcSolver s) {
      view.intVar = null;
    }
  }

  /** Keeps intVar within the bounds computed from the arguments, and the arguments within it. */
  final class VarLink extends IlcPPropagator {
    public void post() {
      DemonHolder[] vars = getVars();
      for (int i = 0; i < vars.length; i++)
        vars[i].whenRange(this);
      intVar.whenRange(this);
    }

    public void propagate() {
      IntVarView2 view = IntVarView2.this;
      IlcPIntAbstractVar var = intVar;
      // intVar is set back to null when the branch that created it is undone.
      if (var == null)
        return;
      // Called directly, not through updateRange, so the bounds are read fresh from the arguments.
      view.refreshBounds();
      int min = view.lowerBound;
      int max = view.upperBound;
      var.setDomainRange(min, max);
      // If intVar is tighter, the arguments are narrowed to it: arguments giving [0,10] with
      // intVar at [2,8] get setRangeInternal(2, 8).
      if (min < var.getDomainMin() || var.getDomainMax() < max)
        view.setRangeInternal(var.getDomainMin(), var.getDomainMax());
    }

    public synchronized String toString() {
      return intVar + " = view";
    }
  }
}
