/*
 * Model-level constraint that an integer value belongs to a set variable. extract looks up the
 * set's extracted IntSetVarImpl and wraps it in a MemberPropagator, which marks the value as
 * required. The propagator's opposite is the not-member propagator on the same value and set.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

class MemberConstraint extends IlcConstraint {
  protected int _val;
  protected IlcIntSetVar _setVar;

  MemberConstraint(int v, IloIntSetVar set) {
    _val = v;
    _setVar = (IlcIntSetVar) set;
  }

  public Object extract(IlcSolver s) throws IloException {
    // The set must already be extracted in s as an IntSetVarImpl; the propagator works on that
    // object, not on the model set.
    IntSetVarImpl iset = (IntSetVarImpl)_setVar.getExtracted(s);
    return new MemberPropagator(_val,iset);
  }

  public synchronized String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("member(");
    buffer.append(_val);
    buffer.append(", ");
    buffer.append(_setVar);
    buffer.append(")");
    return buffer.toString();
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloAddable add = ((IloCPModeler)m.getModeler()).member(_val, (IloIntSetVar)m.getCopy(_setVar));
    add.setName(getName());
    return add;
  }

  public void needCopy(IloCopyManager.Check c) throws IloCopyManager.Check {
    _setVar.needCopy(c);
  }

  static final class MemberPropagator extends IlcPPropagator {
    final int            value;
    final IntSetVarImpl   set;

    public MemberPropagator(int value, IntSetVarImpl s) {
      this.value = value;
      this.set = s;
    }

    public void metaPost(IlcDemon dem) {
      set.whenDomain(dem);
    }

    /**
     * Registers nothing here; metaPost is the only method in this class that attaches a demon to
     * the set.
     */
    public void post() {}

    public void propagate() {
      set.addDomainRequired(value);
    }

    public boolean isViolated() {
      // Violated once value is no longer a possible element of the set.
      return ( ! set.isDomainPossible(value) );
    }

    public IlcPPropagator makeOpposite() {
      return new NotMemberValueConstraint.NotMemberPropagator(value, set);
    }

    public synchronized String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(value);
      buffer.append(" in ");
      buffer.append(set);
      return buffer.toString();
    }
  }

} /* MemberConstraint */
