/*
 * Represents the minimum of an array of integer expressions: the constructor casts each argument,
 * extract converts them to solver expressions and combines them with PIntExpression.min, and
 * makeCopy and needCopy walk every element to rebuild or check min over the copied operands.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

class MinArrayExpr2 extends IlcIntExpr {
  protected IlcIntExpr[] _exps;
  
  /**
   * Copies the references into a new array, so later changes to the vars array do not affect this
   * expression; every element must be an IlcIntExpr.
   */
  public MinArrayExpr2(IloIntExpr[] vars) {
    int n = vars.length;
    _exps = new IlcIntExpr[n];
    for (int i = 0; i < n; ++i)
      _exps[i] = (IlcIntExpr) vars[i];
  }
  
  public Object extract(IlcSolver solver) throws IloException {
     PIntExpression[] ie = new PIntExpression[_exps.length];
     for (int i = 0; i < _exps.length; ++i)
        ie[i] = _exps[i].getPIntExp(solver);
    return PIntExpression.min(ie);
  }
  public String toString() {
    // When the extracted form is not a FuncExpr its own text is used; otherwise the text is
    // rebuilt from the operands as min( a, b ) .
    if (!(_extracted instanceof FuncExpr))
      return _extracted.toString();
    else {
      StringBuffer buf = new StringBuffer("min( ");
      for (int i = 0; i < _exps.length; ++i) {
        if (i != 0) buf.append(", ");
        buf.append(_exps[i]);
      }
      buf.append(" ) ");
      return buf.toString();
    }
  }  
  public IloCopyable makeCopy(IloCopyManager manager)
      throws IloException {
    IloCPModeler modeler = (IloCPModeler) manager.getModeler();
    IloIntExpr[] newVars = modeler.intExprArray(_exps.length);
    for (int i = 0; i < _exps.length; ++i)
       newVars[i] = (IloIntExpr) manager.getCopy(_exps[i]);
    return modeler.min(newVars);
  }

  public void needCopy(IloCopyManager.Check checker) throws IloCopyManager.Check {
    int n = _exps.length;
    for (int i= 0; i < n; ++i)
        _exps[i].needCopy(checker); 
  }
}
