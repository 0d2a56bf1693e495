/*
 * Floating-point propagator for lhs != rhs. post attaches it to range changes on both sides, while
 * metaPost attaches a given demon instead. It fails the solver when violated, and its opposite is
 * an EqualPropagator on the same pair.
 */
package ilog.solver;

final class NumPairNotEqualPropagator extends IlcPPropagator {
    final PNumExpr lhs;
    final PNumExpr rhs;

    public NumPairNotEqualPropagator(PNumExpr left, PNumExpr right) {
        lhs = left;
        rhs = right;
    }

    public void metaPost(IlcDemon demon) {
        lhs.whenRange(demon);
        rhs.whenRange(demon);
    }

    public IlcPPropagator makeOpposite() {
        return new EqualPropagator(lhs, rhs);
    }

    public void post() {
        lhs.whenRange(this);
        rhs.whenRange(this);
    }

    public void propagate() {
        if (isViolated())
            lhs.getSolver().fail();
    }

    /**
     * NaN on either side counts as violated. Otherwise both sides must be fixed to one value, e.g.
     * [2, 2] against [2, 2], but not against [2, 3].
     */
    public boolean isViolated() {
        double d = lhs.getDomainLB();
        double d1 = lhs.getDomainUB();
        double d2 = rhs.getDomainLB();
        double d3 = rhs.getDomainUB();
        if (lhs.isNaN() || rhs.isNaN())
            return true;
        else
            return d == d1 && d2 == d3 && d == d2;
    }

    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        buffer.append(lhs);
        buffer.append(" != ");
        buffer.append(rhs);
        buffer.append(")");
        return buffer.toString();
    }
}
