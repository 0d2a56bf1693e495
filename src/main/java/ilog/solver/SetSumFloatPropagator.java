package ilog.solver;

import ilog.concert.IloIntToNumFunction;

import java.util.Arrays;

/**
 * Float view of the sum of the function over the members of a set. An empty set sums to 0.
 */
class SetSumFloatPropagator extends AbstractCardinalityPropagator {
  final IloIntToNumFunction function;

  SetSumFloatPropagator(IntSetVarImpl set, IloIntToNumFunction function) {
    super(set);
    this.function = function;
  }

  /**
   * The required values are always in the sum. Of the undecided values, the lower bound adds the
   * smallest ones that the cardinality forces plus every further negative one it allows, and the
   * upper bound the largest ones the same way.
   */
  protected void computeRange() {
    double required = 0;
    int n = 0;
    double[] open = new double[setVar.getDomainPossibleSize()];
    for (IlcIterator it = setVar.getDomainPossibleIterator(); it.hasNext();) {
      int i = it.nextValue();
      double v = function.getValue(i);
      if (setVar.isDomainRequired(i))
        required += v;
      else
        open[n++] = v;
    }
    // For example, open {-3,1,4}, a required sum of 2, kmin=1 and kmax=2: lo takes -3 to give -1,
    // and hi takes 4 and 1 to give 7.
    Arrays.sort(open, 0, n);
    PIntExpression card = setVar.getCardinality();
    int requiredSize = setVar.getDomainRequiredSize();
    // kmin counts the undecided values the cardinality forces in, kmax those it allows. A negative
    // kmax runs no iterations.
    int kmin = Math.max(0, card.getDomainMin() - requiredSize);
    int kmax = Math.min(n, card.getDomainMax() - requiredSize);
    double lo = required;
    double hi = required;
    for (int k = 0; k < kmax; k++) {
      if (k < kmin || open[k] < 0)
        lo += open[k];
      if (k < kmin || open[n - 1 - k] > 0)
        hi += open[n - 1 - k];
    }
    lowerBound = lo;
    upperBound = hi;
  }

  /**
   * An undecided value is removed when taking it would push the sum out of [min, max], and
   * required when leaving it out would.
   */
  protected void setRangeInternal(double min, double max) {
    // minSum and maxSum ignore the cardinality: negative undecided values lower minSum, the rest
    // raise maxSum.
    double minSum = 0;
    double maxSum = 0;
    for (IlcIterator it = setVar.getDomainPossibleIterator(); it.hasNext();) {
      int i = it.nextValue();
      double v = function.getValue(i);
      if (setVar.isDomainRequired(i)) {
        minSum += v;
        maxSum += v;
      }
      else if (v < 0)
        minSum += v;
      else
        maxSum += v;
    }
    for (IlcIterator it = setVar.getDomainPossibleIterator(); it.hasNext();) {
      int i = it.nextValue();
      if (setVar.isDomainRequired(i))
        continue;
      double v = function.getValue(i);
      // A positive value only raises the sum, so taking it is tested against max and leaving it
      // out against min. A non-positive value is tested the other way round.
      if (v > 0 ? (minSum + v > max) : (maxSum + v < min))
        setVar.removeDomainPossible(i);
      else if (v > 0 ? (maxSum - v < min) : (minSum - v > max))
        setVar.addDomainRequired(i);
    }
  }

  public synchronized String toString() {
    StringBuffer s = new StringBuffer();
    s.append("IlcPSum(Set, Num F(x)):[");
    s.append(getDomainLB());
    s.append("..");
    s.append(getDomainUB());
    s.append("]");
    return s.toString();
  }
}
