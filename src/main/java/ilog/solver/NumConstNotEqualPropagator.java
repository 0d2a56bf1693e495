/*
 * Floating-point propagator for expr != constant. It wakes on range changes and fails the solver
 * when the test is violated, without tightening any bounds; its opposite is a DoubleEqPropagator
 * on the same pair.
 */
package ilog.solver;

final class NumConstNotEqualPropagator extends IlcPPropagator {
    final PNumExpr expr;
    final double constant;

    public NumConstNotEqualPropagator(PNumExpr expression, double d) {
        expr = expression;
        constant = d;
    }

    public void metaPost(IlcDemon demon) {
        expr.whenRange(demon);
    }

    public IlcPPropagator makeOpposite() {
        return new DoubleEqPropagator(expr, constant);
    }

    public void post() {
        expr.whenRange(this);
    }

    public void propagate() {
        if (isViolated())
            expr.getSolver().fail();
    }

    /**
     * NaN counts as violated. Otherwise only a range collapsed onto the constant is violated, e.g.
     * [2.0, 2.0] against 2.0, but not [2.0, 3.0].
     */
    public boolean isViolated() {
        double d = expr.getDomainLB();
        double d1 = expr.getDomainUB();
        if (expr.isNaN())
            return true;
        else
            return d == d1 && d == constant;
    }

    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        buffer.append(expr);
        buffer.append(" != ");
        buffer.append(constant);
        buffer.append(")");
        return buffer.toString();
    }
}
