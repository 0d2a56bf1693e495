package ilog.solver;

/** Same as ChooseGoal: the first goal, then the second. */
final class ChainGoal extends ChooseGoal {
  ChainGoal(IlcGoal first, IlcGoal second) {
    // This class adds no behaviour and differs from ChooseGoal only in its type.
    super(first, second);
  }
}
