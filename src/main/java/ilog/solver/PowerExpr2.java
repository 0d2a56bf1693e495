/*
 * Holds a model expression and an integer exponent and turns them into the solver's power of the
 * extracted expression; copying rebuilds the power through the copy manager's modeler from the
 * copied base.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

/**
 * Model expression expr^value for an integer exponent; a negative exponent gives the reciprocal.
 */
final class PowerExpr2 extends IlcFloatExpr {
  final IlcNumExpr expr;
  final int value;

  public PowerExpr2(IlcNumExpr expr, int value) {
    this.expr = expr;
    this.value = value;
  }

  public Object extract(IlcSolver s) throws IloException {
    return expr.getPNumExp(s).power(value);
  }

  public String toString() {
    return "(" + expr + " ^ " + value + ")";
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloNumExpr e = (IloNumExpr) m.getCopy(expr);
    return ((IloSolverFactory) m.getModeler()).power(e, value);
  }

  /**
   * Only the base can need copying; the exponent is a plain int.
   */
  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    expr.needCopy(check);
  }
}
