/*
 * Base for search limits driven by search events. ActivateGoal registers the limit as a search
 * monitor, raises its reversible flag and calls initLimit; DeactivateGoal clears the flag
 * reversibly. While the flag is up, each opened node asks check. Once check returns true, the
 * limit stays tripped and fails every node it sees until ActivateGoal resets it. Subclasses supply
 * check and initLimit.
 */
package ilog.solver;

public abstract
class IlcSearchLimit
    extends IlcAbstractGoalLimit
{
    /**
     * A plain field that is not restored on backtracking, so once tripped it stays set until
     * ActivateGoal clears it.
     */
    private boolean active = false;
    final IlcSolver solver;
    /**
     * Reversible, so activation or deactivation done by a goal is undone when the search
     * backtracks past that goal.
     */
    private IlcRevBoolean activeFlag; // reversible activation flag

    /**
     * Static accessors that let the inner goals reach the private fields.
     */
    static IlcRevBoolean getActiveFlag(IlcSearchLimit l) {
        return l.activeFlag;
    }
    static boolean setActive(IlcSearchLimit l, boolean v) {
        l.active = v;
        return v;
    }

    protected IlcSearchLimit(IlcSolver solver) {
        this.solver = solver;
        activeFlag = new IlcRevBoolean();
    }

    public IlcSolver getSolver() {
        return solver;
    }
   
    public IlcGoal activate() {
        return new ActivateGoal();
    }

    public IlcGoal deactivate() {
        return new DeactivateGoal();
    }

    public void whenOpen() {
        // check is asked only while the flag is up and the limit has not yet tripped; after
        // tripping, the flag is no longer read and each node fails.
        if (!active && activeFlag.getValue() && check()) 
	    active = true;
        if (active)
            solver.fail();
    }
    public abstract boolean check();
    public abstract void initLimit();

    public void whenFail() {
    }

    public void whenSolution() {
    }

    class DeactivateGoal extends IlcGoal {
        private final IlcSearchLimit limit;
        DeactivateGoal() {
            limit = IlcSearchLimit.this;
        }
        public synchronized String toString() {
            return "IlcSearchLimit$deactivateGoal";
        }
        public IlcGoal execute(IlcSolver solver) {
            // The change is trailed, so backtracking past this goal restores the flag's earlier
            // value.
            IlcSearchLimit.getActiveFlag(limit).setValue(solver, false);
            return null;
        }
    }

    class ActivateGoal extends IlcGoal {
        private final IlcSearchLimit limit;
        ActivateGoal() {
            limit = IlcSearchLimit.this;
        }
        public synchronized String toString() {
            return "IlcSearchLimit$activateGoal";
        }
        public IlcGoal execute(IlcSolver solver) {
            // Each run registers the limit with the search, raises the flag, clears any earlier
            // trip, and then lets the subclass reset its state through initLimit.
            solver.getSearch().addSearchMonitor(limit);
            IlcSearchLimit.getActiveFlag(limit).setValue(solver, true);
            IlcSearchLimit.setActive(limit, false);
            limit.initLimit();
            return null;
        }
    }
}
