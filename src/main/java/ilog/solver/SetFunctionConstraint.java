package ilog.solver;

import ilog.concert.IloIntToIntFunction;

/**
 * Integer view of the maximum of the function over the members of a set; the mirror of
 * SetMinRange. minValue and maxValue are the extremes over valueSet.
 */
class SetFunctionConstraint extends SetRangeBase {
    final int minValue;
    final int maxValue;
    final IloIntToIntFunction valueFunction;

    SetFunctionConstraint(IntSetVarImpl setVar,
                          IloIntToIntFunction function,
                          IlcIntSet valueSet) {
        super(setVar);
        valueFunction = function;
        int min = Integer.MAX_VALUE;
        // With an empty valueSet, minValue stays Integer.MAX_VALUE and maxValue stays
        // Integer.MIN_VALUE + 1, so the precomputed range has its lower bound above its upper
        // bound.
        int max = Integer.MIN_VALUE + 1;
        IlcIterator itr = valueSet.iterator();
        while (itr.hasNext()) {
            int value = function.getValue(itr.nextValue());
            if (value < min) { min = value; }
            if (value > max) { max = value; }
        }
        minValue = min;
        maxValue = max;
    }

    protected final boolean isOverflowSafe() { return true; }

    protected void computeRange() {
        // A possibly empty set gives no useful bound, so the precomputed range is used.
        if (domainSet.getCardinality().getDomainMin() == 0) {
            lowerBound = minValue;
            upperBound = maxValue;
            return;
        }
        // The maximum is at least the largest value of a required element.
        boolean required = domainSet.getDomainRequiredSize() > 0;
        // Without required elements, the lower bound is the smallest possible value, since any
        // single element may be the only member. With required values 3 and 7, the lower bound is
        // 7.
        int min = required ? Integer.MIN_VALUE + 1 : Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE + 1;
        IlcIterator itr = domainSet.getDomainPossibleIterator();
        while (itr.hasNext()) {
            int idx = itr.nextValue();
            int value = valueFunction.getValue(idx);
            if (value > max) { max = value; }
            if (required ? (value > min && domainSet.isDomainRequired(idx)) : value < min) {
                min = value;
            }
        }
        lowerBound = min;
        upperBound = max;
    }

    /**
     * Removes elements whose value is above maxVal. If none remain within [minVal, maxVal] it
     * fails, and if exactly one remains it becomes required.
     */
    protected void setRangeInternal(int minVal, int maxVal) {
        // A set that may be empty is not pruned.
        if (domainSet.getCardinality().getDomainMin() == 0)
            return;
        int count = 0;
        int lastOK = 0;
        IlcIterator itr = domainSet.getDomainPossibleIterator();
        while (itr.hasNext()) {
            int idx = itr.nextValue();
            int value = valueFunction.getValue(idx);
            // An element below minVal stays possible, since a larger member can still carry the
            // maximum.
            if (value > maxVal) {
                domainSet.removeDomainPossible(idx);
            } else if (value >= minVal) {
                count++;
                lastOK = idx;
            }
        }
        // Only one element can carry the maximum, so it must be a member.
        if (count == 0) { fail(); }
        else if (count == 1) {
            domainSet.addDomainRequired(lastOK);
        }
    }

    /**
     * Domain holes are not kept: every value within the bounds is reported in the domain, and
     * removals of values or intervals are ignored.
     */
    protected boolean isInDomainInternal(int pos) { return true; }

    protected void removeValueInternal(int pos) {}

    protected void removeIntervalInternal(int imin, int imax) {}

    public synchronized String toString() {
        StringBuffer b = new StringBuffer();
        b.append("IlcPMax(Set, Int F(x)):[");
        b.append(getDomainMin());
        b.append("..");
        b.append(getDomainMax());
        b.append("]");
        return b.toString();
    }
}
