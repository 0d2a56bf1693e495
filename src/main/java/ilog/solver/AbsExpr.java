/*
 * Wraps an integer expression as its absolute value: extract turns the operand into its
 * solver-side expression and asks that for abs, while makeCopy and needCopy forward to the operand
 * so a model copy rebuilds abs over the copied operand.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

final class AbsExpr extends IlcIntExpr {
  final IlcIntExpr operand;
  public AbsExpr (IloIntExpr op) {
    // The cast requires op to be an IlcIntExpr; any other IloIntExpr throws ClassCastException
    // here.
    operand = (IlcIntExpr) op;
  }
  
  public Object extract(IlcSolver solver) throws IloException {
    PIntExpression op = operand.getPIntExp(solver);
    return op.abs();
  }
 
  public String toString() {
    return new StringBuffer().append("abs ( ").append(operand).append(" ) ").toString();
  }
  
  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloCPModeler modeler = (IloCPModeler) manager.getModeler();
    return modeler.abs((IloIntExpr) manager.getCopy(operand));
  }

  public void needCopy(IloCopyManager.Check checker) throws IloCopyManager.Check {
    operand.needCopy(checker);
  }
}
