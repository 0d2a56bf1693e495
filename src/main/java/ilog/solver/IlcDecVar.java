/*
 * Models a decimal variable as a domain plus scaled double bounds _lb and _ub, which start at the
 * domain's bounds and are moved to decimals by setLB and setUB. Extraction reads the bounds back
 * as unscaled integers and builds a PIntVar over them, either a range or the enumerated values in
 * between; copies carry the bounds along and toString prints them at the scale.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDecDomain;
import ilog.concert.IloDecVar;
import ilog.concert.IloException;
import ilog.concert.IloStorable;
import ilog.concert.model.IlcDecDomain;

/**
 * A decimal variable: its values are the decimals of its domain, read as doubles. Its bounds are
 * held as scaled doubles; setLB/setUB narrow the domain the next extraction starts from.
 */
public class IlcDecVar extends IlcDecExpr implements IloDecVar, IloStorable, IlcInstantiable {

  final IlcDecDomain _domain;
  String _name;
  double _lb, _ub;

  public IlcDecVar(String min, String max, int scale, String name) throws IloException {
    this(new IlcDecDomain(min, max, scale), name);
  }

  public IlcDecVar(String min, String max, int scale) throws IloException {
    this(min, max, scale, null);
  }

  /** Bounds given unscaled: (105, 125, 2) is 1.05..1.25. */
  public IlcDecVar(long min, long max, int scale, String name) throws IloException {
    this(new IlcDecDomain(min, max, scale), name);
  }

  public IlcDecVar(long min, long max, int scale) throws IloException {
    this(min, max, scale, null);
  }

  /** The unscaled values of an enumerated domain. */
  public IlcDecVar(long[] values, int scale, String name) throws IloException {
    this(new IlcDecDomain(values, scale), name);
  }

  public IlcDecVar(long[] values, int scale) throws IloException {
    this(values, scale, null);
  }

  public IlcDecVar(String[] values, int scale, String name) throws IloException {
    this(new IlcDecDomain(values, scale), name);
  }

  public IlcDecVar(String[] values, int scale) throws IloException {
    this(values, scale, null);
  }

  public IlcDecVar(IloDecDomain domain, String name) throws IloException {
    _domain = (IlcDecDomain) domain;
    _name = name;
    _lb = domain.getLB();
    _ub = domain.getUB();
    // Crossed bounds here mean the domain holds no decimal, so the variable is refused at
    // creation.
    if (_lb > _ub)
      throw new IlcSolverRuntimeError.DecVarCreationError("on the empty domain " + domain);
  }

  public IlcDecVar(IloDecDomain domain) throws IloException {
    this(domain, null);
  }

  public int getScale() { return _domain.getScale(); }

  public void setLB(double lb) throws IloException {
    // castUp stores the smallest decimal at or above lb, as its lower double, so extraction reads
    // back that same unscaled value.
    _lb = IlcDec.castUp(lb, getScale());
  }

  public void setUB(double ub) throws IloException {
    _ub = IlcDec.castDown(ub, getScale());
  }

  /** A PIntVar over the unscaled values of the domain that lie within the bounds. */
  public Object extract(IlcSolver solver) throws IloException {
    solver.addVar(this);
    int scale = getScale();
    // The bounds are turned back into unscaled integers: with scale 2, _lb the lower double of
    // 1.01 and _ub the upper double of 1.20 give lo = 101 and hi = 120.
    double lo = IlcDec.unscaledCastUp(_lb, scale), hi = IlcDec.unscaledCastDown(_ub, scale);
    if (!_domain.isEnumerated())
      return new PIntVar(solver, lo, hi, scale, _name);
    long[] all = _domain.getIntervals().getLongValues(scale);
    long[] kept = new long[all.length];
    int n = 0;
    // Only values in [lo, hi] are kept, and a value equal to the last kept one is skipped: {100,
    // 105, 105, 125} with lo = 101 and hi = 120 keeps just 105.
    for (int i = 0; i < all.length; i++)
      if (lo <= all[i] && all[i] <= hi && (n == 0 || kept[n - 1] != all[i]))
        kept[n++] = all[i];
    // With no value left between the bounds, extraction throws instead of building a PIntVar.
    if (n == 0)
      throw new IlcSolverRuntimeError.DecVarCreationError("on an empty domain: " + this);
    long[] values = new long[n];
    System.arraycopy(kept, 0, values, 0, n);
    return new PIntVar(solver, values, scale, _name);
  }

  public IlcGoal initDefaultGoal(IlcSolver solver) {
    return solver.dichotomize(this);
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IlcDecVar copy = (IlcDecVar) ((IloSolverFactory) m.getModeler()).decVar(_domain, _name);
    // The copy takes this variable's current bounds, which setLB and setUB may have moved inside
    // the domain.
    copy._lb = _lb;
    copy._ub = _ub;
    return copy;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    if (check instanceof IloCopyManager.ExistGroundTerm) throw check;
  }

  public synchronized String toString() {
    if (_name != null) return _name;
    String l = IlcDec.toStringUp(_lb, getScale()), u = IlcDec.toStringDown(_ub, getScale());
    return l.equals(u) ? "[" + l + "]" : "[" + l + ".." + u + "]";
  }
}
