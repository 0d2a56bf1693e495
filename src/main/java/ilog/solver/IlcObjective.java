package ilog.solver;

import ilog.concert.IloObjective;

/**
 * A model objective. Its extraction is an IlcAbstractGoalLimit that bounds the objective
 * expression during the outermost search.
 */
public abstract class IlcObjective extends IlcAddable implements IloObjective {
  /**
   * For an objective with no name.
   */
  IlcObjective() {
  }

  IlcObjective(String name) {
    super(name);
  }
}
