/*
 * Float variable holding the larger of two numeric expressions; it registers with both through
 * isUsed and lists both as its arguments.
 */
package ilog.solver;

final class PairMaxExpr extends FloatVar {
    PNumExpr left;
    PNumExpr right;

    public PairMaxExpr(PNumExpr l, PNumExpr r) {
        left = l;
        right = r;
        l.isUsed(this);
        r.isUsed(this);
    }

    protected final DemonHolder[] getArgs() {
        return new DemonHolder[] { left, right };
    }

    private static double maxOf(double lb, double ub) {
        if (lb > ub)
            return lb;
        return ub;
    }

    public IlcSolver getSolver() {
        return left.getSolver();
    }

    /**
     * Each bound is the larger of the two matching bounds: left [1, 4] and right [3, 6] give [3,
     * 6].
     */
    protected void computeRange() {
        lowerBound = maxOf(left.getDomainLB(), right.getDomainLB());
        upperBound = maxOf(left.getDomainUB(), right.getDomainUB());
    }

    protected void setRangeInternal(double lb, double ub) {
        double llb = left.getDomainLB();
        double lub = left.getDomainUB();
        double rlb = right.getDomainLB();
        double rub = right.getDomainUB();

        // When one side's upper bound falls below lb or below the other side's lower bound, that
        // side cannot be the maximum, so the other side takes the whole range. Otherwise only ub
        // is passed to both.
        if (lub < lb || lub < rlb)
            right.setDomainRange(lb, ub);
        else if (rub < lb || rub < llb)
            left.setDomainRange(lb, ub);
        else {
            left.setDomainUB(ub);
            right.setDomainUB(ub);
        }
    }

    public synchronized String toString() {
        if (domainDelegate != null)
            return domainDelegate.toString();
        StringBuffer s = new StringBuffer();
        s.append("IlcPMax:(");
        s.append(left);
        s.append(", ");
        s.append(right);
        s.append(")");
        return s.toString();
    }
}
