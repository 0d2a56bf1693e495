/*
 * Model constraint expr == value over a floating-point expression. Extraction picks a solver
 * propagator according to the constant, toString prints text such as "x == 3.0", and copying
 * rebuilds it with the modeler's eq on the copied expression while keeping the name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

class NumEqualConstraint extends IlcConstraint {
    protected final IlcNumExpr _exp;
    protected final double _value;

    NumEqualConstraint(IloNumExpr expr, double d, String s) {
        super(s);
        // The cast throws ClassCastException unless the expression is an IlcNumExpr.
        _exp = (IlcNumExpr)expr;
        _value = d;
    }

    public Object extract(IlcSolver solver) throws IloException {
        PNumExpr pexpr = _exp.getPNumExp(solver);
        // Finite constants go to DoubleEqPropagator. NaN and both infinities instead become a
        // PFloatSpecialExp operand compared through EqualPropagator.
        if (!Double.isNaN(_value) && !Double.isInfinite(_value))
            return new DoubleEqPropagator(pexpr, _value);
        else
            return
                    new EqualPropagator(pexpr, new PFloatSpecialExp(solver,
                                                                       _value));
    }

    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(_exp);
        buffer.append(" == ");
        buffer.append(_value);
        return buffer.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloCPModeler modeler = (IloCPModeler)manager.getModeler();
        IloNumExpr exprCopy = (IloNumExpr)manager.getCopy(_exp);
        IloAddable copy = modeler.eq(exprCopy, _value);
        copy.setName(getName());
        return copy;
    }

    public void needCopy(IloCopyManager.Check check)
            throws IloCopyManager.Check {
        _exp.needCopy(check);
    }
}
