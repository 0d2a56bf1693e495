/*
 * Models an element expression: the entry of an array of integer expressions picked out by an
 * index expression. extract converts the index and each array entry to their solver form and wraps
 * them in a PIntElementExpr. makeCopy and needCopy walk the same array and index to rebuild the
 * expression through a copy manager's modeler.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

class ElementExpr extends IlcIntExpr {

    protected IlcIntExpr[] _exprs;
    protected IlcIntExpr   _var;

    public ElementExpr(IlcIntExpr[] a, IlcIntExpr x) {
        _exprs = a;
        _var   = x;
    }

    public Object extract(IlcSolver s) throws IloException {
        PIntExpression x = _var.getPIntExp(s);
        PIntExpression[] a = new PIntExpression[_exprs.length];
        for (int i = 0; i < a.length; i++)
            a[i] = _exprs[i].getPIntExp(s);
        return new PIntElementExpr(a, x);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer("( ");
        for (int i = 0; i < _exprs.length; i++) {
            if (i != 0) {
                buf.append(", ");
            }
            buf.append(_exprs[i]);
        }
        // Prints the array and then the index in its own parentheses, so entries a, b with index x
        // give "( a, b )(x)".
        buf.append(" )(");
        buf.append(_var);
        buf.append(")");
        return buf.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloCPModeler modeler = (IloCPModeler) manager.getModeler();
        IloIntExpr[] intExprs = modeler.intExprArray(_exprs.length);
        for (int i = 0; i < intExprs.length; i++) {
            intExprs[i] = (IloIntExpr) manager.getCopy(_exprs[i]);
        }
        IloIntExpr var = (IloIntExpr) manager.getCopy(_var);
        return modeler.element(intExprs, var);
    }

    public void needCopy (IloCopyManager.Check check) throws IloCopyManager.Check {
        int size = _exprs.length;
        for (int i = 0; i < size; i++) {
            _exprs[i].needCopy(check);
        }
        _var.needCopy(check);
    }
}
