/*
 * Integer expression for the largest element of a set variable: extraction fetches the set's
 * solver-side IntSetVarImpl and wraps it, together with the variable's possible set, in a
 * MaxSetVarRange, and copying rebuilds it through the factory's max on the copied set.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

/**
 * Integer expression equal to the largest element of a set variable.
 */
final class SetMaxExpr extends IlcIntExpr {
   protected IlcIntSetVar _setVar;

   SetMaxExpr(IloIntSetVar setVar) {
      _setVar = (IlcIntSetVar) setVar;
   }

   public Object extract(IlcSolver solver) throws IloException {
      IntSetVarImpl set = (IntSetVarImpl) _setVar.getExtracted(solver);
      return new MaxSetVarRange(set, (IlcIntSet) _setVar.getPossibleSet());
   }

   public String toString() {
      // Once extracted, the extracted expression prints itself.
      if (!(_extracted instanceof ExtractedMarker))
         return _extracted.toString();
      // Not yet extracted, so the model form max(set) is printed instead.
      StringBuffer sb = new StringBuffer();
      sb.append("max(");
      sb.append(_setVar);
      sb.append(")");
      return sb.toString();
   }

   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloIntSetVar s = (IloIntSetVar) manager.getCopy(_setVar);
      return ((IloSolverFactory) manager.getModeler()).max(s);
   }

   public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
      _setVar.needCopy(check);
   }
}
