package ilog.solver;

// INTERNAL

//Concrete propagator implementing 'left >= right'
final class GreaterOrEqualPropagator extends IlcPPropagator {
    final PNumExpr left;
    final PNumExpr right;
    final boolean  bothDomainAware;

    public GreaterOrEqualPropagator(PNumExpr left, PNumExpr right) {
        this.left  = left;
        this.right = right;
        // Decided once at construction: the no-cast bound setters are used only when both sides
        // are BoundedDoubleVar.
        bothDomainAware = (this.left instanceof BoundedDoubleVar &&  this.right instanceof BoundedDoubleVar);
    }

    /**
     * Hooks an external demon onto range changes of both sides, while post() registers this
     * propagator itself.
     */
    public void metaPost(IlcDemon demon) {
        left.whenRange(demon);    //register for range changes
        right.whenRange(demon);
    }

    /**
     * The negation of left >= right is left < right, with the arguments kept in the same order.
     */
    public IlcPPropagator makeOpposite() {
        return new LessThanPropagator(left, right);
    }

    public void post() {
        left.whenRange(this);
        right.whenRange(this);
    }

    public void propagate() {
        // Both bounds are read before either side is narrowed, so the two updates use the bounds
        // from before this call.
        double lmax = left.getDomainUB();     // GET MAX(left)
        double rmin = right.getDomainLB();    // GET MIN(right)

        if (left.in() || right.in()) {  // VERIFY IF ONE OF ARGUMENT OF CONSTRAINT IS INSTANCIATED
            left.getSolver().fail();  // FAIL IN THAT CASE
        } else {
            if (bothDomainAware) {
                ((BoundedDoubleVar) left).setDomainLBNoCast(rmin);    // SET THE MIN OF LEFT TO MIN OF RIGHT
                ((BoundedDoubleVar) right).setDomainUBNoCast(lmax);   // SET THE MAX OF RIGHT TO MAX OF LEFT
            } else {
                left.setDomainLB(rmin);
                right.setDomainUB(lmax);
            }
        }
    }

    public boolean isViolated() {
        double lmax = left.getDomainUB();
        double rmin = right.getDomainLB();

        if (left.in() || right.in())
            return true;

        // Violated only when every left value is below every right value, e.g. max(left) = 2 and
        // min(right) = 5.
        return lmax < rmin;
    }

    public synchronized String toString() {
        StringBuffer b = new StringBuffer();
        b.append("(");
        b.append(left);
        b.append(" >= ");
        b.append(right);
        b.append(")");
        return b.toString();
    }
}
