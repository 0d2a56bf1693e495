/*
 * Goal that caps an IlcNumExpr at a fixed upper bound: the constructor makes sure the expression
 * has a domain, and execute applies the bound once.
 */
package ilog.solver;

/**
  * A goal which sets the maximum of an <code>IlcNumExpr</code>
  * object.
  */

class SetMaxGoal extends IlcGoal {

    final IlcNumExpr expr;
    final double bound;

    public SetMaxGoal(IlcNumExpr n, double d) {
        n.createDomain();
        expr = n;
        bound = d;
    }

    public IlcGoal execute(IlcSolver s) {
        expr.setDomainUB(bound);
        // Returning null ends the goal with no follow-up goal.
        return null;
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("IlcNumSetMax(");
        buf.append(expr);
        buf.append(", ");
        buf.append(bound);
        buf.append(")");
        return buf.toString();
    }
}
