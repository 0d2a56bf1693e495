/*
 * Model-level equality constraint between two any-valued expressions. Extraction first checks that
 * both sides share the same int encoder, then converts each side to a solver int expression and
 * links them with an EqPropagator. Copying rebuilds the constraint through the modeler's eq, using
 * copied operands and the same name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloAnyExpr;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

class EqConstraint extends IlcConstraint {

   protected IlcAnyExpr _exp1;
   protected IlcAnyExpr _exp2;

   EqConstraint(IloAnyExpr e1, IloAnyExpr e2) {
      super();
      this._exp1 = (IlcAnyExpr)e1;
      this._exp2 = (IlcAnyExpr)e2;
   }

   public Object extract(IlcSolver s) throws IloException {
      // The encoders are compared by reference, so two distinct encoder objects are rejected with
      // DifferentEncoders before any solver expression is built.
      if (_exp1.getIntEncoder() != _exp2.getIntEncoder()) {
         throw new IlcSolverError.DifferentEncoders(_exp1, _exp2);
      }
      PIntExpression ie1 = _exp1.getPIntExp(s);
      PIntExpression ie2 = _exp2.getPIntExp(s);
      return new EqConstraints.EqPropagator(ie1,ie2);
   }

   public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      s.append(_exp1);
      s.append(" == ");
      s.append(_exp2);
      return s.toString();
   }

	/**
	 * @see ilog.concert.IloCopyable#makeCopy(ilog.concert.IloCopyManager)
	 */
	public IloCopyable makeCopy(IloCopyManager manager) throws IloException
	{
		IloCPModeler modeler = (IloCPModeler) manager.getModeler();
		IloAddable result =
			modeler.eq(
				(IloAnyExpr) manager.getCopy(this._exp1),
				(IloAnyExpr) manager.getCopy(this._exp2));
		// The copy keeps this constraint's name, which the modeler's eq call does not set.
		result.setName(this.getName());
		return result;
	}

	/**
	 * @see ilog.concert.IloCopyable#needCopy(ilog.concert.IloCopyManager.Check)
	 */
	public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check
	{
		// Both operands are checked, so a copy is requested when either side needs one.
		this._exp1.needCopy(check);
		this._exp2.needCopy(check);
	}


}
