/*
 * Model constraint stating that an object-valued expression differs from a given value. Extraction
 * turns the expression into its integer propagation form, encodes the value to an int with the
 * expression's own encoder, and posts a NotEqualPropagator on the pair. Copying rebuilds the
 * constraint through the modeler and keeps its name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloAnyExpr;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

class NeqConstraint extends IlcConstraint {
    protected IlcAnyExpr _exp;
    protected Object _value;

    NeqConstraint(IloAnyExpr exp, Object value) {
	_exp = (IlcAnyExpr) exp;
	_value = value;
    }
    
    public Object extract(IlcSolver solver) throws IloException {
	PIntExpression exp = _exp.getPIntExp(solver);
	return new NotEqualConstraint2.NotEqualPropagator(exp, _exp.getIntEncoder().objectToInt(_value));
    }

    public synchronized String toString() {
	StringBuffer buf = new StringBuffer();
	buf.append(_exp);
	buf.append(" != ");
	buf.append(_value);
	return buf.toString();
    }

    public IloCopyable makeCopy(IloCopyManager copyHelper) throws IloException {
	// Only the expression is copied; _value is passed on as the same object.
	IloAddable result = ((IloCPModeler)copyHelper.getModeler()).neq((IloAnyExpr)copyHelper.getCopy(_exp), _value);
	result.setName(getName());
	return result;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
	_exp.needCopy(check);
    }

}
