/*
 * Narrows the bounds of a set of expressions by probing slices of their domains with nested
 * solves. execute runs tightenAll with a shrinking ratio, and tightenAll calls tightenExpr on
 * every expression until a pass changes nothing. tightenExpr sweeps from the lower end upward,
 * then from the upper end downward, cutting off each slice of width ratio times the starting width
 * for which the nested solve reports no solution.
 */
package ilog.solver;

import ilog.concert.IloException;

class GenerateBoundsGoal extends IlcGoal {
  final IlcNumExpr[]    exprs;
  final double          minWidth;

  /**
   * Domains are created for every expression before the array is stored; the array itself is kept,
   * not copied.
   */
  public GenerateBoundsGoal(IlcNumExpr[] a, double minRatio) {
    for(int i = 0; i < a.length; ++i)
      a[i].createDomain();
    exprs = a;
    minWidth = minRatio;
  }

  private final void tightenAll(double ratio) {
    int        len = exprs.length;
    boolean    changed = true;

    // Passes repeat until one full pass over all expressions tightens none of them.
    while ( changed ) {
      changed = false;
      for (int i = 0; i < len; i++) {
        if ( tightenExpr(exprs[i], ratio) ) {
          changed = true;
        }
      }
    }
  }

  // Returns true if a bound of the expression was tightened
  private final boolean tightenExpr(IlcNumExpr e, double ratio) {
    IlcSolver s = e.getSolver();
    if(e.isNaN())
      s.fail();
    if (e.isBound())
      return false;

    boolean retval = false;
    double initialWidth = (e.getDomainUB() - e.getDomainLB());
    // Capping at Double.MAX_VALUE keeps the slice finite for an infinite domain; smallWidth stays
    // fixed from this starting width for both sweeps.
    double absInitialWidth = Math.min(initialWidth,Double.MAX_VALUE);
    double smallWidth = ratio * absInitialWidth;
    boolean finished = false;
    boolean fail;

    // Left to right
    while ( !finished ) {
      double threshold = Math.max(e.getDomainLB() + smallWidth,
                                  -Double.MAX_VALUE);
      threshold = e.propagationCastUp(threshold);
      // Stops when the slice would reach the upper bound, or when casting leaves the threshold on
      // the lower bound and no progress is possible.
      if ( e.getDomainUB() <= threshold ||
           e.getDomainLB() == threshold )
        break;
      try {
        // A false result and an IloException both lead to raising the lower bound past the probed
        // slice.
        fail = s.solve(new SetMaxGoal(e,threshold), true);
      } catch ( IloException ex ) {
        fail = false;
      };
      if ( ! fail ){
        // No solution below the threshold, so the lower bound can be raised
        retval = true;
        e.setDomainLB(threshold);
      } else
        finished = true;
    }

    // Right to left
    finished = false;
    while ( !finished ) {
      double threshold = Math.min(e.getDomainUB() - smallWidth,
                                  Double.MAX_VALUE);
      threshold = e.propagationCastDown(threshold);
      if ( threshold <= e.getDomainLB() ||
           e.getDomainUB() == threshold )
        break;
      try {
        fail = s.solve(new SetUpperBoundGoal(e,threshold), true);
      } catch ( IloException ex ) {
        fail = false;
      }
      if ( ! fail ) {
        retval = true;
        e.setDomainUB(threshold);
      } else
        finished = true;
    }
    return retval;
  }

  public IlcGoal execute(IlcSolver s) {
    double ratio = 0.2;
    int len = exprs.length;

    // With minWidth 0.01, passes run at ratios 0.2 and 0.04, then the final pass runs at 0.008.
    while ( ratio > minWidth ) {
      tightenAll(ratio);
      ratio = ratio * 0.2;
    }
    // We always put one more instance of the first loop to 
    // finish with the desired minWidth
    tightenAll(ratio);
    return null;
  }

  public synchronized String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("IlcNumGenerateBounds([");
    for(int i = 0; i < exprs.length - 1; ++i) {
      buffer.append(exprs[i]);
      buffer.append(", ");
    }
    if (exprs.length > 0)
      buffer.append(exprs[exprs.length - 1]);
    buffer.append("], ");
    buffer.append(minWidth);
    buffer.append(") ");
    return buffer.toString();
  }
}
