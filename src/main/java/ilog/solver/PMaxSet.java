/*
 * Integer expression equal to the largest of the mapped expressions map(e) over the elements e of
 * a set variable. Bounds come from the mapped expressions' bounds and from which elements are
 * required or still possible, and narrowing the range prunes both the set and the mapped
 * expressions. Only bounds are tracked; value and interval removals are ignored.
 */
package ilog.solver;

/**
 * An expression equal to the max of an expression-valued function over the
 * elements of a set variable.
 * 
 */

class PMaxSet extends IntFunctionExpr {
	int minBound;

	int maxBound;

	/**
	 * Fixed bounds over the initially possible elements: the least mapped minimum and the greatest
	 * mapped maximum, used while the cardinality may be 0.
	 */
	PMaxSet(IntSetVarImpl domainSet, IlcPIntToIntExpFunctionInterface map,
			IlcIntSet domainPossibleSet) {
		super(domainSet, map);
		IlcIterator iter = domainPossibleSet.iterator();
		int minb = Integer.MAX_VALUE;
		int maxb = -Integer.MAX_VALUE;
		while (iter.hasNext()) {
			int e = iter.nextValue();
			PIntExpression val = map.getValue(e);
			int min = val.getDomainMin();
			if (min < minb)
				minb = min;
			int max = val.getDomainMax();
			if (max > maxb)
				maxb = max;
		}
		minBound = minb;
		maxBound = maxb;
		getSolver();
		initOverflow();
	}

	protected final boolean isOverflowSafe() {
		IlcIterator iter = domainSet.getDomainPossibleIterator();
		while (iter.hasNext()) {
			int e = iter.nextValue();
			PIntExpression expr = domainValueMap.getValue(e);
			if (expr.hasOverflowRisk())
				return false;
		}
		return true;
	}

	protected void computeRange() {
		if (domainSet.getCardinality().getDomainMin() == 0) {
			lowerBound = minBound;
			upperBound = maxBound;
		} else
			if (domainSet.getDomainRequiredSize() > 0) {
			int larges = -Integer.MAX_VALUE;
			int leasts = larges;
			IlcIterator iter = domainSet.getDomainPossibleIterator();
			while (iter.hasNext()) {
				int e = iter.nextValue();
				PIntExpression var = domainValueMap.getValue(e);
				int max = var.getDomainMax();
				if (max > larges)
					larges = max;
				int min = var.getDomainMin();
				if (min > leasts && domainSet.isDomainRequired(e))
					leasts = min;
			}
			lowerBound = leasts;
			upperBound = larges;
		} else {
			int min = Integer.MAX_VALUE;
			int max = -Integer.MAX_VALUE;
			IlcIterator iter = domainSet.getDomainPossibleIterator();
			while (iter.hasNext()) {
				int e = iter.nextValue();
				PIntExpression var = domainValueMap.getValue(e);
				int vmin = var.getDomainMin();
				if (vmin < min)
					min = vmin;
				int vmax = var.getDomainMax();
				if (vmax > max)
					max = vmax;
			}
			lowerBound = min;
			upperBound = max;
		}
	}

	/**
	 * Required elements get their value capped at max, and an element whose minimum exceeds max
	 * leaves the set. Elements still able to reach min are counted: none fails, and a lone one
	 * becomes required with its value forced into [min,max]. Nothing is pruned while the set may
	 * be empty.
	 */
	protected void setRangeInternal(int min, int max) {
		if (domainSet.getCardinality().getDomainMin() == 0)
			return;
		int cand = 0;
		int candVal = 0;
		IlcIterator iter = domainSet.getDomainPossibleIterator();
		while (iter.hasNext()) {
			int e = iter.nextValue();
			PIntExpression val = domainValueMap.getValue(e);
			if (domainSet.isDomainRequired(e)) {
				val.setDomainMax(max);
			}
			if (val.getDomainMin() > max) {
				domainSet.removeDomainPossible(e);
			} else if (val.getDomainMax() >= min) {
				cand++;
				candVal = e;
			}
		}
		if (cand == 0)
			fail();
		else if (cand == 1) {
			domainSet.addDomainRequired(candVal);
			PIntExpression var = domainValueMap.getValue(candVal);
			var.setDomainRange(min, max);
		}
	}

	protected boolean isInDomainInternal(int val) {
		return true;
	}

	protected void removeValueInternal(int val) {
	}

	protected void removeIntervalInternal(int minI, int maxI) {
	}

	public synchronized String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("IlcPMax(Set, IntExp F(x)):[");
		buf.append(getDomainMin());
		buf.append("..");
		buf.append(getDomainMax());
		buf.append("]");
		return buf.toString();
	}
}
