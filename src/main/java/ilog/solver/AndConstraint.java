/*
 * Represents the conjunction of two constraints and turns it into a solver propagator. extract
 * builds a propagator for each side and wraps both in an AndPropagator, which forwards post,
 * metaPost and propagate to the left propagator and then to the right one. Copying rebuilds the
 * conjunction through the copy manager's modeler from copies of both sides. The negation follows
 * De Morgan's rule and becomes an OrPropagator over the opposites of both sides.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloConstraint;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

class AndConstraint extends IlcConstraint { 
  final IlcConstraint left;
  final IlcConstraint right;

  public AndConstraint(IloConstraint l, IloConstraint r) {
    super();
    // Both arguments are cast to IlcConstraint, so a constraint of any other class fails here with
    // a ClassCastException.
    left = (IlcConstraint) l;
    right= (IlcConstraint) r;
  }

  public Object extract(IlcSolver solver) throws IloException {
    IlcPPropagator lp = left.getPropagator(solver);
    IlcPPropagator rp = right.getPropagator(solver);
    return new AndPropagator(solver, lp, rp);
  }

  public String toString() {
    return new StringBuffer().append("and(").append(left).append(", ").
      append(right).append(")").toString();
  }

  public IloCopyable makeCopy(IloCopyManager m ) throws IloException {
    IloCPModeler and = (IloCPModeler)m.getModeler();
    IloConstraint lcopy = (IloConstraint)m.getCopy(left);
    IloConstraint rcopy =  (IloConstraint)m.getCopy(right);
    // The copy comes from the modeler's and() rather than from cloning, and it takes this
    // constraint's name.
    IloAddable cp = and.and(lcopy,rcopy);
    cp.setName(getName());
    return cp;
  }

  public void needCopy(IloCopyManager.Check c) throws IloCopyManager.Check {
    left.needCopy(c);
    right.needCopy(c);
  }

  static final class AndPropagator extends IlcPPropagator {
    final IlcPPropagator leftPropagator;
    final IlcPPropagator rightPropagator;
    IlcSolver solver;

    AndPropagator(IlcSolver s, IlcPPropagator l, IlcPPropagator r) {
      super();
      leftPropagator = l;
      rightPropagator= r;
      solver = s;
    }

    public void metaPost(IlcDemon demon) {
      leftPropagator.metaPost(demon);
      rightPropagator.metaPost(demon);
    }
  
    public void post() {
      leftPropagator.post();
      rightPropagator.post();
    }

    public boolean isViolated() {
      // The || short-circuits, so the right side is not queried once the left side reports a
      // violation.
      return leftPropagator.isViolated() || rightPropagator.isViolated();
    }

    public void propagate() {
      leftPropagator.propagate();
      rightPropagator.propagate();
    }

    public IlcPPropagator makeOpposite() {
      IlcPPropagator nl = leftPropagator.getOpposite();
      IlcPPropagator nr = rightPropagator.getOpposite();
      // If either side has no opposite, the negation cannot be built, so null is returned.
      if (nl != null && nr != null)
        return new OrConstraint.OrPropagator(solver, nl, nr);
      else
        return null;
    }

    public synchronized String toString() {
      StringBuffer buf=new StringBuffer();
      buf.append("and(");
      buf.append(leftPropagator);
      buf.append(", ");
      buf.append(rightPropagator);
      buf.append(")");
      return buf.toString();
    }
  }
}
