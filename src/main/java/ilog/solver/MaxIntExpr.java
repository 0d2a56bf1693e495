/*
 * Holds the maximum of an integer expression and an int constant. Extraction wraps the operand's
 * solver expression in a MaxBoundView with the constant. Copying rebuilds the expression through
 * the modeler's max from a copy of the operand.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

class MaxIntExpr extends IlcIntExpr {
  protected IlcIntExpr _exp;
  protected int _val;

  public MaxIntExpr(IloIntExpr exp, int val) {
    super();
    _exp = (IlcIntExpr)exp;
    _val = val;
  }

  public Object extract(IlcSolver solver) throws IloException {
    PIntExpression pie = _exp.getPIntExp(solver);
    return new MaxBoundView(pie, _val);
  }

  /**
   * For operand x and constant 5 this prints "max( x,5 ) ", with the trailing space included.
   */
  public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append("max( ");
    sb.append(_exp);
    sb.append(",");
    sb.append(_val);
    sb.append(" ) ");
    return sb.toString();
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloIntExpr e = (IloIntExpr) m.getCopy(_exp);
    return ((IloCPModeler) m.getModeler()).max(e, _val);
  }
  public void needCopy(IloCopyManager.Check c) throws IloCopyManager.Check {
    _exp.needCopy(c);
  }
}
