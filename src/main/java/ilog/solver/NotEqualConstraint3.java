/*
 * Represents the model constraint that two integer expressions differ. extract turns both operands
 * into solver expressions and lets neq choose a propagator. The copy methods rebuild the
 * constraint through a copy manager. The nested propagator removes a bound operand's value from
 * the other operand.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

//------------------------------------------------------------------------------------------------------
// Les constraintes de NotEqual
//------------------------------------------------------------------------------------------------------
class NotEqualConstraint3 extends IlcConstraint {
    protected IlcIntExpr _exp1;
    protected IlcIntExpr _exp2;

    NotEqualConstraint3(IloIntExpr e1, IloIntExpr e2) {
        // The casts throw ClassCastException if either expression is not an IlcIntExpr.
        _exp1 = (IlcIntExpr) e1;
        _exp2 = (IlcIntExpr) e2;
    }

    public Object extract(IlcSolver s) throws IloException {
        return _exp1.getPIntExp(s).neq(_exp2.getPIntExp(s));
    }
    
    public synchronized String toString() {
        StringBuffer s = new StringBuffer();
        s.append(_exp1);
        s.append(" != ");
        s.append(_exp2);
        return s.toString();
    }
    
	/* (non-Javadoc)
	 * @see ilog.concert.IloCopyable#makeCopy(ilog.concert.IloCopyManager)
	 */
	public IloCopyable makeCopy(IloCopyManager copyman) throws IloException {
		IloIntExpr newE1 = (IloIntExpr) copyman.getCopy(_exp1);
		IloIntExpr newE2 = (IloIntExpr) copyman.getCopy(_exp2);				
		// The copy is built through the target modeler's neq from the copied operands, and it
		// keeps this constraint's name.
		IloAddable newC = ((IloCPModeler) copyman.getModeler()).neq(newE1, newE2);
		newC.setName(getName());
		return newC;
	}

	/* (non-Javadoc)
	 * @see ilog.concert.IloCopyable#needCopy(ilog.concert.IloCopyManager.Check)
	 */
	public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
		_exp1.needCopy(check);
		_exp2.needCopy(check);
	}
    
    static final class NotEqualPropagator extends IlcPPropagator {
        // Variables associees a la contrainte
        PIntExpression first;
        PIntExpression second;

        public NotEqualPropagator(PIntExpression x, PIntExpression y) {
            super();
            first = x;
            second = y;
        }

        /**
         * Both checks run in turn, so binding either operand prunes the other; for example, first
         * bound to 3 removes 3 from second.
         */
        public void propagate() {
            if (first.isBound()) {
                second.removeDomainValue(first.getDomainMin());
            }
            if (second.isBound()) {
                first.removeDomainValue(second.getDomainMin());
            }
        }

        public void post() {
            // Only binding events are watched, because bound changes on an unbound operand leave
            // nothing to prune.
            first.whenValue(this);
            second.whenValue(this);
        }

        public void metaPost(IlcDemon d) {
            first.whenValue(d);
            second.whenValue(d);
        }

        public boolean isViolated() {
            // Violated only once both operands are bound to the same value; unbound operands never
            // count as a violation.
            return first.isBound() && second.isBound()
                && (first.getDomainMin() == second.getDomainMin());
        }

        public IlcPPropagator makeOpposite() {
            return new EqConstraints.EqPropagator(first, second);
        }

        public synchronized String toString() {
            StringBuffer s = new StringBuffer();
            s.append("(");
            s.append(first);
            s.append(" != ");
            s.append(second);
            s.append(")");
            return s.toString();
        }
    }
}
