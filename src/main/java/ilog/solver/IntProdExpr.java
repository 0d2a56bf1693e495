/*
 * Model node for the product of two integer expressions. Extraction multiplies their solver-side
 * expressions, and copying rebuilds the product through the modeler's prod from copies of both
 * operands.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

/**
 * Model expression "left * right" between two integer expressions.
 */
class IntProdExpr extends IlcIntExpr {
  protected final IlcIntExpr _left;
  protected final IlcIntExpr _right;

  public IntProdExpr(IloIntExpr left, IloIntExpr right) {
    _left = (IlcIntExpr) left;
    _right = (IlcIntExpr) right;
  }

  public Object extract(IlcSolver s) throws IloException {
    return _left.getPIntExp(s).multiply(_right.getPIntExp(s));
  }

  public synchronized String toString() {
    return "(" + _left + " * " + _right + ")";
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    return ((IloCPModeler) manager.getModeler()).prod((IloIntExpr) manager.getCopy(_left),
                                                      (IloIntExpr) manager.getCopy(_right));
  }

  /**
   * Both operands are checked, since copying the product copies each of them.
   */
  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _left.needCopy(check);
    _right.needCopy(check);
  }
}
