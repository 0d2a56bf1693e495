/*
 * Builds the maximum of an array of integer expressions. The model expressions are kept as
 * solver-side expressions. extract resolves each one for the given solver and combines them with
 * PIntExpression.max. Copying rebuilds the operands through the copy manager and recreates the
 * expression with the modeler's max. The copy check visits every operand.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

class MaxExpr extends ilog.solver.IlcIntExpr {
    protected IlcIntExpr[] _exps;

    /**
     * Each element must be an IlcIntExpr, or the cast throws ClassCastException. An empty array
     * gives an empty operand list.
     */
    public MaxExpr(IloIntExpr[] exps){
        int len = exps.length;
        _exps = new IlcIntExpr[len];
        for (int i=0; i<len; i++) {
            _exps[i] = (IlcIntExpr) exps[i];
        }
    }

    public Object extract(ilog.solver.IlcSolver s) throws ilog.concert.IloException {
        PIntExpression[] expi = new PIntExpression[_exps.length];
        for(int i=0; i< _exps.length; i++) {
            expi[i] = _exps[i].getPIntExp(s);
        }
        return PIntExpression.max(expi);
    }

    public String toString(){
        // Only when the extracted form is a FuncExpr is the max(...) form written out. Otherwise
        // the extracted expression prints itself.
        if (!(_extracted instanceof FuncExpr)) return _extracted.toString();
        StringBuffer buffer = new StringBuffer("max( ");
        for (int i = 0; i < _exps.length; i++) {
            if (i!=0) buffer.append(", ");
            buffer.append(_exps[i]);
        }
        buffer.append(" ) ");
        return buffer.toString();
    }

    public IloCopyable makeCopy(IloCopyManager f) throws IloException {
        IloCPModeler mod = (IloCPModeler)f.getModeler();
        IloIntExpr[] tmp = mod.intExprArray(_exps.length);
        for (int i=0; i<_exps.length; i++) {
            tmp[i] = (IloIntExpr) f.getCopy(_exps[i]);
        }
        return mod.max(tmp);
    }

    public void needCopy(IloCopyManager.Check f) throws IloCopyManager.Check {
        for (int i=0, len=_exps.length; i<len; i++)
            _exps[i].needCopy(f);
    }
}
