/*
 * Holds an integer expression divided by an int constant. extract converts the operand to the
 * solver's form and applies div with the constant there. makeCopy rebuilds the expression through
 * the modeler's div from a copy of the operand. needCopy checks only the operand, because the
 * divisor is a plain int.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

class DivIntExpr extends IlcIntExpr {
  protected IlcIntExpr _exp;
  protected int _value;

  public DivIntExpr(IloIntExpr expr, int value) {
    super();
    _exp = (IlcIntExpr)expr;
    _value = value;
  }

    public Object extract(IlcSolver solver) throws IloException {
      return _exp.getPIntExp(solver).div(_value);
    }
  
  public synchronized String toString() {
    StringBuffer str = new StringBuffer();
    str.append(_exp);
    str.append(" / ");
    str.append(_value);
    return str.toString();
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloIntExpr e = (IloIntExpr) m.getCopy(_exp);
    return ((IloCPModeler) m.getModeler()).div(e, _value);
  }
  public void needCopy(IloCopyManager.Check c) throws IloCopyManager.Check {
    _exp.needCopy(c);
  }
}
