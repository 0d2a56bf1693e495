/*
 * Lets a concert int-to-expression function serve the solver: each getValue call builds the
 * concert expression for i and converts it for the stored solver.
 */
package ilog.solver;

import ilog.concert.IloIntToIntExprFunction;

class ExprFunctionAdapter implements IlcPIntToIntExpFunctionInterface {
  final IloIntToIntExprFunction exprFunction;
  final IlcSolver solver;

  ExprFunctionAdapter(IlcSolver solver, IloIntToIntExprFunction exprFunction) {
    this.solver = solver;
    this.exprFunction = exprFunction;
  }

  public PIntExpression getValue(int i) {
    IlcSolver solver = this.solver;
    return ((IlcIntExpr) exprFunction.getValue(i)).getPIntExp(solver);
  }
}
