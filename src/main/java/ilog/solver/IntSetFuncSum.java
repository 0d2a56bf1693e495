/*
 * Keeps integer bounds on the sum of valueFunction over the elements of a set variable, and pushes
 * bounds placed on that sum back onto the set and its cardinality. computeRange derives the bounds
 * from the required elements, the values of the optional ones and the cardinality range, and
 * caches requiredSum, minSum, maxSum, minValue and maxValue. setRangeInternal refreshes those
 * caches first, then removes optional elements that would break the new bounds, requires those
 * whose absence would break them, and tightens the cardinality. When hasOverflowRisk reports a
 * risk, each step runs in its long-based twin instead.
 */
package ilog.solver;

import ilog.concert.IloIntToIntFunction;

class IntSetFuncSum extends SetRangeBase {
  final IloIntToIntFunction valueFunction;
  /**
   * requiredSum sums valueFunction over required elements; minSum and maxSum add to it every
   * negative or every non-negative optional value; minValue and maxValue are the smallest and
   * largest optional value, both 0 once the set is bound.
   */
  long requiredSum;
  long minSum;
  long maxSum;
  int minValue;
  int maxValue;
  
  IntSetFuncSum(IntSetVarImpl setvar, IloIntToIntFunction valueFunction) {
    super(setvar);
    this.valueFunction = valueFunction;
    getSolver();
    initOverflow();
  }
  
  /**
   * Recomputes the caches, then bounds the largest sum magnitude as optional count times the
   * largest absolute optional value plus |requiredSum|; e.g. 3 optional elements with values in
   * [-4, 7] and requiredSum -10 give 3*7 + 10 = 31.
   */
  protected final boolean isOverflowSafe() {
    computeInfoLong();
    long prod = (long)(domainSet.getDomainPossibleSize()-domainSet.getDomainRequiredSize())* Math.max(Math.abs(minValue),Math.abs(maxValue));
    return (prod + Math.abs(requiredSum) <= 1073741823L);
  }
  
  protected final void computeInfoLong() {
    // With no possible element the sum is 0.
    if (domainSet.getDomainPossibleSize()==0) {
      minSum = maxSum = requiredSum = minValue = maxValue = 0;
      lowerBound = upperBound = 0;
    } else if (domainSet.isBound()) {
      long sum = 0;
      IlcIterator it = domainSet.getDomainRequiredIterator();
      while (it.hasNext()) {
        int delta = valueFunction.getValue(it.nextValue());
        sum += delta;
      }
      requiredSum = minSum = maxSum = sum;
      minValue = maxValue = 0;
      lowerBound = upperBound = PIntExpression.safeCastLong(sum);
    } else {
      int  minV = Integer.MAX_VALUE;
      int  maxV = -Integer.MAX_VALUE;
      long requiredSum = 0;
      long minDelta = 0;
      long maxDelta = 0;
      //get the sum of the elements possibly in the set.
      IlcIterator it = domainSet.getDomainPossibleIterator();
      while (it.hasNext()) {
        int value = it.nextValue();
        int delta = valueFunction.getValue(value);
        // Required values are fixed; optional ones are split by sign, so minSum takes every
        // negative one and maxSum every positive one.
        if (domainSet.isDomainRequired(value))
         requiredSum += delta;
        else {
          if (delta < 0)
            minDelta += delta;
          else
            maxDelta += delta;
          if (delta < minV)
            minV = delta;
          if (delta > maxV)
            maxV = delta;
        }
      }
      this.requiredSum = requiredSum;
      this.minSum = requiredSum + minDelta;
      this.maxSum = requiredSum + maxDelta;
      this.minValue = minV;
      this.maxValue = maxV;
    }
  }
  
  
  /**
   * min and max count the elements still to be added; e.g. requiredSum 5, optional values {-3, 2,
   * 4} and 1..2 to add give lower max(2, -3*2 + 5) = 2 and upper min(11, 4*2 + 5) = 11.
   */
  protected void computeRangeLong() {
    PIntExpression card = domainSet.getCardinality();
    int  removeReqt = domainSet.getDomainRequiredSize();
    long min        = card.getDomainMin()-removeReqt;
    long max        = card.getDomainMax()-removeReqt;
    long _requiredSum = requiredSum;
    
    // A negative least value gives the lowest sum with the most additions; a non-negative one,
    // with the fewest.
    long cmax1 = minValue < 0 ? minValue*max + _requiredSum
                              : minValue*min + _requiredSum;
    long cmax2 = maxValue < 0 ? maxValue*min + _requiredSum
                              : maxValue*max + _requiredSum;
    
    // Each bound is also clipped by minSum or maxSum, which ignore cardinality.
    cmax1 = minSum > cmax1 ? minSum : cmax1;
    cmax2 = maxSum < cmax2 ? maxSum : cmax2;
    safeSetBoundsLong(cmax1,cmax2);
    
  }
  
