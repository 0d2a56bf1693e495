/*
 * Model expression for the sum of the elements of an integer set variable. Extraction builds a
 * PSumSet over the set variable's extracted form, and copying rebuilds the sum through the copy
 * manager's modeler.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

class SumSetExpr extends IlcIntExpr {
  
   protected IlcIntSetVar _setVar;
   
   public SumSetExpr( IloIntSetVar S) {
      super();
      // The argument must be an IlcIntSetVar; any other IloIntSetVar fails this cast.
      _setVar =(IlcIntSetVar) S;
   }
   
   public Object extract(IlcSolver solver) throws IloException {
      IntSetVarImpl var = (IntSetVarImpl) _setVar.getExtracted( solver);
      return new PSumSet(var);
   }

   public String toString() {
      // Shows the extracted object's own text unless that object is a FuncExpr; in that case it
      // prints sum(set).
      if (!(_extracted instanceof FuncExpr ))
         return _extracted.toString();
      
      StringBuffer s = new StringBuffer();
      s.append("sum("); s.append(_setVar); s.append(")");
      return s.toString();
   }

   /**
    *  Returns a copy of this expression.
    */
   public IloCopyable makeCopy(IloCopyManager m) throws IloException {	
      IloIntSetVar s = (IloIntSetVar)m.getCopy(_setVar);		
      return ((IloCPModeler)m.getModeler()).sum(s);
   }

   /**
    *  Passes the <code>check</code> on to the summed set variable.
    */
   public void needCopy(IloCopyManager.Check ch) throws IloCopyManager.Check {
      _setVar.needCopy(ch);
   }	
}
