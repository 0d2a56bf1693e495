/*
 * Constrains a numeric expression to be at least a double value, under a given name. extract picks
 * a propagator against a plain constant for finite values; for NaN or an infinity it compares
 * against a special constant expression built from that value. makeCopy rebuilds the constraint
 * through the copy manager's modeler under the same name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

/**
	* GreaterOrEqual Constraint 
	*/


class NumGeConstraint extends IlcConstraint {

	protected final IlcNumExpr _exp;
	protected final double _value;

	NumGeConstraint(IloNumExpr expr, double val, String name) {
		// The name goes to the superclass, so makeCopy can read it back with getName.
		super(name);
		_exp = (IlcNumExpr)expr;
		_value = val;
	}

	public Object extract(IlcSolver solver) throws IloException {
		PNumExpr pexp = _exp.getPNumExp(solver);
		// A value such as 2.5 takes the constant propagator. NaN or Double.POSITIVE_INFINITY is
		// wrapped in a PFloatSpecialExp and compared expression to expression.
		if (!Double.isNaN(_value) && !Double.isInfinite(_value))
			return new GreaterEqualPropagator(pexp,_value);
		else 
			return new GreaterOrEqualPropagator(pexp, new PFloatSpecialExp(solver,_value));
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
		IloAddable cstr = modeler.ge((IloNumExpr) m.getCopy(_exp), _value);
		cstr.setName(getName());
		return cstr;
	}
	
	public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
		_exp.needCopy(check);
	}

}
