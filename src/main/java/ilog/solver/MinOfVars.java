/*
 * Floating variable equal to the minimum of a non-empty array of numeric expressions. The
 * constructor registers itself with each argument through isUsed; computeRange derives its bounds
 * from the arguments' bounds and setRangeInternal pushes a new lower bound back onto them.
 */
package ilog.solver;

final class MinOfVars extends FloatVar {
  protected final DemonHolder[] getArgs() {return args;}
  
  final PNumExpr[] args;
  final int count;
  
  public MinOfVars(PNumExpr[] arrayOfVars) throws IlcSolverRuntimeError {
    args = arrayOfVars;
    count = args.length;
    if (count == 0)
      throw new IlcSolverRuntimeError.EmptyArray();
    for (int i=0; i<count; i++)
      args[i].isUsed(this);
  }
  
  public IlcSolver getSolver() {return args[0].getSolver(); }
    
  /**
   * The bounds are the smallest lower and the smallest upper bound across arguments, e.g. [1,7]
   * and [3,5] give [1,5]; any NaN argument makes the result NaN and stops the scan.
   */
  protected void computeRange() {
    lowerBound = args[0].getDomainLB();
    upperBound = args[0].getDomainUB();
    if (args[0].isNaN()) {
      setNaN();
      return;
    } else {
      for (int i = 1; i < count; i++) {
        double lbv = args[i].getDomainLB();
        double ubv = args[i].getDomainUB();
        if (args[i].isNaN()) {
          setNaN();
          return;
        }
        if (lbv < lowerBound) lowerBound = lbv;
        if (ubv < upperBound) upperBound = ubv;
      }
    }
  }

  /**
   * Raises each argument's lower bound to newMin while keeping its own upper bound, since the
   * minimum is at least newMin only if every argument is.
   */
  protected void setRangeInternal(double newMin, double newMax) {
    for (int i = 0; i < count; i++) {
      args[i].setDomainRange(newMin, args[i].getDomainUB());
    }
  }

  public synchronized String toString() {
    if (domainDelegate != null) return domainDelegate.toString();
    StringBuffer buf = new StringBuffer();
    buf.append("min([");
    for (int i = 0; i < args.length-1; i++) {
      buf.append(args[i]);
      buf.append(", ");
    }
    buf.append(args[args.length-1]);
    buf.append("])");
    return buf.toString();
  }
}
