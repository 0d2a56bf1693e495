/*
 * Keeps integer bounds on the sum of F(x) over the elements x of a set variable, and prunes the
 * set, its cardinality and the element expressions when that range narrows. computeRange (or
 * computeInfoLong with computeRangeLong when overflow risk is flagged) caches per-set statistics
 * in the fields. setRangeInternal then reads those cached fields, so they must reflect the current
 * set domain. Each int method has a long twin that runs the same logic when the int arithmetic
 * could overflow.
 */
package ilog.solver;

class PSumRangeConstraint extends IntFunctionExpr {
	/**
	 * Sum of the min bounds of F(x) over required elements; requiredMaxSum is the same for max
	 * bounds.
	 */
	long requiredMinSum;
	long requiredMaxSum;
	/**
	 * requiredMinSum plus every negative min of an optional element, since an excluded element
	 * contributes 0; maxSum likewise adds positive maxes.
	 */
	long minSum;
	long maxSum;
	/**
	 * Lowest min and highest max of F(x) over all possible elements, required ones included; both
	 * are 0 when the set is bound or empty.
	 */
	int minCoefficient;
	int maxCoefficient;

	PSumRangeConstraint(IntSetVarImpl setVar,
			IlcPIntToIntExpFunctionInterface function) {
		super(setVar, function);
		getSolver();
		initOverflow();
	}

	/**
	 * Fails if any element expression has its own risk, else bounds the magnitude as optional
	 * count × max |coefficient| + max(|requiredMinSum|, |requiredMaxSum|). Example: 3 optional
	 * elements, coefficients −5..7, required sums −10..20 give 21 + 20 = 41, which passes the
	 * 2^30−1 limit.
	 */
	protected final boolean isOverflowSafe() {
		computeInfoLong();
		long bound = 0L;

		IlcIterator iterator = this.setVar.getDomainPossibleIterator();
		while (iterator.hasNext()) {
			int value = iterator.nextValue();
			PIntExpression element = this.function.getValue(value);
			if (element.hasOverflowRisk())
				return false;
		}
		bound += (long) (this.setVar.getDomainPossibleSize() - this.setVar.getDomainRequiredSize())
				* Math.max(Math.abs(this.minCoefficient),
						Math.abs(this.maxCoefficient));
		bound += Math.max(Math.abs(this.requiredMinSum),
				Math.abs(this.requiredMaxSum));
		return bound <= 1073741823L;
	}

	protected final void computeInfoLong() {
		// An empty possible set sums to 0, so every cached statistic is reset.
		if (this.setVar.getDomainPossibleSize() == 0) {
			this.requiredMinSum = 0L;
			this.requiredMaxSum = 0L;
			this.minSum = 0L;
			this.maxSum = 0L;
			this.minCoefficient = 0;
			this.maxCoefficient = 0;
			this.rangeMin = 0;
			this.rangeMax = 0;
			return;
		}
		long minTotal = 0L;
		long maxTotal = 0L;
		// A bound set has no optional elements, so the sum is exactly the required totals and the
		// zero coefficients add nothing.
		if (this.setVar.isBound()) {
			IlcIterator requiredIterator = this.setVar.getDomainRequiredIterator();
			while (requiredIterator.hasNext()) {
				int value = requiredIterator.nextValue();
				PIntExpression element = this.function.getValue(value);
				minTotal += element.getDomainMin();
				maxTotal += element.getDomainMax();
			}
			this.requiredMinSum = minTotal;
			this.requiredMaxSum = maxTotal;
			this.minSum = minTotal;
			this.maxSum = maxTotal;
			this.minCoefficient = 0;
			this.maxCoefficient = 0;
			safeSetBoundsLong(minTotal, maxTotal);
			return;
		}
		// These starting values are always overwritten, because the possible set is non-empty
		// here.
		int lowest = Integer.MAX_VALUE;
		int highest = -Integer.MAX_VALUE;
		long negativeSum = 0L;
		long positiveSum = 0L;
		IlcIterator possibleIterator = this.setVar.getDomainPossibleIterator();
		while (possibleIterator.hasNext()) {
			int value = possibleIterator.nextValue();
			PIntExpression element = this.function.getValue(value);
			int elementMin = element.getDomainMin();
			int elementMax = element.getDomainMax();
			// A required element always adds its full range, while an optional one can only lower
			// the minimum (if its min is negative) or raise the maximum (if its max is positive).
			if (this.setVar.isDomainRequired(value)) {
				minTotal += elementMin;
				maxTotal += elementMax;
			} else {
				if (elementMin < 0)
					negativeSum += elementMin;
				if (elementMax > 0)
					positiveSum += elementMax;
			}
			if (elementMin < lowest)
				lowest = elementMin;
			if (elementMax > highest)
				highest = elementMax;
		}
		this.requiredMinSum = minTotal;
		this.requiredMaxSum = maxTotal;
		this.minSum = (minTotal + negativeSum);
		this.maxSum = (maxTotal + positiveSum);
		this.minCoefficient = lowest;
		this.maxCoefficient = highest;
	}

