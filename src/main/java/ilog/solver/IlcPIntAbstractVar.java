/*
 * Base for the solver's integer variables: static factories choose a concrete domain class from
 * the requested bounds or values. Construction through the constructor raises the solver's
 * variable count. A dependency set, built on first use, records expressions that use the variable
 * so reCompute can reach them. traceFail can print the variable before telling the solver to fail.
 * toString shows the domain as one interval or as runs of consecutive values found by stepping
 * with getNextHigher.
 */
package ilog.solver;

public abstract class IlcPIntAbstractVar extends PIntExpression {
    final IlcSolver solver;
    String name;
    /**
     * Created only on first use by getDependencies, so a variable that no expression uses keeps it
     * null.
     */
    private IlcVarDependencies dependencies;

    public final IlcSolver getSolver() {
        return solver;
    }

    IlcPIntAbstractVar(IlcSolver solver, String name) {
        this.solver = solver;
        this.dependencies = null;
        this.name = name;
        // Counts each variable built through this constructor with the solver.
        solver.incrementVariableCount();
    }

    public static PIntExpression intConst(IlcSolver solver, int value) {
        return intConst(solver, value, null);
    }

    public static PIntExpression intConst(IlcSolver solver,
                                          int value,
                                          String name) {
        IlcIntConst ret = new IlcIntConst(solver, value, name);
        // Lowers the solver's variable count right after building the constant; the intVar path
        // that returns a constant for equal bounds does not do this.
        solver.decrementVariableCount();
        return ret;
    }

    public static IlcPIntAbstractVar intVar(IlcSolver solver,
                                            int min,
                                            int max) {
        return intVar(solver, min, max, null);
    }

    public static IlcPIntAbstractVar intVar(IlcSolver solver,
                                            int min,
                                            int max,
                                            String name) {
        // Equal bounds give a constant, e.g. intVar(s, 4, 4) yields an IlcIntConst holding 4; min
        // > max is not checked here and falls through to the interval case.
        if (min == max)
            return new IlcIntConst(solver, min, name);
        // Only the exact bounds 0 and 1 give a BoolVar; any other pair, e.g. 0..2, gives an
        // IlcIntervalVar.
        if (min == 0 && max == 1) {
            BoolVar var = new BoolVar(solver, name);
            return var;
        } else {
            IlcIntervalVar var = new IlcIntervalVar(solver, min, max, name);
            return var;
        }
    }

    public static IlcPIntAbstractVar intVar(IlcSolver solver,
                                            int[] values) {
        return intVar(solver, values, null);
    }

    public static IlcPIntAbstractVar intVar(IlcSolver solver,
                                            int[] values,
                                            String name) {
        // An explicit value list always builds an IlcIntervalVar, even when it holds one value or
        // only 0 and 1.
        IlcIntervalVar var = new IlcIntervalVar(solver, values, name);
        return var;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public abstract int getOldMin();
    public abstract int getOldMax();
    public abstract boolean isRange();

    /**
     * At this level variables report themselves sparse, ignore domain-change notices and report no
     * overflow risk.
     */
    final boolean isSparse() {
        return true;
    }

    final void notifyDomainChange() {
        
    }

    final boolean hasOverflowRisk() {
        return false;
    }

    /**
     * Builds the dependency holder for this solver on the first call and returns the same one
     * afterwards.
     */
    private IlcVarDependencies getDependencies() {
        if (dependencies == null)
            dependencies=  new IlcVarDependencies(solver);
        return dependencies;
    }

    /**
     * Records that expr depends on this variable, so a later reCompute reaches it.
     */
    protected void isUsed(PNumExpr expr) {
        getDependencies().addDependency(expr);
    }
    
    public void reCompute() {
        getDependencies().recompute();
    }
    
    /**
     * When the solver's traceFail switch is on, prints the variable with its domain before
     * failing.
     */
    protected final void traceFail() {
        if (solver.traceFail)
            System.out.println("fail on " + this);
        solver.fail();
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        int min = getDomainMin();
        int max = getDomainMax();
        if (name != null)
            buf.append(name);
        buf.append("[");
        buf.append(min);
        // A fixed variable stops here, e.g. a variable named x with value 4 prints "x[4]".
        if (min < max) {
            if (isRange()) {
                buf.append("..");
                buf.append(max);
            }
            else {
                // Walks the domain from min: a run of consecutive values collapses to "..last",
                // and other values follow after a space. For {1,2,3,5} named x, next 2 starts a
                // run that ends at 3, giving "..3", then " 5" is added and prev reaches max 5, so
                // the result is "x[1..3 5]".
                int prev = min;
                int next;
                while (prev < max) {
                    next = getNextHigher(prev);
                    // collapse a run of consecutive values into "a..b"
                    if (next == prev + 1) {
                        do
                            {
                                prev = next;
                                next = getNextHigher(prev);
                            }
                        while (next == prev + 1);
                        buf.append("..");
                        buf.append(prev);
                    }
                    if (prev != next) {
                        buf.append(" ");
                        buf.append(next);
                    }
                    prev = next;
                }
            }
        }
        buf.append("]");
        return buf.toString();
    }
}
