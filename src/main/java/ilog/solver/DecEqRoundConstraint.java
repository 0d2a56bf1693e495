/*
 * Posts x == round(exp) at the scale of x as one solver propagator. The propagator depends on what
 * x extracts to: a PIntVar gets EqRoundPropagator, which narrows both sides. Anything else is cast
 * to DecimalDoubleVar and gets EqRoundCstPropagator, which narrows only the expression. Each
 * propagator's opposite is an OrPropagator of a strict-less branch and a strict-greater branch,
 * reusing propagators from DecLtRoundConstraint and PropagatorFactory.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDecExpr;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

//------------------------------------- DecEqRoundConstraint

/**
 * x == round(exp) at the scale of x: both decGeRound and decLeRound. Its opposite is
 * x < round(exp) or x > round(exp).
 */
final class DecEqRoundConstraint extends IlcConstraint {
    protected IlcDecExpr _v;

    protected IlcNumExpr _exp;

    DecEqRoundConstraint(IloDecExpr v,
                         IloNumExpr exp) {
        _v = (IlcDecExpr) v;
        _exp = (IlcNumExpr) exp;
    }

    /**
     * Both sides are extracted before the propagator is chosen. The choice rests only on the
     * runtime class of the decimal side's solver form, not on the expression.
     */
    public Object extract(IlcSolver solver) throws IloException {
        PNumExpr var = _v.getPNumExp(solver);
        PNumExpr exp = _exp.getPNumExp(solver);
        if (var instanceof PIntVar)
            return new EqRoundPropagator((PIntVar) var, exp);
        return new EqRoundCstPropagator((DecimalDoubleVar) var, exp);
    }

    public synchronized String toString() {
        return "decEqRound(" + _v + "," + _exp + ")";
    }

    /**
     * The copy is built through the factory's eqRound on copies of both sides and keeps this
     * constraint's name.
     */
    public IloCopyable makeCopy(IloCopyManager context) throws IloException {
        IloAddable clone =
           ((IloSolverFactory)context.getModeler()).eqRound(
              (IloDecExpr)context.getCopy(_v),
              (IloNumExpr)context.getCopy(_exp));
        clone.setName(getName());
        return clone;
    }

    /**
     * Both operands are asked, so a copy is needed when either side needs one.
     */
    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        _v.needCopy(check);
        _exp.needCopy(check);
    }

    /** x is within [round(e.LB), round(e.UB)], and e within the reals rounding to x's range. */
    static final class EqRoundPropagator extends IlcPPropagator {
        final PIntVar intVar;
        final PNumExpr numExpr;

        EqRoundPropagator(PIntVar intVar, PNumExpr numExpr) {
            this.intVar = intVar;
            this.numExpr = numExpr;
        }

        /**
         * A demon registered here wakes on range changes of either side, matching what propagate
         * reads.
         */
        public void metaPost(IlcDemon demon) {
            intVar.whenRange(demon);
            numExpr.whenRange(demon);
        }

        public void post() {
            intVar.whenRange(this);
            numExpr.whenRange(this);
        }

        /**
         * x is narrowed first from e's bounds, so the third step sets e's range from x's already
         * tightened rounded bounds in the same pass.
         */
        public void propagate() {
            intVar.setDomainRoundLB(numExpr.getDomainLB());
            intVar.setDomainRoundUB(numExpr.getDomainUB());
            numExpr.setDomainRange(intVar.getDomainRoundLB(), intVar.getDomainRoundUB());
        }

        /**
         * Violation means the two intervals are disjoint. For example, if x's getDomainRoundUB is
         * 2.5 and e's lower bound is 3.0, then 2.5 < 3.0 reports a violation; any overlap reports
         * none.
         */
        public boolean isViolated() {
            return intVar.getDomainRoundUB() < numExpr.getDomainLB()
                || numExpr.getDomainUB() < intVar.getDomainRoundLB();
        }

        /**
         * Not equal splits into two strict cases, x < round(e) and x > round(e). The second is the
         * opposite of the leRound range propagator, and the solver must satisfy at least one
         * branch.
         */
        public IlcPPropagator makeOpposite() {
            return new OrConstraint.OrPropagator(intVar.getSolver(),
                new DecLtRoundConstraint.GeRoundOpposite(intVar, numExpr),
                new PropagatorFactory.OppositeLeRoundRangePropagator(intVar, numExpr));
        }

        public synchronized String toString() {
            return "decEqRound PEqRound(" + intVar + "," + numExpr + ")";
        }
    }

    /** Variant for a fixed decimal: e is kept within the reals that round to it. */
    static final class EqRoundCstPropagator extends IlcPPropagator {
        final DecimalDoubleVar intVar;
        final PNumExpr numExpr;

        EqRoundCstPropagator(DecimalDoubleVar intVar, PNumExpr numExpr) {
            this.intVar = intVar;
            this.numExpr = numExpr;
        }

        /**
         * Only e is watched, because propagate never writes to the decimal side.
         */
        public void metaPost(IlcDemon demon) {
            numExpr.whenRange(demon);
        }

        public void post() {
            numExpr.whenRange(this);
        }

        /**
         * e is clamped between the decimal's rounded lower and upper bounds.
         */
        public void propagate() {
            numExpr.setDomainRange(intVar.getDomainRoundLB(), intVar.getDomainRoundUB());
        }

        public boolean isViolated() {
            return intVar.getDomainRoundUB() < numExpr.getDomainLB()
                || numExpr.getDomainUB() < intVar.getDomainRoundLB();
        }

        /**
         * Same disjunction as the range variant, built from the variants that prune only e.
         */
        public IlcPPropagator makeOpposite() {
            return new OrConstraint.OrPropagator(intVar.getSolver(),
                new DecLtRoundConstraint.GeRoundCstOpposite(intVar, numExpr),
                new PropagatorFactory.OppositeLeRoundPropagator(intVar, numExpr));
        }

        public synchronized String toString() {
            return "decEqRound PEqCstRound(" + intVar + "," + numExpr + ")";
        }
    }
}