	/**
	 * Tightens minSum/maxSum using the cardinality: between minExtra and maxExtra optional
	 * elements join, and each adds at least minCoefficient and at most maxCoefficient. A negative
	 * minCoefficient is worst with the most extras. Example: requiredMinSum 4, minCoefficient −3,
	 * cardinality 2..5 with 2 required gives lower = 3 × −3 + 4 = −5.
	 */
	protected void computeRangeLong() {
		PIntExpression cardinality = this.setVar.getCardinality();
		int requiredSize = this.setVar.getDomainRequiredSize();

		long minExtra = cardinality.getDomainMin() - requiredSize;
		long maxExtra = cardinality.getDomainMax() - requiredSize;

		long lower = this.minCoefficient < 0 ? maxExtra * this.minCoefficient
				+ this.requiredMinSum : minExtra * this.minCoefficient
				+ this.requiredMinSum;
		long upper = this.maxCoefficient < 0 ? minExtra * this.maxCoefficient
				+ this.requiredMaxSum : maxExtra * this.maxCoefficient
				+ this.requiredMaxSum;

		// Both estimates are valid bounds, so the tighter of each pair is kept.
		safeSetBoundsLong(Math.max(this.minSum, lower), Math.min(this.maxSum, upper));
	}

	protected void computeRange() {
		getSolver();
		// Dispatches to the long path before any int field is used, so the int casts below rely on
		// the risk being absent.
		if (hasOverflowRisk()) {
			computeInfoLong();
			computeRangeLong();
			return;
		}
		if (this.setVar.getDomainPossibleSize() == 0) {
			this.requiredMinSum = 0L;
			this.requiredMaxSum = 0L;
			this.minSum = 0L;
			this.maxSum = 0L;
			this.minCoefficient = 0;
			this.maxCoefficient = 0;
			this.rangeMin = 0;
			this.rangeMax = 0;
			return;
		}

		int minTotal = 0;
		int maxTotal = 0;
		if (this.setVar.isBound()) {
			IlcIterator requiredIterator = this.setVar.getDomainRequiredIterator();
			while (requiredIterator.hasNext()) {
				int value = requiredIterator.nextValue();
				PIntExpression element = this.function.getValue(value);

				minTotal += element.getDomainMin();
				maxTotal += element.getDomainMax();
			}
			this.requiredMinSum = minTotal;
			this.requiredMaxSum = maxTotal;
			this.minSum = minTotal;
			this.maxSum = maxTotal;
			this.minCoefficient = 0;
			this.maxCoefficient = 0;
			this.rangeMin = minTotal;
			this.rangeMax = maxTotal;
			return;
		}
		int lowest = Integer.MAX_VALUE;
		int highest = -Integer.MAX_VALUE;
		int negativeSum = 0;
		int positiveSum = 0;
		IlcIterator possibleIterator = this.setVar.getDomainPossibleIterator();
		while (possibleIterator.hasNext()) {
			int value = possibleIterator.nextValue();
			PIntExpression element = this.function.getValue(value);

			int elementMin = element.getDomainMin();
			int elementMax = element.getDomainMax();
			if (this.setVar.isDomainRequired(value)) {
				minTotal += elementMin;
				maxTotal += elementMax;
			} else {
				if (elementMin < 0)
					negativeSum += elementMin;
				if (elementMax > 0)
					positiveSum += elementMax;
			}
			if (elementMin < lowest)
				lowest = elementMin;
			if (elementMax > highest)
				highest = elementMax;
		}
		this.requiredMinSum = minTotal;
		this.requiredMaxSum = maxTotal;
		this.minSum = (minTotal + negativeSum);
		this.maxSum = (maxTotal + positiveSum);
		this.minCoefficient = lowest;
		this.maxCoefficient = highest;

		PIntExpression cardinality = this.setVar.getCardinality();
		int requiredSize = this.setVar.getDomainRequiredSize();

		int minExtra = cardinality.getDomainMin() - requiredSize;
		int maxExtra = cardinality.getDomainMax() - requiredSize;

		// Same cardinality reasoning as computeRangeLong, in int arithmetic.
		int lower = lowest < 0 ? lowest * maxExtra + minTotal : lowest * minExtra + minTotal;
		int upper = highest < 0 ? highest * minExtra + maxTotal : highest * maxExtra + maxTotal;

		this.rangeMin = Math.max((int) this.minSum, lower);
		this.rangeMax = Math.min((int) this.maxSum, upper);
	}

