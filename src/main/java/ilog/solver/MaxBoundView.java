/*
 * Presents max(base, bound) as an integer expression. Base values below bound collapse onto bound.
 * Reads are computed from base's domain, and writes are translated: a minimum above bound goes to
 * base, a maximum below bound fails, and removing bound itself forces base above it. The delta and
 * removed iterators pass on only base changes visible in the view.
 */
package ilog.solver;

import java.util.NoSuchElementException;

final class MaxBoundView extends IntVarView {

    final int bound;

    public MaxBoundView(PIntExpression e, int bound) {
        super(e);
        this.bound = bound;
    }

    public final IlcIterator deltaIterator() {
        getSolver();
        return new FilteredIterator(base.deltaIterator());
    }

    public final IlcIterator removedIterator() {
        getSolver();
        return new FilteredIterator(base.removedIterator());
    }

    /**
     * The view is free of overflow risk whenever its base is.
     */
    final boolean isBaseFree() {
        return !base.hasOverflowRisk();
    }

    public boolean isBound() {
        getSolver();
        // When overflow is possible, only base being fixed is trusted. Otherwise the view is also
        // fixed when base's maximum is at or below bound, since every base value then maps to
        // bound.
        if (hasOverflowRisk())
            return base.isBound();
        else {
            int max = base.getDomainMax();
            return (max <= bound) ||
                (max == base.getDomainMin());
        }
    }

    /**
     * Example with bound 5: base [7,9] gives base's own size, base [1,4] gives 1, and base [2,10]
     * gives 10 - 5 + 1 = 6.
     */
    public int getDomainSize() {
        int min = base.getDomainMin();
        int lo= bound;
        if (min >= lo) return base.getDomainSize();
        int max = base.getDomainMax();
        if (max <= lo) return 1;
        // Long arithmetic keeps max - lo + 1 from overflowing int before the checked cast.
        return safeCastPosLong(((long)max) - ((long)lo) + 1);
    }

    public boolean isInDomain(int v) {
        int lo = bound;
        if(v < lo) return false;
        if(v > lo) return base.isInDomain(v);
        // bound is in the view only when base can still take some value at or below it.
        if (base.getDomainMin() > lo)
            return false;
        return true;
    }

    public int getDomainMin(){
        return Math.max(base.getDomainMin(), bound);
    }

    public int getDomainMax(){
        return Math.max(base.getDomainMax(), bound);
    }

    public void setDomainMin(int v) {
        int lo = bound;
        // The view's minimum is already at least bound, so such a request changes nothing.
        if (v <= lo) return;
        base.setDomainMin(v);
    }

    public void setDomainMax(int v) {
        int lo = bound;
        if (v < lo) base.getSolver().fail();
        base.setDomainMax(v);
    }

    public void setDomainRange(int val_min, int val_max) {
        int lo = bound;
        // A lower bound above bound applies directly to base. Otherwise the view's minimum is
        // already met, and only the maximum matters, which must not fall below bound.
        if (val_min > lo) {
            base.setDomainRange(val_min, val_max);
        }
        else {
            if (val_max >= lo)
                base.setDomainMax(val_max);
            else base.getSolver().fail();
        }
    }

    public void removeDomainValue(int v) {
        int lo = bound;
        if (v < lo) return;
        // The view equals bound whenever base is at or below bound, so removing bound means
        // raising base's minimum to bound + 1. At Integer.MAX_VALUE there is no larger value, so
        // it fails.
        if (v == lo) {
            getSolver();
            if (lo < Integer.MAX_VALUE)
                base.setDomainMin(lo+1);
            else getSolver().fail();
        }
        else {
            getSolver();
            // A hole above bound reaches base only if base accepts holes; otherwise the request is
            // ignored.
            if (base.holesOK()) {
                base.removeDomainValue(v);
            }
        }
    }

    public void removeDomainInterval(int a, int b) {
        int lo = bound;
        // Intervals lying wholly below bound are ignored. An interval that covers bound raises
        // base's minimum past b, and one lying wholly above bound is passed on as a hole.
        if (a <= b && b >= lo) {
            if (a > lo) {
                getSolver();
                if (base.holesOK()) {
                    base.removeDomainInterval(a, b);
                }
            }
            else {
                getSolver();
                if (b < Integer.MAX_VALUE)
                    base.setDomainMin(b+1);
                else getSolver().fail();
            }
        }
    }

    public synchronized String toString(){
        StringBuffer buffer = new StringBuffer();
	buffer.append("max(");
	buffer.append(base);
        buffer.append(", ");
        buffer.append(bound);
	buffer.append(")");
	return buffer.toString();
    }

    final class BoundedValueIterator extends EmptyDeltaIterator {
        IlcIterator source;
        int nextValue;

        // Skips values hidden by the bound; a value below the bound marks the end.
        private void advance(){
            int lo = bound;
            while (true) {
                if (source.hasNext()) {
                    int val = source.nextValue();
                    if ((val > lo) ||
                        (val == lo && base.getDomainMin() > lo)
                        ) {
                        nextValue = val;
                        break;
                    }
                }
                else {
                    // A value below bound marks exhaustion, which is what hasNext tests.
                    nextValue = lo-1;
                    break;
                }
            }
        }

        public boolean hasNext(){
            return (nextValue >= bound);
        }

        public int nextValue(){
            int res = nextValue;
            if (res >= bound) {
                advance();
                return res;
            }
            else {
                throw new NoSuchElementException(
                                                 "No delta for " + this);
            }
        }

        BoundedValueIterator(IlcIterator it){
            source = it;
            advance();
        }
    }

    /**
     * Looks one value ahead of source, using valid instead of a sentinel; the constructor and
     * every nextValue call advance to the next visible value.
     */
    final class FilteredIterator extends EmptyDeltaIterator {
        IlcIterator source;
        int nextValue;
        boolean valid;

        private void advance(){
            int lo = bound;
            while (true) {
                if (source.hasNext()) {
                    int val = source.nextValue();
                    // Values above bound always pass. bound itself passes only when base's minimum
                    // is above it, meaning the view no longer takes bound.
                    if ((val > lo) ||
                        (val == lo && base.getDomainMin() > lo)
                        ) {
                        nextValue = val;
                        valid = true;
                    }
                    else continue;
                }
                else {
                    valid = false;
                }
                break;
            }
        }

        public boolean hasNext(){
            return valid;
        }

        public int nextValue(){
            int res = nextValue;
            if (valid) {
                advance();
                return res;
            }
            else {
                throw new NoSuchElementException(
                                                 "No delta for " + this);
            }
        }

        FilteredIterator(IlcIterator it){
            source = it;
            advance();
        }
    }

}
