/*
 * Represents the exponent of a numeric expression. extract asks the wrapped operand for its
 * solver-side form and calls exponent on it, makeCopy rebuilds the expression through the modeler
 * from the copied operand, and needCopy forwards the check to the operand.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

final class ExponentExpr extends IlcFloatExpr {
  public ExponentExpr(IlcNumExpr var) {
    _exp = var;
  }

  public Object extract(IlcSolver solver) throws IloException {
    return _exp.getPNumExp(solver).exponent();
  }

  public String toString() {
    return
      new StringBuffer().append("exponent ( ").
      append(_exp).append(" ) ").toString();
  }

  public IloCopyable makeCopy(IloCopyManager copyCache) throws IloException {
    IloNumExpr copy = (IloNumExpr) copyCache.getCopy(_exp);
    return ((IloCPModeler) copyCache.getModeler()).exponent(copy);
  }

  public void needCopy(IloCopyManager.Check copyCache) throws IloCopyManager.Check {
    _exp.needCopy(copyCache);
  }

  protected IlcNumExpr _exp;
}
