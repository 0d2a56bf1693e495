/*
 * Goal that restores a stored solution's values when executed and creates no subgoal.
 */
package ilog.solver;

import ilog.concert.IloSolution;

final class RestoreSolutionGoal extends IlcGoal {
   IloSolution solution;
   
   public RestoreSolutionGoal(IloSolution solution) {
      this.solution = solution;
   }
      
   public IlcGoal execute(IlcSolver s) {      
      solution.restore();
      return null;
   }
}
