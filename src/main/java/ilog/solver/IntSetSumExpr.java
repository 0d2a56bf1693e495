package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToIntFunction;

/**
  * A sum of the integers stored in an IntSetVar.
  */
final class IntSetSumExpr extends IlcIntExpr {

  /** Reference on the IntSetVar */
  protected IlcIntSetVar _setVar;
  /** Reference on the IloIntToIntFunction */
  protected IloIntToIntFunction _func;

  /**
    * Creation hook.
    *@param sv Set variable
    *@param f function to apply
    */
  public IntSetSumExpr(IloIntSetVar sv, IloIntToIntFunction f) {
    _setVar = (IlcIntSetVar) sv;
    _func   = f;
  }

  /* ---------------------------------------------------------------- */

  // Extraction
  public Object extract(IlcSolver solver) throws IloException {
    // Extraction builds the solver-side sum over the extracted set variable, using the same
    // function.
    IntSetVarImpl sv = (IntSetVarImpl)_setVar.getExtracted(solver);
    return new IntSetFuncSum(sv, _func);
  }

  /**
    * Gets string representation for pretty-printing.
    */
  public String toString() {
    // Once extracted as something other than a FuncExpr, the extracted object's own text is shown.
    if(!(_extracted instanceof FuncExpr)) return _extracted.toString();
    StringBuffer txt = new StringBuffer();
    txt.append("sum(func(");
    txt.append(_setVar);
    txt.append("))");
    return txt.toString();
  }

  public IloCopyable makeCopy(IloCopyManager factory) throws IloException {
    IloIntSetVar sv_cpy = (IloIntSetVar)factory.getCopy(_setVar);
    // Only the set variable is copied; the function object is shared with the copy.
    return ((IloCPModeler)factory.getModeler()).sum(sv_cpy, _func);
  }

  public void needCopy(IloCopyManager.Check t) throws IloCopyManager.Check {
    // The function is left out of copy checks because makeCopy reuses it.
    _setVar.needCopy(t);    
    // don't copy _func
  }

} // end of class IntSetSumExpr
