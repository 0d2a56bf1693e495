package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

/**
 * Constraint expression > value over integers.
 */
class IntGtConstraint extends IlcConstraint {
  protected IlcIntExpr _exp;
  protected int _value;

  /**
   * The cast throws ClassCastException unless the expression is an IlcIntExpr.
   */
  IntGtConstraint(IloIntExpr exp, int value) {
    _exp = (IlcIntExpr) exp;
    _value = value;
  }

  public Object extract(IlcSolver s) throws IloException {
    return new GreaterThanPropagator(_exp.getPIntExp(s), _value);
  }

  public synchronized String toString() {
    return _exp + " > " + _value;
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    // The copy is built through the modeler from the copied expression and the same value, and it
    // keeps this constraint's name.
    IloAddable c = ((IloSolverFactory) manager.getModeler()).gt((IloIntExpr) manager.getCopy(_exp), _value);
    c.setName(getName());
    return c;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _exp.needCopy(check);
  }

  /**
   * Enforces variable > bound by raising the minimum to bound + 1.
   */
  static final class GreaterThanPropagator extends IlcPPropagator {
    final PIntExpression variable;
    final int bound;

    public GreaterThanPropagator(PIntExpression variable, int bound) {
      this.variable = variable;
      this.bound = bound;
    }

    /** As for x >= c, sparse variables keep the new minimum and need no demon. */
    public void post() {
      if (!variable.isSparse())
        variable.whenRange(this);
    }

    /**
     * Unlike post, the given demon is subscribed whether or not the variable is sparse.
     */
    public void metaPost(IlcDemon d) {
      variable.whenRange(d);
    }

    public void propagate() {
      // bound + 1 would overflow
      if (bound == Integer.MAX_VALUE)
        variable.getSolver().fail();
      variable.setDomainMin(bound + 1);
    }

    /**
     * Violated once even the largest value cannot exceed bound, e.g. bound 4 with maximum 4.
     */
    public boolean isViolated() {
      return variable.getDomainMax() <= bound;
    }

    /** The negation of x > b is x <= b. */
    public IlcPPropagator makeOpposite() {
      return new IntLeConstraint.LessEqualPropagator(variable, bound);
    }

    public synchronized String toString() {
      return "(" + variable + " > " + bound + ")";
    }
  }
}
