package ilog.solver;

import ilog.concert.IloIntSelectValueHeuristic;

/**
 * A select value heuristic gives the value to try first when an integer expression is
 * instantiated.
 */
public abstract class IlcIntSelectValueHeuristic implements IloIntSelectValueHeuristic {
  /**
   * Protected: only subclasses supply select.
   */
  protected IlcIntSelectValueHeuristic() {}

  /** Returns the value to try for the given unbound expression. */
  public abstract int select(IlcIntExpr expr);
}
