/*
 * Posts x < round(exp) at the scale of x using the strict-rounding bounds of x. Extraction picks
 * GeRoundOpposite for a PIntVar, which narrows both sides. Any other solver form is cast to
 * DecimalDoubleVar and gets GeRoundCstOpposite, which narrows only the expression. These classes
 * also serve as the strict-less branch of the decEqRound opposite. Their own opposites are the
 * geRound propagators of DecGeRoundConstraint.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDecExpr;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

//------------------------------------- DecLtRoundConstraint

/**
 * x < round(exp) at the scale of x. Its propagators are the opposites of those of
 * DecGeRoundConstraint.
 */
final class DecLtRoundConstraint extends IlcConstraint {
    protected IlcDecExpr _v;

    protected IlcNumExpr _exp;

    DecLtRoundConstraint(IloDecExpr v,
                         IloNumExpr exp) {
        _v = (IlcDecExpr) v;
        _exp = (IlcNumExpr) exp;
    }

    /**
     * Both sides are extracted before the decimal side's solver form selects the propagator.
     */
    public Object extract(IlcSolver solver) throws IloException {
        PNumExpr var = _v.getPNumExp(solver);
        PNumExpr exp = _exp.getPNumExp(solver);
        if (var instanceof PIntVar)
            return new GeRoundOpposite((PIntVar) var, exp);
        return new GeRoundCstOpposite((DecimalDoubleVar) var, exp);
    }

    public synchronized String toString() {
        return "decLtRound(" + _v + "," + _exp + ")";
    }

    /**
     * The copy is built through the factory's ltRound on copied operands and keeps the name.
     */
    public IloCopyable makeCopy(IloCopyManager context) throws IloException {
        IloAddable clone =
           ((IloSolverFactory)context.getModeler()).ltRound(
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

    /** x < round(e): x is at most round(e.UB) - 1, and e reaches the reals rounding above x.LB. */
    static final class GeRoundOpposite extends IlcPPropagator {
        final PIntVar intVar;
        final PNumExpr numExpr;

        GeRoundOpposite(PIntVar intVar, PNumExpr numExpr) {
            this.intVar = intVar;
            this.numExpr = numExpr;
        }

        public void metaPost(IlcDemon demon) {
            intVar.whenRange(demon);
            numExpr.whenRange(demon);
        }

        public void post() {
            intVar.whenRange(this);
            numExpr.whenRange(this);
        }

        /**
         * This step mirrors leRound but uses the strict bounds: x's upper bound is capped by
         * setDomainRoundStrictUB from e's upper bound, then e's lower bound is raised to x's
         * getDomainRoundStrictLB.
         */
        public void propagate() {
            intVar.setDomainRoundStrictUB(numExpr.getDomainUB());
            numExpr.setDomainLB(intVar.getDomainRoundStrictLB());
        }

        /**
         * Violated only when e's upper bound lies below x's strict rounded lower bound;
         * overlapping ranges are not violated.
         */
        public boolean isViolated() {
            return numExpr.getDomainUB() < intVar.getDomainRoundStrictLB();
        }

        /**
         * Negating x < round(e) gives x >= round(e), so the opposite is DecGeRoundConstraint's
         * range propagator.
         */
        public IlcPPropagator makeOpposite() {
            return new DecGeRoundConstraint.GeRoundPropagator(intVar, numExpr);
        }

        public synchronized String toString() {
            return "decLtRound PLtRound(" + intVar + "," + numExpr + ")";
        }
    }

    /** Variant for a fixed decimal: only the expression is pruned. */
    static final class GeRoundCstOpposite extends IlcPPropagator {
        final DecimalDoubleVar intVar;
        final PNumExpr numExpr;

        GeRoundCstOpposite(DecimalDoubleVar intVar, PNumExpr numExpr) {
            this.intVar = intVar;
            this.numExpr = numExpr;
        }

        /**
         * Only e is watched, because the decimal side is only read.
         */
        public void metaPost(IlcDemon demon) {
            numExpr.whenRange(demon);
        }

        public void post() {
            numExpr.whenRange(this);
        }

        /**
         * e's lower bound is raised to the decimal's strict rounded lower bound, and nothing else
         * changes.
         */
        public void propagate() {
            numExpr.setDomainLB(intVar.getDomainRoundStrictLB());
        }

        public boolean isViolated() {
            return numExpr.getDomainUB() < intVar.getDomainRoundStrictLB();
        }

        /**
         * The opposite is the fixed-decimal geRound propagator, which pairs with this class the
         * same way the range forms pair.
         */
        public IlcPPropagator makeOpposite() {
            return new DecGeRoundConstraint.GeRoundCstPropagator(intVar, numExpr);
        }

        public synchronized String toString() {
            return "decLtRound PLtCstRound(" + intVar + "," + numExpr + ")";
        }
    }
}
