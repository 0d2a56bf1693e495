/*
 * Presents a real-valued expression as the integer variable rint(expr), whose bounds are the
 * bounds of expr rounded to the nearest integer.
 */
package ilog.solver;

final class RintView extends IntVarView2 {

    PNumExpr expr;

    public RintView(PNumExpr expr) {
        this.expr = expr;
        expr.isUsed(this);
    }

    protected final boolean isOverflowSafe() { return true; }

    protected final DemonHolder[] getVars() {
        return new DemonHolder[]{expr};
    }

    public IlcSolver getSolver() { return expr.getSolver(); }

    protected boolean isInDomainInternal(int v) {
        return getDomainMin() <= v  &&  v <= getDomainMax();
    }

    private int roundToInt(double v) {
        return FloatUtil.toInt(v);
    }

    protected void computeRange() {
        lowerBound = roundToInt(Math.rint(expr.getDomainLB()));
        upperBound = roundToInt(Math.rint(expr.getDomainUB()));
    }

    protected void setRangeInternal(int ilb, int iub) {
        // Each integer bound is widened by 0.5 since any real within half a unit rounds to it; a
        // view range of [2,4] restricts expr to [1.5, 4.5].
        expr.setDomainRange(ilb - 0.5,
                            iub + 0.5);
    }

    /**
     * Holes are not passed to expr; isInDomainInternal treats the whole range as the domain.
     */
    protected void removeValueInternal(int i) {}

    protected void removeIntervalInternal(int imin, int imax) {}

    public synchronized String toString() {
        if (intVar != null) return intVar.toString();
        StringBuffer b = new StringBuffer();
          
        b.append("rint(");
        b.append(expr);
        b.append(")");
        return b.toString();
    }
}
