/*
 * Enforces that a numeric expression equals a fixed double. Once posted, it wakes on range changes
 * of the expression and narrows its domain to the single point value. It can also test for
 * violation and produce its negation as a not-equal propagator.
 */
package ilog.solver;

//--------------------------------------------------------
//--------------- TOUTES LES CONTRAINTES -----------------
//--------------------------------------------------------

//---------------------------------------------
// Numeric constraints
//---------------------------------------------
final class DoubleEqPropagator extends IlcPPropagator {
    final PNumExpr x;
    final double value;
    final boolean xIsBoundedDoubleVar;

    public DoubleEqPropagator(PNumExpr x, double val) {
        super();
        this.x = x;
        value = val;
        // Computed once, so that propagate can use the no-cast setter on bounded double variables
        // without a type test on each call.
        xIsBoundedDoubleVar = (x instanceof BoundedDoubleVar);
    }

    public void metaPost(IlcDemon d) {
        x.whenRange(d);
    }

    public IlcPPropagator makeOpposite() {
        return new NumConstNotEqualPropagator(x, value);
    }

    public void post() {
        // Sparse expressions get no range subscription here, whereas metaPost subscribes the given
        // demon in every case.
        if (!x.isSparse()) {
            x.whenRange(this);
        }
    }

    public void propagate() {
        if (xIsBoundedDoubleVar) {
            ((BoundedDoubleVar) x).setDomainRangeNoCast(value, value);
        } else {
            x.setDomainRange(value, value);
        }
    }

    public boolean isViolated() {
        double xmin = x.getDomainLB();
        double xmax = x.getDomainUB();
        if (x.in()) {
            return true;
        }
        // Violated when value lies outside the current bounds; for example, bounds [2,5] with
        // value 7 give true.
        return (value < xmin || xmax < value);
    }

    public synchronized String toString() {
        StringBuffer s = new StringBuffer();
        s.append("(");
        s.append(x);
        s.append(" == ");
        s.append(value);
        s.append(")");
        return s.toString();
    }
}
