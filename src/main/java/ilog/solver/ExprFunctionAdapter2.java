package ilog.solver;

import ilog.concert.IloIntToNumExprFunction;

/**
 * Float counterpart of ExprFunctionAdapter: gives the extracted expression of each function value.
 */
class ExprFunctionAdapter2 implements IlcPIntToFloatExpFunctionInterface {
  final IloIntToNumExprFunction exprFunction;
  /**
   * The solver in which each function value is extracted.
   */
  final IlcSolver solver;

  ExprFunctionAdapter2(IlcSolver solver, IloIntToNumExprFunction exprFunction) {
    this.solver = solver;
    this.exprFunction = exprFunction;
  }

  /**
   * The i-th function value is extracted in this adapter's solver.
   */
  public PNumExpr getValue(int i) {
    // The result must be an IlcNumExpr, or the cast fails.
    return ((IlcNumExpr) exprFunction.getValue(i)).getPNumExp(solver);
  }
}
