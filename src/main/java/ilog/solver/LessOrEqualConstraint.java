/*
 * Models the constraint exp1 <= exp2. extract converts both expressions for the given solver and
 * builds a GreaterOrEqualPropagator with them swapped, so exp2 >= exp1 is enforced. makeCopy
 * rebuilds the constraint through the modeler's le with copied expressions and the same name, and
 * needCopy forwards the check to both expressions.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

class LessOrEqualConstraint extends IlcConstraint {
    protected final IlcNumExpr _exp1;
    protected final IlcNumExpr _exp2;

    LessOrEqualConstraint(IloNumExpr exp1, IloNumExpr exp2, String name) {
        super(name);
        // The casts require both expressions to be IlcNumExpr; any other IloNumExpr fails here
        // with ClassCastException.
        _exp1 = (IlcNumExpr) exp1;
        _exp2 = (IlcNumExpr) exp2;
    }

    public Object extract(IlcSolver solver) throws IloException {
        PNumExpr pExp1 = _exp1.getPNumExp(solver);
        PNumExpr pExp2 = _exp2.getPNumExp(solver);

        return new GreaterOrEqualPropagator(pExp2, pExp1);
    }

    public synchronized String toString() {
        StringBuffer b = new StringBuffer();

        b.append(_exp1);
        b.append(" <= ");
        b.append(_exp2);
        return b.toString();
    }

    public IloCopyable makeCopy(IloCopyManager copyManager)
        throws IloException {
        IloCPModeler cpModeler =
            (IloCPModeler) copyManager.getModeler();
        IloAddable addable = cpModeler.le((IloNumExpr) copyManager.getCopy(_exp1),
                                          (IloNumExpr) copyManager.getCopy(_exp2));
        addable.setName(getName());
        return addable;
    }

    public void needCopy(IloCopyManager.Check copyManager) 
        throws IloCopyManager.Check {
        _exp1.needCopy(copyManager);
        _exp2.needCopy(copyManager);
    }

}
