/*
 * Model-level integer expression for the smaller of an expression and a constant. Extraction turns
 * the sub-expression into its solver form and wraps it in a MinIntExpr, and copying rebuilds it
 * through the modeler.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

class MinExpr extends IlcIntExpr {
    protected IlcIntExpr _exp;
    protected int _val;

    /**
     * The cast means exp must be an IlcIntExpr; any other argument makes construction throw
     * ClassCastException.
     */
    public MinExpr(IloIntExpr exp, int val) {
        this._exp = (IlcIntExpr) exp;
        this._val = val;
    }

    public Object extract(IlcSolver s) throws IloException {
        PIntExpression exp = _exp.getPIntExp(s);
        return new MinIntExpr(exp, _val);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("min( ");
        buf.append(this._exp);
        buf.append(",");
        buf.append(this._val);
        buf.append(" ) ");
        return buf.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloIntExpr copy = (IloIntExpr) manager.getCopy(this._exp);
        return ((IloCPModeler) manager.getModeler()).min(copy, this._val);
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        this._exp.needCopy(check);
    }
}
