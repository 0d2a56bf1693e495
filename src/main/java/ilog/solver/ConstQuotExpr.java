/*
 * Holds a constant and a model expression for a quotient. Extraction converts the expression to
 * its solver form and applies divideby with the constant. Copying rebuilds the node through the
 * factory's quot method with the constant first.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

/**
 * Model expression value / expr.
 */
final class ConstQuotExpr extends IlcFloatExpr {
  final double value;
  final IlcNumExpr expr;

  public ConstQuotExpr(double value, IlcNumExpr expr) {
    this.value = value;
    this.expr = expr;
  }

  public Object extract(IlcSolver s) throws IloException {
    return expr.getPNumExp(s).divideby(value);
  }

  public String toString() {
    return "(" + value + " / " + expr + ")";
  }

  /**
   * The expression is copied through the manager and the constant is passed unchanged, so the
   * factory builds the copy.
   */
  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloNumExpr e = (IloNumExpr) m.getCopy(expr);
    return ((IloSolverFactory) m.getModeler()).quot(value, e);
  }

  /**
   * The constant needs no copy, so only the expression is checked.
   */
  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    expr.needCopy(check);
  }
}
