/*
 * Presents the integer expression left minus right as a view over two operands, each told at
 * construction that this view uses them. The view's bounds come from opposite bounds of the
 * operands, and every narrowing of the view (range, single value or interval) is pushed back onto
 * the operands. Each method has a long-arithmetic path, taken when hasOverflowRisk is set, and a
 * plain int path otherwise. Single values are pruned from an operand only while the other operand
 * is bound and the target accepts holes.
 */
package ilog.solver;

final class DifferenceExpr extends IntVarView2 {
    final PIntExpression left;
    final PIntExpression right;

    public DifferenceExpr(PIntExpression left, PIntExpression right) {
        this.left = left;
        this.right = right;
        left.isUsed(this);
        right.isUsed(this);
        this.getSolver();
        this.initOverflow();
    }

    protected final DemonHolder[] getVars() {
        return new DemonHolder[]{this.left, this.right};
    }

    public final IlcSolver getSolver() {
        return this.left.getSolver();
    }

    protected final boolean isOverflowSafe() {
        // Both operands must be free of overflow risk and have bounds strictly inside the fixed
        // limit; the difference of two such values fits in an int, so the int paths below stay
        // exact.
        return !this.left.hasOverflowRisk() && !this.right.hasOverflowRisk() && this.left.getDomainMin() > -715827882 && this.left.getDomainMax() < 715827882 && this.right.getDomainMin() > -715827882 && this.right.getDomainMax() < 715827882;
    }

    public int getDomainSizeInternal() {
        // With one operand bound, each value of the other gives a distinct difference, so the
        // sizes match; otherwise the range width is computed in long. For example, left [5,9] and
        // right [1,3] give range [2,8], of size 7.
        if (this.left.isBound()) {
            return this.right.getDomainSize();
        } else {
            return this.right.isBound() ? this.left.getDomainSize() : PIntExpression.safeCastPosLong((long)this.getDomainMax() - (long)this.getDomainMin() + 1L);
        }
    }

    protected boolean isInDomainInternal(int value) {
        this.getSolver();
        if (this.hasOverflowRisk()) {
            if (this.left.isBound()) {
                // When left is bound at l, value v is possible exactly when l - v is in right; for
                // example, l = 10 and v = 3 checks right for 7. With neither operand bound, no
                // value is rejected here.
                return this.right.isInDomainLong((long)this.left.getDomainMin() - (long)value);
            } else {
                return this.right.isBound() ? this.left.isInDomainLong((long)this.right.getDomainMin() + (long)value) : true;
            }
        } else if (this.left.isBound()) {
            return this.right.isInDomain(this.left.getDomainMin() - value);
        } else {
            return this.right.isBound() ? this.left.isInDomain(this.right.getDomainMin() + value) : true;
        }
    }

    protected void computeRange() {
        this.getSolver();
        if (this.hasOverflowRisk()) {
            this.safeSetBoundsLong((long)this.left.getDomainMin() - (long)this.right.getDomainMax(), (long)this.left.getDomainMax() - (long)this.right.getDomainMin());
        } else {
            // Example: left [2,6] and right [1,4] give [2 - 4, 6 - 1] = [-2, 5].
            this.lowerBound = this.left.getDomainMin() - this.right.getDomainMax();
            this.upperBound = this.left.getDomainMax() - this.right.getDomainMin();
        }

    }

    protected void setRangeInternal(int min, int max) {
        this.getSolver();
        if (this.hasOverflowRisk()) {
            // Uses left = view + right and right = left - view. Left is narrowed first, so the
            // right update sees the new left bounds. For example, view [0,1], left [0,10] and
            // right [3,5] narrow left to [3,6], then right to [2,6], which leaves [3,5].
            this.left.setDomainRangeLong((long)min + (long)this.right.getDomainMin(), (long)max + (long)this.right.getDomainMax());
            this.right.setDomainRangeLong((long)this.left.getDomainMin() - (long)max, (long)this.left.getDomainMax() - (long)min);
        } else {
            this.left.setDomainRange(min + this.right.getDomainMin(), max + this.right.getDomainMax());
            this.right.setDomainRange(this.left.getDomainMin() - max, this.left.getDomainMax() - min);
        }

    }

    protected void removeValueInternal(int value) {
        this.getSolver();
        if (this.hasOverflowRisk()) {
            // For example, with left bound at 8, removing 3 from the view removes 5 from right.
            if (this.left.isBound() && this.right.holesOK()) {
                this.right.removeDomainValueLong((long)this.left.getDomainMin() - (long)value);
            }

            if (this.right.isBound() && this.left.holesOK()) {
                this.left.removeDomainValueLong((long)this.right.getDomainMin() + (long)value);
            }
        } else {
            if (this.left.isBound() && this.right.holesOK()) {
                this.right.removeDomainValue(this.left.getDomainMin() - value);
            }

            if (this.right.isBound() && this.left.holesOK()) {
                this.left.removeDomainValue(this.right.getDomainMin() + value);
            }
        }

    }

    protected void removeIntervalInternal(int from, int to) {
        this.getSolver();
        long leftFrom;
        long leftTo;
        long rightFrom;
        long rightTo;
        if (this.hasOverflowRisk()) {
            // A left value l is removed only if l - r lies in [from, to] for every right value r,
            // that is, l in [right.max + from, right.min + to]. For example, right [1,2] with
            // [0,5] removed takes [2,6] from left. Right mirrors this with [left.max - to,
            // left.min - from], and an empty interval is skipped.
            leftFrom = (long)this.right.getDomainMax() + (long)from;
            leftTo = (long)this.right.getDomainMin() + (long)to;
            if (leftFrom <= leftTo && this.left.holesOK()) {
                this.left.removeDomainIntervalLong(leftFrom, leftTo);
            }

            rightFrom = (long)this.left.getDomainMax() - (long)to;
            rightTo = (long)this.left.getDomainMin() - (long)from;
            if (rightFrom <= rightTo && this.right.holesOK()) {
                this.right.removeDomainIntervalLong(rightFrom, rightTo);
            }

        } else {
            leftFrom = (long)(this.right.getDomainMax() + from);
            leftTo = (long)(this.right.getDomainMin() + to);
            if (leftFrom <= leftTo && this.left.holesOK()) {
                this.left.removeDomainInterval((int)leftFrom, (int)leftTo);
            }

            rightFrom = (long)(this.left.getDomainMax() - to);
            rightTo = (long)(this.left.getDomainMin() - from);
            if (rightFrom <= rightTo && this.right.holesOK()) {
                this.right.removeDomainInterval((int)rightFrom, (int)rightTo);
            }

        }
    }

    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();
        // The attached variable, when present, is printed before the bracketed difference.
        if (this.intVar != null) {
            buffer.append(this.intVar);
        }

        buffer.append("(");
        buffer.append(this.left);
        buffer.append(" - ");
        buffer.append(this.right);
        buffer.append(")");
        return buffer.toString();
    }
}