  protected void computeRange() {
    getSolver();
    // Under overflow risk the long path recomputes every cache and sets the bounds itself.
    if (hasOverflowRisk()) {
      computeInfoLong();
      computeRangeLong();
      return;
    }
    if (domainSet.getDomainPossibleSize()==0) {
      minSum = maxSum = requiredSum = minValue = maxValue = 0;
      lowerBound = upperBound = 0;
    } else if (domainSet.isBound()) {
      int sum = 0;
      IlcIterator it = domainSet.getDomainRequiredIterator();
      while (it.hasNext()) {
        int delta = valueFunction.getValue(it.nextValue());
        sum += delta;
      }
      requiredSum = minSum = maxSum = sum;
      minValue = maxValue = 0;
      lowerBound = upperBound = sum;
    } else {
      int  minV = Integer.MAX_VALUE;
      int  maxV = -Integer.MAX_VALUE;
      int requiredSum = 0;
      int minDelta = 0;
      int maxDelta = 0;
      //get the sum of the elements possibly in the set.
      IlcIterator it = domainSet.getDomainPossibleIterator();
      while (it.hasNext()) {
        int value = it.nextValue();
        int delta = valueFunction.getValue(value);
        if (domainSet.isDomainRequired(value))
         requiredSum += delta;
        else {
          if (delta < 0)
            minDelta += delta;
          else
            maxDelta += delta;
          if (delta < minV)
            minV = delta;
          if (delta > maxV)
            maxV = delta;
        }
      }
      this.requiredSum = requiredSum;
      this.minSum = requiredSum + minDelta;
      this.maxSum = requiredSum + maxDelta;
      this.minValue = minV;
      this.maxValue = maxV;
      
      PIntExpression card = domainSet.getCardinality();
      int  removeReqt = domainSet.getDomainRequiredSize(); 
      int min         = card.getDomainMin()-removeReqt;
      int max         = card.getDomainMax()-removeReqt;
      
      int cmax1 = minV < 0 ? minV*max + requiredSum
                           : minV*min + requiredSum;
      int cmax2 = maxV < 0 ? maxV*min + requiredSum
                           : maxV*max + requiredSum;
      
      lowerBound = (int) Math.max((int) minSum,cmax1);
      upperBound = (int) Math.min((int) maxSum,cmax2);
    }
  } 

  protected void setRangeInternal(int newlb, int newub) {
    getSolver();
 
    // refreshRange runs first so that the caches and old bounds read below match the current set.
    refreshRange();
    
    getSolver();
    if (hasOverflowRisk()) {
      setRangeInternalLong(newlb, newub);
      return;
    }

    
    ExtractedIntSet requiredSet = domainSet.getDomainRequiredSet();
    ExtractedIntSet possibleSet = domainSet.getDomainPossibleSet();
    // Local variables
    int oldlb=lowerBound;
    int oldub=upperBound;
    int oldminDelta=minValue;
    int oldmaxDelta=maxValue;
    int requiredSum = (int) this.requiredSum;
    // Kept in step with requiredSum: an element the set requires by itself after a removal
    // below is in neither.
    int reqCard = requiredSet.getCardinal();
    
    // slackup is how far the sum may rise above minSum and still meet newub; a negative value
    // means even the smallest sum is too large.
    int slackup = newub - (int) minSum;
    if (slackup<0)
      fail();
    if (newub < oldub) {
      IlcIterator it = possibleSet.getIterator();
      while (it.hasNext()) {
        int val = it.nextValue();
        if (requiredSet.isInSet(val))
          continue;
        int value = valueFunction.getValue(val);
        // Adding a value above slackup breaks newub even with every negative included; leaving out
        // one whose negation exceeds slackup lifts the sum above newub, so that element becomes
        // required.
        if (value > slackup)
          domainSet.removeDomainPossible(val);
        else if (-value > slackup) {
          domainSet.addDomainRequired(val);
          requiredSum += value;
          reqCard++;
        }
      }
      // Each added element lowers the sum by at most |oldminDelta|, which forces a minimum count,
      // rounded up by the +1; e.g. newub 4, requiredSum 10, oldminDelta -3: (-6 - 3 + 1) / -3 = 2
      // more elements.
      if (oldminDelta < 0) {
        int divis = newub-requiredSum+oldminDelta+1;
        int maxcard = divis/oldminDelta;
        if (maxcard > 0) {
          int newub1 = reqCard + maxcard;
          domainSet.getCardinality().setDomainMin(newub1);
        }
      } else if (oldminDelta > 0) {
        int divis = newub-requiredSum;
        int maxcard = divis/oldminDelta;
        if (maxcard >= 0) {
          int newub1 = reqCard + maxcard;
          domainSet.getCardinality().setDomainMax(newub1);
        }
      }
    }
    // slackdown is the room below maxSum before newlb is broken.
    int slackdown = (int) maxSum - newlb;
    if (slackdown<0)
      fail();
    if (newlb > oldlb) {
      IlcIterator it = possibleSet.getIterator();
      while (it.hasNext()) {
        int val = it.nextValue();
        if (requiredSet.isInSet(val))
          continue;
        int value = valueFunction.getValue(val);
        // Mirror of the upper pass: leaving out a value above slackdown, or adding one below
        // -slackdown, drops the sum under newlb.
        if (value > slackdown) {
          domainSet.addDomainRequired(val);
          requiredSum += value;
          reqCard++;
        } else if (-value > slackdown) {
          domainSet.removeDomainPossible(val);
        }
      }
      // Each added value is at most oldmaxDelta < 0, so reaching newlb caps the count; e.g. newlb
      // -5, requiredSum 2, oldmaxDelta -3: -7 / -3 = 2 at most.
      if (oldmaxDelta < 0) {
        int divis = newlb-requiredSum;
        int maxcard = divis/oldmaxDelta;
        if (maxcard >= 0) {
          int newlb1 = reqCard + maxcard;
          domainSet.getCardinality().setDomainMax(newlb1);
        }
      } else if (oldmaxDelta > 0) {
        int divis = newlb-requiredSum + oldmaxDelta-1;
        int maxcard = divis/oldmaxDelta;
        if (maxcard > 0) {
          int newlb1 = reqCard + maxcard;
          domainSet.getCardinality().setDomainMin(newlb1);
        }
      }
    }
  }
  
