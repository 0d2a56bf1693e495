package ilog.solver;

/**
 * The goals still to run in a search. select returns null when none is left, which marks a
 * solution; state and state(Object) save and restore the set at choice points.
 */
public abstract class IlcGoalSet {
  public abstract IlcGoal select();
  public abstract void add(IlcGoal g);
  public abstract void restart();
  public abstract void reset();
  public abstract Object state();
  /**
   * Expects an object that state() returned for this same set.
   */
  public abstract void state(Object o);
}
