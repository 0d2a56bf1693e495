/*
 * Models the constraint that one integer set is contained in another, and that each element of the
 * subset maps through a numeric function to a value in [min, max]. Extraction swaps the model set
 * variables for their solver versions and wraps the function, producing the propagator. Copying
 * rebuilds the same constraint in the target modeler from copied set variables. The propagator
 * works by events: demons react to elements newly required in the subset, to elements dropped from
 * the superset's possible values, and to range changes of each element's function value.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToNumExprFunction;

class RangedSubsetEqConstraint extends IlcConstraint {
    protected IlcIntSetVar _var1;
    protected IlcIntSetVar _var2;
    protected IloIntToNumExprFunction _func;
    protected double _min;
    protected double _max;

    RangedSubsetEqConstraint(IloIntSetVar subset, IloIntSetVar superset, IloIntToNumExprFunction function, double min, double max) {
        // The model variables are cast directly, so they must be IlcIntSetVar instances or a
        // ClassCastException is thrown.
        this._var1 = (IlcIntSetVar)subset;
        this._var2 = (IlcIntSetVar)superset;
        this._func = function;
        this._min = min;
        this._max = max;
    }

    public Object extract(IlcSolver solver) throws IloException {
        IntSetVarImpl subset = (IntSetVarImpl)this._var1.getExtracted(solver);
        IntSetVarImpl superset = (IntSetVarImpl)this._var2.getExtracted(solver);
        ExprFunctionAdapter2 function = new ExprFunctionAdapter2(solver, this._func);
        return new RangedSubsetEqPropagator(subset, superset, function, this._min, this._max);
    }

    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("rangedSubsetEq(");
        buffer.append(this._var1);
        buffer.append(", ");
        buffer.append(this._var2);
        buffer.append(", ");
        buffer.append(this._func);
        buffer.append(", ");
        buffer.append(this._min);
        buffer.append(", ");
        buffer.append(this._max);
        buffer.append(")");
        return buffer.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloIntSetVar subset = (IloIntSetVar)manager.getCopy(this._var1);
        IloIntSetVar superset = (IloIntSetVar)manager.getCopy(this._var2);
        // The function object and the bounds are passed as they stand; only the two set variables
        // are replaced by their copies.
        IloAddable copy = ((IloCPModeler)manager.getModeler()).rangedSubsetEq(subset, superset, this._func, this._min, this._max);
        // The copy keeps this constraint's name.
        copy.setName(this.getName());
        return copy;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        // Only the two set variables are checked for copying.
        this._var1.needCopy(check);
        this._var2.needCopy(check);
    }

    static final class RangedSubsetEqPropagator extends IlcPPropagator {
        final IntSetVarImpl subset;
        final IntSetVarImpl superset;
        final ExprFunctionAdapter2 function;
        final double min;
        final double max;

        public RangedSubsetEqPropagator(IntSetVarImpl subset, IntSetVarImpl superset, ExprFunctionAdapter2 function, double min, double max) {
            this.subset = subset;
            this.superset = superset;
            this.function = function;
            this.min = min;
            this.max = max;
        }

        public void metaPost(IlcDemon demon) {
            // The given demon fires on any domain change of either set.
            this.subset.whenDomain(demon);
            this.superset.whenDomain(demon);
        }

        public void post() {
            // Inclusion implies that the subset's cardinality is no greater than the superset's,
            // so this is posted as an extra constraint.
            this.subset.getSolver().add(new LessEqualConstraint.LessEqualPropagator(this.subset.getCardinality(), this.superset.getCardinality()));
            this.subset.whenDomain(new DeltaRequiredDemon());
            this.superset.whenDomain(new DeltaPossibleDemon());
            // One range demon is attached for each value possible in the subset at posting time.
            IlcIterator it = this.subset.getDomainPossibleIterator();
            while(it.hasNext()) {
                int value = it.nextValue();
                PNumExpr term = this.function.getValue(value);
                term.whenRange(new ValueRangeDemon(value, term));
            }

        }

        public void propagate() {
            IlcIterator it = this.subset.getDomainPossibleIterator();

            while(true) {
                while(it.hasNext()) {
                    // A value the superset cannot contain leaves the subset's possible values. A
                    // value required in the subset gets its function value narrowed to [min, max]
                    // and becomes required in the superset.
                    int value = it.nextValue();
                    if (!this.superset.isDomainPossible(value)) {
                        this.subset.removeDomainPossible(value);
                    } else if (this.subset.isDomainRequired(value)) {
                        this.function.getValue(value).setDomainRange(this.min, this.max);
                        this.superset.addDomainRequired(value);
                    }
                }

                return;
            }
        }

        /**
         * Violated when any required element either has a function value whose range lies wholly
         * outside [min, max] or is no longer possible in the superset.
         */
        public boolean isViolated() {
            IlcIterator it = this.subset.getDomainRequiredIterator();
            int value;

            do {
                if (!it.hasNext()) {
                    return false;
                }

                value = it.nextValue();
                PNumExpr term = this.function.getValue(value);
                // For example, a term range of [7,9] with min 0 and max 5 has LB 7 > 5, so the
                // element is violated.
                if (term.getDomainUB() < this.min || term.getDomainLB() > this.max) {
                    return true;
                }
            } while(this.superset.isDomainPossible(value));

            return true;
        }

        public synchronized String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("rangedSubsetEq(");
            buffer.append(this.subset);
            buffer.append(", ");
            buffer.append(this.superset);
            buffer.append(", ");
            buffer.append(this.function);
            buffer.append(", ");
            buffer.append(this.min);
            buffer.append(", ");
            buffer.append(this.max);
            buffer.append(")");
            return buffer.toString();
        }

        final class ValueRangeDemon extends IlcDemon {
            final int value;
            final PNumExpr term;
            private final RangedSubsetEqPropagator owner;

            ValueRangeDemon(int value, PNumExpr term) {
                this.owner = RangedSubsetEqPropagator.this;
                this.value = value;
                this.term = term;
            }

            public void propagate() {
                // Once the element's function value can no longer meet [min, max], the element is
                // excluded from the subset.
                if (this.term.getDomainUB() < this.owner.min || this.term.getDomainLB() > this.owner.max) {
                    this.owner.subset.removeDomainPossible(this.value);
                }

            }
        }

        final class DeltaPossibleDemon extends IlcDemon {
            private final RangedSubsetEqPropagator owner;

            DeltaPossibleDemon() {
                this.owner = RangedSubsetEqPropagator.this;
            }

            public void propagate() {
                // Walks only the values just removed from the superset's possible values.
                IlcIterator it = this.owner.superset.getDeltaPossibleIterator();

                while(it.hasNext()) {
                    this.owner.subset.removeDomainPossible(it.nextValue());
                }

            }
        }

        final class DeltaRequiredDemon extends IlcDemon {
            private final RangedSubsetEqPropagator owner;

            DeltaRequiredDemon() {
                this.owner = RangedSubsetEqPropagator.this;
            }

            public void propagate() {
                // Walks only the values just made required in the subset.
                IlcIterator it = this.owner.subset.getDeltaRequiredIterator();

                while(it.hasNext()) {
                    int value = it.nextValue();
                    this.owner.function.getValue(value).setDomainRange(this.owner.min, this.owner.max);
                    this.owner.superset.addDomainRequired(value);
                }

            }
        }
    }
}
