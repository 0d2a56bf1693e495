package ilog.solver;

/**
 * Runs its first goal, then its second: the second waits under the first on the goal stack.
 */
class ChooseGoal extends IlcGoal {
  private final IlcGoal first;
  private final IlcGoal second;

  ChooseGoal(IlcGoal first, IlcGoal second) {
    this.first = first;
    this.second = second;
  }

  public IlcGoal execute(IlcSolver s) {
    // The second goal is pushed before the first is returned, so it runs after the first. A null
    // second leaves only the first.
    if (second != null)
      s.search.addGoal(second);
    return first;
  }

  public synchronized String toString() {
    return "IlcAndGoal(" + first + ", " + second + ")";
  }
}
