package ilog.solver;

/** Same as ChoiceGoal: a choice point between two goals. */
final class OrGoal extends ChoiceGoal {
  /**
   * Adds nothing to ChoiceGoal; only the type differs.
   */
  OrGoal(IlcGoal first, IlcGoal second) {
    super(first, second);
  }
}
