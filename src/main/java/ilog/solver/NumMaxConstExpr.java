/*
 * Builds the model expression max(expr, value). extract calls max on the operand's solver
 * expression, and makeCopy rebuilds it on the copied operand with the same constant.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

/**
 * Model expression max(expr, value).
 */
final class NumMaxConstExpr extends IlcFloatExpr {
  final IlcNumExpr expr;
  final double value;

  public NumMaxConstExpr(IlcNumExpr expr, double value) {
    this.expr = expr;
    this.value = value;
  }

  public Object extract(IlcSolver s) throws IloException {
    return expr.getPNumExp(s).max(value);
  }

  public String toString() {
    return "max(" + expr + ", " + value + ")";
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloNumExpr e = (IloNumExpr) m.getCopy(expr);
    // The cast requires the modeler to be an IloSolverFactory.
    return ((IloSolverFactory) m.getModeler()).max(e, value);
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    // Only the operand can need copying, because the constant is a plain double.
    expr.needCopy(check);
  }
}
