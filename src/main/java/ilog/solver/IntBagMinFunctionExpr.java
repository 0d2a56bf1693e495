package ilog.solver;

import ilog.concert.IloIntToNumFunction;

/**
 * Bounds of the min of a numeric function over the elements of a bag; the float twin of PMinBag.
 */
final class IntBagMinFunctionExpr extends SortedFloatVar {

    /**
     * After sort() the keys are in ascending order, which computeRange and setRangeInternal rely
     * on.
     */
    IntBagMinFunctionExpr(IntVarCollection bag, IloIntToNumFunction function) {
        super(bag);
        for (int i = 0; i < keys.length; i++)
            keys[i] = function.getValue(collection.getValue(i));
        sort();
    }

    protected void computeRange() {
        int length = vars.length;
        // With no elements there is no min to bound, so the range is left unbounded.
        if (length == 0) {
            lowerBound = Double.NEGATIVE_INFINITY;
            upperBound = Double.POSITIVE_INFINITY;
            return;
        }
        // These defaults stay when no element may be in the bag, or none is required from the
        // lower-bound position on.
        double minv = keys[0];
        double maxv = keys[length - 1];
        int i = 0;
        // The first element that may be in the bag gives the lower bound,
        while (i < length) {
            // A count maximum above 0 means the element may still be in the bag.
            if (vars[i].getDomainMax() > 0) {
                minv = keys[i];
                break;
            }
            i++;
        }
        // and the first required one from there the upper bound.
        while (i < length) {
            if (vars[i].getDomainMin() > 0) {
                maxv = keys[i];
                break;
            }
            i++;
        }
        lowerBound = minv;
        upperBound = maxv;
    }

    protected void setRangeInternal(double m, double M) {
        // The bag may be empty, then the min does not exist.
        if (collection.getCardinality().getDomainMin() == 0)
            return;
        int i = 0;
        int length = vars.length;
        // Elements below m leave the bag.
        while (i < length && keys[i] < m) {
            // For example, with keys 1, 4, 7 and m = 5, the elements with keys 1 and 4 are
            // removed.
            vars[i].setDomainValue(0);
            i++;
        }
        // If a single element in [m, M] may be in the bag, it must be.
        int j = -1;
        while (i < length && keys[i] <= M) {
            if (vars[i].getDomainMax() > 0) {
                // Two candidates in [m, M] leave the choice open, so nothing is forced.
                if (j != -1)
                    return;
                j = i;
            }
            i++;
        }
        if (j != -1)
            vars[j].setDomainMin(1);
    }

    public synchronized String toString() {
        if (domainDelegate != null) return domainDelegate.toString();
        StringBuffer buf = new StringBuffer();
        buf.append("IlcPMin(Bag, Num F(x)):[");
        buf.append(getDomainLB());
        buf.append("..");
        buf.append(getDomainUB());
        buf.append("]");
        return buf.toString();
    }
}
