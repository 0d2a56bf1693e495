/*
 * Goal that, when executed, sets a variable's domain to one value and ends there by returning
 * null; toString renders it as "IlcAnySetValue(variable, value)".
 */
package ilog.solver;

class SetAnyValueGoal extends IlcGoal {
    final IlcAnyVar variable;
    final Object value;

    public SetAnyValueGoal(IlcAnyVar v, Object val) {
        this.variable = v;
        this.value    = val;
    }

    public IlcGoal execute(IlcSolver solver) {
        variable.setDomainValue(value);
        return null; /* no new goal */
    }

    public synchronized String toString() {
        final StringBuffer temp = new StringBuffer();
        temp.append("IlcAnySetValue(");
        temp.append(variable);
        temp.append(", ");
        temp.append(value);
        temp.append(")");
        return temp.toString();
    }
}
