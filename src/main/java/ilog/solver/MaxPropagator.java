/*
 * Integer expression for the maximum of two expressions. computeRange derives its bounds from both
 * operands, and each bound change or value removal on the maximum is pushed back to whichever
 * operand can still produce the affected values.
 */
package ilog.solver;

final class MaxPropagator extends IntVarView2 {
    PIntExpression left;
    PIntExpression right;

    protected final boolean isOverflowSafe() {
        return !left.hasOverflowRisk() && !right.hasOverflowRisk();
    }

    protected final DemonHolder[] getVars() {
        return new DemonHolder[] { left, right };
    }

    private static int maxInt(int i, int j) {
        if (i > j)
            return i;
        else
            return j;
    }

    public IlcSolver getSolver() {
        return left.getSolver();
    }

    protected boolean isInDomainInternal(int i) {
        // Reports every value as in the domain, so membership rests on the computed range alone.
        return true;
    }

    protected void computeRange() {
        // Example: left [1, 4] and right [3, 6] give [3, 6].
        lowerBound = maxInt(left.getDomainMin(), right.getDomainMin());
        upperBound = maxInt(left.getDomainMax(), right.getDomainMax());
    }

    /**
     * When both operands may still be the maximum, only their upper bounds can be lowered, since
     * either one could supply the lower bound.
     */
    protected void setRangeInternal(int i, int j) {
        int k = left.getDomainMin();
        int l = left.getDomainMax();
        int i1 = right.getDomainMin();
        int j1 = right.getDomainMax();
        // If one side can no longer be the maximum, the other one takes the whole range.
        if (l < i || l < i1)
            right.setDomainRange(i, j);
        else if (j1 < i || j1 < k)
            left.setDomainRange(i, j);
        else {
            left.setDomainMax(j);
            right.setDomainMax(j);
        }
    }

    protected void removeValueInternal(int i) {
        int j = left.getDomainMax();
        int k = right.getDomainMax();
        // Only right can reach i when left's max is below it, so i is removed from right, and only
        // if right accepts holes.
        if (j < i && i <= k) {
            if (right.holesOK())
                right.removeDomainValue(i);
        } else if (k < i && i <= j && left.holesOK())
            left.removeDomainValue(i);
    }

    protected void removeIntervalInternal(int i, int j) {
        int k = left.getDomainMax();
        int l = right.getDomainMax();
        if (k < j && j <= l) {
            // Example: with left max 4 and right max 9, removing [2, 7] takes [5, 7] from right,
            // since values up to 4 may still come from left.
            int i1 = maxInt(k + 1, i);
            if (right.holesOK())
                right.removeDomainInterval(i1, j);
        } else if (l < j && j <= k) {
            int j1 = maxInt(l + 1, i);
            if (left.holesOK())
                left.removeDomainInterval(j1, j);
        }
    }

    public MaxPropagator(PIntExpression pintexpression, PIntExpression pintexpression1) {
        left = pintexpression;
        right = pintexpression1;
        pintexpression.isUsed(this);
        pintexpression1.isUsed(this);
        getSolver();
        initOverflow();
    }

    public synchronized String toString() {
        if (intVar != null)
            return intVar.toString();
        StringBuffer buffer = new StringBuffer();
        buffer.append("IlcPMax:(");
        buffer.append(left);
        buffer.append(", ");
        buffer.append(right);
        buffer.append(")");
        return buffer.toString();
    }
}
