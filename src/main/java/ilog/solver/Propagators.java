package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

/**
 * Model-level constraint that two set variables hold different sets.
 */
class Propagators extends IlcConstraint {
    protected IlcIntSetVar _var1, _var2;

    Propagators(IloIntSetVar lv, IloIntSetVar rv) {
        // Both variables are expected to be this package's IlcIntSetVar; any other implementation
        // throws ClassCastException here.
        _var1 = (IlcIntSetVar) lv;
        _var2 = (IlcIntSetVar) rv;
    }

    public Object extract(IlcSolver s) throws IloException {
        return new OppositeEqPropagator((IntSetVarImpl) _var1.getExtracted(s),
                                        (IntSetVarImpl) _var2.getExtracted(s));
    }

    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(_var1);
        buffer.append(" != ");
        buffer.append(_var2);
        return buffer.toString();
    }

    public IloCopyable makeCopy(IloCopyManager f) throws IloException {
        // The copy is rebuilt through the modeler's neq on the copied variables, and it keeps this
        // constraint's name.
        IloAddable r = ((IloSolverFactory) f.getModeler()).
            neq((IloIntSetVar) f.getCopy(_var1), (IloIntSetVar) f.getCopy(_var2));
        r.setName(getName());
        return r;
    }

    public void needCopy(IloCopyManager.Check f) throws IloCopyManager.Check {
        _var1.needCopy(f);
        _var2.needCopy(f);
    }

    /**
     * The opposite of SetEqualityConstraint.EqualityPropagator: some value is in one set and not
     * in the other. When the sets agree on every value but one, which is decided in one set and
     * undecided in the other, the undecided side takes the other decision.
     */
    static final class OppositeEqPropagator extends IlcPPropagator {
        final IntSetVarImpl x, y;

        public OppositeEqPropagator(IntSetVarImpl px, IntSetVarImpl py) {
            x = px;
            y = py;
        }

        public void metaPost(IlcDemon d) {
            x.whenDomain(d);
            y.whenDomain(d);
        }

        public void post() {
            x.whenDomain(this);
            y.whenDomain(this);
        }

        // 0: out of the set, 1: in the set, 2: undecided.
        private static int state(IntSetVarImpl s, int v) {
            if (s.isDomainRequired(v))
                return 1;
            return s.isDomainPossible(v) ? 2 : 0;
        }

        public void propagate() {
            int open = 0;
            int value = 0;
            // Scans every value from the smaller to the larger of the two sets' bounds.
            int lb = Math.min(x.lowerBound, y.lowerBound);
            int ub = Math.max(x.upperBound, y.upperBound);
            for (int v = lb; v <= ub; v++) {
                int sx = state(x, v);
                int sy = state(y, v);
                // Both decided the same way: the sets agree on v, so the scan goes on.
                if (sx == sy) {
                    // Both undecided: the sets may still differ on v in either way.
                    if (sx == 2)
                        return;
                }
                else if (sx != 2 && sy != 2)
                    return; // they differ on v: satisfied
                else if (++open > 1)
                    return;
                else
                    value = v;
            }
            // No value is left where the sets may differ, so they are equal and the constraint
            // fails.
            if (open == 0)
                x.getSolver().fail();
            // The only value where they may differ: the undecided side takes the other decision.
            IntSetVarImpl undecided = x.isDomainPossible(value) && !x.isDomainRequired(value) ? x : y;
            IntSetVarImpl decided = undecided == x ? y : x;
            if (decided.isDomainRequired(value))
                undecided.removeDomainPossible(value);
            else
                undecided.addDomainRequired(value);
        }

        /**
         * Violated when both sets are bound to the same values.
         */
        public boolean isViolated() {
            if (!x.isBound() || !y.isBound()
                || x.getDomainRequiredSize() != y.getDomainRequiredSize())
                return false;
            IlcIterator it = x.getDomainRequiredIterator();
            while (it.hasNext()) {
                if (!y.isDomainRequired(it.nextValue()))
                    return false;
            }
            return true;
        }

        public IlcPPropagator makeOpposite() {
            return new SetEqualityConstraint.EqualityPropagator(x, y);
        }

        public synchronized String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append(x);
            buffer.append(" neq ");
            buffer.append(y);
            return buffer.toString();
        }
    }
}
