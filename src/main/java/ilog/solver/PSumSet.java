/*
 * Integer expression equal to the sum of the elements of a set variable. computeRange derives
 * bounds from the required and possible elements and from the cardinality's range, caching the
 * sums in requiredSum, minSum and maxSum. setRangeInternal reads those cached sums, after
 * refreshRange, to remove or force elements and to bound the cardinality. When hasOverflowRisk
 * holds, both switch to versions doing the same arithmetic in long.
 */
package ilog.solver;

/**
 * A PSumSet constraint between an arbitrary set expression and an integer
 * variable.
 **/

class PSumSet extends SetRangeBase {
    /**
     * requiredSum adds the required elements; minSum adds to it every negative optional element
     * and maxSum every nonnegative one, giving the least and greatest sums reachable without
     * regard to cardinality.
     */
    long requiredSum = 0L, minSum = 0L, maxSum = 0L;

    PSumSet(IntSetVarImpl domainSet) {
	super(domainSet);
	getSolver();
	initOverflow();
    }
    
    /**
     * Every partial sum is bounded by the count of possible elements times the largest absolute
     * value among them, and that product must stay at or below 1073741823. Example: 1000 elements
     * with absolute values up to 1000000 give 1000000000, within the limit; 2000 such elements
     * exceed it.
     */
    protected final boolean isOverflowSafe() {
    	// rough bounding over overflowing expansion of summing max
    	long maxabs = Math.max(Math.abs(domainSet.getDomainPossibleSet().getDomainMin()),
    			Math.abs(domainSet.getDomainPossibleSet().getDomainMax()));
    	return ((long)(domainSet.getDomainPossibleSize())*maxabs <= 1073741823L);
    }

    protected void computeRange() {
	    getSolver();
		if (hasOverflowRisk()) {
			computeRangeLong();
			return;
		}
		final ExtractedIntSet requiredSet = domainSet.getDomainRequiredSet();
		final ExtractedIntSet possibleSet = domainSet.getDomainPossibleSet();
		// An empty possible set can only give the empty sum 0.
		if (possibleSet.getDomainSize() == 0) {
			requiredSum = minSum = maxSum = lowerBound = upperBound = 0;
			return;
		}
		// A bound set has a single sum, so all five values coincide.
		if (domainSet.isBound()) {
			int sum = 0;
			IlcIterator iter = requiredSet.getIterator();
			while (iter.hasNext())
			    sum += iter.nextValue();
			requiredSum = minSum = maxSum = lowerBound = upperBound = sum;
			return;
		}
		// more than one possibility
		int requiredValues = 0, lowerValues = 0, upperValues = 0;
		IlcIterator iter = possibleSet.getIterator();
		while (iter.hasNext()) {
			int val = iter.nextValue();
			if (requiredSet.isInSet(val)) {
				requiredValues += val;
			} else {
				if (val < 0) lowerValues += val; else upperValues += val;
			}
		}
		requiredSum = requiredValues;
		minSum = requiredValues + lowerValues;
		maxSum = requiredValues + upperValues;
		final PIntExpression card = domainSet.getCardinality();
		final int requiredCard = requiredSet.getCardinal();
		final int lowerCard = card.getDomainMin() - requiredCard;
		final int upperCard = card.getDomainMax() - requiredCard;
		// Cardinality tightens the bounds: optional elements still to add number between lowerCard
		// and upperCard, each at least smallest and at most largest. A negative smallest is lowest
		// with the most additions, a nonnegative one with the fewest, and largest the other way
		// round. Example: possible {1,2,3,4,5}, none required, cardinality [0,2]: maxSum is 15 but
		// upperBestCase is 0 + 5 * 2 = 10, so the range becomes [0,10].
		final int smallest = possibleSet.getDomainMin();
		final int lowerBestCase = requiredValues +
		    ((smallest < 0) ? (smallest * upperCard) : (smallest * lowerCard));
		final int largest = possibleSet.getDomainMax();
		final int upperBestCase = requiredValues +
		    ((largest < 0) ? (largest * lowerCard) : (largest * upperCard));
		lowerBound = Math.max((int)minSum, lowerBestCase);
		upperBound = Math.min((int)maxSum, upperBestCase);
    }

