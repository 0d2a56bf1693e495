/*
 * Float expression for the sum of a function over the values of an integer set variable.
 * Extraction wraps the function in an adapter bound to the solver and builds a
 * SetSumFloatExpression over the extracted set. makeCopy rebuilds it through the modeler's sum
 * with the same function object. needCopy checks only the set variable.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToNumExprFunction;

final class SetSumExpr extends IlcFloatExpr {
  protected IlcIntSetVar _setVar;
  protected IloIntToNumExprFunction _func;

  /*
    Float expression for the sum of the function "f" over the values
    of the set variable "v".
  */
  public SetSumExpr(IloIntSetVar v, IloIntToNumExprFunction f) {
    _setVar = (IlcIntSetVar) v;
    _func = f;
  }

  public Object extract(IlcSolver dso) throws IloException {
    IntSetVarImpl var = (IntSetVarImpl) _setVar.getExtracted(dso);
    ExprFunctionAdapter2 f = new ExprFunctionAdapter2(dso, _func);

    return new SetSumFloatExpression(var, f);
  }

  public String toString() {
    // Once _extracted is no longer an ExtractedMarker, its own text is used; otherwise the model
    // form is printed.
    if (!(_extracted instanceof ExtractedMarker)) {
      return _extracted.toString();
    } else {
      StringBuffer buf = new StringBuffer();
      buf.append("sum(expfunc(");
      buf.append(_setVar);
      buf.append("))");
      return buf.toString();
    }
  }

  public IloCopyable makeCopy(IloCopyManager mng) throws IloException {
    IloCPModeler m = (IloCPModeler) mng.getModeler();
    return m.sum((IloIntSetVar) mng.getCopy(_setVar), _func);
  }

  public void needCopy(IloCopyManager.Check chk) throws IloCopyManager.Check {
    _setVar.needCopy(chk);
  }

}
