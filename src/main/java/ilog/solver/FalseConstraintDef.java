/*
 * Model-level constraint that is never satisfied; extraction yields a FalseConstraint, and copying
 * rebuilds it through the modeler with the same name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

class FalseConstraintDef extends IlcConstraint {
    public Object extract(IlcSolver s) throws IloException {
        return new FalseConstraint(s);
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("falseConstraint");
        return buf.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloAddable copy = ((IloCPModeler) manager.getModeler()).falseConstraint();
        copy.setName(this.getName());
        return copy;
    }

    /**
     * Having no variables, it answers only the ground-term check, by throwing it back; other
     * checks pass without effect.
     */
    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        if (check instanceof IloCopyManager.ExistGroundTerm) {
            throw check;
        }
    }
}
