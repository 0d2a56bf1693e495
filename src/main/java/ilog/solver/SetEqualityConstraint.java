/*
 * Constrains two integer set variables to be equal. Extraction yields an EqualityPropagator over
 * both extracted set implementations. Posting adds equal cardinalities and two demons that copy
 * each side's latest changes onto the other. propagate runs a full pass that aligns the possible
 * and required values of both sides. isViolated looks for a required value on one side that is
 * impossible on the other, and makeOpposite supplies the negation.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

class SetEqualityConstraint extends ilog.solver.IlcConstraint {
    protected IlcIntSetVar _var1, _var2;

    SetEqualityConstraint(IloIntSetVar lv, IloIntSetVar rv) {
        _var1 = (IlcIntSetVar)lv;
        _var2 = (IlcIntSetVar)rv;
    }

    public Object extract(ilog.solver.IlcSolver s) throws ilog.concert.IloException {
        // Both set variables must extract to IntSetVarImpl, or the cast fails.
        IntSetVarImpl p1 = (IntSetVarImpl)_var1.getExtracted(s);
        IntSetVarImpl p2 = (IntSetVarImpl)_var2.getExtracted(s);
        return new EqualityPropagator(p1, p2);
    }

    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(_var1);
        buffer.append(" == ");
        buffer.append(_var2);
        return buffer.toString();
    }

    public IloCopyable makeCopy(IloCopyManager f) throws IloException {

        IloAddable r = ((IloCPModeler)f.getModeler()).
            eq((IloIntSetVar)f.getCopy(_var1), (IloIntSetVar)f.getCopy(_var2));
        r.setName(getName());
        return r;
    }

    public void needCopy(IloCopyManager.Check f) throws IloCopyManager.Check {
        _var1.needCopy(f);
        _var2.needCopy(f);
    }

    static final class EqualityPropagator extends IlcPPropagator {
        IntSetVarImpl x, y;

        public EqualityPropagator(IntSetVarImpl px, IntSetVarImpl py){
            x = px;
            y = py;
        }

        /**
         * Subscribes a single supplied demon to domain changes of both sets.
         */
        public void metaPost(IlcDemon d){
            x.whenDomain(d);
            y.whenDomain(d);
        }

        public void post(){
            // Equal cardinalities are posted as a separate constraint, so sizes are pruned
            // together even while the contents are still open.
            x.getSolver().add(x.getCardinality().eq(y.getCardinality()));
            // One demon per direction, so changes on either side reach the other.
            x.whenDomain(new XToYDemon());
            y.whenDomain(new YToXDemon());
        }

        // Copies the latest changes of xp (removed possibles, added requireds) onto yp.
        private void propagateDelta(IntSetVarImpl xp, IntSetVarImpl yp) {
            // Possible values just removed from xp are removed from yp, and values just required
            // in xp are required in yp.
            IlcIterator dr = xp.getDeltaPossibleIterator();
            while(dr.hasNext()){
                yp.removeDomainPossible(dr.nextValue());
            }
            IlcIterator ar = xp.getDeltaRequiredIterator();
            while(ar.hasNext()) {
                yp.addDomainRequired(ar.nextValue());
            }
        }

        public void propagate() {
            // First pass: x keeps only values that y still allows.
            IlcIterator xdr = x.getDomainPossibleIterator();
            while(xdr.hasNext()) {
                int v = xdr.nextValue();
                if (!y.isDomainPossible(v))
                    x.removeDomainPossible(v);
            }
            // Second pass: y drops values x no longer allows, then required values are copied
            // across. For example, v possible in both but required only in x becomes required in
            // y, and the reverse adds it to x.
            xdr = y.getDomainPossibleIterator();
            while(xdr.hasNext()) {
                int value = xdr.nextValue();
                if (!x.isDomainPossible(value)) {
                    y.removeDomainPossible(value);
                }
                else
                    if (x.isDomainRequired(value))
                        y.addDomainRequired(value);
                    else
                        if (y.isDomainRequired(value))
                            x.addDomainRequired(value);
            }
        }

        /**
         * Returns true at the first required value that the other side cannot hold, and false
         * otherwise, including when neither side has any required value.
         */
        public boolean isViolated() {
            IlcIterator ar = x.getDomainRequiredIterator();
            while(ar.hasNext()) {
                if (!y.isDomainPossible(ar.nextValue()))
                    return true;
            }
            ar = y.getDomainRequiredIterator();
            while(ar.hasNext()) {
                if (!x.isDomainPossible(ar.nextValue()))
                    return true;
            }
            return false;
        }

        public IlcPPropagator makeOpposite(){
            return new Propagators.OppositeEqPropagator(x, y);
        }

        public synchronized String toString(){
            StringBuffer buffer = new StringBuffer();
            buffer.append(x);
            buffer.append(" eq ");
            buffer.append(y);
            return buffer.toString();
        }

        /**
         * Each demon forwards the enclosing propagator's fields in one fixed direction: x to y
         * here, y to x below.
         */
        final class XToYDemon extends ilog.solver.IlcDemon {
            private final EqualityPropagator __EqualityPropagator_this;

            public void propagate(){
                propagateDelta(__EqualityPropagator_this.x, __EqualityPropagator_this.y);
            }

            XToYDemon(){
                __EqualityPropagator_this=EqualityPropagator.this;
            }}

        final class YToXDemon extends ilog.solver.IlcDemon {
            private final EqualityPropagator __EqualityPropagator_this;

            public void propagate(){
                propagateDelta(__EqualityPropagator_this.y, __EqualityPropagator_this.x);
            }

            YToXDemon(){
                __EqualityPropagator_this=EqualityPropagator.this;
            }}

    }
}
