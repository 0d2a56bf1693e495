/*
 * Sums the expressions in exprs from startIndex up to, but not including, endIndex, with
 * outward-rounded float bounds. computeRange adds component bounds and records the widest
 * component in maxWidth, which setRangeInternal then uses to decide whether a requested range can
 * narrow any component. The array is shared with the caller, and getArgs exposes exactly the
 * summed slice.
 */
package ilog.solver;

// Class introducing propagation from the expressions to the components of the sum

final class SumExpr extends FloatVar {
  final PNumExpr[]        exprs;
  private double maxWidth;
  private final int       startIndex;
  private final int       endIndex;

  public SumExpr(PNumExpr[] exprs, int startIndex, int endIndex) throws IlcSolverRuntimeError {
    super();
    this.exprs = exprs;
    this.startIndex = startIndex;
    this.endIndex   = endIndex;
    // Only the whole array is checked for emptiness, not the slice.
    if (exprs.length == 0) {
      throw new IlcSolverRuntimeError.EmptyArray();
    }
    for (int i = startIndex; i < endIndex; i++) {
      exprs[i].isUsed(this);
    }
  }

  public IlcSolver getSolver() {
    return exprs[startIndex].getSolver();
  }

  protected DemonHolder[] getArgs() {
    // The full array is returned as is when the slice covers it; otherwise a copy of the slice is
    // returned.
    if(startIndex == 0 && endIndex == exprs.length)
      return exprs;
    else
    {
      DemonHolder[] varHolder = new DemonHolder[endIndex - startIndex];
      System.arraycopy(exprs,startIndex,varHolder,0,endIndex - startIndex);
      return varHolder;
    }
  }

  protected void computeRange() {
    double lowerTmp = 0.0;
    double upperTmp = 0.0;
    double maxWidthTmp = 0.0;
    for (int i = startIndex; i < endIndex; i++) {
      double lb = exprs[i].getDomainLB();
      double ub = exprs[i].getDomainUB();
      if(exprs[i].isNaNFlag())
      {
        setNaN();
        // A NaN component makes the whole sum NaN, and the infinite maxWidth means
        // setRangeInternal's width test always passes.
        maxWidth = java.lang.Double.POSITIVE_INFINITY;
        return;
      }
      else
      {
        lowerTmp = IlcFloat.addDown(lowerTmp,lb);
        upperTmp = IlcFloat.addUp(upperTmp,ub);
        // verify the width.
        double width = IlcFloat.addUp(ub, -lb);
        if(maxWidthTmp < width)
          maxWidthTmp = width;
      }
    }
    lowerBound = lowerTmp;
    upperBound = upperTmp;
    maxWidth = maxWidthTmp;
  }

  protected void setRangeInternal(double nmin, double nmax) {
    double dmin = IlcFloat.addUp(nmin,-upperBound);
    double dmax = IlcFloat.addDown(nmax,-lowerBound);
    // Components are pruned only when the widest one exceeds the slack on either side. With
    // components [0,10] and [0,5] (sum [0,15], maxWidth 10), a request [0,12] prunes nothing,
    // while [0,8] gives dmax 8 < 10.
    if(maxWidth > -dmin || maxWidth > dmax)
    {
      for (int i = startIndex; i < endIndex; i++) {
        PNumExpr exp = exprs[i];
        double cmin = exp.getDomainLB();
        double cmax = exp.getDomainUB();
        // Each component's bounds are the request minus the others' extremes: for [0,10] under
        // request [0,8], xmax is 8-(0-0)=8 and xmin is 0-(15-10)=-5.
        double xmin = IlcFloat.addDown(nmin,-(IlcFloat.addUp(upperBound,-cmax)));
        double xmax = IlcFloat.addUp(nmax,-(IlcFloat.addDown(lowerBound,-cmin)));
        exp.setDomainRange(xmin, xmax);
      }
    }
  }

  public synchronized String toString() {
    if(domainDelegate != null)
    {
      return domainDelegate.toString();
    }
    else
    {
      StringBuffer buffer = new StringBuffer();
      buffer.append("sum([");
      for (int i = startIndex; i < endIndex-1; i++) {
        buffer.append(exprs[i]);
        buffer.append(", ");
      }
      // The last element is appended without a separator, so endIndex-1 must be a valid index.
      buffer.append(exprs[endIndex-1]);
      buffer.append("])");
      return buffer.toString();
    }
  }
}
