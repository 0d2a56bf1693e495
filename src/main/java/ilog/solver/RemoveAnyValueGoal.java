/*
 * Goal that keeps a variable and one object at construction and, when executed, removes that
 * object from the variable's domain.
 */
package ilog.solver;

/**
 * Removes a value from an object variable; removing the last value fails.
 */
class RemoveAnyValueGoal extends IlcGoal {
    final IlcAnyVar variable;
    final Object value;

    public RemoveAnyValueGoal(IlcAnyVar v, Object val) {
        this.variable = v;
        this.value = val;
    }

    /**
     * The solver argument is unused; the removal goes straight to the stored variable, and null is
     * returned instead of a further goal.
     */
    public IlcGoal execute(IlcSolver solver) {
        variable.removeDomainValue(value);
        return null;
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("IlcAnyRemoveValue(");
        buf.append(variable);
        buf.append(", ");
        buf.append(value);
        buf.append(")");
        return buf.toString();
    }
}
