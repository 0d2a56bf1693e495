/*
 * Search goal that binds an array of bag variables one after another.
 */
package ilog.solver;

class BagGenerateGoal extends IlcGoal {
    
    final IlcIntBagVar[] bagVars;
    
    public BagGenerateGoal(IlcIntBagVar[] vars) {
        bagVars = vars;
    }
    
    public IlcGoal execute(IlcSolver solver) {
        int n = bagVars.length;
        IlcIntBagVar var = null;
        for (int i=0; i < n; ++i) {
            if (! bagVars[i].isBound()) {
                var = bagVars[i];
                break;
            }
        }
        // No unbound variable remains, so returning null ends the goal.
        if (var == null)
            return null;

        // Pairs an instantiator for the chosen variable with this same goal, so the next run picks
        // the next unbound variable.
        return new ChooseGoal(new BagVarInstantiator(var), this);
    }
    
    public synchronized String toString() {
        StringBuffer b = new StringBuffer();
        b.append("IlcIntBaggenerate(");
        b.append(bagVars);
        b.append(")");
        return b.toString();
    }
}
