package ilog.solver;

/**
 * A search monitor seen through five hooks: whenOpen runs when a branch starts (and may fail it),
 * the others when the search fails, finds a solution, backtracks or restarts.
 */
public abstract class IlcAbstractGoalLimit extends SearchMonitor {
  public abstract void whenOpen();
  public abstract void whenFail();
  public abstract void whenSolution();

  /**
   * Optional hooks, which do nothing by default.
   */
  public void whenBacktrack() {
  }

  public void whenRestart() {
  }

  void onBeginBranch() {
    // Each hook runs its callback before the base monitor's own handling.
    whenOpen();
    super.onBeginBranch();
  }

  void onFail() {
    whenFail();
    super.onFail();
  }

  void onBacktrack() {
    whenBacktrack();
    super.onBacktrack();
  }

  void onSolution() {
    whenSolution();
    super.onSolution();
  }

  void onRestart() {
    whenRestart();
    super.onRestart();
  }
}
