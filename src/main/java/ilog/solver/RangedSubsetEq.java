/*
 * Models a constraint that every element of the first integer set variable also belongs to the
 * second and has a function value within [_min, _max]. Extraction turns the model into a
 * RangedSubsetEqPropagator over the solver's set implementations, and makeCopy rebuilds the
 * constraint through the copy manager's modeler. The propagator posts a cardinality bound and two
 * demons that react to domain changes; propagate and isViolated scan the sets in full.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToNumFunction;

/**
  * A constraint between <code>IlcIntSetVar</code> objects that is implemented for
  * the <code>rangedSubsetEq</code> functions.
  * @see ilog.concert.IloCPModeler#rangedSubsetEq
  */

class RangedSubsetEq extends IlcConstraint {

    protected IlcIntSetVar _var1;
    protected IlcIntSetVar _var2;
    /**
     * The function and both bounds go unchanged to the propagator and to copies; only the set
     * variables go through extraction or the copy manager.
     */
    protected IloIntToNumFunction _func;
    protected double _min;
    protected double _max;

    /**
     * Constructs a <code>RangedSubsetEq</code> object.
     *
     * @param   set1 the first <code>IlcIntSetVar</code> object
     * @param   set2 the second <code>IlcIntSetVar</code> object
     * @param   func the weighting function
     * @param   min the smallest allowed function value of an element of the first set
     * @param   max the largest allowed function value of an element of the first set
     */
    RangedSubsetEq(IloIntSetVar set1, IloIntSetVar set2,
                   IloIntToNumFunction func, double min, double max) {
        _var1 = (IlcIntSetVar)set1;
        _var2 = (IlcIntSetVar)set2;
        _func = func;
        _min  = min;
        _max  = max;
    }

    /** Extracts a <code>RangedSubsetEq</code> constraint
     * @param solver the solver into which the variable is extracted
     * @return an IlcPropagator
     * @throws IloException an exception from Concert
     */
    public Object extract(IlcSolver solver) throws IloException {
        // Both casts require the set variables to extract to IntSetVarImpl objects, which the
        // propagator reads and narrows directly.
        IntSetVarImpl var1 = (IntSetVarImpl) _var1.getExtracted(solver);
        IntSetVarImpl var2 = (IntSetVarImpl) _var2.getExtracted(solver);
        return new RangedSubsetEqPropagator(var1, var2, _func, _min, _max);
    }

    /** Returns a string representation of this <code>RangedSubsetEq</code>.
    * @return a string representation of this <code>RangedSubsetEq</code>
    */
    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("rangedSubsetEq(");
        buf.append(_var1);
        buf.append(", ");
        buf.append(_var2);
        buf.append(", ");
        buf.append(_func);
        buf.append(", ");
        buf.append(_min);
        buf.append(", ");
        buf.append(_max);
        buf.append(")");
        return buf.toString();
    }

 public IloCopyable makeCopy(IloCopyManager manager) throws IloException{
        IloIntSetVar set = (IloIntSetVar) manager.getCopy(_var1);
        IloIntSetVar set2 = (IloIntSetVar) manager.getCopy(_var2);
        // The new constraint reuses the function and bounds without copying them and takes this
        // constraint's name.
        IloAddable cst = ((IloCPModeler)manager.getModeler()).rangedSubsetEq(set,set2,_func,_min,_max);
        cst.setName(getName());
        return cst;
    }

    public void needCopy(IloCopyManager.Check check ) throws IloCopyManager.Check{
        _var1.needCopy(check);
        _var2.needCopy(check);
    }

    static final class RangedSubsetEqPropagator
            extends IlcPPropagator {

        final IntSetVarImpl set1;
        final IntSetVarImpl set2;
        final IloIntToNumFunction function;
        final double min;
        final double max;

        public RangedSubsetEqPropagator(IntSetVarImpl s1, IntSetVarImpl s2,
                                   IloIntToNumFunction f, double mi, double ma) {
            set1     = s1;
            set2     = s2;
            function = f;
            min      = mi;
            max      = ma;
        }

        /**
         * Attaches the given demon to domain changes of both sets, so a change in either set
         * schedules it.
         */
        public void metaPost(IlcDemon d) {
            set1.whenDomain(d);
            set2.whenDomain(d);
        }

        public void post() {
            // Inclusion implies that the first set's cardinality cannot exceed the second's, which
            // can prune before any element is decided.
            set1.getSolver().add(
               new LessEqualConstraint.LessEqualPropagator(set1.getCardinality(),
            	                             set2.getCardinality()));
            // Newly required elements of set1 are checked and copied into set2, and values lost
            // from set2 are removed from set1.
            set1.whenDomain(new AddRequiredDemon());
            set2.whenDomain(new RemovePossibleDemon());
        }

        /**
         * A full pass over set1's possible values: a value outside set2 or out of [min, max] is
         * dropped from set1, and a value already required in set1 becomes required in set2;
         * removal is tested first.
         */
        public void propagate() {
            IlcIterator i = set1.getDomainPossibleIterator();
            while (i.hasNext()) {
                int k = i.nextValue();
                double fval = function.getValue(k);
                if (! set2.isDomainPossible(k)) {
                    set1.removeDomainPossible(k);
                } else if (fval < min || fval > max) {
                    set1.removeDomainPossible(k);
                } else if (set1.isDomainRequired(k)) {
                    set2.addDomainRequired(k);
                }
            }
        }

        /**
         * Only required elements of set1 are tested, so an empty required set is never violated.
         */
        public boolean isViolated() {
            IlcIterator i = set1.getDomainRequiredIterator();
            while (i.hasNext()) {
                int k = i.nextValue();
                double fval = function.getValue(k);
                if (fval < min || fval > max) {
                    return true;
                }
                if (! set2.isDomainPossible(k)) {
                    return true;
                }
            }
            return false;
        }
        
        public synchronized String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("rangedSubsetEq(");
            buf.append(set1);
            buf.append(", ");
            buf.append(set2);
            buf.append(", ");
            buf.append(function);
            buf.append(", ");
            buf.append(min);
            buf.append(", ");
            buf.append(max);
            buf.append(")");
            return buf.toString();
        }

        final class RemovePossibleDemon extends IlcDemon {
            private final RangedSubsetEqPropagator owner =
                RangedSubsetEqPropagator.this;
            RemovePossibleDemon() {}

            public void propagate() {
                // Only the values just removed from set2's possible set are scanned, not set1's
                // whole domain.
                IlcIterator i = owner.set2.getDeltaPossibleIterator();
                while (i.hasNext()) {
                    owner.set1.removeDomainPossible(i.nextValue());
                }
            }
        }
        
        final class AddRequiredDemon extends IlcDemon {
            private final RangedSubsetEqPropagator owner =
                RangedSubsetEqPropagator.this;
            AddRequiredDemon() {}

            public void propagate() {
                IlcIterator i =
                    owner.set1.getDeltaRequiredIterator();
                while (i.hasNext()) {
                    int k = i.nextValue();
                    double fval = owner.function.getValue(k);
                    // A required element out of range cannot be removed, so the solver fails;
                    // otherwise inclusion forces it into set2.
                    if (fval < owner.min || fval > owner.max) {
                        owner.set1.getSolver().fail();
                    } else {
                        owner.set2.addDomainRequired(k);
                    }
                }
            }
        }
    }
}
