/*
 * Keeps a given integer value out of a set variable. extract maps the model set variable to its
 * solver set and builds a NotMemberPropagator. That propagator drops the value from the set's
 * possible elements, is violated only once the value is required, and negates into a
 * MemberPropagator on the same value and set. makeCopy rebuilds the constraint on the copied set,
 * and needCopy forwards the copy check to the set variable.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

class NotMemberValueConstraint extends IlcConstraint {
    protected int _val;

    protected IlcIntSetVar _setVar;

    NotMemberValueConstraint(int val, IloIntSetVar setVar) {
        _val = val;
        // The cast requires the model set variable to be an IlcIntSetVar; any other IloIntSetVar
        // implementation throws ClassCastException here.
        _setVar = (IlcIntSetVar) setVar;
    }

    public Object extract(IlcSolver solver) throws IloException {
        // getExtracted returns the solver-side set for this solver, which the cast takes to be an
        // IntSetVarImpl.
        IntSetVarImpl v = (IntSetVarImpl) _setVar.getExtracted(solver);
        return new NotMemberPropagator(_val, v);
    }

    public synchronized String toString() {
        StringBuffer s = new StringBuffer();
        s.append("notMember(");
        s.append(_val);
        s.append(", ");
        s.append(_setVar);
        s.append(")");
        return s.toString();
    }

    // Copy methods

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        // The set comes from the copy manager, so the new constraint refers to the copied
        // variable, and the name is carried over on the next line.
        IloAddable ct = ((IloCPModeler) manager.getModeler()).notMember(_val, (IloIntSetVar) manager.getCopy(_setVar));
        ct.setName(getName());
        return ct;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        _setVar.needCopy(check);
    }

    // Propagators
    static final class NotMemberPropagator extends IlcPPropagator {
        final int value;

        final IntSetVarImpl setVar;

        public NotMemberPropagator(int value, IntSetVarImpl setVar) {
            super();
            this.value = value;
            this.setVar = setVar;
        }

        public void metaPost(IlcDemon d) {
            // A meta constraint's demon is attached to every domain change of the set; post
            // registers nothing of its own.
            setVar.whenDomain(d);
        }

        public void post() {
            // Nothing to do here
        }

        public void propagate() {
            // Propagation is one step, so calling it again after the value has left the possible
            // elements changes nothing further.
            setVar.removeDomainPossible(value);
        }

        public boolean isViolated() {
            // A value that is only possible can still be removed, so the constraint counts as
            // violated only once the value is required.
            return setVar.isDomainRequired(value);
        }

        public IlcPPropagator makeOpposite() {
            // The negation of not-member is member of the same value in the same solver set.
            return new MemberConstraint.MemberPropagator(value, setVar);
        }

        public synchronized String toString() {
            StringBuffer s = new StringBuffer();
            s.append("notMember(");
            s.append(value);
            s.append(", ");
            s.append(setVar);
            s.append(")");
            return s.toString();
        }
    }

}
