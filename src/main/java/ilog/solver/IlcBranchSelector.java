package ilog.solver;

import ilog.concert.IloBranchSelector;

/**
 * Votes at every choice point created while it is active: 0 leaves the choice alone, 1 takes the
 * right branch first, 2 fails the right branch, 3 fails the left one and 4 fails both.
 */
public abstract class IlcBranchSelector implements IloBranchSelector {
  public abstract int whenChoicePoint(IlcSolver solver);

  /** Merges two votes: 0 is neutral, a cut beats an ordering, and two different cuts fail both. */
  static int combine(int a, int b) {
    // Examples: combine(0,2) = 2, combine(1,3) = 3, combine(2,1) = 2, combine(2,2) = 2,
    // combine(2,3) = 4.
    if (a == 0 || a == b || a == 1)
      return b == 0 ? a : b;
    if (b == 0 || b == 1)
      return a;
    return 4;
  }

  /** Undoes SearchEngine.pushSelector. */
  static final class UndoPush extends IlcReversibleAction {
    public void restore(IlcSolver s) {
      // Backtracking over a push discards the selector it added.
      s.search.discardSelector();
    }
  }

  /** Undoes SearchEngine.popSelector. */
  static final class UndoPop extends IlcReversibleAction {
    final IlcBranchSelector selector;

    UndoPop(IlcBranchSelector selector) {
      this.selector = selector;
    }

    public void restore(IlcSolver s) {
      // Backtracking over a pop puts the selector back.
      s.search.addSelector(selector);
    }
  }

  /**
   * Runs a goal under a selector, then removes it. A null selector instead takes the current
   * selector away while the goal runs.
   */
  static final class SelectorGoal extends IlcGoal {
    final IlcBranchSelector selector;
    final IlcGoal goal;

    SelectorGoal(IlcBranchSelector selector, IlcGoal goal) {
      this.selector = selector;
      this.goal = goal;
    }

    public IlcGoal execute(IlcSolver s) {
      if (selector != null) {
        s.search.pushSelector(selector);
        // After goal, SelectorStep(null) pops the selector pushed here.
        return new ChooseGoal(goal, new SelectorStep(null));
      }
      IlcBranchSelector current = s.search.popSelector();
      // With no selector active, goal runs directly. Otherwise the selector removed here is pushed
      // back after goal.
      return current == null ? goal : new ChooseGoal(goal, new SelectorStep(current));
    }

    public synchronized String toString() {
      return "IlcApply(" + selector + ", " + goal + ")";
    }
  }

  /** Pushes its selector back, or pops the current one when it has none. */
  static final class SelectorStep extends IlcGoal {
    final IlcBranchSelector selector;

    SelectorStep(IlcBranchSelector selector) {
      this.selector = selector;
    }

    public IlcGoal execute(IlcSolver s) {
      if (selector != null)
        s.search.pushSelector(selector);
      else
        s.search.popSelector();
      // The step succeeds at once; only the selector stack changes.
      return null;
    }
  }
}
