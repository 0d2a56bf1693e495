package ilog.solver;

import ilog.concert.IloFilterLevel;

/**
 * Solver side of the filter levels; the levels themselves are the instances in IloFilterLevel.
 */
public class IlcFilterLevel extends IloFilterLevel {
  /**
   * Protected, so instances come only from subclasses.
   */
  protected IlcFilterLevel() {
  }
}