	/**
	 * Same derivation as computeRange with long sums and products; the bound case keeps the full
	 * long sum in the cached fields while the int bounds pass through safeCastLong, and the
	 * general case hands its long bounds to safeSetBoundsLong.
	 */
	protected void computeRangeLong() {
		final ExtractedIntSet requiredSet = domainSet.getDomainRequiredSet();
		final ExtractedIntSet possibleSet = domainSet.getDomainPossibleSet();
		if (possibleSet.getDomainSize() == 0) {
			requiredSum = minSum = maxSum = lowerBound = upperBound = 0;
			return;
		}
		if (domainSet.isBound()) {
			long sum = 0;
			IlcIterator iter = requiredSet.getIterator();
			while (iter.hasNext()) {
				sum += iter.nextValue();
			}
			requiredSum = minSum = maxSum = sum;
			lowerBound = upperBound = PIntExpression.safeCastLong(sum);
			return;
		}
		// more than one possibility
		long requiredValues = 0L, lowerValues = 0L, upperValues = 0L;
		IlcIterator iter = possibleSet.getIterator();
		while (iter.hasNext()) {
			int val = iter.nextValue();
			if (requiredSet.isInSet(val)) {
				requiredValues += val;
			} else {
				if (val < 0) {
					lowerValues += val;
				} else {
					upperValues += val;
				}
			}
		}
		requiredSum = requiredValues;
		minSum = requiredValues + lowerValues;
		maxSum = requiredValues + upperValues;
		final PIntExpression card = domainSet.getCardinality();
		final int requiredCard = requiredSet.getCardinal();
		final long lowerCard = card.getDomainMin() - requiredCard;
		final long upperCard = card.getDomainMax() - requiredCard;
		final long smallest = possibleSet.getDomainMin();
		final long lowerBestCase = requiredValues
				+ ((smallest < 0) ? (smallest * upperCard) : (smallest * lowerCard));
		final long largest = possibleSet.getDomainMax();
		final long upperBestCase = requiredValues
				+ ((largest < 0) ? (largest * lowerCard) : (largest * upperCard));
		final long min = Math.max(minSum, lowerBestCase);
		final long max = Math.min(maxSum, upperBestCase);
		safeSetBoundsLong(min, max);
	}

