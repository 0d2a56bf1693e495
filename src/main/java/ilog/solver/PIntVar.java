package ilog.solver;

/**
 * Solver form of a decimal variable: an integer variable over the unscaled values u of its scale,
 * the decimal being u * 10^-scale. As a numeric expression its bounds are the outward doubles of
 * its smallest and largest decimals. An enumerated domain keeps its sorted values and can lose
 * any of them; a range domain loses values only at its bounds.
 */
final class PIntVar extends DoubleVarBase {

  final IlcSolver solver;
  final IlcDec decimal;
  final String name;
  final IlcRevDouble min, max;   // unscaled bounds
  final long[] values;           // sorted values of an enumerated domain, or null
  private final boolean[] removed;
  private final DemonList rangeDemons, valueDemons;
  private IlcVarDependencies dependencies;

  /** A range domain from unscaled lo to hi, clipped to the decimals a double holds exactly. */
  PIntVar(IlcSolver solver, double lo, double hi, int scale, String name) {
    // Clipping happens before the lo > hi check, so a range lying wholly beyond ±MAX_UNSCALED ends
    // up inverted and is rejected as empty.
    this(solver, Math.max(lo, -IlcDec.MAX_UNSCALED), Math.min(hi, IlcDec.MAX_UNSCALED), null,
         scale, name);
  }

  /** An enumerated domain of the given unscaled values, sorted and distinct. */
  PIntVar(IlcSolver solver, long[] values, int scale, String name) {
    // The bounds are read from the two ends, so the array must be non-empty and sorted;
    // binarySearch in indexOf and position relies on the order.
    this(solver, values[0], values[values.length - 1], values, scale, name);
  }

  private PIntVar(IlcSolver solver, double lo, double hi, long[] values, int scale, String name) {
    if (lo > hi)
      throw new IlcSolverRuntimeError.EmptyDomainError("for decimal variable " + name);
    this.solver = solver;
    this.decimal = new IlcDec(scale);
    this.name = name;
    this.values = values;
    // One flag per entry of values, set on interior removal and cleared on backtrack; a range
    // domain has no such flags.
    removed = values == null ? null : new boolean[values.length];
    min = new IlcRevDouble(lo);
    max = new IlcRevDouble(hi);
    rangeDemons = new DemonList(solver);
    valueDemons = new DemonList(solver);
  }

  public IlcSolver getSolver() { return solver; }

  void createVar() {}

  public int getScale() { return decimal.getPrecision(); }

  public boolean isBound() { return min.getValue() == max.getValue(); }
  public boolean isNaN() { return false; }
  public int getNbOfConstraints() { return rangeDemons.size() + valueDemons.size(); }

  //--------- unscaled domain -----------------------------

  public double getUnscaledDomainLB() { return min.getValue(); }
  public double getUnscaledDomainUB() { return max.getValue(); }

  public boolean isInUnscaledDomain(double u) {
    if (u < min.getValue() || u > max.getValue()) return false;
    // A range domain holds every integer between its bounds, so only a fraction keeps u out.
    if (values == null) return u == Math.floor(u);
    int i = indexOf(u);
    return i >= 0 && !removed[i];
  }

  private int indexOf(double u) {
    // A non-integer u gets -1 before the cast, so (long) 2.5 cannot be found as 2.
    return u == Math.floor(u) ? java.util.Arrays.binarySearch(values, (long) u) : -1;
  }

  public void setUnscaledDomainLB(double lb) { setUnscaledDomainRange(lb, max.getValue()); }
  public void setUnscaledDomainUB(double ub) { setUnscaledDomainRange(min.getValue(), ub); }

