package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

/**
  * Creates an executable object for the negation (unary minus) of an <code>
  * IlcIntExpr</code> and its implementing subclasses.
 */

class NegExpr extends IlcIntExpr {
    IlcIntExpr arg;

    /**
     * Constructs a new <code>NegExpr</code>.
     * @param  v the expression to be negated
     */
    public NegExpr(IloIntExpr v) {
        arg = (IlcIntExpr)v;
    }

    /**
     * Extracts the <code>IlcIntExpr</code> object <code>expr</code> into
     * a suitable constraint for the solver.
     * @param   s     the solver for which the object must be extracted
     * @return        an implementation object for the solver.
     * @throws IloException an exception from Concert
     */
    public Object extract(IlcSolver s) throws IloException {
        PIntExpression pexp = arg.getPIntExp(s);
        return pexp.negate();
    }

    /**
     * Prints this <code>NegExpr</code>.
     * @return a string representation of the <code>NegExpr</code>
     */
    public String toString() {
        return new StringBuffer().append("- ").append(arg).append(" ").toString();
    }

 public IloCopyable makeCopy(IloCopyManager manager) throws IloException{
        IloIntExpr arg2 = (IloIntExpr) manager.getCopy(arg);
        return ((IloCPModeler)manager.getModeler()).negative(arg2);
    }

    public void needCopy(IloCopyManager.Check check)throws IloCopyManager.Check{
        arg.needCopy(check);
    }
}
