/*
 * Goal that stores the given solution when executed and returns null instead of a follow-up goal.
 */
package ilog.solver;

import ilog.concert.IloSolution;

final class StoreSolutionGoal extends IlcGoal {
  IloSolution solution;

  public StoreSolutionGoal(IloSolution solution) {
    this.solution = solution;
  }

  public IlcGoal execute(IlcSolver solver) {
    solution.store();
    return (IlcGoal)null;
  }
}
