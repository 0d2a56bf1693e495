/*
 * Posts x > round(exp) at the scale of x without a dedicated propagator class. Since x > round(e)
 * is the negation of x <= round(e), extraction returns the opposite-of-leRound propagators from
 * PropagatorFactory. It picks the range form when x extracts to a PIntVar and the DecimalDoubleVar
 * form otherwise. Copying and the copy check mirror the other round constraints.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDecExpr;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

//------------------------------------- DecGtRoundConstraint

/**
 * x > round(exp) at the scale of x; its propagators are the opposites of the leRound ones.
 */
final class DecGtRoundConstraint extends IlcConstraint {
    protected IlcDecExpr _v;

    protected IlcNumExpr _exp;

    DecGtRoundConstraint(IloDecExpr v,
                         IloNumExpr exp) {
        _v = (IlcDecExpr) v;
        _exp = (IlcNumExpr) exp;
    }

    /**
     * Both sides are extracted first. The class of x's solver form then selects between the two
     * opposite propagators.
     */
    public Object extract(IlcSolver solver) throws IloException {
        PNumExpr var = _v.getPNumExp(solver);
        PNumExpr exp = _exp.getPNumExp(solver);
        if (var instanceof PIntVar)
            return new PropagatorFactory.OppositeLeRoundRangePropagator((PIntVar) var, exp);
        return new PropagatorFactory.OppositeLeRoundPropagator((DecimalDoubleVar) var, exp);
    }

    public synchronized String toString() {
        return "decGtRound(" + _v + "," + _exp + ")";
    }

    /**
     * The copy is built through the factory's gtRound and keeps the original name.
     */
    public IloCopyable makeCopy(IloCopyManager context) throws IloException {
        IloAddable clone =
           ((IloSolverFactory)context.getModeler()).gtRound(
              (IloDecExpr)context.getCopy(_v),
              (IloNumExpr)context.getCopy(_exp));
        clone.setName(getName());
        return clone;
    }

    /**
     * Both operands are checked for copying.
     */
    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        _v.needCopy(check);
        _exp.needCopy(check);
    }
}
