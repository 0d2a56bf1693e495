/*
 * Float expression over a set variable and an int-to-number function, built by the modeler's
 * min(set, function); extraction yields a SetFuncMinExpr on the extracted set and the function,
 * and copying calls min again with the copied set.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToNumFunction;
import ilog.concert.IloNumExpr;

final class SetMinNumExpr extends IlcFloatExpr {
   protected IlcIntSetVar _setVar;
   protected IloIntToNumFunction _func;

   public SetMinNumExpr(IloIntSetVar expr,IloIntToNumFunction function) { 
      super();
      _setVar=(IlcIntSetVar)expr;
      _func=function;
   }

   /**
    * The set is looked up for the solver passed in, and each call builds a new SetFuncMinExpr from
    * it and the same function.
    */
   public Object extract(IlcSolver s) throws IloException{
      final IntSetVarImpl set=(IntSetVarImpl)_setVar.getExtracted(s);
      return new SetFuncMinExpr(set,_func);
   }

   public String toString() {
      if(!(_extracted instanceof ExtractedMarker)) {
         return _extracted.toString();
      } else {
         StringBuffer s = new StringBuffer();
         s.append("min(func("); s.append(_setVar); s.append("))");
         return s.toString();
      }
   }

	/**
	 * @see ilog.concert.IloCopyable#makeCopy(ilog.concert.IloCopyManager)
	 */
	public IloCopyable makeCopy(IloCopyManager manager) throws IloException
	{
		IloCPModeler modeler = (IloCPModeler) manager.getModeler();
		IloNumExpr result =
			modeler.min((IloIntSetVar) manager.getCopy(this._setVar),
			           this._func);
		return result;
	}

	/**
	 * @see ilog.concert.IloCopyable#needCopy(ilog.concert.IloCopyManager.Check)
	 */
	public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check
	{
		// Only the set variable needs checking; the function is reused by the copy.
		this._setVar.needCopy(check);
	}


}
