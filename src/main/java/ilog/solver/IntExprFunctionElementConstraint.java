/*
 * Constrains elem to equal the expression that a function yields at index. Extraction wraps the
 * model function in an adapter. A bound index reduces the constraint to the single equality elem
 * == f(i); otherwise an ElementPropagator is built. The propagator puts demons on the result, the
 * index and each candidate element expression. They prune index values whose element cannot match
 * the result, narrow the result to what the candidate elements can still give, and, once the index
 * is bound, post an equality between the chosen element and the result.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntToIntExprFunction;

import java.util.BitSet;

/**
 * The function object is passed unchanged to copies, and needCopy visits only elem and index.
 */
class IntExprFunctionElementConstraint extends IlcConstraint {
    protected IlcIntExpr _elem;
    protected IlcIntExpr _index;
    protected IloIntToIntExprFunction _func;

    public IntExprFunctionElementConstraint(IloIntExpr elem,
                              IloIntToIntExprFunction func, IloIntExpr index) {
        _elem = (IlcIntExpr)elem;
        _index = (IlcIntExpr)index;
        _func = func;
    }

    public Object extract(IlcSolver solver) throws IloException {
        PIntExpression elem = _elem.getPIntExp(solver);
        PIntExpression index = _index.getPIntExp(solver);
        IlcPIntToIntExpFunctionInterface func = new ExprFunctionAdapter(solver,
                                                                        _func);
        // Example: index already bound to 3 gives just elem.eq(f(3)), with no propagator and no
        // demons.
        if(index.isBound()) {
            int i = index.getDomainValue();
            PIntExpression val = func.getValue(i);
            return elem.eq(val);
        } else
            return new ElementPropagator(elem,func,index);
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("element(");
        buf.append(_elem);
        buf.append(", ");
        buf.append(_index);
        buf.append(", ");
        buf.append(_func);
        buf.append(")");
        return buf.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloAddable res = ((IloCPModeler)manager.getModeler()).element((IloIntExpr)manager.getCopy(_elem),(IloIntExpr)manager.getCopy(_index),_func);
        res.setName(getName());
        return res;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        _elem.needCopy(check);
        _index.needCopy(check);
    }

    static final class ElementPropagator extends IlcPPropagator {
        final PIntExpression resultVar;
        final PIntExpression indexVar;
        final IlcPIntToIntExpFunctionInterface function;

        /**
         * Scratch bits for filterSupports; null until first needed, then reused through
         * allocSupportBits.
         */
        BitSet supportBits = null;

        public ElementPropagator(PIntExpression resultVar,
                                 IlcPIntToIntExpFunctionInterface function,
                                 PIntExpression indexVar) {
            this.resultVar = resultVar;
            resultVar.notifyDomainChange();

            this.function = function;

            this.indexVar = indexVar;
            indexVar.notifyDomainChange();
        }

        public void post() {
            // With the index already bound, no demons are registered here; propagate alone handles
            // that case through propagateBoundIndex.
            if(indexVar.isBound())
                return;

            resultVar.whenDomain(new ResultDemon());
            indexVar.whenDomain(new IndexDemon());

            // Demons go only on the elements of index values present at post time;
            // onIndexValueChanged ignores a demon whose index value has since been removed.
            for (IlcIterator i = indexVar.domainIterator();i.hasNext();) {
                int indexval = i.nextValue();
                PIntExpression expr = function.getValue(indexval);
                expr.whenDomain(new ValueDemon(indexval, expr));
            }
        }

        /**
         * A bound index means only the equality is left to add; a bound result allows pruning the
         * index directly; otherwise supports are filtered.
         */
        public void propagate() {
            if(indexVar.isBound()) {
                propagateBoundIndex();
                return;
            }

            if(resultVar.isBound())
                pruneIndexByResult();
            else
                filterSupports();
        }

        /**
         * Index changes either settle the choice or shrink the set of candidate elements, so the
         * result is re-filtered.
         */
        class IndexDemon extends IlcDemon {
            public void propagate() {
                if(indexVar.isBound())
                    propagateBoundIndex();
                else
                    filterSupports();
            }
        }

        /**
         * An unbound result only drops index values whose already bound element falls outside it.
         */
        class ResultDemon extends IlcDemon {
            public void propagate() {
                if(resultVar.isBound())
                    pruneIndexByResult();
                else
                    pruneUnsupportedIndices();
            }
        }

