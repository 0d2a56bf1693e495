/*
 * Model constraint that the first integer expression is strictly below the second. Extraction
 * turns both into solver expressions and builds a bounds propagator that wakes whenever either
 * range changes. Copying rebuilds it through the modeler's lt factory and keeps the name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

/**
 * Constraint exp1 < exp2 over integer expressions.
 */
class LessConstraint extends IlcConstraint {
  protected IlcIntExpr _exp1, _exp2;

  LessConstraint(IloIntExpr exp1, IloIntExpr exp2) {
    _exp1 = (IlcIntExpr) exp1;
    _exp2 = (IlcIntExpr) exp2;
  }

  public Object extract(IlcSolver s) throws IloException {
    return new LessPropagator(_exp1.getPIntExp(s), _exp2.getPIntExp(s));
  }

  public synchronized String toString() {
    return _exp1 + " < " + _exp2;
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloAddable c = ((IloSolverFactory) manager.getModeler()).lt((IloIntExpr) manager.getCopy(_exp1),
                                                                (IloIntExpr) manager.getCopy(_exp2));
    c.setName(getName());
    return c;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _exp1.needCopy(check);
    _exp2.needCopy(check);
  }

  /**
   * Bounds propagator for left < right: left is below right's maximum, right above left's
   * minimum. Left in [3,9] and right in [0,5] give left [3,4] and right [4,5].
   */
  static final class LessPropagator extends IlcPPropagator {
    final PIntExpression left;
    final PIntExpression right;

    public LessPropagator(PIntExpression left, PIntExpression right) {
      this.left = left;
      this.right = right;
    }

    public void metaPost(IlcDemon d) {
      left.whenRange(d);
      right.whenRange(d);
    }

    public void post() {
      left.whenRange(this);
      right.whenRange(this);
    }

    public void propagate() {
      // The subtraction is done in long so that a right maximum of Integer.MIN_VALUE does not wrap
      // to a large positive bound.
      left.setDomainMaxLong((long)right.getDomainMax() - 1);
      // Likewise widened to long, so that a left minimum of Integer.MAX_VALUE plus one does not
      // wrap to a negative bound.
      right.setDomainMinLong((long)left.getDomainMin() + 1);
    }

    public boolean isViolated() {
      // Violated once no pair can satisfy it: left minimum 5 and right maximum 5 leave no left
      // value below any right value.
      return left.getDomainMin() >= right.getDomainMax();
    }

    /** The negation of left < right is left >= right. */
    public IlcPPropagator makeOpposite() {
      return new GreaterEqualConstraint.GreaterEqualPropagator(left, right);
    }

    public synchronized String toString() {
      return "(" + left + " < " + right + ")";
    }
  }
}
