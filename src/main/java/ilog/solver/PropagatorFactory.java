package ilog.solver;

/**
 * Holder of the x > round(e) propagators, the opposites of the x <= round(e) ones of
 * DecLeRoundConstraint.
 */
final class PropagatorFactory {

    private PropagatorFactory() {}

    /** x > round(e) for a fixed decimal x: e reaches at most the reals rounding below x. */
    static final class OppositeLeRoundPropagator extends IlcPPropagator {
        final DecimalDoubleVar intDomain;
        final PNumExpr numDomain;

        OppositeLeRoundPropagator(DecimalDoubleVar intDomain, PNumExpr numDomain) {
            this.intDomain = intDomain;
            this.numDomain = numDomain;
        }

        public void metaPost(IlcDemon d) {
            numDomain.whenRange(d);
        }

        public void post() {
            numDomain.whenRange(this);
        }

        public void propagate() {
            // Only e's range is watched; the bound taken from x is read again on each run.
            numDomain.setDomainUB(intDomain.getDomainRoundStrictUB());
        }

        public boolean isViolated() {
            // Violated when even e's lower bound is above the cap that propagate puts on e, so no
            // value of e is left.
            return intDomain.getDomainRoundStrictUB() < numDomain.getDomainLB();
        }

        public IlcPPropagator makeOpposite() {
            return new DecLeRoundConstraint.LeRoundPropagator(intDomain, numDomain);
        }

        public synchronized String toString() {
            return "decGtRound PGtCstRound(" + intDomain + "," + numDomain + ")";
        }
    }

    /** x > round(e): x is at least round(e.LB) + 1, and e stays below the reals rounding to x.UB. */
    static final class OppositeLeRoundRangePropagator extends IlcPPropagator {
        final PIntVar intDomain;
        final PNumExpr numDomain;

        OppositeLeRoundRangePropagator(PIntVar intDomain, PNumExpr numDomain) {
            this.intDomain = intDomain;
            this.numDomain = numDomain;
        }

        public void metaPost(IlcDemon d) {
            intDomain.whenRange(d);
            numDomain.whenRange(d);
        }

        public void post() {
            // Both x and e are watched, since each bound feeds the other.
            intDomain.whenRange(this);
            numDomain.whenRange(this);
        }

        public void propagate() {
            // x is raised from e's lower bound, then e is capped from x's upper bound.
            intDomain.setDomainRoundStrictLB(numDomain.getDomainLB());
            numDomain.setDomainUB(intDomain.getDomainRoundStrictUB());
        }

        public boolean isViolated() {
            return intDomain.getDomainRoundStrictUB() < numDomain.getDomainLB();
        }

        public IlcPPropagator makeOpposite() {
            return new DecLeRoundConstraint.LeRoundRangePropagator(intDomain, numDomain);
        }

        public synchronized String toString() {
            return "decGtRound PGtRound(" + intDomain + "," + numDomain + ")";
        }
    }
}
