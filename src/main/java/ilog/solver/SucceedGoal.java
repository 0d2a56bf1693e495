package ilog.solver;

/** A goal that does nothing and succeeds. */
final class SucceedGoal extends IlcGoal {
  /**
   * Returning null gives no further goal to run, so the goal succeeds at once.
   */
  public IlcGoal execute(IlcSolver s) {
    return null;
  }

  public synchronized String toString() {
    return "IlcSucceedGoal()";
  }
}
