/*
 * Models left >= right over two integer expressions. Extraction turns both into solver integer
 * expressions and posts a range-based propagator, while copying rebuilds the constraint through
 * the modeler under the same name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

class GreaterEqualConstraint extends IlcConstraint {
  protected IlcIntExpr _exp1, _exp2;

  GreaterEqualConstraint(IloIntExpr exp1, IloIntExpr exp2) {
    super();
    _exp1 = (IlcIntExpr)exp1;
    _exp2 = (IlcIntExpr)exp2;
  }

  public Object extract(IlcSolver s) throws IloException {
    PIntExpression e1 = _exp1.getPIntExp(s);
    PIntExpression e2 = _exp2.getPIntExp(s);
    return new GreaterEqualPropagator(e1, e2);
  }

  public synchronized String toString() {
    StringBuffer s = new StringBuffer();
    s.append(_exp1);
    s.append(" >= ");
    s.append(_exp2);
    return s.toString();
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntExpr c1 = (IloIntExpr) manager.getCopy(_exp1);
    IloIntExpr c2 = (IloIntExpr) manager.getCopy(_exp2);
    IloAddable ge = ((IloCPModeler) manager.getModeler()).ge(c1, c2);
    ge.setName(getName());
    return ge;
  }

  public void needCopy(IloCopyManager.Check chk) throws IloCopyManager.Check {
    _exp1.needCopy(chk);
    _exp2.needCopy(chk);
  }

  static final class GreaterEqualPropagator extends IlcPPropagator {
    final PIntExpression left;
    final PIntExpression right;

    public GreaterEqualPropagator(PIntExpression e1, PIntExpression e2) {
      left = e1;
      right = e2;
    }

    /**
     * Registers the given demon, not this propagator, on range changes of both sides.
     */
    public void metaPost(IlcDemon c){
      left.whenRange(c);
      right.whenRange(c);
    }

    public void post() {
      left.whenRange(this);
      right.whenRange(this);
    }
    public void propagate() {
      // Both sides are clipped to [right.min, left.max]; e.g. left in [2, 5] and right in [3, 8]
      // both become [3, 5]. When right.min exceeds left.max this range is empty, which is exactly
      // the violated case below.
      int lmin = right.getDomainMin();
      int lmax = left.getDomainMax();
      left.setDomainRange(lmin, lmax);
      right.setDomainRange(lmin, lmax);
    }

    public boolean isViolated() {
      // Violated only when no value of left can reach any value of right, e.g. left at most 2 and
      // right at least 3.
      return(left.getDomainMax() < right.getDomainMin());
    }

    public IlcPPropagator makeOpposite() {
      // The opposite is built from LessConstraint's propagator on the same two expressions.
      return new LessConstraint.LessPropagator(left, right);
    }

    public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      s.append("(");
      s.append(left);
      s.append(" >=  ");
      s.append(right);
      s.append(")");
      return(s.toString());
    }
  }

}
