/*
 * Posts the disjunction of two constraints. extract gets both propagators and returns the other
 * side alone when one is already violated at that point. Otherwise an OrPropagator listens to both
 * sides. When propagation finds one side violated, it sets its done flag and adds the other side
 * to the solver. The opposite is the conjunction of both opposites, and exists only when each side
 * has one.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloConstraint;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

/**
 * Or Constraint 
 */

class OrConstraint extends IlcConstraint {

	protected IlcConstraint _left = null;
	protected IlcConstraint _right = null;


	// ************************************************************
	// Public features
	// ************************************************************

	
	/**
	 *  Create an Or Constraint. It is a disjunction/alternative of two constraints.
	 */

	public OrConstraint(IloConstraint left,IloConstraint right) {
		// The casts require both arguments to be IlcConstraint instances.
		_left = (IlcConstraint)left;
		_right = (IlcConstraint)right;
	}

	public Object extract(IlcSolver solver) throws IloException {
		IlcPPropagator pLeft = _left.getPropagator(solver);
		IlcPPropagator pRight = _right.getPropagator(solver);
		// If the left side can no longer hold, only the right one needs enforcing, so no
		// disjunction propagator is built.
		if (pLeft.isViolated()) return pRight; 
		if (pRight.isViolated()) return pLeft; 
		return new OrPropagator(solver,pLeft,pRight);
	}
	
	/**
	 *  Returns a description of the constraint.
	 */
	
	public String toString() {
		return new StringBuffer().append("or(").append(_left).append(", ").append(_right).append(")").toString();
	}
	
	public IloCopyable makeCopy(IloCopyManager m) throws IloException {
		IloCPModeler modeler = (IloCPModeler) m.getModeler();
		IloAddable cstr =
			modeler.or((IloConstraint) m.getCopy(_left), (IloConstraint) m.getCopy(_right));
		cstr.setName(getName());
		return cstr;
	}
	
	public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
		_left.needCopy(check);
		_right.needCopy(check);
	}

	/**
	 * Propagator for the disjunction of two propagators.
	 */

	static final class OrPropagator extends IlcPPropagator {

		final IlcPPropagator left;
		final IlcPPropagator right;
		/**
		 * Set through the solver once one branch has been committed, so later wake-ups do nothing.
		 */
		IlcRevBoolean done;
		IlcSolver solver;

		OrPropagator(IlcSolver sol,IlcPPropagator pl,IlcPPropagator pr) {
			left = pl; 
			right = pr;
			solver = sol;
			done = new IlcRevBoolean(false);
		}

		/**
		 * The demon is registered on the events of both sides, so a change that affects either one
		 * wakes it.
		 */
		public void metaPost(IlcDemon d) {
			left.metaPost(d); 
			right.metaPost(d);
		}

		public void post() {
			// The propagator registers itself as the demon for both sides.
			metaPost(this);
		}

		/**
		 * A disjunction fails only when both sides fail.
		 */
		public boolean isViolated() {
			return (left.isViolated() && right.isViolated());
		}

		/**
		 * Nothing is pruned until one side is violated; then the other side is added as a
		 * constraint in its own right.
		 */
		public void propagate() {
			if (!done.getValue ()) {
				if (left.isViolated()) {
					done.setValue(solver, true);
					solver.add(right);
				}
				if (right.isViolated()) {
					done.setValue(solver, true);
					solver.add(left);
				}
			}
		}

		public IlcPPropagator makeOpposite() {
			// By De Morgan, not(A or B) is (not A) and (not B); null is returned when either side
			// has no opposite.
			IlcPPropagator lopp = left.getOpposite();
			IlcPPropagator ropp = right.getOpposite();
			if (lopp != null && ropp != null) {
				return new AndConstraint.AndPropagator(solver,lopp,ropp);
			} 
			return null;
		}

		public synchronized String toString() {
			StringBuffer s = new StringBuffer();
			s.append("or(");
			s.append(left);
			s.append(", ");
			s.append(right);
			s.append(")");
			return s.toString();
		}
	}
}
