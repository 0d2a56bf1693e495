/*
 * Model constraint that an integer expression takes a value outside a set variable; extraction
 * builds a propagator over the solver expression and the extracted set. The propagator wakes on
 * any domain change of the set and when the expression becomes bound. Copying goes through the
 * modeler's notMember factory and keeps the name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntSetVar;

/**
 * The integer expression must take a value that is not in the set variable.
 */
class NotMemberExprConstraint extends IlcConstraint {
  protected IlcIntExpr _var;
  protected IlcIntSetVar _setVar;

  NotMemberExprConstraint(IloIntExpr var, IloIntSetVar setVar) {
    _var = (IlcIntExpr) var;
    _setVar = (IlcIntSetVar) setVar;
  }

  public Object extract(IlcSolver s) throws IloException {
    return new NotMemberPropagator(_var.getPIntExp(s), (IntSetVarImpl) _setVar.getExtracted(s));
  }

  /**
   * The required values of the set are removed from the expression, and once the expression is
   * bound its value is removed from the set.
   */
  static final class NotMemberPropagator extends IlcPPropagator {
    final PIntExpression intVar;
    final IntSetVarImpl setVar;

    public NotMemberPropagator(PIntExpression var, IntSetVarImpl set) {
      intVar = var;
      setVar = set;
    }

    public void metaPost(IlcDemon demon) {
      setVar.whenDomain(demon);
      intVar.whenValue(demon);
    }

    public void post() {
      setVar.whenDomain(this);
      intVar.whenValue(this);
    }

    public void propagate() {
      IlcIterator it = setVar.getDomainRequiredIterator();
      // Values the set may still take but does not require are left alone, because the set could
      // still drop them.
      while (it.hasNext())
        intVar.removeDomainValue(it.nextValue());
      // Example: an expression bound to 3 takes 3 out of the set's possible values; the bound
      // value is read as the domain minimum.
      if (intVar.isBound())
        setVar.removeDomainPossible(intVar.getDomainMin());
    }

    public boolean isViolated() {
      // Violated only when the expression is bound to a value the set already requires; a value
      // that is possible but not required does not count.
      return intVar.isBound() && setVar.isDomainRequired(intVar.getDomainMin());
    }

    public IlcPPropagator makeOpposite() {
      return new MemberConstraint3.MemberPropagator(intVar, setVar);
    }

    public synchronized String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(intVar);
      buf.append(" not in ");
      buf.append(setVar);
      return buf.toString();
    }
  }

  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("notMember(");
    buf.append(_var);
    buf.append(", ");
    buf.append(_setVar);
    buf.append(")");
    return buf.toString();
  }

  public IloCopyable makeCopy(IloCopyManager mng) throws IloException {
    IloAddable copy = ((IloSolverFactory) mng.getModeler()).notMember((IloIntExpr) mng.getCopy(_var),
                                                                      (IloIntSetVar) mng.getCopy(_setVar));
    copy.setName(getName());
    return copy;
  }

  public void needCopy(IloCopyManager.Check chk) throws IloCopyManager.Check {
    _var.needCopy(chk);
    _setVar.needCopy(chk);
  }
}