        /**
         * One demon per candidate index value, remembering which value and which element
         * expression it watches.
         */
        class ValueDemon extends IlcDemon {
            private int index;
            private PIntExpression value;

            ValueDemon(int index, PIntExpression value) {
                this.index = index;
                this.value = value;
            }

            public void propagate() {
                onIndexValueChanged(index, value);
            }
        }

        // reuses the cached bit set when it is large enough, clearing it first
        private BitSet allocSupportBits(int length) {
            // BitSet.size() is the allocated bit space, at least what was requested, so a smaller
            // cached set is replaced.
            if ((supportBits == null) || (supportBits.size() < length)) {
                supportBits = new BitSet(length);
            } else {
                // ANDing with an empty set clears every bit without allocating a new set.
                supportBits.and(new BitSet(0));
            }
            return supportBits;
        }

        // result is bound: keep only the indices whose element can take that value
        private void pruneIndexByResult() {
            int lb = resultVar.getDomainMin();

            // ni counts the surviving index values and i holds the last one; i is used only when
            // ni is 1. Example: result 5, index {1,2,3}, f(1) in 4..6, f(2) in 1..3, f(3) in 7..9:
            // values 2 and 3 are removed, then index becomes 1 and f(1) becomes 5.
            int ni = 0;
            int i = 0;
            for (IlcIterator it = indexVar.domainIterator(); it.hasNext();) {
                int next = it.nextValue();
                PIntExpression dom = function.getValue(next);
                if (dom.isInDomain(lb)) {
                    ni++;
                    i = next;
                } else
                    indexVar.removeDomainValue(next);
            }

            if(ni == 1){
                indexVar.setDomainValue(i);
                function.getValue(i).setDomainValue(lb);
            }
        }

        /**
         * Only bound elements are tested; an unbound element whose domain misses the result keeps
         * its index value here.
         */
        private void pruneUnsupportedIndices() {
            for (IlcIterator it = indexVar.domainIterator(); it.hasNext();) {
                int i = it.nextValue();
                PIntExpression elem = function.getValue(i);
                if(elem.isBound()) {
                    int val = elem.getDomainMin();
                    if(!resultVar.isInDomain(val))
                        indexVar.removeDomainValue(i);
                }
            }
        }

        private void propagateBoundIndex() {
            int i = indexVar.getDomainMin();
            PIntExpression dom = function.getValue(i);
            // The equality between f(i) and the result is handed to the solver as a new
            // propagator.
            indexVar.getSolver().add(new EqConstraints.EqPropagator(dom, resultVar));
        }

        // Restricts the result to the hull of the candidate element ranges;
        // returns whether that hull is known to have no holes.
        private boolean isRangeSupported() {
            int rmin = resultVar.getDomainMin(); // cache values
            int rmax = resultVar.getDomainMax(); // to avoid recomputations
            // The hull starts from the element at the largest index value.
            PIntExpression dom = function.getValue(indexVar.getDomainMax());
            int imin = dom.getDomainMin();
            int imax = dom.getDomainMax();
            // No holes when the size equals the width, e.g. {2,3,4}: size 3 = 4 - 2 + 1.
            boolean isRangeSupported = (dom.getDomainSize() == imax - imin + 1);
            // The scan runs only when the result reaches outside the starting element's bounds;
            // otherwise the result is left as is and that element's flag is returned.
            if ((rmin < imin) || (imax < rmax)) {
                for (IlcIterator it = indexVar.domainIterator(); it.hasNext();) {
                    dom = function.getValue(it.nextValue());
                    int lb = dom.getDomainMin();
                    int ub = dom.getDomainMax();
                    // Extending the hull downward keeps it hole-free only if the new element
                    // touches or overlaps it and has no holes. Example: hull 5..8 and element 2..4
                    // with no holes: 4 >= 4, so it stays hole-free and imin becomes 2.
                    if (lb < imin) {
                        isRangeSupported = isRangeSupported &&
                            ((lb == imin-1) ||
                             (ub >= imin-1) &&
                             (dom.getDomainSize() == ub-lb+1));
                        imin = lb;
                    }
                    if (ub > imax) {
                        isRangeSupported = isRangeSupported &&
                            ((ub == imax+1) ||
                             (lb <= imax+1) &&
                             (dom.getDomainSize() == ub-lb+1));
                        imax = ub;
                    }
                    // The scan stops once the hull covers the result's range, since no narrowing
                    // is then possible.
                    if ((imin <= rmin) && (rmax <= imax)) {
                        return isRangeSupported;
                    }
                }
                // Example: index {1,2}, f(2) in 6..8, f(1) in 2..4, result 0..10: f(1) cannot join
                // the hull without a gap at 5, so the result becomes 2..8 and false is returned.
                resultVar.setDomainRange(imin, imax);
            }
            return isRangeSupported;
        }

