package ilog.solver;

/**
 * Integer view equal to floor(variable - offset) for a float variable, the mirror of
 * CeilingIntVar.
 */
final class FloatUtil extends IntVarView2 {
    final PNumExpr variable;
    final double offset;

    FloatUtil(PNumExpr variable, double offset) {
        this.variable = variable;
        this.offset = offset;
        variable.isUsed(this);
    }

    /** Rounds toward zero, saturating at the overflow bounds +-Integer.MAX_VALUE. */
    static int toInt(double v) {
        // Example: 3e10 gives Integer.MAX_VALUE, and -2.7 gives -2.
        if (v >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        // Using -Integer.MAX_VALUE rather than MIN_VALUE keeps the two saturated bounds symmetric.
        if (v <= -Integer.MAX_VALUE) return -Integer.MAX_VALUE;
        return (int) v;
    }

    protected final boolean isOverflowSafe() { return true; }

    protected final DemonHolder[] getVars() { return new DemonHolder[] {variable}; }

    public IlcSolver getSolver() { return variable.getSolver(); }

    /**
     * floor leaves no holes, so every integer in range is a value.
     */
    protected boolean isInDomainInternal(int i) { return true; }

    protected void computeRange() {
        // The offset is subtracted with outward rounding before floor. Example: x in [2.5, 4.2]
        // with offset 0.5 gives [2, 3].
        double min = IlcFloat.addDown(variable.getDomainLB(), -offset);
        double max = IlcFloat.addUp(variable.getDomainUB(), -offset);
        lowerBound = toInt(Math.floor(min));
        upperBound = toInt(Math.floor(max));
    }

    /**
     * floor(x) in [min, max] means x in [min, max+1); the open end is kept closed, and a saturated
     * bound leaves that side free.
     */
    protected void setRangeInternal(int min, int max) {
        double l = (min <= -Integer.MAX_VALUE) ? Double.NEGATIVE_INFINITY : IlcFloat.addDown(min, offset);
        // max + 1.0 is computed in double, so it cannot overflow int. Example: [2,3] with offset
        // 0.5 gives x in [2.5, 4.5].
        double u = (max >= Integer.MAX_VALUE) ? Double.POSITIVE_INFINITY : IlcFloat.addUp(max + 1.0, offset);
        variable.setDomainRange(l, u);
    }

    /**
     * Removals leave the float variable unchanged.
     */
    protected void removeValueInternal(int v) {}
    protected void removeIntervalInternal(int min, int max) {}

    public synchronized String toString() {
        if (intVar != null) return intVar.toString();
        return "floor(" + variable + (offset != 0.0 ? ", " + offset : "") + ")";
    }
}
