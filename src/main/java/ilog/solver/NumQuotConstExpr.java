/*
 * Builds the model expression operand / divisor, where the divisor is a constant. extract divides
 * the operand's solver expression by the divisor, toString writes it as (operand / divisor), and
 * makeCopy rebuilds the quotient on the copied operand with the same divisor.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

final class NumQuotConstExpr extends IlcFloatExpr {

   IlcNumExpr operand;
   double divisor;

   public NumQuotConstExpr(IlcNumExpr operand,
                               double divisor)
   {
      this.operand = operand;
      this.divisor = divisor;
   }

   public Object extract(IlcSolver s) throws IloException {
      PNumExpr pe = operand.getPNumExp(s);
      // How a divisor such as 0 is treated is decided by the solver expression's divide.
      return pe.divide(divisor);
   }
   
   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("(");
      buf.append(operand);
      buf.append(" / ");
      buf.append(divisor);
      buf.append(")");
      return buf.toString();
   }
   
   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloNumExpr e = (IloNumExpr) manager.getCopy(operand);
      // The cast requires the modeler to be an IloCPModeler.
      return ((IloCPModeler)manager.getModeler()).quot(e,divisor);
   }
   
   public void needCopy(IloCopyManager.Check iterator) throws IloCopyManager.Check {
      // Only the operand is checked, because the divisor is a plain double.
      operand.needCopy(iterator); 
   }
}
