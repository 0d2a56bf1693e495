package ilog.solver;

/**
 * Reaction to a variable change; the propagation engine queues it and runs propagate. Used as a
 * goal, a demon simply runs once.
 */
public abstract class IlcDemon extends IlcGoal {
  /** Set while the demon waits in a queue of the propagation engine. */
  boolean inQueue;

  public abstract void propagate();

  public IlcGoal execute(IlcSolver solver) {
    // As a goal the demon runs once, and the null return adds nothing after it.
    propagate();
    return null;
  }
}
