package ilog.solver;

import ilog.concert.IloAddable;

/**
 * A model object that can be added to a solver or a model: a constraint or an objective.
 */
public abstract class IlcAddable extends IlcExtractable implements IloAddable {
  /**
   * Null until set. The no-argument constructor leaves the object unnamed.
   */
  private String _name;

  IlcAddable() {
  }

  IlcAddable(String name) {
    _name = name;
  }

  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }
}
