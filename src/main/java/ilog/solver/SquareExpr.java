/*
 * Gives a view of the square of an integer expression. It reads and narrows the base expression's
 * domain rather than holding values of its own. Reads map base values v to v*v. Where a square has
 * two roots, a value counts as present if either v or -v is in the base domain. Writes turn a
 * bound on the square into bounds on the base. A range limit on the square becomes a symmetric
 * range [-r, r] on the base. A lower limit or removal becomes holes, applied only when
 * base.holesOK() allows them. The iterators report a square as gone only when both of its roots
 * have left the base domain.
 */
package ilog.solver;

import java.util.NoSuchElementException;

final class SquareExpr extends IntVarView {
    public SquareExpr (PIntExpression exp) {
        super (exp);
    }

    public final IlcIterator deltaIterator () {
        getSolver ();
        return new SquareIterator (base.deltaIterator ());
    }

    public final IlcIterator removedIterator () {
        getSolver ();
        return new SquareIterator (base.removedIterator ());
    }

    /**
     * True when the base reports no overflow risk and the squares of this view's own min and max
     * fit in the safe range.
     */
    final boolean isBaseFree () {
        return 
            (! base.hasOverflowRisk ()
             && PIntExpression.isSafe ((long) getDomainMin () * getDomainMin ())
             && PIntExpression.isSafe ((long) getDomainMax () * getDomainMax ())
             );
    }

    final class SquareDeltaIterator extends EmptyDeltaIterator {
        IlcIterator source;
        int next;

        private void advance () {
            while (true) {
                if (! source.hasNext ()) {
                    // Squares are never negative, so -1 marks that the source is used up.
                    next = -1;
                    return;
                } else {
                    int a = source.nextValue ();
                    // A removed a is reported only if -a is also gone, since otherwise a*a is
                    // still in the domain.
                    if (! base.isInDomain (- a)) {
                        next = a * a;
                        return;
                    }
                }
            }
        }

        SquareDeltaIterator (IlcIterator iterator) {
            source = iterator;
            advance ();
        }

        public boolean hasNext() { 
            return next >= 0; 
        }
        
        public int nextValue() {
            int answer = next;
            if (answer >= 0) {
                advance ();
                return answer;
            } else {
                throw new NoSuchElementException("No delta for " + this);
            }
        }
    }        

    final class SquareIterator extends EmptyDeltaIterator {
        IlcIterator source;
        int value;
        boolean hasValue;

        private void advance () {
            while (source.hasNext ()) {
                int a = source.nextValue ();
                if (! base.isInDomain (- a)) {
                    long sq = (long) a * a;
                    // Squares outside the safe range are skipped rather than reported.
                    if (PIntExpression.isSafe (sq)) {
                        hasValue = true;
                        value = (int) sq;
                        return;
                    }
                }
            }
            hasValue = false;
        }

        SquareIterator (IlcIterator iterator) {
            source = iterator;
            advance ();
        }

        public boolean hasNext() { 
            return hasValue; 
        }
        
        public int nextValue() {
            int answer = value;
            if (hasValue) {
                advance ();
                return answer;
            } else {
                throw new NoSuchElementException("No delta for " + this);
            }
        }
    }        

    public boolean isBound () {
        getSolver ();
        // With overflow risk, only a bound base counts as bound. Otherwise a base domain {-3,3}
        // has size 2 and min == -max, so the square is fixed at 9.
        if (hasOverflowRisk ())
            return base.isBound ();
        else
            // Even if base is not bound we may know the resulting value
            return ((base.isBound ())
                    || (base.getDomainSize () == 2 
                        && base.getDomainMin () == - base.getDomainMax ())
                    );
    }

    public int getDomainSize () {
        int mn = base.getDomainMin ();
        // When all base values share a sign, squaring maps them one-to-one, so the size carries
        // over.
        if (mn >= 0) return base.getDomainSize ();
        int mx = base.getDomainMax ();
        if (mx <= 0) return base.getDomainSize ();
        int ans;
        if (- mn < mx) ans = mx; else ans = - mn;
        getSolver ();
        // A base with no holes, such as [-2,3], holds every absolute value 0..3, so the size is
        // ans + 1 = 4 (0,1,4,9).
        if (base.getDomainSize () == PIntExpression.safeCastLong ((long) mx - mn + 1)) {
            // Contiguous
            return ans + 1;
        } else {
            // The count starts at 1 for ans itself, which is in the domain as mx or -mn. The loop
            // then counts each smaller absolute value that has a root present. For {-2,0,3} it
            // counts 0 and 2, giving 3.
            int count = 1;
            for (int i = 0; i < ans ; i++) {
                if (base.isInDomain (i) || base.isInDomain (- i)) count ++;
            }
            return count;
        }
    }

