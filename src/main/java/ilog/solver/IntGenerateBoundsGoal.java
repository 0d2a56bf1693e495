package ilog.solver;

import ilog.concert.IloException;

/**
 * Integer shaving goal: the smallest and the largest value of each expression are tried in a
 * nested search, and removed while propagation alone shows them inconsistent. The expressions are
 * passed over again until a full pass removes nothing.
 */
class IntGenerateBoundsGoal extends IlcGoal {
  final IlcIntExpr[] exprs;

  /**
   * Each expression's domain is created before it is stored, because the shaving loop reads and
   * narrows domain bounds directly.
   */
  public IntGenerateBoundsGoal(IlcIntExpr[] exprs) {
    for (int i = 0; i < exprs.length; i++)
      exprs[i].createDomain();
    this.exprs = exprs;
  }

  /** Whether x == value survives propagation; the probe leaves no reduction behind. */
  private static boolean consistent(IlcSolver s, IlcIntExpr x, int value) {
    try {
      return s.solve(new SetIntValueGoal(x, value), true);
    } catch (IloException ex) {
      // As in GenerateBoundsGoal, an exception during the probe counts as "no solution".
      return false;
    }
  }

  public IlcGoal execute(IlcSolver s) {
    boolean changed = true;
    // Narrowing one expression can make values of earlier ones inconsistent, so passes repeat
    // until one pass changes nothing.
    while (changed) {
      changed = false;
      for (int i = 0; i < exprs.length; i++) {
        IlcIntExpr x = exprs[i];
        // A bound expression is never probed. Each failed probe removes one value, so the loop
        // ends.
        while (!x.isBound() && !consistent(s, x, x.getDomainMin())) {
          x.setDomainMin(x.getDomainMin() + 1);
          changed = true;
        }
        while (!x.isBound() && !consistent(s, x, x.getDomainMax())) {
          x.setDomainMax(x.getDomainMax() - 1);
          changed = true;
        }
      }
    }
    // Returning null adds no further subgoal once every domain is shaved.
    return null;
  }

  public synchronized String toString() {
    StringBuffer buffer = new StringBuffer("IlcIntGenerateBounds([");
    for (int i = 0; i < exprs.length; i++) {
      if (i > 0)
        buffer.append(", ");
      buffer.append(exprs[i]);
    }
    buffer.append("]) ");
    return buffer.toString();
  }
}
