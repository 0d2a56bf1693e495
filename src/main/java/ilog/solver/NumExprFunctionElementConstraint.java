/*
 * Enforces x == f(index), where f maps each integer index value to a numeric expression. extract
 * reads the index domain once, calls f on each value and hands the keys and extracted f(i) to
 * ElementPropagator. Changes to x, to the index or to any f(i) wake that propagator. Each run
 * drops index values whose f(i) cannot meet x, narrows x to the hull of the f(i) that remain, and,
 * once the index is bound, gives that f(i) the bounds of x.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloException;
import ilog.concert.IloCopyable;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntToNumExprFunction;
import ilog.concert.IloNumExpr;

/**
 * Constraint x == f(index), where f maps each index value to a numeric expression.
 */
class NumExprFunctionElementConstraint extends IlcConstraint {
  final IlcNumExpr _var;
  final IloIntToNumExprFunction _func;
  final IlcIntExpr _index;

  NumExprFunctionElementConstraint(IlcNumExpr x, IloIntToNumExprFunction f, IlcIntExpr index) {
    _var = x;
    _func = f;
    _index = index;
  }

  /** The function is applied to every value the index can take when extracted. */
  public Object extract(IlcSolver s) throws IloException {
    PNumExpr var = _var.getPNumExp(s);
    PIntExpression index = _index.getPIntExp(s);
    // n is the index domain size at extraction, so the iterator is read exactly n times and keys
    // hold exactly those values.
    int n = index.getDomainSize();
    int[] keys = new int[n];
    PNumExpr[] values = new PNumExpr[n];
    IlcIterator it = index.domainIterator();
    for (int k = 0; k < n; k++) {
      keys[k] = it.nextValue();
      // f is called once per key, and each result must be an IlcNumExpr for the cast to succeed.
      values[k] = ((IlcNumExpr) _func.getValue(keys[k])).getPNumExp(s);
    }
    return new ElementPropagator(var, index, keys, values);
  }

  public synchronized String toString() {
    return "element(" + _var + ", " + _index + ", " + _func + ")";
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloAddable ct = ((IloSolverFactory) m.getModeler()).element((IloNumExpr) m.getCopy(_var),
        (IloIntExpr) m.getCopy(_index), _func);
    ct.setName(getName());
    return ct;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _var.needCopy(check);
    _index.needCopy(check);
  }

  /**
   * var lies in the hull of the f(i) left, an index whose f(i) misses var is removed, and a bound
   * index makes var equal to its f(i).
   */
  static final class ElementPropagator extends IlcPPropagator {
    final PNumExpr var;
    final PIntExpression index;
    final int[] keys;
    final PNumExpr[] values;

    ElementPropagator(PNumExpr var, PIntExpression index, int[] keys, PNumExpr[] values) {
      this.var = var;
      this.index = index;
      this.keys = keys;
      this.values = values;
    }

    public void post() {
      // post wakes this propagator itself on each range or domain change; metaPost attaches a
      // given demon to the same events instead.
      var.whenRange(this);
      index.whenDomain(this);
      for (int k = 0; k < values.length; k++)
        values[k].whenRange(this);
    }

    public void metaPost(IlcDemon d) {
      var.whenRange(d);
      index.whenDomain(d);
      for (int k = 0; k < values.length; k++)
        values[k].whenRange(d);
    }

    private boolean misses(PNumExpr f) {
      // f(i) misses var when it is NaN or the two intervals are disjoint, e.g. f(i) in [5, 6]
      // against var in [0, 4].
      return f.isNaN() || f.getDomainUB() < var.getDomainLB() || var.getDomainUB() < f.getDomainLB();
    }

    public void propagate() {
      // The hull starts empty (lo > hi), so if no index value survives the loop the check below
      // fails.
      double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
      for (int k = 0; k < keys.length; k++) {
        if (!index.isInDomain(keys[k]))
          continue;
        if (misses(values[k])) {
          // Removing during the loop is fine because each key is checked with isInDomain rather
          // than by walking the live domain.
          index.removeDomainValue(keys[k]);
          continue;
        }
        lo = Math.min(lo, values[k].getDomainLB());
        hi = Math.max(hi, values[k].getDomainUB());
      }
      // Example: f(1) in [0, 2], f(2) in [5, 7] and var in [3, 4]; both keys miss and are removed,
      // lo stays +inf, hi stays -inf, and the solver fails.
      if (lo > hi)
        var.getSolver().fail();
      var.setDomainRange(lo, hi);
      // With one index value left, only its key matches, and that f(i) receives var's current
      // bounds.
      if (index.isBound()) {
        for (int k = 0; k < keys.length; k++)
          if (keys[k] == index.getDomainValue())
            values[k].setDomainRange(var.getDomainLB(), var.getDomainUB());
      }
    }

    public boolean isViolated() {
      // The constraint stays satisfiable as long as one remaining index value has an f(i) that can
      // still meet var.
      for (int k = 0; k < keys.length; k++)
        if (index.isInDomain(keys[k]) && !misses(values[k]))
          return false;
      return true;
    }

    public synchronized String toString() {
      return "element(" + var + ", " + index + ")";
    }
  }
}