  public void setUnscaledDomainRange(double lb, double ub) {
    double l = min.getValue(), h = max.getValue();
    // Requests are rounded inward to whole unscaled values: lb 2.3 gives 3, ub 7.8 gives 7.
    lb = Math.ceil(lb);
    ub = Math.floor(ub);
    // A request no tighter than the current bounds changes nothing and wakes no demon.
    if (lb <= l && h <= ub) return;
    // Bounds only narrow here; a looser side of the request keeps its old bound.
    if (lb < l) lb = l;
    if (ub > h) ub = h;
    if (values != null && lb <= ub) {
      // Bounds move onto values still in the domain.
      int i = position(lb, true), j = position(ub, false);
      while (i <= j && removed[i]) i++;
      while (j >= i && removed[j]) j--;
      // Every value left in [lb, ub] has been removed, so the domain would be empty.
      if (i > j) solver.fail();
      lb = values[i];
      ub = values[j];
    }
    if (lb > ub) solver.fail();
    // Only a bound that actually moved is written to its reversible cell.
    if (lb != l) min.setValue(solver, lb);
    if (ub != h) max.setValue(solver, ub);
    changed();
  }

  /** Index of the first value >= u (up) or the last value <= u (down). */
  private int position(double u, boolean up) {
    // u is always a whole number here, so the cast is exact. With values {1, 4, 9} and u = 5,
    // binarySearch gives -3, so up yields 2 (value 9) and down yields 1 (value 4). The result may
    // be values.length or -1, and the caller's i <= j test handles both.
    int i = java.util.Arrays.binarySearch(values, (long) u);
    if (i >= 0) return i;
    return up ? -i - 1 : -i - 2;
  }

  public void removeUnscaledDomainValue(double u) {
    double l = min.getValue(), h = max.getValue();
    // Removing a bound goes through the range setter, so the bound moves to the next value still
    // present.
    if (u == l) setUnscaledDomainRange(l + 1, h);
    else if (u == h) setUnscaledDomainRange(l, h - 1);
    else if (values != null && l < u && u < h) {
      final int i = indexOf(u);
      if (i < 0 || removed[i]) return;
      removed[i] = true;
      // The flag is cleared on backtrack, so removed mirrors the search state.
      solver.addReversibleAction(new IlcReversibleAction() {
          public void restore(IlcSolver s) { removed[i] = false; }
        });
      changed();
    }
  }

  private void changed() {
    // Dependent expressions are recomputed before the variable is queued for its demons.
    if (dependencies != null)
      dependencies.recompute();
    solver.propagationTimer.push(this);
  }

  /** Run by the propagation engine after a change: wakes the range demons, and the value demons
   *  once the variable is bound (it cannot change again without failing). */
  void reset() {
    rangeDemons.propagateAll(solver);
    if (isBound())
      valueDemons.propagateAll(solver);
  }

  //--------- scaled domain -----------------------------

  public double getDomainLB() { return decimal.getScaledLB(min.getValue()); }
  public double getDomainUB() { return decimal.getScaledUB(max.getValue()); }

  public void setDomainLB(double lb) {
    // An infinite bound cuts nothing and is not cast.
    if (lb > Double.NEGATIVE_INFINITY) setUnscaledDomainLB(decimal.unscaledCastUp(lb));
  }

  public void setDomainUB(double ub) {
    if (ub < Double.POSITIVE_INFINITY) setUnscaledDomainUB(decimal.unscaledCastDown(ub));
  }

  public void setDomainRange(double lb, double ub) {
    // An inverted request fails before any cast, including when one side is infinite and skips its
    // cast.
    if (lb > ub) solver.fail();
    setUnscaledDomainRange(lb > Double.NEGATIVE_INFINITY ? decimal.unscaledCastUp(lb) : lb,
                           ub < Double.POSITIVE_INFINITY ? decimal.unscaledCastDown(ub) : ub);
  }

  public boolean isInDomain(double v) {
    // v belongs to the domain only if it lies on the decimal it casts up to, not strictly between
    // two decimals.
    double u = decimal.unscaledCastUp(v);
    return decimal.getScaledLB(u) <= v && isInUnscaledDomain(u);
  }

  //--------- rounding: the reals that round to the domain's values -----------------------------

  /** Lowest real that rounds to the smallest value. */
  public double getDomainRoundLB() { return decimal.getScaledRoundLB(min.getValue()); }

  /** Highest real that rounds to the largest value. */
  public double getDomainRoundUB() { return decimal.getScaledRoundUB(max.getValue()); }

