/*
 * Integer expression printed as "value / expr", with the constant first. Extraction turns the
 * operand into its solver-side form and wraps it with the constant in a ScaledIntVar2, and copying
 * rebuilds it with the modeler's div on the copied operand.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

class IntDivExpr extends IlcIntExpr {
    protected final IlcIntExpr _exp;
    protected final int _value;

    public IntDivExpr(int value, IloIntExpr expr) {
        _exp = (IlcIntExpr)expr;
        _value = value;
    }

    public Object extract(IlcSolver solver) throws IloException {
        PIntExpression pexpr = _exp.getPIntExp(solver);
        // The argument order matches the constructor and toString: the constant comes before the
        // extracted operand.
        return new ScaledIntVar2(_value, pexpr);
    }

    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(_value);
        buffer.append(" / ");
        buffer.append(_exp);
        return buffer.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloCPModeler modeler = (IloCPModeler)manager.getModeler();
        return modeler.div(_value,
                                (IloIntExpr)manager.getCopy(_exp));
    }

    public void needCopy(IloCopyManager.Check check)
            throws IloCopyManager.Check {
        _exp.needCopy(check);
    }
}
