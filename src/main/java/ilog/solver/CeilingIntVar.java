/*
 * Presents ceil(variable - offset) of a numeric expression as an integer view. computeRange moves
 * the numeric bounds by the offset, rounding outward, and then takes the ceiling of each.
 * setRangeInternal maps an integer range back onto the numeric expression. Single values and
 * intervals cannot be removed, so the domain is always handled as a plain interval.
 */
package ilog.solver;

final class CeilingIntVar extends IntVarView2 {
    PNumExpr variable;
    final double offset;
    public CeilingIntVar(PNumExpr variable){
        this(variable, 0);
    }
    public CeilingIntVar(PNumExpr variable, double offset){
        this.variable = variable;
        this.offset = offset;
        variable.isUsed(this);
    }

    protected final boolean isOverflowSafe() {return true;}

    protected final DemonHolder[] getVars() {
        return new DemonHolder[] {variable};
    }

    public IlcSolver getSolver(){
        return variable.getSolver();
    }


    protected boolean isInDomainInternal(int i){
        return (i >= getDomainMin() && i <= getDomainMax());
    }

    private int toIntValue(double v) {
        return FloatUtil.toInt(v);
    }

    protected void computeRange() {
        double min = variable.getDomainLB();
        double max = variable.getDomainUB();
        if (offset != 0) {
            // addDown and addUp round outward, so the shifted bounds never exclude a value the
            // numeric domain allows.
            min = IlcFloat.addDown(min, -offset);
            max = IlcFloat.addUp(max, -offset);
        }
        lowerBound = toIntValue(Math.ceil(min));
        upperBound = toIntValue(Math.ceil(max));
    }

    protected void setRangeInternal(int min, int max){
        // ceil(x) >= min holds exactly when x > min - 1. For example, the integer range [3,5]
        // becomes the numeric range [2,5] before the offset is added back.
        double newmin = min - 1;
        double newmax = max;
        if (offset != 0) {
            newmin = IlcFloat.addDown(newmin, offset);
            newmax = IlcFloat.addUp(newmax, offset);
        }
        variable.setDomainRange(newmin, newmax);
    }

    /**
     * Holes cannot be expressed on the underlying numeric range, so removals have no effect.
     */
    protected void removeValueInternal(int v) {}
    protected void removeIntervalInternal(int min, int max){}

    public synchronized String toString(){
        if (intVar != null) return intVar.toString();
        StringBuffer buffer = new StringBuffer();
        buffer.append("ceil(");
        buffer.append(variable);
        if (offset != 0.0){
            buffer.append(", " + offset);
        }
        buffer.append(")");
        return buffer.toString();
    }
}
