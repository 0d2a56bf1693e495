/*
 * Builds the model expression -expr. extract calls negative on the operand's solver expression,
 * and makeCopy rebuilds the negation on the copied operand.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

/**
 * Model expression -expr.
 */
final class NumNegExpr extends IlcFloatExpr {
  final IlcNumExpr expr;

  public NumNegExpr(IlcNumExpr expr) {
    this.expr = expr;
  }

  public Object extract(IlcSolver s) throws IloException {
    return expr.getPNumExp(s).negative();
  }

  public String toString() {
    return "(-" + expr + ")";
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloNumExpr e = (IloNumExpr) m.getCopy(expr);
    // The cast requires the copy manager's modeler to be an IloSolverFactory.
    return ((IloSolverFactory) m.getModeler()).negative(e);
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    expr.needCopy(check);
  }
}
