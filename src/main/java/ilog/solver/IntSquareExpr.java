/*
 * Model node for the square of one integer expression. Extraction squares its solver-side
 * expression, copying rebuilds the node through the modeler's square from a copy of the operand,
 * and needCopy passes the check on to that operand.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

/**
 * Model expression: the square of an integer expression.
 */
class IntSquareExpr extends IlcIntExpr {
  protected final IlcIntExpr _exp;

  public IntSquareExpr(IloIntExpr exp) {
    _exp = (IlcIntExpr) exp;
  }

  public Object extract(IlcSolver s) throws IloException {
    return _exp.getPIntExp(s).square();
  }

  public synchronized String toString() {
    return "square(" + _exp + ")";
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    return ((IloCPModeler) manager.getModeler()).square((IloIntExpr) manager.getCopy(_exp));
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _exp.needCopy(check);
  }
}
