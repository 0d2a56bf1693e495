/*
 * Abstract base for a solver expression equal to a constant factor times one sub-expression;
 * toString prints it as (factor * expr).
 */
package ilog.solver;

abstract class ScaledNumExpr extends UnaryNumExpr {
    double factor;

    public ScaledNumExpr(double b, PNumExpr exp) {
        super(exp);
        this.factor = b;
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("(");
        buf.append(this.factor);
        buf.append(" * ");
        buf.append(this.expr);
        buf.append(")");
        return buf.toString();
    }
}
