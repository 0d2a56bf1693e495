package ilog.solver;

import java.util.NoSuchElementException;

/**
 * View of min(base, bound): values above bound are lowered to bound, values below it pass
 * through. The mirror of MaxBoundView.
 */
final class MinIntExpr extends IntVarView {

    final int bound;

    public MinIntExpr(PIntExpression e, int bound) {
        super(e);
        this.bound = bound;
    }

    public final IlcIterator deltaIterator() {
        return new FilteredIterator(base.deltaIterator());
    }

    public final IlcIterator removedIterator() {
        return new FilteredIterator(base.removedIterator());
    }

    final boolean isBaseFree() {
        return !base.hasOverflowRisk();
    }

    public boolean isBound() {
        if (hasOverflowRisk())
            return base.isBound();
        int min = base.getDomainMin();
        // Example with bound 5: base in [5..9] reads as the single value 5.
        return (min >= bound) || (min == base.getDomainMax());
    }

    /**
     * When base reaches above bound, min..bound is counted: base [2..9] with bound 5 gives 4, for
     * 2, 3, 4 and 5.
     */
    public int getDomainSize() {
        int max = base.getDomainMax();
        if (max <= bound) return base.getDomainSize();
        int min = base.getDomainMin();
        if (min >= bound) return 1;
        return safeCastPosLong(((long)bound) - ((long)min) + 1);
    }

    public boolean isInDomain(int v) {
        if (v > bound) return false;
        if (v < bound) return base.isInDomain(v);
        // bound is in the view only if some base value is at least bound.
        return base.getDomainMax() >= bound;
    }

    public int getDomainMin() {
        return Math.min(base.getDomainMin(), bound);
    }

    public int getDomainMax() {
        return Math.min(base.getDomainMax(), bound);
    }

    public void setDomainMin(int v) {
        // Requiring the view to go above bound is impossible.
        if (v > bound) getSolver().fail();
        base.setDomainMin(v);
    }

    public void setDomainMax(int v) {
        // Any upper limit at or above bound already holds for the view.
        if (v >= bound) return;
        base.setDomainMax(v);
    }

    /**
     * Below bound both limits go to base; otherwise only min matters, and a min above bound cannot
     * hold.
     */
    public void setDomainRange(int min, int max) {
        if (max < bound) {
            base.setDomainRange(min, max);
        }
        else if (min <= bound) {
            base.setDomainMin(min);
        }
        else getSolver().fail();
    }

    public void removeDomainValue(int v) {
        if (v > bound) return;
        // Removing bound means base must stay below it.
        if (v == bound) {
            // bound - 1 would fall below -Integer.MAX_VALUE, outside the range of values, so
            // removing bound then fails.
            if (bound > -Integer.MAX_VALUE)
                base.setDomainMax(bound - 1);
            else getSolver().fail();
        }
        else if (base.holesOK()) {
            base.removeDomainValue(v);
        }
    }

    public void removeDomainInterval(int a, int b) {
        // An interval that is empty or lies wholly above bound removes nothing from the view.
        if (a <= b && a <= bound) {
            if (b < bound) {
                if (base.holesOK())
                    base.removeDomainInterval(a, b);
            }
            // An interval reaching up to bound removes the whole high part, leaving base below a.
            else if (a > -Integer.MAX_VALUE)
                base.setDomainMax(a - 1);
            else getSolver().fail();
        }
    }

    public synchronized String toString() {
        return "min(" + base + ", " + bound + ")";
    }

    /**
     * Passes through only the source values visible in the view: those below bound, and bound
     * itself once base lies below it.
     */
    final class FilteredIterator extends EmptyDeltaIterator {
        final IlcIterator source;
        int nextValue;
        boolean valid;

        FilteredIterator(IlcIterator it) {
            source = it;
            // The first match is found at once, so hasNext only reads valid.
            advance();
        }

        private void advance() {
            valid = false;
            while (source.hasNext()) {
                int val = source.nextValue();
                // A base value removed above bound does not change the view; bound itself leaves
                // the view only once base cannot reach it.
                if (val < bound || (val == bound && base.getDomainMax() < bound)) {
                    nextValue = val;
                    valid = true;
                    return;
                }
            }
        }

        public boolean hasNext() {
            return valid;
        }

        public int nextValue() {
            if (!valid)
                throw new NoSuchElementException("No delta for " + this);
            int res = nextValue;
            advance();
            return res;
        }
    }
}
