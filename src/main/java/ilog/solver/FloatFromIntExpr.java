/*
 * Wraps a modeling integer expression so it can be used where a floating expression is expected.
 * Extraction converts the integer expression to its solver form and wraps it in an IntToFloatVar.
 * Copying returns the copy of the integer expression itself rather than a new wrapper.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

final class FloatFromIntExpr extends IlcFloatExpr {
    IlcIntExpr expr;

    public FloatFromIntExpr(IloIntExpr e){
        // Throws ClassCastException if e is not an IlcIntExpr.
        expr = (IlcIntExpr)e;
    }

    public Object extract(ilog.solver.IlcSolver s) throws ilog.concert.IloException {
        PIntExpression e = expr.getPIntExp(s);
        return new IntToFloatVar(e);
    }

    public String toString() {
        return expr.toString();
    }

    public IloCopyable makeCopy(IloCopyManager f)
         throws IloException {
        // The copy returned is the integer expression itself, not a floating wrapper around it.
        IloIntExpr iexpr = (IloIntExpr)f.getCopy(expr);
        IloCPModeler mod = (IloCPModeler) f.getModeler();
        return iexpr;
    }

    public void needCopy(IloCopyManager.Check f)
         throws IloCopyManager.Check {
            expr.needCopy(f);
        }
}
