/*
 * Base for constraints that run as demons: subclasses post themselves on their expressions, and
 * the goal form adds the constraint to the solver. Each constraint can hand out a negated
 * counterpart that is built once and linked back to it.
 */
package ilog.solver;

public abstract class IlcPPropagator
extends IlcDemon
{
    // these functions can be used to connect a variable to a constraint
    static protected final void makeVars(PIntExpression e) {
        e.notifyDomainChange();
    }
    static protected final void makeVars(PIntExpression[] es) {
        PIntExpression.notifyChanges(es);
    }

    public abstract void post();

    /**
     * By default meta-posting is refused by throwing; subclasses that can attach another demon to
     * their expressions override it.
     */
    public void metaPost(IlcDemon d) {
        throw new IlcSolverRuntimeError.MetaPost(this);
    }

    /**
     * Running the constraint as a goal adds it to the solver and returns null, so no further goal
     * follows.
     */
    public final IlcGoal execute(IlcSolver solver) {
        solver.add(this);
        return null;
    }
    public boolean isViolated() {
        return false;
    }

    IlcPPropagator opposite;
    public IlcPPropagator makeOpposite() {
        return new IlcOppositePropagator(this);
    }
    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("A Constraint");
        return buf.toString();
    }

    public final IlcPPropagator getOpposite() {
        // Built on the first request and linked both ways, so getOpposite on the result returns
        // this constraint; a null from makeOpposite is not kept, and the next call tries again.
        if (opposite == null) {
            opposite = makeOpposite();
            if (opposite != null)
                opposite.opposite = this;
        }
        return opposite;
    }
}
