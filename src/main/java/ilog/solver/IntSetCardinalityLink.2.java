/*
 * Keeps an integer set variable, an index variable and a family of integer expressions looked up
 * by position consistent with one another. Index values whose expression has no value left in the
 * set are removed, required set values are tied to a position, and once the index is bound the
 * selected expression is posted as a member of the set. post() attaches demons that call
 * onSetDelta, onIndexChanged and onExpressionChanged, which work only on what just changed, while
 * propagate() sweeps the full domains. Helpers such as positionOf, otherPosition, canAssign,
 * countPositions and forbidValue are inherited along with the set and index fields.
 */
package ilog.solver;

class IntSetCardinalityLink extends SetCardinalityBase {
    /**
     * Maps each index value i to its expression; getValue(i) is called on every access, so no
     * expression is held here.
     */
    IlcPIntToIntExpFunctionInterface expressions;

    IntSetCardinalityLink(IntSetVarImpl set, PIntExpression index,
            IlcPIntToIntExpFunctionInterface expressions) {
        super(set, index);
        this.expressions = expressions;
    }

    // true if some value of expressions[i] is still possible in set
    boolean hasPossibleValue(int i) {
        // Stops at the first hit, so the cost is at most the size of the expression's current
        // domain; an expression with no value still in the set yields false.
        for (IlcIterator it = expressions.getValue(i).domainIterator(); it.hasNext();) {
            if (set.isDomainPossible(it.nextValue()))
                return true;
        }
        return false;
    }

    boolean isPossibleAt(int val, int i) {
        return expressions.getValue(i).isInDomain(val);
    }

    void addRequired(int i, int v) {
        expressions.getValue(i).setDomainValue(v);
    }

    void assignAndRequire(int i, int v) {
        // The position bound is the one otherPosition returns, and the expression fixed to v is
        // the one at that position, which need not be i.
        int w = otherPosition(i, v);
        index.setDomainValue(w);
        expressions.getValue(w).setDomainValue(v);
    }

    void onSetDelta() {
        // A single wakeup can carry both new required values and newly removed possible values,
        // and each kind is handled on its own.
        if (set.hasRequiredDelta()) {
            // resolve all new required values
            for (IlcIterator it = set.getDeltaRequiredIterator(); it.hasNext();) {
                onRequired(it.nextValue());
            }
        }
        if (set.hasPossibleDelta()) {
            // propagate all new forbidden values
            for (IlcIterator it = set.getDeltaPossibleIterator(); it.hasNext();) {
                removeIncompatible(it.nextValue());
            }
        }
    }

    void onRequired(int val) {
        int i = positionOf(val);
        // When canAssign refuses, nothing is done here and the value is left to the full sweep in
        // propagate().
        if (canAssign(i, val)) {
            assignAndRequire(i, val);
        }
    }

    // val is no longer possible in set
    void removeIncompatible(int val) {
        for (IlcIterator it = index.domainIterator(); it.hasNext();) {
            int i = it.nextValue();
            // for all positions i such that val \in expressions[i]
            if (expressions.getValue(i).isInDomain(val)) {
                // Example: expressions[2] has domain {3,5}, the set just lost 5, and 3 is no
                // longer possible, so 2 is removed from the index.
                if (!hasPossibleValue(i))
                    index.removeDomainValue(i);
            }
        }
    }

    void onIndexChanged() {
        // While unbound, only the index values removed since the last wakeup are processed.
        if (!index.isBound()) {
            for (IlcIterator it = index.removedIterator(); it.hasNext();) {
                propagateRemoved(it.nextValue());
            }
        }
        else {
            addMemberWhenBound();
        }
    }

    void addMemberWhenBound() {
        set.getSolver().add(
                new MemberConstraint3.MemberPropagator(expressions.getValue(index.getDomainValue()),
                        set));
    }

    // forbid the still possible values of the expression at a removed index
    void propagateRemoved(int i) {
        for (IlcIterator it = expressions.getValue(i).domainIterator(); it.hasNext();) {
            int val = it.nextValue();
            if (set.isDomainPossible(val)) {
                forbidValue(i, val);
            }
        }
    }

    void onExpressionChanged(int i) {
        // A position that has left the index can no longer be selected, so changes to its
        // expression are ignored.
        if (!index.isInDomain(i))
            return;

        // Each value just removed from expressions[i] is passed to forbidValue together with its
        // position i.
        for (IlcIterator it = expressions.getValue(i).deltaIterator(); it.hasNext();) {
            forbidValue(i, it.nextValue());
        }
        if (!hasPossibleValue(i)) {
            index.removeDomainValue(i);
        }
    }

    // Propagator methods

    class IndexDemon extends IlcDemon {
        public void propagate() {
            onIndexChanged();
        }
    }

    class SetDemon extends IlcDemon {
        public void propagate() {
            onSetDelta();
        }
    }

    class ExpressionDemon extends IlcDemon {
        /**
         * This field shadows the outer index variable: inside propagate it is the int position
         * given at construction.
         */
        final int index;

        ExpressionDemon(int i) {
            index = i;
        }

        public void propagate() {
            onExpressionChanged(index);
        }
    }

    public void post() {
        // A bound set or index gets no demon because its domain can no longer change.
        if (!set.isBound())
            set.whenDomain(new SetDemon());
        if (!index.isBound())
            index.whenDomain(new IndexDemon());
        // watch for propagation of expressions
        for (IlcIterator it = index.domainIterator(); it.hasNext();) {
            int i = it.nextValue();
            PIntExpression exp = expressions.getValue(i);
            if (!exp.isBound())
                exp.whenDomain(new ExpressionDemon(i));
        }
    }

    public void propagate() {
        super.propagate();
        // propagate set
        for (IlcIterator it = set.getDomainPossibleIterator(); it.hasNext();) {
            int val = it.nextValue();
            // Zero positions means the value can never enter the set; one position with the value
            // required forces that position and value.
            int n = countPositions(val);
            if (n == 0) {
                // forbidden value
                set.removeDomainPossible(val);
            }
            else if (n == 1 && set.isDomainRequired(val)) {
                // required value with a single possible position
                assignAndRequire(positionOf(val), val);
            }
        }
        // propagate index
        if (!index.isBound()) {
            // Same test as in removeIncompatible, but applied to every remaining position rather
            // than only those touched by one value.
            for (IlcIterator it = index.domainIterator(); it.hasNext();) {
                int i = it.nextValue();
                if (!hasPossibleValue(i))
                    index.removeDomainValue(i);
            }
        }
        else {
            addMemberWhenBound();
        }
    }

    public boolean isViolated() {
        // Violated when some required value lies in no remaining expression's domain, or when some
        // remaining position has no value still possible in the set.
        for (IlcIterator vit = set.getDomainRequiredIterator(); vit.hasNext();) {
            int v = vit.nextValue();
            boolean found = false; // exists i such that v is possible in exp[i]
            for (IlcIterator iit = index.domainIterator(); iit.hasNext();) {
                if (isPossibleAt(v, iit.nextValue())) {
                    found = true;
                    break;
                }
            }
            if (!found)
                return true;
        }
        for (IlcIterator iit = index.domainIterator(); iit.hasNext();) {
            if (!hasPossibleValue(iit.nextValue()))
                return true;
        }
        return false;
    }
}