  /**
   * Same propagation as setRangeInternal in long arithmetic; negations are taken on long values so
   * that negating Integer.MIN_VALUE cannot wrap.
   */
  protected void setRangeInternalLong(long newlb, long newub) {
    ExtractedIntSet requiredSet = domainSet.getDomainRequiredSet();
    ExtractedIntSet possibleSet = domainSet.getDomainPossibleSet();
    // Local variables
    int oldlb=lowerBound;
    int oldub=upperBound;
    int oldminDelta=minValue;
    int oldmaxDelta=maxValue;
    long requiredSum = this.requiredSum;
    int reqCard = requiredSet.getCardinal();
    
    long slackup = newub - minSum;
    if (slackup<0)
      fail();
    if (newub < oldub) {
      IlcIterator it = possibleSet.getIterator();
      while (it.hasNext()) {
        int val = it.nextValue();
        if (requiredSet.isInSet(val))
          continue;
        int value = valueFunction.getValue(val);
        if (value > slackup)
          domainSet.removeDomainPossible(val);
        else if (-(long) value > slackup) {
          domainSet.addDomainRequired(val);
          requiredSum += value;
          reqCard++;
        }
      }
      if (oldminDelta < 0) {
        long divis = newub-requiredSum+oldminDelta+1;
        long maxcard = divis/oldminDelta;
        if (maxcard > 0) {
          long newub1 = reqCard + maxcard;
          domainSet.getCardinality().setDomainMinLong(newub1);
        }
      } else if (oldminDelta > 0) {
        long divis = newub-requiredSum;
        long maxcard = divis/oldminDelta;
        if (maxcard > 0) { 
          long newub1 = reqCard + maxcard;
          domainSet.getCardinality().setDomainMaxLong(newub1);
        }
      }
    }
    long slackdown = maxSum - newlb;
    if (slackdown<0)
      fail();
    if (newlb > oldlb) {
      IlcIterator it = possibleSet.getIterator();
      while (it.hasNext()) {
        int val = it.nextValue();
        if (requiredSet.isInSet(val))
          continue;
        int value = valueFunction.getValue(val);
        if (value > slackdown) {
          domainSet.addDomainRequired(val);
          requiredSum += value;
          reqCard++;
        } else if (-(long) value > slackdown) {
          domainSet.removeDomainPossible(val);
        }
      }
      if (oldmaxDelta < 0) {
        long divis = newlb-requiredSum;
        long maxcard = divis/oldmaxDelta;
        if (maxcard > 0) {
          long newlb1 = reqCard + maxcard;
          domainSet.getCardinality().setDomainMaxLong(newlb1);
        }
      } else if (oldmaxDelta > 0) {
        long divis = newlb-requiredSum + oldmaxDelta-1;
        long maxcard = divis/oldmaxDelta;
        if (maxcard > 0) {
          long newlb1 = reqCard + maxcard;
          domainSet.getCardinality().setDomainMinLong(newlb1);
        }
      }
    }
  }
  
  /**
   * Here every value is reported as in the domain, and removing single values or intervals has no
   * effect, so narrowing happens through setRangeInternal.
   */
  protected boolean isInDomainInternal(int v) {
    return true;
  }
  
  protected void removeValueInternal(int v) {}
  
  protected void removeIntervalInternal(int left, int right) {}
  
  
  /**
   * Prints the sum's current bounds, not the set's elements.
   */
  public synchronized String toString() {
    StringBuffer buf=new StringBuffer();
    buf.append("sum(Set, Int F(x)):[");
    buf.append(getDomainMin());
    buf.append("..");
    buf.append(getDomainMax());
    buf.append("]");
    return buf.toString();
  }
 
}
