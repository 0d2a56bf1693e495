package ilog.solver;

/**
  * An <code>IlcGoal</code> used to instantiate an
  * <code>IntSet</code> variable.
 */

class SetInstantiate extends IlcGoal {

    final IntSetVarImpl domainSet;

    public SetInstantiate(IntSetVarImpl v) {
        domainSet = v;
    }

    /**
     * A binary choice on one chosen value: either it is made required, or it is removed from the
     * possible set. A bound set ends the goal.
     */
    public IlcGoal execute(IlcSolver s) {
        if (domainSet.isBound()) return null;
        int i = domainSet.chooseValue();
        return new ChoiceGoal(new AddRequiredGoal(i),
                              new RemoveValueGoal(i));
    }

    class RemoveValueGoal extends IlcGoal {
        final int value;
        RemoveValueGoal(int val) { value = val; }
        public IlcGoal execute(IlcSolver s) {
            domainSet.removeDomainPossible(value);
            // After a value is removed, the goal runs again so the remaining values are handled
            // until the set is bound.
            return SetInstantiate.this;
        }
    }

    class AddRequiredGoal extends IlcGoal {
        int value;
        AddRequiredGoal(int val) { value = val; }
        public IlcGoal execute(IlcSolver s) {
            domainSet.addDomainRequired(value);
            // After a value is made required, the goal runs again so the remaining values are
            // handled until the set is bound.
            return SetInstantiate.this;
        }
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("IlcPIntSetInstantiate(");
        buf.append(domainSet);
        buf.append(")");
        return buf.toString();
    }
}
