/*
 * Extraction turns the operand into its solver expression for s and applies rint to it, while
 * copying rebuilds the node through the copy manager's modeler on the operand's copy.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

/**
 * Model-level rounding of a numeric expression to the nearest integer, as an integer expression.
 */
class RintExpr extends IlcIntExpr {
  final IlcNumExpr operand;

  /**
   * The argument must be an IlcNumExpr; any other IloNumExpr fails this cast with a
   * ClassCastException.
   */
  public RintExpr(IloNumExpr op) {
    operand = (IlcNumExpr) op;
  }

  public Object extract(IlcSolver s) throws IloException {
    return operand.getPNumExp(s).rint();
  }

  public String toString() {
    return "rint(" + operand + ")";
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    return ((IloSolverFactory) manager.getModeler()).rint((IloNumExpr) manager.getCopy(operand));
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    operand.needCopy(check);
  }
}
