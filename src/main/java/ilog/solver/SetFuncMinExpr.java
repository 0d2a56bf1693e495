package ilog.solver;

import ilog.concert.IloIntToNumFunction;

/**
 * Float view of the minimum of the function over the members of a set; the mirror of
 * SetFuncMaxExpr.
 */
class SetFuncMinExpr extends AbstractCardinalityPropagator {
  final IloIntToNumFunction function;
  final double minValue, maxValue;

  SetFuncMinExpr(IntSetVarImpl set, IloIntToNumFunction function) {
    super(set);
    this.function = function;
    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;
    for (IlcIterator it = set.getDomainPossibleIterator(); it.hasNext();) {
      double v = function.getValue(it.nextValue());
      if (v < min) min = v;
      if (v > max) max = v;
    }
    // An empty possible set leaves min above max, and the range is then unbounded both ways.
    minValue = min <= max ? min : Double.NEGATIVE_INFINITY;
    maxValue = min <= max ? max : Double.POSITIVE_INFINITY;
  }

  protected void computeRange() {
    if (setVar.getCardinality().getDomainMin() == 0) {
      lowerBound = minValue;
      upperBound = maxValue;
      return;
    }
    // The minimum is at most the value of each required element.
    boolean required = setVar.getDomainRequiredSize() > 0;
    double min = Double.POSITIVE_INFINITY;
    // With required values 3 and 7, the upper bound is 3. Without required elements, it is the
    // largest possible value.
    double max = required ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
    for (IlcIterator it = setVar.getDomainPossibleIterator(); it.hasNext();) {
      int i = it.nextValue();
      double v = function.getValue(i);
      if (v < min) min = v;
      if (required ? (v < max && setVar.isDomainRequired(i)) : v > max) max = v;
    }
    lowerBound = min;
    upperBound = max;
  }

  /**
   * Removes the elements whose value is below min. With no element left in [min, max] it fails,
   * and with one left that element is required.
   */
  protected void setRangeInternal(double min, double max) {
    // A set that may be empty is not pruned.
    if (setVar.getCardinality().getDomainMin() == 0)
      return;
    int count = 0;
    int last = 0;
    for (IlcIterator it = setVar.getDomainPossibleIterator(); it.hasNext();) {
      int i = it.nextValue();
      double v = function.getValue(i);
      // An element above max stays possible, since a smaller member can still carry the minimum.
      if (v < min)
        setVar.removeDomainPossible(i);
      else if (v <= max) {
        count++;
        last = i;
      }
    }
    if (count == 0)
      fail();
    else if (count == 1)
      setVar.addDomainRequired(last);
  }

  public synchronized String toString() {
    StringBuffer s = new StringBuffer();
    s.append("IlcPMin(Set, Num F(x)):[");
    s.append(getDomainLB());
    s.append("..");
    s.append(getDomainUB());
    s.append("]");
    return s.toString();
  }
}
