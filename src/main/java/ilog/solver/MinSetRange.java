/*
 * Integer expression for the smallest element of a set variable. computeRange reads the set's
 * cardinality, possible and required elements to bound that minimum, and setRangeInternal narrows
 * the set so its minimum fits a requested range. When the set may be empty, the range falls back
 * to the possible set's bounds taken at construction and narrowing does nothing.
 */
package ilog.solver;

class MinSetRange extends SetRangeBase{

  final int minBound; 
  
  final int maxBound; 
  
  MinSetRange(IntSetVarImpl set,IlcIntSet possibleSet) {
    super(set);
    minBound = possibleSet.getMin();
    maxBound = possibleSet.getMax();

  }
  
  protected final boolean isOverflowSafe() {return true;}
  
  /**
   * For a non-empty set the minimum is at least the smallest possible element and at most the
   * smallest required one, or the largest possible one if none is required; e.g. possible {2,5,8}
   * with required {5} gives [2,5].
   */
  protected void computeRange() {
    
    if (domainSet.getCardinality().getDomainMin() == 0) {
      lowerBound=minBound;
      upperBound=maxBound;
    } else {
      ExtractedIntSet possibleSet = domainSet.getDomainPossibleSet();
      ExtractedIntSet requiredSet= domainSet.getDomainRequiredSet();
      lowerBound = possibleSet.getDomainMin();
      if (requiredSet.getDomainSize() > 0)
        upperBound = requiredSet.getDomainMin();
      else
        upperBound=possibleSet.getDomainMax();
    }
  }
  protected void setRangeInternal(int min,int max) {
    if (domainSet.getCardinality().getDomainMin() == 0) {
      return;
    }
    ExtractedIntSet possibleSet = domainSet.getDomainPossibleSet();
    int element;
    // Starts one below the smallest possible element so getNextHigher first returns that element;
    // each element below min is then removed.
    int nextElt = possibleSet.getDomainMin()-1;
    while((element=possibleSet.getNextHigher(nextElt))<min) {
      domainSet.removeDomainPossible(element);
      nextElt=element;
    }
    // If the first surviving element exceeds max, no element can be the minimum within the range.
    if (element>max) {
      getSolver().fail();
    }
    // the smallest remaining element is the only one within range: it must be in the set
    if (possibleSet.getNextHigher(element) > max)
      domainSet.addDomainRequired(element);
  }
  protected boolean isInDomainInternal(int value) {
    if (domainSet.isBound()) 
      return domainSet.getDomainRequiredSet().getDomainMin() == value;
    else
      return true;
  }
  protected void removeIntervalInternal(int min, int max) {}
  protected void removeValueInternal(int value) {}

  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("IlcPMinSet:[");
    buf.append(getDomainMin());
    buf.append("..");
    buf.append(getDomainMax());
    buf.append("]");
    return buf.toString();
 }
}
