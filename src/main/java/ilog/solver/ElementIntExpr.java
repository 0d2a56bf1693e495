/*
 * Model-level expression that selects an entry of a fixed int array using the value of an index
 * expression. Extraction turns the index into a solver expression and wraps it with the array in
 * an ElementDomain. makeCopy and needCopy pass the index through the copy manager and keep the
 * same array.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

final class ElementIntExpr extends IlcIntExpr
{
   /**
    * The array is kept by reference, and makeCopy hands this same reference to the modeler's
    * element call.
    */
   int[] array;
   IlcIntExpr indexExpr;

   public ElementIntExpr(int[] array,IloIntExpr expr)
   {
      super();
      this.array = array;
      // The cast requires the index to be an IlcIntExpr; any other IloIntExpr implementation
      // throws ClassCastException here.
      indexExpr = (IlcIntExpr)expr;
   }

   public Object extract(IlcSolver s) throws IloException
   {
      PIntExpression ie = indexExpr.getPIntExp(s);
      return new ElementDomain(array,ie);
   }

   public String toString()
   {
      StringBuffer buff = new StringBuffer("( ");
      // For array {3,5,7} and index x this prints "( 3, 5, 7 )(x)".
      for(int i=0;i<array.length;i++) {
         if(i!=0) buff.append(", ");
         buff.append(array[i]);
      }
      buff.append(" )(");
      buff.append(indexExpr);
      buff.append(")");
      return buff.toString();
   }

	/**
	 * @see ilog.concert.IloCopyable#makeCopy(ilog.concert.IloCopyManager)
	 */
	public IloCopyable makeCopy(IloCopyManager manager) throws IloException
	{
		IloIntExpr copyIndex = (IloIntExpr) manager.getCopy(this.indexExpr);
		IloCPModeler modeler = (IloCPModeler) manager.getModeler();
		return modeler.element(this.array, copyIndex);
	}

	/**
	 * @see ilog.concert.IloCopyable#needCopy(ilog.concert.IloCopyManager.Check)
	 */
	public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check
	{
		// Only the index is checked, since the array holds plain ints.
		this.indexExpr.needCopy(check);
	}

}
