/*
 * Constrains an integer expression to take a value that is a member of a set variable. On
 * extraction the expression and set become a propagator. That propagator removes from the
 * expression every value the set can no longer contain and, once the expression is bound, makes
 * that value required in the set. post adds a lower bound of one on the set's cardinality and
 * registers one demon for both variables. makeOpposite yields the not-member propagator over the
 * same pair.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntSetVar;

class MemberConstraint3 extends IlcConstraint {
  protected IlcIntExpr _var;
  protected IlcIntSetVar _setVar;

  /*
    Constrains the integer expression to take a value that is a member
    of the set variable.
  */
  MemberConstraint3(IloIntExpr var, IloIntSetVar setVar) {
    _var = (IlcIntExpr) var;
    _setVar = (IlcIntSetVar) setVar;
  }

  public Object extract(IlcSolver dso) throws IloException {
    // build a PExpression
    PIntExpression pVar = _var.getPIntExp(dso);
    IntSetVarImpl svi = (IntSetVarImpl) _setVar.getExtracted(dso);

    return new MemberPropagator(pVar, svi);
  }

  static final class MemberPropagator extends IlcPPropagator {
    final PIntExpression intVar;
    final IntSetVarImpl  setVar;

    public MemberPropagator(PIntExpression var, IntSetVarImpl set) {
      intVar = var;
      setVar = set;
      intVar.notifyDomainChange();
    }

    /**
     * Registers a demon supplied from outside on the same events that post uses.
     */
    public void metaPost(IlcDemon demon) {
      setVar.whenDomain(demon);
      intVar.whenValue(demon);
    }

    final class SetDemon extends IlcDemon {
      private final MemberPropagator owner = MemberPropagator.this;

      public void propagate() {
        // A bound expression forces its value into the set. Otherwise only the values just removed
        // from the set's possible domain are taken from the expression.
        if (owner.intVar.isBound()) {
          owner.setVar.addDomainRequired(owner.intVar.getDomainMin());
        } else {
          IlcIterator it = owner.setVar.getDeltaPossibleIterator();
          while (it.hasNext()) {
            owner.intVar.removeDomainValue(it.nextValue());
          }
        }
      }
    }

    public void post() {
      // The set must contain at least one value
      intVar.getSolver().add(new IntGeConstraint.IntGreaterEqualPropagator(setVar.getCardinality(),1));
      // Propagate between set and var
      SetDemon sdemon = new SetDemon();
      intVar.whenValue(sdemon);
      setVar.whenDomain(sdemon);
    }

    /**
     * A full pass over the expression's domain, in contrast with the delta-based demon.
     */
    public void propagate() {
      // Try to reduce the domain of the var
      IlcIterator it = intVar.domainIterator();
      while (it.hasNext()) {
        int v = it.nextValue();
        if (!setVar.isDomainPossible(v))
          intVar.removeDomainValue(v);
      }
      // Once the var is bound, its value is required in the set
      if (intVar.isBound()) {
         setVar.addDomainRequired(intVar.getDomainMin());
       }
    }

    /**
     * True only when no value in the expression's domain is possible in the set, including when
     * that domain is empty.
     */
    public boolean isViolated() {
      IlcIterator it = intVar.domainIterator();
      while (it.hasNext()) {
        if(setVar.isDomainPossible(it.nextValue()))
          return false;
      }
      return true;
    }

    public IlcPPropagator makeOpposite() {
      return new NotMemberExprConstraint.NotMemberPropagator(intVar, setVar);
    }

    public synchronized String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(intVar);
      buf.append(" in ");
      buf.append(setVar);
      return buf.toString();
    }

  }

  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("member(");
    buf.append(_var);
    buf.append(", ");
    buf.append(_setVar);
    buf.append(")");
    return buf.toString();
  }

  public IloCopyable makeCopy(IloCopyManager mng) throws IloException {
    IloCPModeler m = (IloCPModeler) mng.getModeler();
    // Copies both operands through the manager and keeps this constraint's name.
    IloAddable copy = m.member((IloIntExpr) mng.getCopy(_var),
                                (IloIntSetVar) mng.getCopy(_setVar));
    copy.setName(getName());
    return copy;
  }

  public void needCopy(IloCopyManager.Check chk) throws IloCopyManager.Check {
    _var.needCopy(chk);
    _setVar.needCopy(chk);
  }

}
