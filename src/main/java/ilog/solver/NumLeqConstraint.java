/*
 * The modeling constraint exp <= value. Extraction builds a LessEqConst for a finite value. For
 * NaN or an infinite value it wraps the value in a PFloatSpecialExp and posts a
 * GreaterOrEqualPropagator of value over exp. makeCopy rebuilds the constraint through the
 * modeler's le with the copied expression and keeps the name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

class NumLeqConstraint extends IlcConstraint {
    protected final IlcNumExpr _exp;
    protected final double _value;

    NumLeqConstraint(IloNumExpr exp, double value, String n){
	super(n);
        _exp = (IlcNumExpr)exp;
        _value = value;
    }

    public Object extract(ilog.solver.IlcSolver s) throws ilog.concert.IloException {
        PNumExpr exp = _exp.getPNumExp(s);
        // Only finite, non-NaN values go to the plain constant comparison; the special values take
        // the expression-based path.
        if (!Double.isNaN(_value) && !Double.isInfinite(_value)) {
            return new LessEqConst(exp, _value);
        }
        else {
            PNumExpr value = new PFloatSpecialExp(s, _value);
            return new GreaterOrEqualPropagator(value, exp);
        }
    }

    public synchronized String toString(){
	StringBuffer buffer = new StringBuffer();
	buffer.append(_exp);
	buffer.append(" <= ");
	buffer.append(_value);
	return buffer.toString();
    }

    public IloCopyable makeCopy(IloCopyManager f) throws IloException {
        IloAddable res = ((IloCPModeler)f.getModeler())
            .le(
                (IloNumExpr)f.getCopy(_exp),
                _value);
        // The copy keeps this constraint's name.
        res.setName(getName());
        return res;
    }

    public void needCopy(IloCopyManager.Check f) throws IloCopyManager.Check {
        _exp.needCopy(f);
    }
}
