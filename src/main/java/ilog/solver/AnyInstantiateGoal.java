/*
 * Search goal that assigns a value to an object-valued variable. When the variable is unbound, it
 * picks a value, from the heuristic if one is given or else the first in the domain. It then
 * branches between binding that value and removing it and running itself again; a bound variable
 * ends the goal.
 */
package ilog.solver;

class AnyInstantiateGoal extends IlcGoal {
    final IlcAnyVar anyVar;
    final IlcAnySelectValueHeuristic valueHeuristic;

    public AnyInstantiateGoal(IlcAnyVar var) {
        this.anyVar = var;
        this.valueHeuristic = null;
    }

    public AnyInstantiateGoal(IlcAnyVar var, IlcAnySelectValueHeuristic hvalue) {
        this.anyVar = var;
        this.valueHeuristic = hvalue;
    }

    /**
     * Returns no subgoal once bound; the right branch removes the tried value, so the rerun picks
     * a different one.
     */
    public IlcGoal execute(IlcSolver s) {
        if (this.anyVar.isBound()) {
            return null;
        } else {
            Object value;
            if (this.valueHeuristic == null) {
                value = this.anyVar.domainIterator().next();
                return new OrGoal(new SetAnyValueGoal(this.anyVar, value), new ChooseGoal(new RemoveAnyValueGoal(this.anyVar, value), this));
            } else {
                value = this.valueHeuristic.select(this.anyVar);
                return new OrGoal(new SetAnyValueGoal(this.anyVar, value), new ChooseGoal(new RemoveAnyValueGoal(this.anyVar, value), this));
            }
        }
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("IlcAnyInstantiate(");
        buf.append(this.anyVar);
        buf.append(")");
        return buf.toString();
    }
}