	/**
	 * Only the range is tracked, not holes, so every value counts as in the domain and
	 * single-value or interval removals do nothing.
	 */
	protected boolean isInDomainInternal(int value) {
		return true;
	}

	protected void removeValueInternal(int value) {
	}

	protected void removeIntervalInternal(int min, int max) {
	}

	/**
	 * Refreshes the overflow state before choosing between the int and long pruning paths.
	 */
	protected void setRangeInternal(int min, int max) {
		getSolver();
		updateOverflowState();
		getSolver();
		if (hasOverflowRisk()) {
			setRangeInternalLong(min, max);
			return;
		}
		ExtractedIntSet requiredSet = this.setVar.getDomainRequiredSet();
		ExtractedIntSet possibleSet = this.setVar.getDomainPossibleSet();

		int domainMin = getDomainMin();
		int domainMax = getDomainMax();
		int requiredMin = (int) this.requiredMinSum;
		int requiredMax = (int) this.requiredMaxSum;
		// Counts the elements summed in requiredMin and requiredMax; an element the set requires
		// by itself during the loops below is in neither.
		int requiredCard = requiredSet.getCardinal();

		int lowest = this.minCoefficient;
		int highest = this.maxCoefficient;

		// minSum is the least reachable sum, so a max below it leaves no solution.
		int upperSlack = max - (int) this.minSum;
		if (upperSlack < 0)
			fail();

		// Pruning against the upper bound runs only when max actually lowers the current maximum.
		if (max < domainMax) {
			int cardinal = requiredCard;
			IlcIterator iterator = possibleSet.getIterator();
			while (iterator.hasNext()) {
				int value = iterator.nextValue();
				PIntExpression element = this.function.getValue(value);
				int elementMin = element.getDomainMin();
				// minSum already has every other element at its lowest, so this required element
				// can exceed its own min by at most upperSlack.
				if (requiredSet.isInSet(value)) {
					element.setDomainMax(elementMin + upperSlack);
				} else if (elementMin > upperSlack) {
					this.setVar.removeDomainPossible(value);
				} else if (-elementMin > upperSlack) {
					this.setVar.addDomainRequired(value);
					element.setDomainMax(elementMin + upperSlack);
					requiredMin += elementMin;
					cardinal++;
				}
			}
			// Each extra element contributes at least lowest. With lowest negative, at least
			// ceil((requiredMin − max)/−lowest) extras are needed. Example: max 5, requiredMin 10,
			// lowest −3 gives (5 − 10 − 3 + 1)/−3 = 2.
			if (lowest < 0) {
				int count = (max - requiredMin + lowest + 1) / lowest;
				if (count > 0)
					this.setVar.getCardinality().setDomainMin(cardinal + count);
			} else if (lowest > 0) {
				// With lowest positive, at most floor((max − requiredMin)/lowest) extras fit.
				// Example: max 10, requiredMin 4, lowest 3 gives 2.
				int count = (max - requiredMin) / lowest;
				if (count >= 0)
					this.setVar.getCardinality().setDomainMax(cardinal + count);
			}
		}
		// maxSum is the greatest reachable sum, so a min above it fails.
		int lowerSlack = (int) this.maxSum - min;
		if (lowerSlack < 0)
			fail();
		if (min > domainMin) {
			int cardinal = requiredCard;
			IlcIterator iterator = possibleSet.getIterator();
			while (iterator.hasNext()) {
				int value = iterator.nextValue();
				PIntExpression element = this.function.getValue(value);
				int elementMax = element.getDomainMax();
				if (requiredSet.isInSet(value)) {
					element.setDomainMin(elementMax - lowerSlack);
				} else if (elementMax > lowerSlack) {
					this.setVar.addDomainRequired(value);
					element.setDomainMin(elementMax - lowerSlack);
					requiredMax += elementMax;
					cardinal++;
				} else if (-elementMax > lowerSlack) {
					this.setVar.removeDomainPossible(value);
				}
			}
			// Each extra contributes at most highest (negative here), so at most (min −
			// requiredMax)/highest extras keep the sum at or above min. Example: min −7,
			// requiredMax 2, highest −3 gives 3.
			if (highest < 0) {
				int count = (min - requiredMax) / highest;
				if (count >= 0)
					this.setVar.getCardinality().setDomainMax(cardinal + count);
			} else if (highest > 0) {
				// Ceiling division gives the fewest extras reaching min. Example: min 10,
				// requiredMax 3, highest 3 gives (7 + 2)/3 = 3.
				int count = (min - requiredMax + highest - 1) / highest;
				if (count > 0)
					this.setVar.getCardinality().setDomainMin(cardinal + count);
			}
		}
	}

