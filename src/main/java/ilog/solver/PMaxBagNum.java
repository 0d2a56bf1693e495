package ilog.solver;

import ilog.concert.IloIntToNumFunction;

/**
 * Bounds of the max of a numeric function over the elements of a bag; the mirror of
 * IntBagMinFunctionExpr.
 */
final class PMaxBagNum extends SortedFloatVar {

    PMaxBagNum(IntVarCollection bag, IloIntToNumFunction function) {
        super(bag);
        // keys[i] is the function's value on the i-th element of the collection.
        for (int i = 0; i < keys.length; i++)
            keys[i] = function.getValue(collection.getValue(i));
        sort();
    }

    protected void computeRange() {
        int length = vars.length;
        // With no elements the max is unbounded on both sides.
        if (length == 0) {
            lowerBound = Double.NEGATIVE_INFINITY;
            upperBound = Double.POSITIVE_INFINITY;
            return;
        }
        double minv = keys[0];
        double maxv = keys[length - 1];
        int i = length - 1;
        // The last element that may be in the bag gives the upper bound,
        while (i >= 0) {
            // A positive max means the element may still be in the bag.
            if (vars[i].getDomainMax() > 0) {
                maxv = keys[i];
                break;
            }
            i--;
        }
        // and the last required one below it the lower bound.
        while (i >= 0) {
            // If no element is required, the lower bound stays at the smallest key.
            if (vars[i].getDomainMin() > 0) {
                minv = keys[i];
                break;
            }
            i--;
        }
        lowerBound = minv;
        upperBound = maxv;
    }

    protected void setRangeInternal(double m, double M) {
        // The bag may be empty, then the max does not exist.
        if (collection.getCardinality().getDomainMin() == 0)
            return;
        int i = vars.length - 1;
        // Elements above M leave the bag.
        while (i >= 0 && keys[i] > M) {
            vars[i].setDomainValue(0);
            i--;
        }
        // If a single element in [m, M] may be in the bag, it must be.
        int j = -1;
        while (i >= 0 && keys[i] >= m) {
            if (vars[i].getDomainMax() > 0) {
                // Two candidates in [m, M] may each carry the max, so neither is forced in.
                if (j != -1)
                    return;
                j = i;
            }
            i--;
        }
        if (j != -1)
            vars[j].setDomainMin(1);
    }

    public synchronized String toString() {
        if (domainDelegate != null) return domainDelegate.toString();
        StringBuffer buf = new StringBuffer();
        buf.append("IlcPMax(Bag, Num F(x)):[");
        buf.append(getDomainLB());
        buf.append("..");
        buf.append(getDomainUB());
        buf.append("]");
        return buf.toString();
    }
}