    public boolean isInDomain (int i) {
        if (i < 0) return false;
        // Truncating the root and squaring back rejects non-squares. For 10, r = 3 and 9 != 10.
        int r = (int) Math.sqrt (i);
        if (r * r != i) return false;
        return base.isInDomain (r) || base.isInDomain (- r);
    }

    public int getDomainMin () {
        getSolver ();
        long mn = base.getDomainMin ();
        if (mn >= 0) {
            return PIntExpression.safeCastLong (mn * mn);
        } else {
            long mx = base.getDomainMax ();
            if (mx <= 0) {
                return PIntExpression.safeCastLong (mx * mx);
            } else {
                // Smallest absolute value present in the base domain
                long ans = 0;
                // The base holds both signs, so 0 or some larger absolute value is present and the
                // scan stops at the smallest one.
                while (true) {
                    if (base.isInDomainLong (ans) || base.isInDomainLong (- ans))
                        return PIntExpression.safeCastLong (ans * ans);
                    ans ++;
                }
            }
        }
    }

    public int getDomainMax () {
        getSolver ();
        long mn = base.getDomainMin ();
        long mx = base.getDomainMax ();
        if (mn >= 0) return PIntExpression.safeCastLong (mx * mx);
        if (mx <= 0) return PIntExpression.safeCastLong (mn * mn);
        // Now mx and - mn positive
        if (- mn > mx) return PIntExpression.safeCastLong (mn * mn);
        return PIntExpression.safeCastLong (mx * mx);
    }

    public void setDomainMin (int min) {
        if (min > 0) {
            // nmn is the largest root whose square is below min. For min 10, ceil(3.16)-1 = 3, so
            // [-3,3] is removed and 4 (16) remains. For min 9, nmn is 2, so 3 survives.
            int nmn = (int) Math.ceil (Math.sqrt (min)) - 1;
            getSolver ();
            if (base.holesOK ()) base.removeDomainInterval (- nmn, nmn);
        }
    }

    public void setDomainMax (int max) {
        if (max < 0) base.getSolver ().fail ();
        // For max 10, floor(sqrt) is 3, so the base is limited to [-3,3].
        int nmx = (int) Math.floor (Math.sqrt (max));
        base.setDomainRange (- nmx, nmx);
    }

    public void setDomainRange (int min, int max) {
        // An empty range or one that is all negative holds no square, so the solver fails.
        if (max < 0 || max < min) base.getSolver ().fail ();
        int nmx = (int) Math.floor (Math.sqrt (max));
        base.setDomainRange (- nmx, nmx);
        if (min > 0) {
            int nmn = (int) Math.ceil (Math.sqrt (min)) - 1;
            getSolver ();
            if (base.holesOK ()) base.removeDomainInterval (- nmn, nmn);
        }        
    }

    public void removeDomainValue (int value) {
        // Only perfect squares can be in the domain, and both their roots are removed.
        if (value >= 0) {
            int x = (int) Math.sqrt (value);
            if (x * x == value) {
                getSolver ();
                if (base.holesOK ()) {
                    base.removeDomainValue (x);
                    base.removeDomainValue (- x);
                }
            }
        }
    }

    public void removeDomainInterval (int min, int max) {
        if (min > max || max < 0) return;
        // A negative lower limit is clamped to 0. Otherwise it is rounded up to the smallest root
        // whose square reaches it.
        if (min < 0)
            min = 0;
        else
            min = (int) Math.ceil (Math.sqrt (min));
        // For [5,20] the roots span [3,4], so the base loses [3,4] and [-4,-3], removing 9 and 16.
        max = (int) Math.floor (Math.sqrt (max));
        if (min <= max) {
            getSolver ();
            if (base.holesOK ()) {
                base.removeDomainInterval (min, max);
                base.removeDomainInterval (- max, - min);
            }
        }
    }

    public synchronized String toString () {
        StringBuffer buf = new StringBuffer ();
        buf.append ("square(");
        buf.append (base);
        buf.append (")");
        return buf.toString ();
    }
}
