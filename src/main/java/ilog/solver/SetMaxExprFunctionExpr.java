package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToIntExprFunction;

/**
 * Integer expression equal to the maximum of the expressions f(i) over the elements i of a
 * set variable.
 */
final class SetMaxExprFunctionExpr extends IlcIntExpr {
   protected IlcIntSetVar _setVar;
   protected IloIntToIntExprFunction _func;

   SetMaxExprFunctionExpr(IloIntSetVar setVar, IloIntToIntExprFunction func) {
      _setVar = (IlcIntSetVar) setVar;
      _func = func;
   }

   /**
    * The function is wrapped with this solver in an ExprFunctionAdapter. The possible set must be
    * an IlcIntSet or the cast throws.
    */
   public Object extract(IlcSolver solver) throws IloException {
      IntSetVarImpl set = (IntSetVarImpl) _setVar.getExtracted(solver);
      return new PMaxSet(set, new ExprFunctionAdapter(solver, _func), (IlcIntSet) _setVar.getPossibleSet());
   }

   public String toString() {
      // Once extracted, the extracted expression prints itself.
      if (!(_extracted instanceof ExtractedMarker))
         return _extracted.toString();
      StringBuffer sb = new StringBuffer();
      sb.append("max(expfunc(");
      sb.append(_setVar);
      sb.append("))");
      return sb.toString();
   }

   /**
    * Only the set variable is copied. The same function object goes to the target modeler's max,
    * which must be an IloSolverFactory.
    */
   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloIntSetVar s = (IloIntSetVar) manager.getCopy(_setVar);
      return ((IloSolverFactory) manager.getModeler()).max(s, _func);
   }

   /**
    * The function is shared by the copy, not checked.
    */
   public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
      _setVar.needCopy(check);
   }
}
