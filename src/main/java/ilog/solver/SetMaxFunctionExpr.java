/*
 * Integer expression over a set variable and an int-to-int function, rebuilt on copy through the
 * modeler's max(set, function); extraction hands the extracted set, the function and the
 * variable's possible set to a SetFunctionConstraint.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToIntFunction;

final class SetMaxFunctionExpr extends IlcIntExpr {
   
   protected IlcIntSetVar _setVar;
   protected IloIntToIntFunction _func;

   public SetMaxFunctionExpr(IloIntSetVar setVar, IloIntToIntFunction func) {
      _setVar = (IlcIntSetVar) setVar;
      _func = func;
   }

   public Object extract(IlcSolver solver) throws IloException {
      IntSetVarImpl v = (IntSetVarImpl) _setVar.getExtracted(solver);
      return new SetFunctionConstraint(v,_func,(IlcIntSet) _setVar.getPossibleSet());
   }

   public String toString() {
      // Unless _extracted is a FuncExpr, its own text is returned; only a FuncExpr leads to the
      // model form max(func(set)).
      if ( !(_extracted instanceof FuncExpr) ) {
         return _extracted.toString();
      }
      StringBuffer sb = new StringBuffer();
      sb.append("max(func(");
      sb.append(_setVar);
      sb.append("))");
      return sb.toString();
   }
   
   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloIntSetVar s = (IloIntSetVar) manager.getCopy(_setVar);
      return ((IloCPModeler)manager.getModeler()).max(s,_func);
   }
   
   /**
    * Only the set variable is checked; the function object is passed to the copy as is.
    */
   public void needCopy(IloCopyManager.Check iterator) throws IloCopyManager.Check {
      _setVar.needCopy(iterator); 
   }
   
}