  /** Lowest real that rounds above the smallest value. */
  public double getDomainRoundStrictLB() { return decimal.getScaledRoundLB(min.getValue() + 1); }

  /** Highest real that rounds below the largest value. */
  public double getDomainRoundStrictUB() { return decimal.getScaledRoundUB(max.getValue() - 1); }

  /** The value is at least round(v). */
  public void setDomainRoundLB(double v) {
    if (v > Double.NEGATIVE_INFINITY) setUnscaledDomainLB(IlcDec.round(v, getScale()));
  }

  /** The value is at most round(v). */
  public void setDomainRoundUB(double v) {
    if (v < Double.POSITIVE_INFINITY) setUnscaledDomainUB(IlcDec.round(v, getScale()));
  }

  /** The value is above round(v). */
  public void setDomainRoundStrictLB(double v) {
    // The +1 is one unscaled unit, that is, the next decimal above round(v).
    if (v > Double.NEGATIVE_INFINITY) setUnscaledDomainLB(IlcDec.round(v, getScale()) + 1.);
  }

  /** The value is below round(v). */
  public void setDomainRoundStrictUB(double v) {
    if (v < Double.POSITIVE_INFINITY) setUnscaledDomainUB(IlcDec.round(v, getScale()) - 1.);
  }

  //--------- search: the grid is the decimals -----------------------------

  /** A point halfway between two neighbouring decimals, so each half keeps whole values. */
  public double getBoundCastDownMid() {
    // Floor of the unscaled mean m, then 10m + 5 at one more digit is m + 1/2. With scale 2 and
    // bounds 100..103, m = 101 and 1015 at scale 3 gives 1.015, which lies between 1.01 and 1.02.
    double m = Math.floor((min.getValue() + max.getValue()) / 2);
    return IlcDec.getValueLB(10 * (long) m + 5, getScale() + 1);
  }

  public double boundCastDown(double x) { return decimal.getScaledUB(decimal.unscaledCastDown(x)); }
  public double boundCastUp(double x) { return decimal.getScaledLB(decimal.unscaledCastUp(x)); }

  public double boundNextDown(double x) {
    double u = decimal.unscaledCastDown(x);
    // If x is already at or past that decimal, step one decimal down so the result stays strictly
    // below x.
    if (decimal.getScaledUB(u) >= x) u--;
    return decimal.getScaledUB(u);
  }

  public double boundNextUp(double x) {
    double u = decimal.unscaledCastUp(x);
    // Mirror of boundNextDown: the result stays strictly above x.
    if (decimal.getScaledLB(u) <= x) u++;
    return decimal.getScaledLB(u);
  }

  public double propagationCastDown(double x) { return boundCastDown(x); }
  public double propagationCastUp(double x) { return boundCastUp(x); }
  public double propagationNextDown(double x) { return boundNextDown(x); }
  public double propagationNextUp(double x) { return boundNextUp(x); }

  //--------- demons and users -----------------------------

  public void whenValue(IlcDemon d) { if (!isBound()) valueDemons.addDemon(solver, d); }
  public void whenRange(IlcDemon d) { if (!isBound()) rangeDemons.addDemon(solver, d); }
  /**
   * Interior removals also call changed(), and reset() wakes the range demons, so domain demons
   * need no list of their own.
   */
  public void whenDomain(IlcDemon d) { whenRange(d); }

  protected void isUsed(PNumExpr e) {
    if (dependencies == null)
      dependencies = new IlcVarDependencies(solver);
    dependencies.addDependency(e);
  }

  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    if (name != null) buf.append(name);
    buf.append("[");
    double l = min.getValue(), h = max.getValue();
    buf.append(decimal.unscaledToString(l));
    if (l != h) {
      if (values == null) {
        buf.append("..");
        buf.append(decimal.unscaledToString(h));
      } else {
        // l is a value still present, so the loop starts just after it; removed values inside [l,
        // h] are skipped.
        for (int i = position(l, true) + 1; i < values.length && values[i] <= h; i++)
          if (!removed[i]) {
            buf.append(" ");
            buf.append(decimal.unscaledToString(values[i]));
          }
      }
    }
    buf.append("]");
    return buf.toString();
  }
}
