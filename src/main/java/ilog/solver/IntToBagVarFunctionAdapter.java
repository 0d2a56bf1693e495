package ilog.solver;

import ilog.concert.IloIntToIntBagVarFunction;

/**
 * Internal use only.
 * This class adapts an {@link ilog.concert.IloIntToIntBagVarFunction
 * IloIntToIntBagVarFunction} to an 
 * {@link ilog.solver.IlcPIntToIntBagVarFunctionInterface
 * IlcPIntToIntBagVarFunctionInterface}.
 */
class IntToBagVarFunctionAdapter implements IlcPIntToIntBagVarFunctionInterface {
   
   /**
    * Bag variables returned by the function are resolved against this solver.
    */
   final IlcSolver solver;
   final IloIntToIntBagVarFunction function;
   
   IntToBagVarFunctionAdapter(IlcSolver solver,IloIntToIntBagVarFunction function) {
      this.solver=solver; this.function=function;
   }
   
   /**
    * The function must return an IlcIntBagVar for every index queried, or the cast fails.
    */
   public IntVarCollection getValue(int i) {
      final IlcIntBagVar v=(IlcIntBagVar)function.getValue(i);
      return (IntVarCollection)v.getExtracted(solver);
   }
   
}
