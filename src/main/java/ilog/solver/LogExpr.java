package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

/**
  *   LogExpr          
  *   Contains the operations to create executable objects representing
 * the log function on an <code>IlcNumExpr</code> object.
 * @see ilog.solver.IlcFloatExpr
 */

final class LogExpr extends IlcFloatExpr {
    IlcNumExpr numExpr;

    /**
     *
     * @param  a the argument 
     */
    public LogExpr(IlcNumExpr a) {
        numExpr = a;
    }

    /**
     * Extracts the <code>IlcFloatExpr</code> object <code>expr</code> into
     * a suitable constraint for the solver.
     * @param   s     the solver for which the object must be extracted
     * @return        an implementation object for the solver.
     * @throws IloException an exception from Concert
     */
    public Object extract(IlcSolver s) throws IloException {
        // Extraction hands the work to the extracted argument's own log, so the solver-side object
        // is built from that argument.
        return numExpr.getPNumExp(s).log();
    }


    /**
     * Prints this <code>LogExpr</code>.
     * @return a string representation of the <code>LogExpr</code>
     */

    public String toString() {
        return new StringBuffer().append("log ( ").
            append(numExpr).append(" ) ").toString();
    }

    /**
     * The copy is rebuilt through the target modeler's log applied to a copy of the argument.
     */
    public IloCopyable makeCopy(IloCopyManager manager) throws IloException{
	IloNumExpr expr = (IloNumExpr) manager.getCopy(numExpr);
	return ((IloCPModeler)manager.getModeler()).log(expr);
    }

    /**
     * A copy is needed exactly when the argument needs one.
     */
    public void needCopy(IloCopyManager.Check check ) 
	throws IloCopyManager.Check{
	numExpr.needCopy(check);
    }

}
