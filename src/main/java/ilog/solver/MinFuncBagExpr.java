/*
 * Model-side expression for the minimum of a function over a bag variable. Extraction turns the
 * bag's extracted collection into a PMinBag, and copying rebuilds the expression through the
 * modeler's min.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;
import ilog.concert.IloIntToIntFunction;

final class MinFuncBagExpr extends IlcIntExpr {
    
  protected IlcIntBagVar _bagvar;
  protected IloIntToIntFunction _func;
  
  public MinFuncBagExpr(IloIntBagVar bagvar, IloIntToIntFunction func) {
    _bagvar = (IlcIntBagVar)bagvar;
    _func = func;
  }

  public Object extract(IlcSolver solver) throws IloException {
    // The bag must already be extracted for this solver, and its extracted form is cast to an
    // int-variable collection.
    IntVarCollection vars = (IntVarCollection) _bagvar.getExtracted(solver);
    return new PMinBag(vars, _func);
  }
    
  public String toString() {
    if (!(_extracted instanceof FuncExpr))
      return _extracted.toString() ;
    else {
      StringBuffer str = new StringBuffer();
      str.append("min(func(");
      str.append(_bagvar);
      str.append("))");
      return str.toString();
    }
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntBagVar bagvar = (IloIntBagVar) manager.getCopy(_bagvar);
    // Only the bag goes through the copy manager, so the function object is shared with the copy.
    return ((IloCPModeler)manager.getModeler()).min(bagvar, _func);
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _bagvar.needCopy(check);
  }
}
