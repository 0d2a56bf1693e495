package ilog.solver;

import ilog.concert.IloGoal;

/**
 * A search step. execute returns the goal to run next, or null when nothing is left to do.
 */
public abstract class IlcGoal implements IloGoal {
  protected IlcGoal() {
  }

  /**
   * The returned goal runs next in the same solver.
   */
  public abstract IlcGoal execute(IlcSolver solver);
}
