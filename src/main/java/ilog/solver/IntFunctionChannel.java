package ilog.solver;

/**
 * Links two set variables through a function: value j of the second set maps to the expression
 * valueFunction(j), whose value must be in the first set.
 */
class IntFunctionChannel extends SupportPropagator {
    IlcPIntToIntExpFunctionInterface valueFunction;

    // True when the function value at i still contains a value possible in variable.
    boolean hasPossibleSupport(int i) {
        IlcIterator ilcdomainiterator = valueFunction.getValue(i).domainIterator();
        while (ilcdomainiterator.hasNext()) {
            if (variable.isDomainPossible(ilcdomainiterator.nextValue()))
                return true;
        }
        return false;
    }

    boolean compatible(int i, int j) {
        // Value i of the first set is backed by j of the second when valueFunction(j) can be i.
        return valueFunction.getValue(j).isInDomain(i);
    }

    void onSupportLost(int i, int j) {
        // With a single support left, that function value is fixed to the first-set value.
        valueFunction.getValue(i).setDomainValue(j);
    }

    void prune(int i, int j) {
        // Required value j with one support k: k becomes required and valueFunction(k) is fixed to
        // j.
        int k = findSupport(i, j);
        domain.addDomainRequired(k);
        valueFunction.getValue(k).setDomainValue(j);
    }

    void propagateFirstDeltas() {
        IlcIterator ilcdomainiterator;
        // Delta loops run only when there is a delta.
        if (variable.hasRequiredDelta())
            for (ilcdomainiterator = variable.getDeltaRequiredIterator(); ilcdomainiterator.hasNext(); enforceRequired(ilcdomainiterator.nextValue()))
                ;
        if (variable.hasPossibleDelta())
            for (ilcdomainiterator = variable.getDeltaPossibleIterator(); ilcdomainiterator.hasNext(); pruneSupports(ilcdomainiterator.nextValue()))
                ;
    }

    void enforceRequired(int i) {
        int j = offsetOf(i);
        if (hasSupport(j, i))
            prune(j, i);
    }

    void pruneSupports(int i) {
        IlcIterator ilcdomainiterator = domain.getDomainPossibleIterator();
        while (ilcdomainiterator.hasNext()) {
            int j = ilcdomainiterator.nextValue();
            // Removing i from the first set may leave j with no possible value, so j leaves the
            // second set.
            if (valueFunction.getValue(j).isInDomain(i) &&
                !hasPossibleSupport(j))
                domain.removeDomainPossible(j);
        }

    }

    void propagateSecondDeltas() {
        IlcIterator ilcdomainiterator2;
        if (domain.hasRequiredDelta())
            for (ilcdomainiterator2 = domain.getDeltaRequiredIterator(); ilcdomainiterator2.hasNext(); postRequiredChecker(ilcdomainiterator2.nextValue()))
                ;
        if (domain.hasPossibleDelta())
            for (ilcdomainiterator2 = domain.getDeltaPossibleIterator(); ilcdomainiterator2.hasNext(); bindPossible(ilcdomainiterator2.nextValue()))
                ;
    }

    void postRequiredChecker(int i) {
        PIntExpression pintexpression = valueFunction.getValue(i);
        // A required j gets a membership constraint: valueFunction(j) must be in the first set.
        variable.getSolver().add(new MemberConstraint3.MemberPropagator(pintexpression,
                                                                        variable));
    }

    void bindPossible(int i) {
        PIntExpression pintexpression = valueFunction.getValue(i);
        IlcIterator ilciterator = pintexpression.domainIterator();
        do {
            if (!ilciterator.hasNext())
                break;
            int j = ilciterator.nextValue();
            if (variable.isDomainPossible(j))
                checkValue(i, j);
        } while (true);
    }

    void updateFunctionDomain(int i) {
        // Values already out of the second set need no update.
        if (!domain.isDomainPossible(i))
            return;
        for (IlcIterator ilciterator = valueFunction.getValue(i).deltaIterator();
             ilciterator.hasNext();) {
            int j = ilciterator.nextValue();
            checkValue(i, j);
        }

        // With all of valueFunction(i)'s values gone from the first set, i cannot stay.
        if (!hasPossibleSupport(i))
            domain.removeDomainPossible(i);
    }

    public void post() {
        if (!variable.isBound())
            variable.whenDomain(new FirstDomainDemon());
        if (!domain.isBound())
            domain.whenDomain(new SecondDomainDemon());
        // Only values possible in the second set at post time get a demon; later additions are not
        // watched.
        IlcIterator ilcdomainiterator = domain.getDomainPossibleIterator();
        do {
            if (!ilcdomainiterator.hasNext())
                break;
            int i = ilcdomainiterator.nextValue();
            PIntExpression pintexpression = valueFunction.getValue(i);
            if (!pintexpression.isBound())
                pintexpression.whenDomain(new ValueChangeDemon(i));
        } while (true);
    }

    public void propagate() {
        super.propagate();
        IlcIterator ilcdomainiterator = variable.getDomainPossibleIterator();
        do {
            if (!ilcdomainiterator.hasNext())
                break;
            int i = ilcdomainiterator.nextValue();
            int j = fillSupports(i);
            // No support means the first-set value cannot be kept; one support for a required
            // value forces it.
            if (j == 0)
                variable.removeDomainPossible(i);
            else if (j == 1 && variable.isDomainRequired(i))
                prune(offsetOf(i), i);
        } while (true);
        ilcdomainiterator = domain.getDomainPossibleIterator();
        do {
            if (!ilcdomainiterator.hasNext())
                break;
            int k = ilcdomainiterator.nextValue();
            if (domain.isDomainRequired(k))
                postRequiredChecker(k);
            else if (!hasPossibleSupport(k))
                domain.removeDomainPossible(k);
        } while (true);
    }

    public boolean isViolated() {
        // Violated when a required first value has no compatible second value, or a required
        // second value has no possible image.
        IlcIterator ilcdomainiterator = variable.getDomainRequiredIterator();
        do {
            if (!ilcdomainiterator.hasNext())
                break;
            int i = ilcdomainiterator.nextValue();
            boolean flag = false;
            for (IlcIterator ilcdomainiterator1 = domain.getDomainPossibleIterator(); ilcdomainiterator1.hasNext();)
                if (compatible(i, ilcdomainiterator1.nextValue())) {
                    flag = true;
                    break;
                }

            if (!flag)
                return true;
        } while (true);
        for (IlcIterator ilcdomainiterator2 = domain.
                                              getDomainRequiredIterator();
             ilcdomainiterator2.hasNext();)
            if (!hasPossibleSupport(ilcdomainiterator2.nextValue()))
                return true;

        return false;
    }

    IntFunctionChannel(IntSetVarImpl firstSetVar, IntSetVarImpl secondSetVar, IlcPIntToIntExpFunctionInterface ilcpinttointexpfunctioninterface) {
        super(firstSetVar, secondSetVar);
        valueFunction = ilcpinttointexpfunctioninterface;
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
