/*
 * Builds the model expression min(expr, value). extract calls min on the operand's solver
 * expression, and makeCopy rebuilds it on the copied operand with the same constant.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

/**
 * Model expression min(expr, value).
 */
final class NumMinConstExpr extends IlcFloatExpr {
  final IlcNumExpr expr;
  final double value;

  public NumMinConstExpr(IlcNumExpr expr, double value) {
    this.expr = expr;
    this.value = value;
  }

  public Object extract(IlcSolver s) throws IloException {
    return expr.getPNumExp(s).min(value);
  }

  public String toString() {
    return "min(" + expr + ", " + value + ")";
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloNumExpr e = (IloNumExpr) m.getCopy(expr);
    // The cast requires the modeler to be an IloSolverFactory.
    return ((IloSolverFactory) m.getModeler()).min(e, value);
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    // Only the operand can need copying, because the constant is a plain double.
    expr.needCopy(check);
  }
}