	protected void setRangeInternal(int minI, int maxI) {
	    final IlcSolver s = getSolver();
	    // The cached sums and bounds read below are the ones left by refreshRange.
	    refreshRange();
	    if (hasOverflowRisk()) {
	    	setRangeInternalLong(minI, maxI);
	    	return;
	    }

	    final ExtractedIntSet requiredSet = domainSet.getDomainRequiredSet();
	    final ExtractedIntSet possibleSet = domainSet.getDomainPossibleSet();

	    // sum starts at the required total and grows by each element forced required, so the
	    // cardinality steps and the minI block see the updated total.
	    int sum = (int)requiredSum;
	    final int lb = lowerBound;
	    final int ub = upperBound;

	    // Lowering the maximum: delta is how far the least reachable sum sits below maxI, and a
	    // negative delta fails since even minSum is too large.
	    if (maxI < ub) {
			int delta = maxI - (int)minSum;
			if (delta < 0) {
			    s.fail();
			} else {
				int possibleCard = possibleSet.getCardinal();
				if (possibleCard == 0) return;
				int val = possibleSet.getDomainMax();
				int maxPosOpt;
				// Going down from the largest possible value, an optional element above delta is
				// removed, because adding it to the least sum would pass maxI. Each loop stops
				// after possibleCard steps, a count taken before any change.
				for (maxPosOpt=0 ; (maxPosOpt < possibleCard) && (val > delta);
				     val = possibleSet.getNextLower(val), maxPosOpt++) {
				    if (!requiredSet.isInSet(val)) {
						domainSet.removeDomainPossible(val);
				    }
				}

				int maxNegOpt = 0;
				val = possibleSet.getDomainMin();
				// Going up from the smallest value, an optional element with -val above delta is
				// made required, because leaving it out raises the least sum by more than the
				// slack.
				for (maxNegOpt=0 ; (maxNegOpt < possibleCard) && (-val > delta);
				     val = possibleSet.getNextHigher(val), maxNegOpt++) {
				    if (!requiredSet.isInSet(val)) {
						domainSet.addDomainRequired(val);
						sum += val;
				    }
				}

				int reqCard = requiredSet.getCardinal();
				final int smallest = possibleSet.getDomainMin();
				// With a negative smallest, the quotient is the ceiling of (sum - maxI) /
				// -smallest, the fewest further elements that can bring sum down to maxI. Example:
				// sum 10, maxI 3, smallest -3 gives (3 - 10 - 3 + 1) / -3 = 3; three elements
				// reach 1, two leave 4.
				if (smallest < 0) {
				    delta = maxI - sum + smallest + 1;
				    final int maxDoms = delta / smallest;
				    if (maxDoms > 0) {
						domainSet.getCardinality().setDomainMin(reqCard + maxDoms);
				    }
				} else
				    if (smallest > 0) {
					// With a positive smallest each further element adds at least smallest, so at
					// most (maxI - sum) / smallest more fit. Example: sum 2, maxI 9, smallest 3
					// allows 2 more.
					final int maxDoms = (maxI - sum) / smallest;
					if (maxDoms >= 0) {
					    domainSet.getCardinality().setDomainMax(reqCard + maxDoms);
					}
				    }
			}
	    }

	    // Raising the minimum mirrors the block above: delta is how far the greatest reachable sum
	    // exceeds minI, and a negative delta fails.
	    if (minI > lb) {
			int delta = (int)maxSum - minI;
			if (delta < 0) {
			    s.fail();
			} else {
				int possibleCard = possibleSet.getCardinal();
				if (possibleCard == 0) return;
				
				int val = possibleSet.getDomainMax();
				int maxPosOpt;
				// An optional element above delta becomes required, since leaving it out drops the
				// greatest sum below minI.
				for (maxPosOpt=0 ; (maxPosOpt < possibleCard) && (val > delta);
				     val = possibleSet.getNextLower(val), maxPosOpt++) {
				    if (!requiredSet.isInSet(val)) {
						domainSet.addDomainRequired(val);
						sum += val;
				    }
				}

				int maxNegOpt = 0;
				val = possibleSet.getDomainMin();
				// An optional element with -val above delta is removed, since adding it pulls the
				// greatest sum below minI.
				for (maxNegOpt=0 ; (maxNegOpt < possibleCard) && (-val > delta);
				     val = possibleSet.getNextHigher(val), maxNegOpt++) {
				    if (!requiredSet.isInSet(val)) {
						domainSet.removeDomainPossible(val);
				    }
				}

				int reqCard = requiredSet.getCardinal();
				final int largest = possibleSet.getDomainMax();
				if (largest < 0) {
				    // With a negative largest each further element adds at most largest, so (minI
				    // - sum) / largest is the most further elements that keep the sum at or above
				    // minI. Example: sum -2, minI -9, largest -3 gives 2; two reach -8, three
				    // reach -11.
				    final int minDoms = (minI - sum) / largest;
				    if (minDoms >= 0) {
						domainSet.getCardinality().setDomainMax(reqCard + minDoms);
				    }
				} else
				    if (largest > 0) {
					// With a positive largest, the ceiling of (minI - sum) / largest further
					// elements is needed. Example: sum 1, minI 10, largest 4 gives (9 + 3) / 4 =
					// 3, since two add only 8.
					final int minDoms = (minI - sum + largest - 1) / largest;
					if (minDoms > 0) {
					    domainSet.getCardinality().setDomainMin(reqCard + minDoms);
					}
				    }
			}
	    }
	}

