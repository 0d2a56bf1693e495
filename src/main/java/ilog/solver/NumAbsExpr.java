/*
 * Builds the model expression abs(expr). extract wraps the operand's solver expression in an
 * AbsFloatVar, and makeCopy rebuilds abs on the copied operand.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

/**
 * Model expression abs(expr).
 */
final class NumAbsExpr extends IlcFloatExpr {
  final IlcNumExpr expr;

  public NumAbsExpr(IlcNumExpr expr) {
    this.expr = expr;
  }

  public Object extract(IlcSolver s) throws IloException {
    return new AbsFloatVar(expr.getPNumExp(s));
  }

  public String toString() {
    return "abs(" + expr + ")";
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloNumExpr e = (IloNumExpr) m.getCopy(expr);
    // The cast requires the copy manager's modeler to be an IloSolverFactory.
    return ((IloSolverFactory) m.getModeler()).abs(e);
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    expr.needCopy(check);
  }
}
