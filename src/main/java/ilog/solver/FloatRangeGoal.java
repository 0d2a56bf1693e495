/*
 * A search goal that, when run, narrows a numeric expression to the stored closed range [min, max]
 * in one step and returns null, so it leaves no further goal to run.
 */
package ilog.solver;

class FloatRangeGoal extends IlcGoal {
    final IlcNumExpr expr;
    final double min;
    final double max;

    public FloatRangeGoal(IlcNumExpr expr, double min, double max) {
        this.expr = expr;
        this.min = min;
        this.max = max;
    }

    public IlcGoal execute(IlcSolver solver) {
        this.expr.setDomainRange(this.min, this.max);
        return null;
    }

    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("IlcFloatRange(");
        buffer.append(this.expr);
        buffer.append(", ");
        buffer.append(this.min);
        buffer.append(", ");
        buffer.append(this.max);
        buffer.append(")");
        return buffer.toString();
    }
}
