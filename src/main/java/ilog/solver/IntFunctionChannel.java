/*
 * Channels two set variables through a function that maps each element of the second set (domain)
 * to an integer expression. A value i of the first set (variable) is supported by element j when
 * the expression for j can take i. Changes to variable run propagateFirstDeltas, changes to domain
 * run propagateSecondDeltas, and a change in the expression for element i runs
 * updateFunctionDomain(i). Required elements of domain get a MemberPropagator that ties their
 * expression to variable.
 */
package ilog.solver;

class IntFunctionChannel extends SupportPropagator {
    IlcPIntToIntExpFunctionInterface valueFunction;

    // True when the function value at i still contains a value possible in variable.
    boolean hasPossibleSupport(int i) {
        IlcIterator it = valueFunction.getValue(i).domainIterator();
        while (it.hasNext()) {
            if (variable.isDomainPossible(it.nextValue()))
                return true;
        }
        return false;
    }

    /**
     * The argument roles are reversed here: i is a value of variable and j an element of domain,
     * so compatible(3, 0) is true when the expression for 0 can still be 3.
     */
    boolean compatible(int i, int j) {
        return valueFunction.getValue(j).isInDomain(i);
    }

    void onSupportLost(int i, int j) {
        valueFunction.getValue(i).setDomainValue(j);
    }

    /**
     * k is the support that findSupport returns for the pair; it is made required in domain and
     * its expression is fixed to j.
     */
    void prune(int i, int j) {
        int k = findSupport(i, j);
        domain.addDomainRequired(k);
        valueFunction.getValue(k).setDomainValue(j);
    }

    void propagateFirstDeltas() {
        IlcIterator it;
        // Delta loops run only when there is a delta.
        if (variable.hasRequiredDelta())
            for (it = variable.getDeltaRequiredIterator(); it.hasNext(); enforceRequired(it.nextValue()))
                ;
        if (variable.hasPossibleDelta())
            for (it = variable.getDeltaPossibleIterator(); it.hasNext(); pruneSupports(it.nextValue()))
                ;
    }

    void enforceRequired(int i) {
        int j = offsetOf(i);
        if (hasSupport(j, i))
            prune(j, i);
    }

    /**
     * Runs for each value i in variable's possible delta. A possible domain element whose
     * expression contains i is dropped once none of its expression's values stay possible in
     * variable; for example, an expression {2, i} loses its element if 2 is also gone.
     */
    void pruneSupports(int i) {
        IlcIterator it = domain.getDomainPossibleIterator();
        while (it.hasNext()) {
            int j = it.nextValue();
            if (valueFunction.getValue(j).isInDomain(i) &&
                !hasPossibleSupport(j))
                domain.removeDomainPossible(j);
        }

    }

    void propagateSecondDeltas() {
        IlcIterator it;
        if (domain.hasRequiredDelta())
            for (it = domain.getDeltaRequiredIterator(); it.hasNext(); postRequiredChecker(it.nextValue()))
                ;
        if (domain.hasPossibleDelta())
            for (it = domain.getDeltaPossibleIterator(); it.hasNext(); bindPossible(it.nextValue()))
                ;
    }

    void postRequiredChecker(int i) {
        PIntExpression pexpr = valueFunction.getValue(i);
        variable.getSolver().add(new MemberConstraint3.MemberPropagator(pexpr,
                                                                        variable));
    }

    /**
     * For each value of the expression for i that is still possible in variable, checkValue from
     * the superclass re-examines that pair.
     */
    void bindPossible(int i) {
        PIntExpression pexpr = valueFunction.getValue(i);
        IlcIterator it = pexpr.domainIterator();
        do {
            if (!it.hasNext())
                break;
            int j = it.nextValue();
            if (variable.isDomainPossible(j))
                checkValue(i, j);
        } while (true);
    }

    /**
     * Elements already gone from domain are skipped. Otherwise each value in the expression's
     * delta is rechecked, and the element is removed if its expression no longer shares a value
     * with variable.
     */
    void updateFunctionDomain(int i) {
        if (!domain.isDomainPossible(i))
            return;
        for (IlcIterator it = valueFunction.getValue(i).deltaIterator();
             it.hasNext();) {
            int j = it.nextValue();
            checkValue(i, j);
        }

        if (!hasPossibleSupport(i))
            domain.removeDomainPossible(i);
    }

    /**
     * Demons are attached only to unbound set variables and to the expressions of elements that
     * are possible in domain at post time.
     */
    public void post() {
        if (!variable.isBound())
            variable.whenDomain(new FirstDomainDemon());
        if (!domain.isBound())
            domain.whenDomain(new SecondDomainDemon());
        IlcIterator it = domain.getDomainPossibleIterator();
        do {
            if (!it.hasNext())
                break;
            int i = it.nextValue();
            PIntExpression pexpr = valueFunction.getValue(i);
            if (!pexpr.isBound())
                pexpr.whenDomain(new ValueChangeDemon(i));
        } while (true);
    }

    public void propagate() {
        super.propagate();
        IlcIterator it = variable.getDomainPossibleIterator();
        do {
            if (!it.hasNext())
                break;
            int i = it.nextValue();
            // fillSupports returns a support count. Zero removes i from variable, and one, when i
            // is required, sends the pair to prune so that the support becomes required.
            int j = fillSupports(i);
            if (j == 0)
                variable.removeDomainPossible(i);
            else if (j == 1 && variable.isDomainRequired(i))
                prune(offsetOf(i), i);
        } while (true);
        it = domain.getDomainPossibleIterator();
        do {
            if (!it.hasNext())
                break;
            int k = it.nextValue();
            if (domain.isDomainRequired(k))
                postRequiredChecker(k);
            else if (!hasPossibleSupport(k))
                domain.removeDomainPossible(k);
        } while (true);
    }

    /**
     * Example: variable requires 3, domain can hold 0 and 1, the expression for 0 is {1, 2} and
     * the one for 1 is {4}. No element supports 3, so the result is true.
     */
    public boolean isViolated() {
        IlcIterator it = variable.getDomainRequiredIterator();
        do {
            if (!it.hasNext())
                break;
            int i = it.nextValue();
            boolean supported = false;
            for (IlcIterator inner = domain.getDomainPossibleIterator(); inner.hasNext();)
                if (compatible(i, inner.nextValue())) {
                    supported = true;
                    break;
                }

            if (!supported)
                return true;
        } while (true);
        for (IlcIterator required = domain.
                                              getDomainRequiredIterator();
             required.hasNext();)
            if (!hasPossibleSupport(required.nextValue()))
                return true;

        return false;
    }

    IntFunctionChannel(IntSetVarImpl firstSetVar, IntSetVarImpl secondSetVar, IlcPIntToIntExpFunctionInterface function) {
        super(firstSetVar, secondSetVar);
        valueFunction = function;
    }

    class ValueChangeDemon extends IlcDemon {
        final int index;

        public void propagate() {
            updateFunctionDomain(index);
        }

        ValueChangeDemon(int i) {
            index = i;
        }
    }

    class SecondDomainDemon extends IlcDemon {
        public void propagate() {
            propagateSecondDeltas();
        }
    }

    class FirstDomainDemon extends IlcDemon {
        public void propagate() {
            propagateFirstDeltas();
        }
    }

}