        private void filterSupports() {
            if (isRangeSupported())
                return;
            int imin = resultVar.getDomainMin();
            int imax = resultVar.getDomainMax();
            int supportBitSize = imax - imin + 1;
            // An empty span, or one over 5000 values, skips exact filtering and leaves only the
            // bounds set by isRangeSupported; a span that overflows int comes out 0 or less and is
            // skipped too.
            if ((supportBitSize <= 0) || (supportBitSize > 5000)) {
                return;
            }
            // Same object as the field, reached through a local name.
            BitSet supportBits = allocSupportBits(supportBitSize);
            for (IlcIterator it1 = indexVar.domainIterator();it1.hasNext();) {
                int i = it1.nextValue();
                PIntExpression dom = function.getValue(i);
                boolean hasSupport = false;
                for (IlcIterator it2 = dom.domainIterator(); it2.hasNext();) {
                    int value = it2.nextValue();
                    if (resultVar.isInDomain(value)) {
                        int bitPos = value - imin;
                        // Any value inside the result's domain lies in imin..imax, so this check
                        // only guards the bit index.
                        if ((bitPos >= 0) && (bitPos < supportBitSize)) {
                            supportBits.set(bitPos);
                            hasSupport = true;
                        }
                    }
                }
                // An index value whose element shares no value with the result is removed.
                if (!hasSupport)
                    indexVar.removeDomainValue(i);
            }
            // Result values that no candidate element supports are removed; continuing the
            // example, the result 2..8 loses 5.
            for (int offset = 0; offset < supportBitSize; offset++){
                if (! supportBits.get(offset)){
                    resultVar.removeDomainValue(imin + offset);
                }
            }
        }

        private void onIndexValueChanged(int index, PIntExpression elem) {
            // Once the index is bound, the posted equality does the work.
            if(indexVar.isBound())
                return;

            // The demon of an index value that was already removed has nothing left to do.
            if(!indexVar.isInDomain(index))
                return;

            if(elem.isBound()) {
                int val = elem.getDomainMin();
                if(!resultVar.isInDomain(val))
                    indexVar.removeDomainValue(index);
            }

            // With the result bound and this element no longer holding its value, the code looks
            // for exactly one remaining candidate that holds it; if there is one, the index and
            // that element are both fixed.
            if(resultVar.isBound()) {
                int val = resultVar.getDomainMin();
                if(elem.isInDomain(val))
                    return;
                PIntExpression unique = null;
                int uniqueindex = 0;
                for (IlcIterator it = indexVar.domainIterator();
                     it.hasNext();) {
                    int i = it.nextValue();
                    PIntExpression expr = function.getValue(i);
                    if(expr.isInDomain(val))
                        if(unique == null) {
                            unique = expr;
                            uniqueindex = i;
                        } else
                            return;
                }
                if(unique != null) {
                    indexVar.setDomainValue(uniqueindex);
                    unique.setDomainValue(val);
                }
                return;
            }

            // The result is unbound here, so the values this element lost may remove support from
            // the result.
            pruneResultValues(index, elem);
        }

        // removes result values lost by elem that no other candidate element supports
        private void pruneResultValues(int index, PIntExpression elem) {
            if (isRangeSupported())
                return;
            // Each value visited stays in the result only if some other remaining index value's
            // element still contains it.
            for (IlcIterator it1 = elem.deltaIterator(); it1.hasNext();) {
                int val = it1.nextValue();
                if (!resultVar.isInDomain(val))
                    continue;
                boolean hasSupport = false;
                for (IlcIterator it2 = indexVar.domainIterator();
                     it2.hasNext();) {
                    int i = it2.nextValue();
                    if (i == index)
                        continue;
                    PIntExpression expr = function.getValue(i);
                    if(expr.isInDomain(val)) {
                        hasSupport = true;
                        break;
                    }
                }
                if(!hasSupport)
                    resultVar.removeDomainValue(val);
            }
        }

        public synchronized String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("element(");
            buf.append(resultVar);
            buf.append(", ");
            buf.append(indexVar);
            buf.append(", ");
            buf.append(function);
            buf.append(")");
            return buf.toString();
        }
    }
}
