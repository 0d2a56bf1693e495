/*
 * Propagator that always fails: posting installs nothing, propagate calls the solver's fail, it
 * reports itself as violated, and its opposite is an IlcNoConstraint.
 */
package ilog.solver;

final class FalseConstraint extends IlcPPropagator {
    final IlcSolver solver;

    public FalseConstraint(IlcSolver solver) {
        this.solver = solver;
    }

    public void metaPost(IlcDemon dem) {
    }

    public void post() {
    }

    public void propagate() {
        this.solver.fail();
    }

    public boolean isViolated() {
        return true;
    }

    public IlcPPropagator makeOpposite() {
        return new IlcNoConstraint(this.solver);
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("FalseConstraint");
        return buf.toString();
    }
}
