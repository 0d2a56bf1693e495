/*
 * Answers, for each integer index, the solver-side extracted form of the model function's set
 * variable, for the held solver.
 */
package ilog.solver;

import ilog.concert.IloIntToIntSetVarFunction;

/**
 * Gives the extracted set variable of each function value.
 */
class IntToSetVarFunctionAdapter implements IlcPIntToIntSetVarFunctionInterface {
   final IlcSolver solver;
   final IloIntToIntSetVarFunction function;

   IntToSetVarFunctionAdapter(IlcSolver solver, IloIntToIntSetVarFunction function) {
      this.solver = solver;
      this.function = function;
   }

   public IntSetVarImpl getValue(int i) {
      // Both casts throw ClassCastException if the function yields another variable type or
      // extraction gives another implementation.
      return (IntSetVarImpl) ((IlcIntSetVar) function.getValue(i)).getExtracted(solver);
   }
}
