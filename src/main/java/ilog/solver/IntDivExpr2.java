/*
 * Model expression for the quotient of two integer expressions. Extraction hands the left
 * operand's solver expression the right one through div, and returns what div builds. Copying
 * builds a new div through the copy manager's modeler from copies of both operands, and needCopy
 * checks both.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

/**
 * Model expression "left / right" between two integer expressions, with Java truncating
 * division.
 */
class IntDivExpr2 extends IlcIntExpr {
  protected final IlcIntExpr _left;
  protected final IlcIntExpr _right;

  /**
   * Both casts require IlcIntExpr arguments; any other IloIntExpr fails here with a
   * ClassCastException.
   */
  public IntDivExpr2(IloIntExpr left, IloIntExpr right) {
    _left = (IlcIntExpr) left;
    _right = (IlcIntExpr) right;
  }

  public Object extract(IlcSolver s) throws IloException {
    return _left.getPIntExp(s).div(_right.getPIntExp(s));
  }

  public synchronized String toString() {
    return _left + " / " + _right;
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    return ((IloSolverFactory) manager.getModeler()).div((IloIntExpr) manager.getCopy(_left),
                                                         (IloIntExpr) manager.getCopy(_right));
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _left.needCopy(check);
    _right.needCopy(check);
  }
}
