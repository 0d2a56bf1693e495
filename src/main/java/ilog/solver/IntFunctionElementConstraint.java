/*
 * Model constraint var == func(index) for a fixed function from ints to ints. Extraction always
 * builds an ElementPropagator over the solver expressions. The propagator itself listens to the
 * index and runs restrictVar then pruneIndex, while a separate VarDemon on var runs pruneIndex
 * alone. Copying rebuilds the constraint through the modeler with copies of var and index, passing
 * the same function object.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntToIntFunction;

import java.util.BitSet;

/**
 * Constraint var == function(index), for a function from integers to integers.
 */
class IntFunctionElementConstraint extends IlcConstraint {
  protected IlcIntExpr _var;
  protected IloIntToIntFunction _func;
  protected IlcIntExpr _index;

  public IntFunctionElementConstraint(IloIntExpr var, IloIntToIntFunction func, IloIntExpr index) {
    _var = (IlcIntExpr) var;
    _func = func;
    _index = (IlcIntExpr) index;
  }

  public Object extract(IlcSolver s) throws IloException {
    return new ElementPropagator(_var.getPIntExp(s), _func, _index.getPIntExp(s));
  }

  public synchronized String toString() {
    return "element(" + _var + ", " + _index + ", " + _func + ")";
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloAddable c = ((IloSolverFactory) manager.getModeler()).element((IloIntExpr) manager.getCopy(_var),
                                                                     (IloIntExpr) manager.getCopy(_index), _func);
    c.setName(getName());
    return c;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _var.needCopy(check);
    _index.needCopy(check);
  }

  /**
   * A change of the index restricts var to the values the function gives on the index domain; a
   * change of var drops the indexes whose value it lost.
   */
  static final class ElementPropagator extends IlcPPropagator {
    final PIntExpression var;
    final IloIntToIntFunction func;
    final PIntExpression index;

    ElementPropagator(PIntExpression var, IloIntToIntFunction func, PIntExpression index) {
      this.var = var;
      var.notifyDomainChange();
      this.func = func;
      this.index = index;
      index.notifyDomainChange();
    }

    public void post() {
      var.whenDomain(new VarDemon());
      // Registering the propagator itself means index changes run the whole propagate method.
      index.whenDomain(this);
    }

    public void metaPost(IlcDemon d) {
      var.whenDomain(d);
      index.whenDomain(d);
    }

    public void propagate() {
      restrictVar();
      pruneIndex();
    }

    /** Holes are removed only when var spans at most 5000 values, as in ElementConstraint3. */
    void restrictVar() {
      // Starting at the extremes lets the first function value replace both bounds.
      int min = Integer.MAX_VALUE, max = -Integer.MAX_VALUE;
      for (IlcIterator it = index.domainIterator(); it.hasNext();) {
        int v = func.getValue(it.nextValue());
        if (v < min) min = v;
        if (v > max) max = v;
      }
      var.setDomainRange(min, max);
      int lb = var.getDomainMin();
      // The width is computed in long so that a var spanning nearly all ints cannot overflow.
      long span = (long) var.getDomainMax() - lb + 1;
      if (span > 5000)
        return;
      BitSet used = new BitSet((int) span);
      for (IlcIterator it = index.domainIterator(); it.hasNext();) {
        // var may already be narrower than the function's range, so out-of-range values are
        // skipped. Example: index {1,2,3} with values 4, 7 and 9, var 0..20: var becomes 4..9,
        // bits 0, 3 and 5 are set, and 5, 6 and 8 are removed.
        long v = (long) func.getValue(it.nextValue()) - lb;
        if (v >= 0 && v < span)
          used.set((int) v);
      }
      // nextClearBit visits only the gaps, each one giving an unreached value to remove.
      for (int i = used.nextClearBit(0); i < span; i = used.nextClearBit(i + 1))
        var.removeDomainValue(lb + i);
    }

    void pruneIndex() {
      for (IlcIterator it = index.domainIterator(); it.hasNext();) {
        int i = it.nextValue();
        if (!var.isInDomain(func.getValue(i)))
          index.removeDomainValue(i);
      }
    }

    /**
     * Violated when no remaining index value maps into var's domain.
     */
    public boolean isViolated() {
      for (IlcIterator it = index.domainIterator(); it.hasNext();)
        if (var.isInDomain(func.getValue(it.nextValue())))
          return false;
      return true;
    }

    public synchronized String toString() {
      return "element(" + var + ", " + index + ", " + func + ")";
    }

    final class VarDemon extends IlcDemon {
      public void propagate() {
        pruneIndex();
      }
    }
  }
}
