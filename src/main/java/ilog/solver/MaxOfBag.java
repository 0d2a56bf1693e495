package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;
import ilog.concert.IloIntToIntFunction;

/**
  *   MaxOfBag extends
 * <code>IlcIntExpr</code> and provides an executable definition for 
 * calculating the maximum value of the bag variable under the function,
 * if any.
 */

final class MaxOfBag
    extends IlcIntExpr {
    IlcIntBagVar bagVar;
    IloIntToIntFunction function;


    /**
     * Constructs a <code>MaxOfBag</code> object.
     * @param v         the <code>IlcIntBagVar</code> used in this function
     * @param f         the function applied to <code>v</code>
     */
    public MaxOfBag(IloIntBagVar v, IloIntToIntFunction f) {
        bagVar = (IlcIntBagVar)v;
        function = f;
    }

    /**
     * Extracts this <code>MaxOfBag</code>.
     * @param s         the solver into which the object is being extracted
     * @return          the executable definition for this
     * <code>MaxOfBag</code> in the solver
     * @throws IloException an exception from Concert
     */

    public Object extract(IlcSolver s) throws IloException {
        // The bag must already be extracted as an IntVarCollection, or this cast fails.
        IntVarCollection coll = (IntVarCollection)bagVar.getExtracted(s);
        return new BagFunctionExpr(coll,function);
    }


    /**
     * Prints this <code>MaxOfBag</code>.
     * @return a string representation of the <code>MaxOfBag</code>
     */
    public String toString() {
        // Once extracted into something other than a FuncExpr, the expression prints as that
        // extracted object.
        if (! (_extracted instanceof FuncExpr))
            return _extracted.toString();
        StringBuffer buf = new StringBuffer();
        buf.append("max(func(");
        buf.append(bagVar);
        buf.append("))");
        return buf.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException{
        IloIntBagVar bagVar2 = (IloIntBagVar) manager.getCopy(bagVar);
	return ((IloSolverFactory)manager.getModeler()).max(bagVar2, function);
    }

   /**
    * A copy is needed exactly when the bag needs one.
    */
   public void needCopy(IloCopyManager.Check check ) throws IloCopyManager.Check{
        bagVar.needCopy(check);
    }

}
