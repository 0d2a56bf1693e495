package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloConstraint;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

/**
 * Integer view of a constraint; extraction asks the constraint for its integer expression.
 */
class ConstraintIntExpr extends IlcIntExpr {
    protected IlcConstraint _con;

    public ConstraintIntExpr(IloConstraint iloconstraint) {
        _con = (IlcConstraint)iloconstraint;
    }

    public Object extract(IlcSolver ilcsolver) throws IloException {
        return _con.getPIntExp(ilcsolver);
    }

    public String toString() {
        return _con.toString();
    }

    public IloCopyable makeCopy(IloCopyManager iloconstraintcopymanager) throws IloException {
        IloCPModeler ilocpmodeler = (IloCPModeler)iloconstraintcopymanager.getModeler();
        // Copies the constraint first, then wraps the copy again as an integer expression.
        return
                ilocpmodeler.intExpr((IloConstraint)iloconstraintcopymanager.
                                     getCopy(_con));
    }

    public void needCopy(IloCopyManager.Check icopycheck)
            throws IloCopyManager.Check {
        _con.needCopy(icopycheck);
    }
}
