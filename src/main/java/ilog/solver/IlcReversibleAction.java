package ilog.solver;

/**
 *
 * Internal use in trail management.
 *
 */

public abstract class IlcReversibleAction {

  /**
   * Internal use in trail management.
   * @param s the solver whose reversible variable is to be changed
   */
  public abstract void restore(IlcSolver s);
}
