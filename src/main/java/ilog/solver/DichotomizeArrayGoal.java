/*
 * Search goal that keeps splitting the ranges of an array of float expressions, taking them in
 * turn, until all are bound. Each execute scans forward from the entry after the one split last,
 * wrapping around. It calls solver.fail on a NaN entry it passes and stops at the first unbound
 * entry. It then pairs one NumDichotomizeGoal on that entry with itself, and returns null once a
 * full lap finds nothing unbound. lastIndex is reversible, so backtracking also restores where the
 * next scan starts.
 */
package ilog.solver;

class DichotomizeArrayGoal extends IlcGoal {
    // ------------------------------------------------------------
    final IlcNumExpr[] expressions;
    final IlcNumSelectBranchHeuristic heuristic;
    /**
     * Reversible index of the entry split last; it starts at length - 1 so that the first scan
     * begins at index 0.
     */
    final IlcRevInt lastIndex;
    // ------------------------------------------------------------
    public DichotomizeArrayGoal(IlcNumExpr[] exprs) {
        final int end = exprs.length;
        // this loop also checks for non-null elements.
        for (int i = 0; i < end; i++) {
            exprs[i].createDomain();
        }
        this.lastIndex = new IlcRevInt(end - 1);
        this.expressions = exprs;
        this.heuristic = null;
    }
    // ------------------------------------------------------------
    public DichotomizeArrayGoal(IlcNumExpr[] exprs,
                                   IlcNumSelectBranchHeuristic heuristic) {
        final int end = exprs.length;
        for (int i = 0; i < end; i++) {
            exprs[i].createDomain();
        }
        this.lastIndex = new IlcRevInt(end - 1);
        this.expressions = exprs;
        this.heuristic = heuristic;
    }
    // ------------------------------------------------------------
    public IlcGoal execute(IlcSolver solver) {
            int     i;
        // The scan starts one past the entry split last: with 4 expressions and lastIndex 3, first
        // is (3 + 1) % 4 = 0.
        final int   first  = (lastIndex.getValue() + 1) % expressions.length;
        final int   length = expressions.length;
        IlcNumExpr  pattern;
        // Find the first unbound and non-assigned array entry after the last
        // one considered
        i = first;
        pattern = null;
        for(;;) {
            // NaN is tested before boundness, so a NaN entry met before the first unbound one
            // fails the branch.
            if (expressions[i].isNaN()) solver.fail();
            if (!expressions[i].isBound()) {
                // Found one
                pattern = expressions[i];
                break;
            }

            // Wrap around if necessary
            i++;
            if (i == length)     i = 0;
            // Back at the start after a full lap means every entry is bound, so null ends this
            // goal.
            if (i == first)    return null; // nothing found
        }
        // Stored reversibly so the next execute starts after this entry and splits rotate across
        // the array.
        lastIndex.setValue(solver, i);
        return new ChooseGoal(new NumDichotomizeGoal(pattern, heuristic), this);
    }
    // ------------------------------------------------------------
    public synchronized String toString() {
        final StringBuffer temp = new StringBuffer();
        temp.append("IlcNumDichotomizeArray([");
        // Every entry but the last is followed by ", ", and the last one is appended alone.
        for (int i = 0; i < expressions.length - 1; i++) {
            temp.append(expressions[i]);
            temp.append(", ");
        }
        temp.append(expressions[expressions.length - 1]);
        temp.append("]) ");
        return temp.toString();
    }
}
