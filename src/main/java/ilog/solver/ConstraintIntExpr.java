/*
 * Lets a constraint stand in as an integer expression. Extraction asks the wrapped constraint for
 * its solver-side integer expression, and copying rebuilds the wrapper through the modeler's
 * intExpr around the copy of the constraint.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloConstraint;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

class ConstraintIntExpr extends IlcIntExpr {
    protected IlcConstraint _con;

    public ConstraintIntExpr(IloConstraint constraint) {
        // The cast throws ClassCastException unless the argument is an IlcConstraint.
        _con = (IlcConstraint)constraint;
    }

    public Object extract(IlcSolver solver) throws IloException {
        return _con.getPIntExp(solver);
    }

    public String toString() {
        return _con.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloCPModeler modeler = (IloCPModeler)manager.getModeler();
        return
                modeler.intExpr((IloConstraint)manager.
                                     getCopy(_con));
    }

    public void needCopy(IloCopyManager.Check check)
            throws IloCopyManager.Check {
        _con.needCopy(check);
    }
}
