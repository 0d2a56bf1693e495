package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

/**
 * Model expression printed as "value / expr": the constant is the dividend and the wrapped
 * expression the divisor.
 */
class IntDivExpr extends IlcIntExpr {
    protected final IlcIntExpr _exp;
    protected final int _value;

    public IntDivExpr(int value, IloIntExpr iloexpr) {
        _exp = (IlcIntExpr)iloexpr;
        _value = value;
    }

    public Object extract(IlcSolver ilcsolver) throws IloException {
        PIntExpression pintexpression = _exp.getPIntExp(ilcsolver);
        // The constant goes first, matching the order stored in the model node.
        return new ScaledIntVar2(_value, pintexpression);
    }

    public synchronized String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(_value);
        stringbuffer.append(" / ");
        stringbuffer.append(_exp);
        return stringbuffer.toString();
    }

    public IloCopyable makeCopy(IloCopyManager iloconstraintcopymanager) throws IloException {
        IloCPModeler ilocpmodeler = (IloCPModeler)iloconstraintcopymanager.getModeler();
        // Rebuilds the division on the target modeler around the copied divisor; the constant is
        // reused as is.
        return ilocpmodeler.div(_value,
                                (IloIntExpr)iloconstraintcopymanager.getCopy(_exp));
    }

    public void needCopy(IloCopyManager.Check icopycheck)
            throws IloCopyManager.Check {
        _exp.needCopy(icopycheck);
    }
}
