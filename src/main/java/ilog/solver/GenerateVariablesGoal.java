/*
 * Search goal that instantiates an array of variables one at a time. Each run of execute skips
 * past bound variables from a stored start index and picks one unbound variable, either the first
 * one or the best under the ordering heuristics compared lexicographically. It then returns a
 * ChooseGoal built from an AnyInstantiateGoal for that variable and this goal itself. When no
 * unbound variable remains, execute returns null and generation ends.
 */
package ilog.solver;

class GenerateVariablesGoal extends IlcGoal {
    // ------------------------------------------------------------
    final IlcAnyVar[] variables;
    final IlcAnyChooseVariableHeuristic[] variableHeuristics;
    final int heuristicCount;
    final IlcAnySelectValueHeuristic valueHeuristic;
    /**
     * Index from which bound variables are skipped; every variable before it was bound when it was
     * last advanced, and it changes only through setValue with the solver.
     */
    final IlcRevInt lastIndex = new IlcRevInt(0);
    // ------------------------------------------------------------
    public GenerateVariablesGoal(IlcAnyVar[] vars) {
        variables = vars;
        variableHeuristics = null;
        heuristicCount = 0;
        valueHeuristic = null;
    }
    // ------------------------------------------------------------
    public GenerateVariablesGoal(IlcAnyVar[] vars,
                                 IlcAnyChooseVariableHeuristic[] varOrdering) {
        variables = vars;
        variableHeuristics = varOrdering;
        heuristicCount = varOrdering.length;
        valueHeuristic = null;
    }
    // ------------------------------------------------------------
    public GenerateVariablesGoal(IlcAnyVar[] vars,
                                 IlcAnySelectValueHeuristic valDir) {
        variables = vars;
        variableHeuristics = null;
        heuristicCount = 0;
        valueHeuristic = valDir;
    }
    // ------------------------------------------------------------
    public GenerateVariablesGoal(IlcAnyVar[] vars,
                                 IlcAnyChooseVariableHeuristic[] varOrdering,
                                 IlcAnySelectValueHeuristic valDir) {
        variables = vars;
        variableHeuristics = varOrdering;
        heuristicCount = varOrdering.length;
        valueHeuristic = valDir;
    }

    /**
     * Scores a variable by its negated domain size, so under the lowest-score-wins rule in execute
     * the variable with the largest domain is picked.
     */
    static class NegDomainSizeHeuristic
            extends IlcAnyChooseVariableHeuristic {
        public int evaluate(IlcAnyVar var) {
            return -var.getDomainSize();
        }
    }

    /**
     * Scores by domain size, so the variable with the smallest domain wins.
     */
    static class DomainSizeHeuristic
            extends IlcAnyChooseVariableHeuristic {
        public int evaluate(IlcAnyVar var) {
            return var.getDomainSize();
        }
    }

    // ------------------------------------------------------------
    public IlcGoal execute(IlcSolver solver) {
        IlcGoal      g;
        final int    length = variables.length;
        IlcAnyVar    desiredVariable = null;
        int          currentIndex = lastIndex.getValue();
        // The scan moves on only when the stored variable is bound, and the new position is stored
        // so later runs start there. Reaching the end means every variable is bound, and null ends
        // the goal.
        if (variables[currentIndex].isBound()) {
            do {
                currentIndex++;
            } while (currentIndex < length
                     && variables[currentIndex].isBound());
            if (currentIndex == length) return null;
            lastIndex.setValue(solver, currentIndex);
        }
        desiredVariable = variables[currentIndex];
        // With no heuristics the first unbound variable is kept; otherwise it is the starting
        // candidate and only later variables can replace it.
        switch (heuristicCount) {
        case 0:
            break;
        case 1: { // Only one ordering heuristic
            IlcAnyChooseVariableHeuristic heuristic = variableHeuristics[0];
            IlcAnyVar nextVar = desiredVariable;
            int best = heuristic.evaluate(nextVar);
            for (int i = currentIndex + 1; i < length; i++) {
                nextVar = variables[i];
                if (!nextVar.isBound()) {
                    int nextval = heuristic.evaluate(nextVar);
                    // Only a strictly lower score wins, so ties keep the earlier variable; scores
                    // 4, 2, 2 pick the second variable.
                    if (nextval < best) {
                        best = nextval;
                        desiredVariable = nextVar;
                    }
                }
            }
            break;
        }
        case 2: { // Two ordering heuristics
            IlcAnyChooseVariableHeuristic heuristic0 = variableHeuristics[0];
            IlcAnyChooseVariableHeuristic heuristic1 = variableHeuristics[1];
            IlcAnyVar nextVar = desiredVariable;
            int best0 = heuristic0.evaluate(nextVar);
            int best1 = heuristic1.evaluate(nextVar);
            for (int i = currentIndex + 1; i < length; i++) {
                nextVar = variables[i];
                if (!nextVar.isBound()) {
                    int nextval0 = heuristic0.evaluate(nextVar);
                    // Lexicographic on the two scores: a candidate wins with a lower first score,
                    // or with an equal first score and a lower second. With best (3, 5), a
                    // candidate (3, 4) or (2, 9) replaces it, but (3, 6) or (4, 0) does not.
                    if (nextval0 <= best0) {
                        int nextval1 = heuristic1.evaluate(nextVar);
                        if (nextval0 < best0 || nextval1 < best1) {
                            best0 = nextval0;
                            best1 = nextval1;
                            desiredVariable = nextVar;
                        }
                    }
                }
            }
            break;
        }
        default: { // More than two ordering heuristics
            int nextval;
            int[] next = new int[heuristicCount];
            for (int i = 0; i < heuristicCount; i++) {
                next[i] = variableHeuristics[i].evaluate(desiredVariable);
            }
            IlcAnyVar nextVar = null;
            for (int i = currentIndex + 1; i < length; i++) {
                nextVar = variables[i];
                if (!nextVar.isBound()) {
                    boolean isBest = false;
                    // Compares scores in heuristic order: a higher score before any lower one
                    // rejects the candidate, and equal scores move on. The first lower score makes
                    // the candidate the best, after which its remaining scores are copied into
                    // next so it becomes the new reference.
                    for (int h = 0; h < heuristicCount; h++) {
                        nextval = variableHeuristics[h].evaluate(nextVar);
                        if (isBest) {
                            next[h] = nextval;
                        }
                        else if (nextval > next[h]) {
                            break;
                        }
                        else if (nextval < next[h]) {
                            next[h] = nextval;
                            isBest = true;
                            desiredVariable = nextVar;
                        }
                    }
                }
            }
            break;
        }
        }
        g = new ChooseGoal(new AnyInstantiateGoal(desiredVariable, valueHeuristic), this);
        return g;
    }
    // ------------------------------------------------------------
    public synchronized String toString() {
        final StringBuffer temp = new StringBuffer();
        temp.append("IlcAnyGenerate([");
        // Prints every variable but the last followed by a comma, then the last one, giving
        // "IlcAnyGenerate([a, b]) ".
        for (int i = 0; i < variables.length - 1; i++) {
            temp.append(variables[i]);
            temp.append(", ");
        }
        temp.append(variables[variables.length - 1]);
        temp.append("]) ");
        return temp.toString();
    }
}
