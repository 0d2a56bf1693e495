/*
 * Model-side all-different constraint. Extraction maps each model expression to its solver
 * expression and builds an AllDiffPropagator over them, in the same order. Whenever one of them
 * becomes bound, the propagator removes that value from every other domain. Copying rebuilds the
 * constraint through the copy manager's modeler from copies of each expression and keeps the name,
 * and needCopy forwards the check to each expression.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

/**
 * All the integer expressions take different values.
 */
class IntAllDiffConstraint extends IlcConstraint {
  protected IlcIntExpr[] _exprs;

  IntAllDiffConstraint(IlcIntExpr[] exprs) {
    _exprs = exprs;
  }

  public Object extract(IlcSolver s) throws IloException {
    PIntExpression[] vars = new PIntExpression[_exprs.length];
    for (int i = 0; i < vars.length; i++)
      vars[i] = _exprs[i].getPIntExp(s);
    // vars[i] is the solver form of _exprs[i], so the indexes the demons carry follow the model
    // order.
    return new AllDiffPropagator(vars);
  }

  public synchronized String toString() {
    StringBuffer buf = new StringBuffer("allDiff([");
    for (int i = 0; i < _exprs.length; i++) {
      if (i > 0)
        buf.append(", ");
      buf.append(_exprs[i]);
    }
    buf.append("])");
    return buf.toString();
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntExpr[] copies = new IloIntExpr[_exprs.length];
    for (int i = 0; i < copies.length; i++)
      copies[i] = (IloIntExpr) manager.getCopy(_exprs[i]);
    IloAddable c = ((IloSolverFactory) manager.getModeler()).allDiff(copies);
    c.setName(getName());
    return c;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    for (int i = 0; i < _exprs.length; i++)
      _exprs[i].needCopy(check);
  }

  /**
   * Once an expression is bound, its value is removed from all the others. With x = 1, y = 2 and
   * z in 1..3, z becomes 3.
   */
  static final class AllDiffPropagator extends IlcPPropagator {
    final PIntExpression[] vars;

    AllDiffPropagator(PIntExpression[] vars) {
      this.vars = vars;
    }

    /**
     * Each demon carries its own position, so a binding removes only that expression's value
     * instead of rescanning every expression.
     */
    public void post() {
      for (int i = 0; i < vars.length; i++)
        vars[i].whenValue(new ValueDemon(i));
    }

    /**
     * Here every expression wakes the one given demon d whenever it gets a value.
     */
    public void metaPost(IlcDemon d) {
      for (int i = 0; i < vars.length; i++)
        vars[i].whenValue(d);
    }

    /**
     * A full pass: the value of each expression that is bound at this moment is removed from all
     * the others.
     */
    public void propagate() {
      for (int i = 0; i < vars.length; i++)
        if (vars[i].isBound())
          removeFromOthers(i);
    }

    void removeFromOthers(int i) {
      // For a bound expression the domain minimum is its value.
      int v = vars[i].getDomainMin();
      for (int j = 0; j < vars.length; j++)
        if (j != i)
          vars[j].removeDomainValue(v);
    }

    /**
     * Only pairs of bound expressions count, so x = 1 with y in 1..2 is not yet violated, while x
     * = 1 and y = 1 is.
     */
    public boolean isViolated() {
      for (int i = 0; i < vars.length; i++)
        if (vars[i].isBound())
          for (int j = i + 1; j < vars.length; j++)
            if (vars[j].isBound() && vars[j].getDomainMin() == vars[i].getDomainMin())
              return true;
      return false;
    }

    public synchronized String toString() {
      StringBuffer buf = new StringBuffer("allDiff([");
      for (int i = 0; i < vars.length; i++) {
        if (i > 0)
          buf.append(", ");
        buf.append(vars[i]);
      }
      buf.append("])");
      return buf.toString();
    }

    final class ValueDemon extends IlcDemon {
      final int index;

      ValueDemon(int index) {
        this.index = index;
      }

      public void propagate() {
        if (vars[index].isBound())
          removeFromOthers(index);
      }
    }
  }
}
