/*
 * Floating-point expression summing a numeric function over the elements of an integer set
 * variable. Extraction hands the extracted set and the function to a SetSumFloatPropagator, and
 * copying rebuilds the sum through the modeler.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToNumFunction;

final class SetSumFloatExpr extends IlcFloatExpr {
   protected IlcIntSetVar _setVar;
   protected IloIntToNumFunction _func;
   
   public SetSumFloatExpr(IloIntSetVar setVar, IloIntToNumFunction func) {
      super();
      _setVar= (IlcIntSetVar)setVar;
      _func = func;
   }

   public Object extract(IlcSolver monitor) throws IloException {
      IntSetVarImpl a = (IntSetVarImpl)_setVar.getExtracted(monitor);    
      return new SetSumFloatPropagator(a,_func);
   }

   public String toString() {
      // While _extracted is still the marker, the text is built symbolically; once a solver form
      // exists, that object describes itself.
      if (_extracted instanceof ExtractedMarker) {
         StringBuffer buf = new StringBuffer();
         buf.append("sum(func(");
         buf.append(_setVar);
         buf.append("))");
         return buf.toString();
      }
      else
         return _extracted.toString();
   }

   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloIntSetVar  copyVar = (IloIntSetVar) manager.getCopy(_setVar);
      // Only the set variable is copied; the new sum uses the same function object.
      return ((IloCPModeler) manager.getModeler()).sum(copyVar, _func);
   }

   public void needCopy(IloCopyManager.Check chk) throws IloCopyManager.Check {
      _setVar.needCopy(chk);
   }
}