	/**
	 * Same pruning as setRangeInternal, with sums, slacks and counts held in long and bounds set
	 * through the Long setters.
	 */
	protected void setRangeInternalLong(long min, long max) {
		ExtractedIntSet requiredSet = this.setVar.getDomainRequiredSet();
		ExtractedIntSet possibleSet = this.setVar.getDomainPossibleSet();

		int domainMin = getDomainMin();
		int domainMax = getDomainMax();
		long requiredMin = this.requiredMinSum;
		long requiredMax = this.requiredMaxSum;
		int requiredCard = requiredSet.getCardinal();

		int lowest = this.minCoefficient;
		int highest = this.maxCoefficient;

		long upperSlack = max - this.minSum;
		if (upperSlack < 0L)
			fail();

		if (max < domainMax) {
			int cardinal = requiredCard;
			IlcIterator iterator = possibleSet.getIterator();
			while (iterator.hasNext()) {
				int value = iterator.nextValue();
				PIntExpression element = this.function.getValue(value);
				int elementMin = element.getDomainMin();
				if (requiredSet.isInSet(value)) {
					element.setDomainMaxLong(elementMin + upperSlack);
				} else if (elementMin > upperSlack) {
					this.setVar.removeDomainPossible(value);
				} else if (-(long) elementMin > upperSlack) {
					this.setVar.addDomainRequired(value);
					element.setDomainMaxLong(elementMin + upperSlack);
					requiredMin += elementMin;
					cardinal++;
				}
			}
			if (lowest < 0) {
				long count = (max - requiredMin + lowest + 1L) / lowest;
				if (count > 0L)
					this.setVar.getCardinality().setDomainMinLong(cardinal + count);
			} else if (lowest > 0) {
				long count = (max - requiredMin) / lowest;
				if (count > 0L)
					this.setVar.getCardinality().setDomainMaxLong(cardinal + count);
			}
		}
		long lowerSlack = this.maxSum - min;
		if (lowerSlack < 0L)
			fail();
		if (min > domainMin) {
			int cardinal = requiredCard;
			IlcIterator iterator = possibleSet.getIterator();
			while (iterator.hasNext()) {
				int value = iterator.nextValue();
				PIntExpression element = this.function.getValue(value);
				int elementMax = element.getDomainMax();
				if (requiredSet.isInSet(value)) {
					element.setDomainMinLong(elementMax - lowerSlack);
				} else if (elementMax > lowerSlack) {
					this.setVar.addDomainRequired(value);
					element.setDomainMinLong(elementMax - lowerSlack);
					requiredMax += elementMax;
					cardinal++;
				} else if (-(long) elementMax > lowerSlack) {
					this.setVar.removeDomainPossible(value);
				}
			}
			if (highest < 0) {
				long count = (min - requiredMax) / highest;
				if (count > 0L)
					this.setVar.getCardinality().setDomainMaxLong(cardinal + count);
			} else if (highest > 0) {
				long count = (min - requiredMax + highest - 1L) / highest;
				if (count > 0L)
					this.setVar.getCardinality().setDomainMinLong(cardinal + count);
			}
		}
	}

	/**
	 * Shows only the current sum bounds, not the set or the function.
	 */
	public synchronized String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("IlcPSum(Set, IntExp F(x)):");
		buffer.append("[");
		buffer.append(getDomainMin());
		buffer.append("..");
		buffer.append(getDomainMax());
		buffer.append("]");
		return buffer.toString();
	}
}
