/*
 * Integer range for the largest element of a set variable. It is computed from the set's possible
 * and required elements and narrowed by pruning possible elements.
 */
package ilog.solver;

class MaxSetVarRange extends SetRangeBase {
  final int minCard, maxCard;

  MaxSetVarRange(IntSetVarImpl var, IlcIntSet func) {
    super(var);
    minCard = func.getMin();
    maxCard = func.getMax();
  }

  protected final boolean isOverflowSafe() {
    return true;
  }

  protected void computeRange() {
    // While the set may still be empty, the bounds fall back to the range given at construction,
    // and setRangeInternal leaves the set alone.
    if (domainSet.getCardinality().getDomainMin() == 0) {
      lowerBound = minCard;
      upperBound = maxCard;
    }
    else {
      ExtractedIntSet bs = domainSet.getDomainPossibleSet();
      ExtractedIntSet rs = domainSet.getDomainRequiredSet();
      // E.g. possible {1, 4, 7} and required {4} give [4, 7]; with nothing required, the range is
      // [1, 7].
      lowerBound = rs.getDomainSize() == 0 ? bs.getDomainMin() : rs.getDomainMax();
      upperBound = bs.getDomainMax();
    }
  }

  protected void setRangeInternal(int m, int M) {
    if (domainSet.getCardinality().getDomainMin() == 0) {
      return;
    }
    ExtractedIntSet bs = domainSet.getDomainPossibleSet();
    // Starts at the largest possible element and removes those above M. E.g. possible {1, 4, 7, 9}
    // with m = 5 and M = 8 removes 9 and leaves i = 7. Since the next lower element, 4, is below
    // m, 7 becomes required.
    int i = bs.getNextLower(bs.getDomainMax()+1);
    while (i > M) {
      domainSet.removeDomainPossible(i);
      i = bs.getNextLower(i);
    }
    if (i < m) {
      getSolver().fail();
    }
    if (bs.getNextLower(i) < m) {
      domainSet.addDomainRequired(i);
    }
  }

  protected boolean isInDomainInternal(int e) {
    if (domainSet.isBound()) {
      ExtractedIntSet bs = domainSet.getDomainRequiredSet();
      return(bs.getDomainMax() == e);
    }
    return true;
  }

  protected void removeValueInternal(int v) {}
  protected void removeIntervalInternal(int m, int M) {}

  public synchronized String toString() {
    StringBuffer s = new StringBuffer();
    s.append("IlcPMaxSet:[");
    s.append(getDomainMin()); 
    s.append("..");
    s.append(getDomainMax());
    s.append("]");
    return(s.toString());	  
  }
}
