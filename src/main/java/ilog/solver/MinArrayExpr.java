/*
 * Float expression equal to the smallest of an array of numeric expressions. Extraction turns each
 * element into its solver form and combines them with PNumExpr.min. toString prefers the extracted
 * object's text. makeCopy rebuilds the min from copied elements through the modeler.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

class MinArrayExpr extends IlcFloatExpr {

   protected IlcNumExpr[] _exps;

   public MinArrayExpr(IloNumExpr[] e) {
      super();
      int n=e.length;
      // The constructor fills a new array rather than keeping the caller's. A non-IlcNumExpr
      // element throws ClassCastException.
      _exps=new IlcNumExpr[n];
      for(int i=0;i<n;i++) {
         _exps[i]=(IlcNumExpr)e[i];
      }
   }

   public Object extract(IlcSolver s) throws IloException {
      // The solver expressions are built in the same order as _exps, one per element.
      PNumExpr[] a=new PNumExpr[_exps.length];
      for(int i=0;i<_exps.length;i++) a[i]=_exps[i].getPNumExp(s);
      return PNumExpr.min(a);
   }

   public String toString() {
      // Any _extracted value other than an ExtractedMarker is printed directly. Otherwise the
      // model form is shown, such as "min( a, b ) " for two elements.
      if(!(_extracted instanceof ExtractedMarker)) {
         return _extracted.toString();
      } else {
         StringBuffer s = new StringBuffer("min( ");
         for(int i=0;i<_exps.length;i++) {
            if (i != 0) s.append(", ");
            s.append(_exps[i]);
         }
         s.append(" ) ");
         return s.toString();
      }
   }

	/**
	 * @see ilog.concert.IloCopyable#makeCopy(ilog.concert.IloCopyManager)
	 */
	public IloCopyable makeCopy(IloCopyManager manager) throws IloException
	{
		IloCPModeler modeler = (IloCPModeler) manager.getModeler();
		// The copy array has the same length as _exps, and each slot receives the copy manager's
		// copy of the matching element.
		IloNumExpr[] copyArray = modeler.numExprArray(this._exps.length);
		for(int i = 0; i < this._exps.length; ++i)
		{
			copyArray[i] = (IloNumExpr) manager.getCopy(this._exps[i]);
		}
		IloNumExpr result = modeler.min(copyArray);
		return result;
	}

	/**
	 * @see ilog.concert.IloCopyable#needCopy(ilog.concert.IloCopyManager.Check)
	 */
	public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check
	{
		// Each element is asked in turn whether it needs copying.
		for(int i = 0, n = this._exps.length; i < n; ++i)
		{
			this._exps[i].needCopy(check);
		}
	}


}
