/*
 * Model constraint that a set variable must not equal a given constant integer set. Extraction
 * pairs the extracted set variable with the extracted set in a propagator that wakes only when the
 * variable becomes bound, then fails if the bound value matches the set. It prunes nothing before
 * that point. Its opposite is the set-equality propagator.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSet;
import ilog.concert.IloIntSetVar;

class NotEqualSetConstraint extends IlcConstraint {
    protected IlcIntSetVar _var;
    protected IlcIntSet _set;

    /* package */ NotEqualSetConstraint(IloIntSetVar var, IloIntSet set) {
        this._var = (IlcIntSetVar) var;
        this._set = (IlcIntSet) set;
    }

    public Object extract(IlcSolver s) throws IloException {
        IntSetVarImpl var = (IntSetVarImpl) _var.getExtracted(s);
        ExtractedIntSet set = (ExtractedIntSet) _set.getExtracted(s);
        return new SetEqualOpposite(var, set);
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(this._var);
        buf.append(" != ");
        buf.append(this._set);
        return buf.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloAddable copy = ((IloCPModeler) manager.getModeler()).neq((IloIntSetVar)manager.getCopy(this._var), (IloIntSet)manager.getCopy(this._set));
        copy.setName(this.getName());
        return copy;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        this._set.needCopy(check);
    }

    static final class SetEqualOpposite extends IlcPPropagator {
        final IntSetVarImpl var;
        final ExtractedIntSet set;

        public SetEqualOpposite(IntSetVarImpl var, ExtractedIntSet set) {
            this.var = var;
            this.set = set;
        }

        public void metaPost(IlcDemon dem) {
            this.var.whenValue(dem);
        }

        public void post() {
            this.var.whenValue(this);
        }

        public void propagate() {
            // Nothing is checked until the variable is bound, since only then is its value a
            // single set.
            if (this.var.isBound()) {
                this.failIfViolated(this.var, this.set);
            }
        }

        private void failIfViolated(IntSetVarImpl var, ExtractedIntSet set) {
            if (this.isViolated()) {
                var.getSolver().fail();
            }
        }

        /**
         * When bound, the constraint is violated only if the variable holds as many values as the
         * set and every one of them is in the set.
         */
        public boolean isViolated() {
            // Equal sizes are needed for equality: required values {1,2} against the set {1,2,3}
            // give sizes 2 and 3, so the constraint is not violated.
            if (!this.var.isBound() || this.var.getDomainRequiredSize() != this.set.getDomainSize()) {
                return false;
            } else {
                IlcIterator iter = this.var.getDomainRequiredIterator();

                int value;
                // The loop returns false at the first required value outside the set, and true
                // once every value has been found in it; with equal sizes, that means the two sets
                // are equal.
                do {
                    if (!iter.hasNext()) {
                        return true;
                    }

                    value = iter.nextValue();
                } while(this.set.isInSet(value));

                return false;
            }
        }

        public IlcPPropagator makeOpposite() {
            return new EqualSetConstraint.SetEqualPropagator(this.var, this.set);
        }

        public synchronized String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append(this.var);
            buf.append(" neq ");
            buf.append(this.set);
            return buf.toString();
        }
    }
}
