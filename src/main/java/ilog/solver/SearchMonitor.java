package ilog.solver;

/**
 * Listener of search events. Monitors form a chain through next; the engine calls only the head,
 * and each event is passed down the chain.
 */
abstract class SearchMonitor {
  /**
   * A null next ends the chain. An override that does not call the super method stops the event at
   * this monitor.
   */
  SearchMonitor next;

  void onBeginBranch() {
    if (next != null) next.onBeginBranch();
  }

  void onChoicePoint() {
    if (next != null) next.onChoicePoint();
  }

  void onFail() {
    if (next != null) next.onFail();
  }

  void onBacktrack() {
    if (next != null) next.onBacktrack();
  }

  void onSolution() {
    if (next != null) next.onSolution();
  }

  void onRestart() {
    if (next != null) next.onRestart();
  }
}
