/*
 * Ties an integer index to the position of a decimal variable's value within its declared domain.
 * Extraction rejects domains that are not indexable, then builds DecIndexPropagator over x's
 * PIntVar form. The propagator reads positions from the domain's indexing and maps indices back to
 * unscaled values, either through a stored array or by counting up from the lower bound. It
 * narrows bounds both ways and, for enumerated domains, also copies holes in each direction.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDecVar;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.model.IlcDecDomain;

/**
 * index == the position of the value of x in the domain x was declared with: its rank among the
 * listed values of an enumerated domain, or the number of decimals below it in a range domain.
 * Over values {1.05, 2.50, 3.99}, x = 2.50 exactly when index = 1.
 */
final class DecIndexConstraint extends IlcConstraint {
    final IlcDecVar _x;
    final IlcIntExpr _index;

    DecIndexConstraint(IloDecVar x, IloIntExpr index) {
        _x = (IlcDecVar) x;
        _index = (IlcIntExpr) index;
    }

    /**
     * An IloException is thrown at extraction when the domain is not indexable, so no propagator
     * exists for such a domain.
     */
    public Object extract(IlcSolver solver) throws IloException {
        IlcDecDomain domain = _x._domain;
        if (!domain.isIndexable())
            throw new IloException("decIndex: the domain of " + _x + " has too many values to index.");
        return new DecIndexPropagator((PIntVar) _x.getPNumExp(solver), _index.getPIntExp(solver),
                                      domain);
    }

    public synchronized String toString() {
        return "decIndex(" + _x + "," + _index + ")";
    }

    public IloCopyable makeCopy(IloCopyManager m) throws IloException {
        IloAddable clone = ((IloSolverFactory) m.getModeler()).decIndex(
            (IloDecVar) m.getCopy(_x), (IloIntExpr) m.getCopy(_index));
        clone.setName(getName());
        return clone;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        _x.needCopy(check);
        _index.needCopy(check);
    }

    /**
     * Keeps x and index consistent through the mapping of positions to unscaled values, which is
     * fixed when the propagator is built.
     */
    static final class DecIndexPropagator extends IlcPPropagator {
        final PIntVar x;
        final PIntExpression index;
        final IlcDecDomain domain;
        final long[] values;   // unscaled values of an enumerated domain, by index
        final double first;    // unscaled lower bound of a range domain

        DecIndexPropagator(PIntVar x, PIntExpression index, IlcDecDomain domain) {
            this.x = x;
            this.index = index;
            this.domain = domain;
            // A range domain leaves values null, and valueAt then computes positions
            // arithmetically from first.
            values = domain.isEnumerated() ? domain.getIntervals().getLongValues(domain.getScale())
                                           : null;
            first = IlcDec.unscaledCastUp(domain.getLB(), domain.getScale());
        }

        /**
         * For a range domain the value is first plus the position. For example, with first = 100,
         * position 3 maps to 103.
         */
        private double valueAt(int i) {
            return values != null ? values[i] : first + i;
        }

        /**
         * A value the domain cannot index makes the solver fail; -1 is returned only after that
         * fail call.
         */
        private int indexOf(double u) {
            try {
                return domain.getIndexOfUnscaled(u);
            } catch (IloException e) {
                x.getSolver().fail();
                return -1;
            }
        }

        public void metaPost(IlcDemon d) {
            x.whenDomain(d);
            index.whenDomain(d);
        }

        /**
         * Posting reuses metaPost with this propagator as the demon, so any domain change of x or
         * index wakes it.
         */
        public void post() {
            metaPost(this);
        }

        /**
         * Bounds are exchanged first: index gets the positions of x's bounds, then x gets the
         * values at index's new min and max. If index is already limited to 1..2, x's bounds move
         * to valueAt(1) and valueAt(2).
         */
        public void propagate() {
            index.setDomainRange(indexOf(x.getUnscaledDomainLB()), indexOf(x.getUnscaledDomainUB()));
            x.setUnscaledDomainRange(valueAt(index.getDomainMin()), valueAt(index.getDomainMax()));
            if (values != null) {
                // Holes go both ways; a range domain has no holes to pass on.
                for (int i = index.getDomainMin(); i <= index.getDomainMax(); i++)
                    if (index.isInDomain(i) && !x.isInUnscaledDomain(values[i]))
                        index.removeDomainValue(i);
                // This pass removes from x every value whose index is absent, including those the
                // previous loop just removed.
                for (int i = index.getDomainMin(); i <= index.getDomainMax(); i++)
                    if (!index.isInDomain(i))
                        x.removeUnscaledDomainValue(values[i]);
            }
        }

        /**
         * Only a fully bound pair can be reported violated, when x's position differs from index's
         * value; otherwise the result is false.
         */
        public boolean isViolated() {
            return x.isBound() && index.isBound()
                && indexOf(x.getUnscaledDomainLB()) != index.getDomainMin();
        }

        public synchronized String toString() {
            return "decIndex(" + x + "," + index + ")";
        }
    }
}
