/*
 * Float expression over a set variable and a function that yields number expressions, rebuilt on
 * copy through the modeler's min(set, function); extraction binds the function to the solver
 * through an ExprFunctionAdapter2 and builds a NumFunctionExpr from it and the extracted set.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToNumExprFunction;

final class SetMinNumExprFunctionExpr extends IlcFloatExpr {
   
   protected IlcIntSetVar _setVar;
   protected IloIntToNumExprFunction _func;

   public SetMinNumExprFunctionExpr(IloIntSetVar setVar, IloIntToNumExprFunction func) {
      _setVar = (IlcIntSetVar) setVar;
      _func = func;
   }

   public Object extract(IlcSolver solver) throws IloException {
      IntSetVarImpl v = (IntSetVarImpl) _setVar.getExtracted(solver);
      // The adapter is made per extraction because it takes the solver; no possible set is passed
      // to the result.
      ExprFunctionAdapter2 f = new ExprFunctionAdapter2(solver,_func);
      return new NumFunctionExpr(v,f);
   }

   public String toString() {
      if ( !(_extracted instanceof ExtractedMarker) ) {
         return _extracted.toString();
      }
      StringBuffer sb = new StringBuffer();
      sb.append("min(expfunc(");
      sb.append(_setVar);
      sb.append("))");
      return sb.toString();
   }
      
    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloIntSetVar s = (IloIntSetVar) manager.getCopy(_setVar);
      return ((IloCPModeler)manager.getModeler()).min(s,_func);
   }
    
    public void needCopy(IloCopyManager.Check iterator) throws IloCopyManager.Check {
       _setVar.needCopy(iterator); 
    }
   
}