	/**
	 * Same pruning in long arithmetic, chosen by setRangeInternal when hasOverflowRisk holds;
	 * cardinality updates use the long setters.
	 */
	protected void setRangeInternalLong(long min, long max) {
        final ExtractedIntSet requiredSet = domainSet.getDomainRequiredSet();
        final ExtractedIntSet possibleSet = domainSet.getDomainPossibleSet();
        final int lb = lowerBound;
        final int ub = upperBound;
        long sum = requiredSum;
        if (max < ub) {
            long delta = max - minSum;
            if (delta < 0L) {
                getSolver().fail();
            } else {
                int possibleCard = possibleSet.getCardinal();
                if (possibleCard == 0)
                    return;
                int val = possibleSet.getDomainMax();
                int maxPosOpt;
                for (maxPosOpt=0; (maxPosOpt < possibleCard) && (val > delta); val = possibleSet.getNextLower(val), maxPosOpt++)
                    if (!requiredSet.isInSet(val))
                        domainSet.removeDomainPossible(val);
                int maxNegOpt = 0;
                val = possibleSet.getDomainMin();
                // The negation is done on a long so that -val cannot overflow for the least int
                // value.
                for (maxNegOpt=0; (maxNegOpt < possibleCard) && (-(long)val > delta); val = possibleSet.getNextHigher(val), maxNegOpt++)
                    if (!requiredSet.isInSet(val)) {
                        domainSet.addDomainRequired(val);
                        sum += val;
                    }

                long reqCard = requiredSet.getCardinal();
                final int smallest = possibleSet.getDomainMin();
                if (smallest < 0) {
                    delta = max - sum + smallest + 1;
                    final long maxDoms = delta / smallest;
                    if (maxDoms > 0L)
                        domainSet.getCardinality().setDomainMinLong(reqCard + maxDoms);
                } else
                if (smallest > 0) {
                    final long maxDoms = (max - sum) / smallest;
                    if (maxDoms > 0L)
                        domainSet.getCardinality().setDomainMaxLong(reqCard + maxDoms);
                }
            }
        }
        if (min > lb) {
            long delta = maxSum - min;
            if (delta < 0L) {
                getSolver().fail();
            } else {
                int possibleCard = possibleSet.getCardinal();
                if (possibleCard == 0)
                    return;
                int val = possibleSet.getDomainMax();
                int maxPosOpt;
                for (maxPosOpt=0; (maxPosOpt < possibleCard) && (val > delta); val = possibleSet.getNextLower(val), maxPosOpt++)
                    if (!requiredSet.isInSet(val)) {
                        domainSet.addDomainRequired(val);
                        sum += val;
                    }

                int maxNegOpt = 0;
                val = possibleSet.getDomainMin();
                for (maxNegOpt=0; (maxNegOpt < possibleCard) && (-(long)val > delta); val = possibleSet.getNextHigher(val), maxNegOpt++)
                    if (!requiredSet.isInSet(val))
                        domainSet.removeDomainPossible(val);

                long reqCard = requiredSet.getCardinal();
                final int largest = possibleSet.getDomainMax();
                if (largest < 0) {
                    final long minDoms = (min - sum) / largest;
                    if (minDoms > 0L)
                        domainSet.getCardinality().setDomainMaxLong(reqCard + minDoms);
                } else
                if (largest > 0) {
                    final long minDoms = (min - sum + largest - 1L) / largest;
                    if (minDoms > 0L)
                        domainSet.getCardinality().setDomainMinLong(reqCard + minDoms);
                }
            }
        }
    }

    /**
     * Every value between the bounds counts as in the domain, and removing single values or
     * intervals leaves the set untouched; only the range is enforced.
     */
    protected boolean isInDomainInternal(int val) {
	return true;
    }

    protected void removeValueInternal(int val) {}
    protected void removeIntervalInternal(int minI, int maxI) {}

    public synchronized String toString() {
	StringBuffer buf = new StringBuffer();
	buf.append("IlcPSumSet:[");
	buf.append(getDomainMin());
	buf.append("..");
	buf.append(getDomainMax());
	buf.append("]");
	return buf.toString();
    }
}
