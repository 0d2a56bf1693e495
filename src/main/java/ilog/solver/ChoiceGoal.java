/*
 * A goal holding two alternative subgoals and an option, which it hands to the solver's search as
 * one branch point. The two-argument constructor uses option 0, and toString prints the option
 * only when it is nonzero.
 */
package ilog.solver;

class ChoiceGoal extends IlcGoal {
    private final ilog.solver.IlcGoal first;
    private final ilog.solver.IlcGoal second;
    private final int option;

    ChoiceGoal(IlcGoal first,
               IlcGoal second) {
        this.first = first;
        this.second = second;
        this.option = 0;
    }

    ChoiceGoal(IlcGoal first,
               IlcGoal second,
               int opt) {
        this.first = first;
        this.second = second;
        this.option = opt;
    }

    public IlcGoal execute(ilog.solver.IlcSolver s){
        // The branching itself is delegated to s.search.branch, and its result is returned as this
        // goal's continuation.
        return s.search.branch(first, second, option);
    }

    public synchronized String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("IlcOrGoal(");
        buffer.append(first);
        buffer.append(", ");
        buffer.append(second);
        if (option!=0) buffer.append(", "+option);
        buffer.append(")");
        return buffer.toString();
    }
}
