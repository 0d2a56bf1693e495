/*
 * Builds the model expression left / right from two numeric expressions. extract divides the left
 * operand's solver expression by the right one's, and makeCopy rebuilds the quotient on both
 * copied operands.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

/**
 * Model expression left / right.
 */
final class NumQuotExpr extends IlcFloatExpr {
  final IlcNumExpr left;
  final IlcNumExpr right;

  public NumQuotExpr(IlcNumExpr left, IlcNumExpr right) {
    this.left = left;
    this.right = right;
  }

  public Object extract(IlcSolver s) throws IloException {
    // Both operands are extracted for the same solver before the division is built.
    return left.getPNumExp(s).divide(right.getPNumExp(s));
  }

  public String toString() {
    return "(" + left + " / " + right + ")";
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloNumExpr l = (IloNumExpr) m.getCopy(left);
    IloNumExpr r = (IloNumExpr) m.getCopy(right);
    return ((IloSolverFactory) m.getModeler()).quot(l, r);
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    left.needCopy(check);
    // Both operands are checked, because either may need copying.
    right.needCopy(check);
  }
}
