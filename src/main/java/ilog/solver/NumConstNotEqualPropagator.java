package ilog.solver;

final class NumConstNotEqualPropagator extends IlcPPropagator {
    final PNumExpr expr;
    final double constant;

    public NumConstNotEqualPropagator(PNumExpr pnumexpr, double d) {
        expr = pnumexpr;
        constant = d;
    }

    public void metaPost(IlcDemon ilcdemon) {
        expr.whenRange(ilcdemon);
    }

    public IlcPPropagator makeOpposite() {
        // The opposite of expr != c is expr == c.
        return new DoubleEqPropagator(expr, constant);
    }

    public void post() {
        expr.whenRange(this);
    }

    public void propagate() {
        if (isViolated())
            expr.getSolver().fail();
    }

    public boolean isViolated() {
        double d = expr.getDomainLB();
        double d1 = expr.getDomainUB();
        // A NaN expression always counts as violated.
        if (expr.isNaN())
            return true;
        else
            return d == d1 && d == constant;
    }

    public synchronized String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("(");
        stringbuffer.append(expr);
        stringbuffer.append(" != ");
        stringbuffer.append(constant);
        stringbuffer.append(")");
        return stringbuffer.toString();
    }
}
