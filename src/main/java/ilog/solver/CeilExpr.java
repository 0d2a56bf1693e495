/*
 * Models the ceiling of a numeric expression as an integer expression. Extraction converts the
 * operand to its solver-side form and asks that form for its ceiling. Copying rebuilds the same
 * ceiling through the copy manager's modeler.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

class CeilExpr extends IlcIntExpr {
   
   IlcNumExpr operand;

   public CeilExpr(IloNumExpr operand) {
      // The cast requires the operand to be an IlcNumExpr; any other IloNumExpr throws
      // ClassCastException here.
      this.operand = (IlcNumExpr) operand;
   }
      
   public Object extract(IlcSolver s) throws IloException {
      PNumExpr pe = operand.getPNumExp(s);
      return pe.ceil(0.0);
   }
      
   public String toString() {
      StringBuffer s = new StringBuffer();
      s.append("ceil(");
      s.append(operand);
      s.append(")");
      return s.toString();
   }
   
   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloNumExpr e = (IloNumExpr) manager.getCopy(operand);
      return ((IloCPModeler)manager.getModeler()).ceil(e);
   }
   
   public void needCopy(IloCopyManager.Check iterator) throws IloCopyManager.Check {
      operand.needCopy(iterator); 
   }
   
}
