/*
 * Constrains an integer expression to be at least a fixed value. extract turns the model object
 * into a propagator over the solver-side expression. makeCopy rebuilds the constraint through the
 * copy manager's modeler, with the copied expression and the same name. The nested propagator
 * raises the expression's minimum to the bound, and gives a less-than propagator on the same pair
 * as its opposite.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

/**
	* GreaterOrEqual Constraint 
	*/


class IntGeConstraint extends IlcConstraint {

	protected IlcIntExpr _exp;
	protected int _value;

	IntGeConstraint(IloIntExpr expr, int val) {
		// The cast throws ClassCastException unless the expression is an IlcIntExpr.
		_exp = (IlcIntExpr)expr;
		_value = val;
	}

	public Object extract(IlcSolver solver) throws IloException {
		return new IntGreaterEqualPropagator(_exp.getPIntExp(solver), _value);
	}
	
	/**
	 *  Returns a description of the constraint.
	 */
	
	public synchronized String toString() {
		StringBuffer s = new StringBuffer();
		s.append(_exp);
		s.append(" >= ");
		s.append(_value);
		return s.toString();
	}
	

	public IloCopyable makeCopy(IloCopyManager m) throws IloException {
		IloCPModeler modeler = (IloCPModeler) m.getModeler();
		// The copy is built through the modeler's ge on the copied expression, so it may be a
		// different class that expresses the same relation.
		IloAddable cstr = modeler.ge((IloIntExpr) m.getCopy(_exp), _value);
		cstr.setName(getName());
		return cstr;
	}
	
	public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
		_exp.needCopy(check);
	}


	static final class IntGreaterEqualPropagator extends IlcPPropagator {


		final PIntExpression target;
		final int bound;


		public IntGreaterEqualPropagator(PIntExpression t, int val) {
			target = t; 
			bound = val;
		}


		public void metaPost(IlcDemon d) {
			// Any demon given here is woken when the target's bounds change, which is the only
			// event that can affect this constraint.
			target.whenRange(d);
		}

		public void post() {
			// A sparse target does not get this propagator subscribed to its range changes.
			if (!target.isSparse()) {
				target.whenRange(this);
			}
		}

		public void propagate() {
			// Pruning only raises the lower bound; a domain [0..10] with bound 3 becomes [3..10].
			target.setDomainMin(bound);
		}

		public boolean isViolated() {
			// Violated once no value can reach the bound; a maximum of 2 with bound 3 gives true.
			return bound > target.getDomainMax();
		}

		public IlcPPropagator makeOpposite() {
			// The negation of x >= b is x < b, built on the same target and bound.
			return new LessThanConstraint.LessThanPropagator(target, bound);
		}

		public synchronized String toString() {
			StringBuffer s = new StringBuffer();
			s.append("(");
			s.append(target);
			s.append(" >=  ");
			s.append(bound);
			s.append(")");
			return s.toString();
		}
	}
}
