/*
 * Builds the model expression square(e). extract calls numsquare on the operand's solver
 * expression, and makeCopy asks the copy manager's modeler for square on the copied operand.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

final class NumSquareExpr extends IlcFloatExpr {

   protected IlcNumExpr _exp;

   public NumSquareExpr(IlcNumExpr e) {
      this._exp = e;
   }

   public Object extract(IlcSolver s) throws IloException {
      // numsquare receives the operand extracted for this solver.
      return _exp.getPNumExp(s).numsquare();
   }

   public String toString() {
      return new StringBuffer()
         .append("square ( ")
         .append(_exp)
         .append(" ) ")
         .toString();
   }

	/**
	 * @see ilog.concert.IloCopyable#makeCopy(ilog.concert.IloCopyManager)
	 */
	public IloCopyable makeCopy(IloCopyManager manager) throws IloException
	{
		IloNumExpr copyE = (IloNumExpr) manager.getCopy(this._exp);
		// The cast requires the copy manager's modeler to be an IloCPModeler.
		IloCPModeler modeler = (IloCPModeler) manager.getModeler();
		IloNumExpr result = modeler.square(copyE);
		return result;
	}

	/**
	 * @see ilog.concert.IloCopyable#needCopy(ilog.concert.IloCopyManager.Check)
	 */
	public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check
	{
		// Only the operand is checked, because it is the expression's sole part.
		this._exp.needCopy(check);
	}


}
