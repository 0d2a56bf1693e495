/*
 * Binds an integer expression through a chain of binary choices. Each run either stops, because
 * the expression is already bound, or branches between fixing one value and excluding it before
 * running this same goal again. Without a heuristic the fixed value is the current minimum;
 * otherwise it is the value the heuristic selects.
 */
package ilog.solver;

class IntInstantiateGoal extends IlcGoal {
    final IlcIntExpr expr;
    final IlcIntSelectValueHeuristic heuristic;

    public IntInstantiateGoal(IlcIntExpr expr) {
        this(expr, null);
    }

    public IntInstantiateGoal(IlcIntExpr expr, IlcIntSelectValueHeuristic heuristic) {
        expr.createDomain();
        this.expr = expr;
        this.heuristic = heuristic;
    }

    public IlcGoal execute(IlcSolver solver) {
        if (this.expr.isBound()) {
            return null;
        } else {
            if (this.heuristic == null) {
                int min = this.expr.getDomainMin();
                // For example, with domain {3,5,7} the first branch sets 3, and the second raises
                // the minimum to 4 and re-runs this goal, which then tries 5.
                return new OrGoal(new SetIntValueGoal(this.expr, min), new ChooseGoal(new SetIntMinGoal(this.expr, min + 1), this));
            } else {
                int selected = this.heuristic.select(this.expr);
                return new OrGoal(new SetIntValueGoal(this.expr, selected), new ChooseGoal(new RemoveIntValueGoal(this.expr, selected), this));
            }
        }
    }

    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("IlcIntInstantiate(");
        buffer.append(this.expr);
        buffer.append(")");
        return buffer.toString();
    }
}
