/*
 * Ties the set variable setVar to the index variable domain so that setVar must equal
 * setVarFunction.getValue(i) for the index i finally chosen. Indices whose set cannot match
 * setVar's contents or cardinality are removed from domain, and setVar loses possible values that
 * no index supports. post attaches demons to setVar, its cardinality, domain, and each unbound
 * indexed set with its cardinality, and each demon calls back one on* handler of this object. Once
 * domain is bound, propagateBound hands the rest to an equality propagator between the selected
 * set and setVar.
 */
package ilog.solver;

class IntSetCardinalityLink extends SetCardinalityBase {
    /**
     * Maps each index of domain to the set variable it selects.
     */
    final IlcPIntToIntSetVarFunctionInterface setVarFunction;
    
    IntSetCardinalityLink(IntSetVarImpl x,
                          IlcPIntToIntSetVarFunctionInterface y,
                          PIntExpression z) {
        super(x, z);
        setVarFunction = y;
    }
    
    
    
    /**
     * Tells whether index i can still be chosen: the cardinality ranges of its set and setVar must
     * overlap, no value required in its set may be impossible in setVar, and the values possible
     * in both must number at least its set's minimum cardinality.
     */
    boolean isCardinalityFeasible(int i) {
        IntSetVarImpl set = setVarFunction.getValue(i);
        PIntExpression setCard = set.getCardinality();
        int setCardMin = setCard.getDomainMin();
        int setCardMax = setCard.getDomainMax();
        PIntExpression var = setVar.getCardinality();

        if (setCardMin > var.getDomainMax()) {
            return false;
        }

        if (setCardMax < var.getDomainMin()) {
            return false;
        }

        int allowedCard = 0;
        IlcIterator itrPos = set.getDomainPossibleIterator();

        while (itrPos.hasNext()) {
            int j = itrPos.nextValue();

            if (setVar.isDomainPossible(j)) {
                allowedCard++;
            } else if (set.isDomainRequired(j)) {
                return false;
            }
        }

        // Example: the set at i has possible values {1,2,3} and minimum cardinality 3 while setVar
        // allows only {1,2}; allowedCard ends at 2, so i is infeasible.
        return allowedCard >= setCardMin;
    }

    /**
     * Argument order is value first, index second: i is the value and j the index whose set is
     * looked up.
     */
    boolean isPossibleAt(int i,
                         int j) { return setVarFunction.getValue(j).isDomainPossible(i); }

    // An index is a support of a value when the set it selects can hold the value.
    boolean isCompatible(int element, int index) { return isPossibleAt(element, index); }

    // A required value with a single support left fixes the index to it.
    void removeValue(int offset, int element) { assignAndRequire(offset, element); }

    /**
     * Same effect as removeValue: both bind the index to the first support of the value.
     */
    void assignValue(int offset, int element) { assignAndRequire(offset, element); }

    /**
     * Unlike isPossibleAt, the index comes first here: value j becomes required in the set
     * selected by index i.
     */
    void addRequired(int i,
                     int j) { setVarFunction.getValue(i).addDomainRequired(j); }

    void assignAndRequire(int i,
                          int j) {
        int k = firstSupport(i, j);

        // Binds domain to the index k given by firstSupport(i, j), then requires value j in the
        // set k selects, so the value setVar needs is forced into the chosen set.
        domain.setDomainValue(k);
        setVarFunction.getValue(k).addDomainRequired(j);
    }

    /**
     * Only the delta values are walked, and only when there is a delta.
     */
    void onOwnerDomainChange() {
        if (setVar.hasRequiredDelta()) {
            IlcIterator itr = setVar.getDeltaRequiredIterator();

            while (itr.hasNext()) { onRequiredValue(itr.nextValue()); }
        }

        if (setVar.hasPossibleDelta()) {
            IlcIterator itr = setVar.getDeltaPossibleIterator();

            while (itr.hasNext()) { onPossibleValue(itr.nextValue()); }
        }
    }

    // A newly required value: assign its owner when it is supported, then
    // drop the indices whose set can no longer contain the value.
    void onRequiredValue(int i) {
        int j = offsetOf(i);

        if (isSupported(j, i)) {
            assignAndRequire(j, i);
        }

        // setVar now requires i, so any index whose set can no longer hold i cannot equal setVar
        // and is removed.
        IlcIterator itr = domain.domainIterator();

        while (itr.hasNext()) {
            int k = itr.nextValue();

            if (!setVarFunction.getValue(k).isDomainPossible(i)) {
                domain.removeDomainValue(k);
            }
        }
    }

    // Drop the indices whose set requires the value or whose cardinality
    // can no longer be reached.
    void onPossibleValue(int i) {
        IlcIterator itr = domain.domainIterator();

        while (itr.hasNext()) {
            int j = itr.nextValue();
            IntSetVarImpl setj = setVarFunction.getValue(j);

            if (setj.isDomainRequired(i)) {
                domain.removeDomainValue(j);
            }

            // setVar just lost value i, so a set that still allows i has one fewer value it can
            // share with setVar and its cardinality is checked again.
            if (setj.isDomainPossible(i) && !isCardinalityFeasible(j)) {
                domain.removeDomainValue(j);
            }
        }
    }

    void onCardinalityRange() {

        PIntExpression var = setVar.getCardinality();
        // Despite the names, size holds setVar's minimum cardinality and card its maximum; an
        // index survives only when its set's cardinality range overlaps [size, card].
        int size = var.getDomainMin();
        int card = var.getDomainMax();

        IlcIterator itr = domain.domainIterator();

        while (itr.hasNext()) {
            int i = itr.nextValue();
            PIntExpression setCard = setVarFunction.getValue(i)
                                         .getCardinality();

            if (setCard.getDomainMin() > card) {
                domain.removeDomainValue(i);
            }
            else if (setCard.getDomainMax() < size) {
                domain.removeDomainValue(i);
            }
        }

    }

    void onSetDomainChange() {
        // While domain is unbound only the indices just removed (the delta) are walked; a bound
        // domain instead hands everything to propagateBound.
        if (!domain.isBound()) {
            IlcIterator itr = domain.deltaIterator();

            while (itr.hasNext()) {
                int i = itr.nextValue();

                // A removed index no longer supports the values its set could hold.
                propagatePossible(i);
            }

            // The cardinality bounds are recomputed from the indices that remain.
            tightenCardinality();
        } else {

            propagateBound();
        }
    }

    void propagateBound() {
        IntSetVarImpl setj = setVarFunction.getValue(domain.getDomainValue());

        // The equality is posted as a new propagator on the solver, with the selected set as first
        // argument.
        setVar.getSolver().add(new SetEqualityConstraint.EqualityPropagator(setj,
                                                                setVar));
    }

    void propagatePossible(int i) {
        IntSetVarImpl setj = setVarFunction.getValue(i);
        IlcIterator itr = setj.getDomainPossibleIterator();

        while (itr.hasNext()) {
            int j = itr.nextValue();

            // Only values setVar can still take have supports to update.
            if (setVar.isDomainPossible(j)) {
                pruneSupport(i, j);
            }
        }

    }

    void onValueDomainChange(int i) {
        // Demons stay on indices removed after posting, so their events are ignored here.
        if (!domain.isInDomain(i)) {
            return;
        }

        IntSetVarImpl setj = setVarFunction.getValue(i);

        if (setj.hasPossibleDelta()) {
            IlcIterator itr = setj.getDeltaPossibleIterator();

            while (itr.hasNext()) { pruneSupport(i, itr.nextValue()); }
        }

        if (!isCardinalityFeasible(i)) {
            domain.removeDomainValue(i);
        }
    }

    void onValueRangeChange(int i) {
        if (!domain.isInDomain(i)) {
            return;
        }

        IlcPIntAbstractVar setCard = setVarFunction.getValue(i)
                                         .getCardinality();
        PIntExpression var = setVar.getCardinality();

        if (setCard.getDomainMin() > var.getDomainMax()) {
            domain.removeDomainValue(i);
        }
        else if (setCard.getDomainMax() < var.getDomainMin()) {
            domain.removeDomainValue(i);
        }
        else if ((setCard.getDomainMin() > setCard.getOldMin()) &&
                 !isCardinalityFeasible(i)) {
            domain.removeDomainValue(i);
        }

        tightenCardinality();
    }

    /**
     * Passes setDomainRange a lower bound equal to the smallest minimum cardinality among
     * remaining indices, capped by setVar's maximum, and an upper bound equal to the largest
     * maximum, raised to at least setVar's minimum. Example: setVar [2,5] and sets with ranges
     * [3,4] and [1,6] give min(5,3,1)=1 and max(2,4,6)=6.
     */
    private void tightenCardinality() {
        PIntExpression var = setVar.getCardinality();
        int size = var.getDomainMax();
        int card = var.getDomainMin();
        IlcIterator itr = domain.domainIterator();

        while (itr.hasNext()) {
            int i = itr.nextValue();
            PIntExpression setCard = setVarFunction.getValue(i)
                                         .getCardinality();
            int maxCard = setCard.getDomainMin();
            int minCard = setCard.getDomainMax();

            if (maxCard < size) {
                size = maxCard;
            }

            if (minCard > card) {
                card = minCard;
            }
        }

        var.setDomainRange(size, card);
    }

    public void post() {
        {
            // Demons go only on variables that are not bound, since a bound variable's domain
            // cannot change again.
            if (!setVar.isBound()) { // 1) Owner domain variable
                setVar.whenDomain(new OwnerDomainDemon());

                PIntExpression var = setVar.getCardinality();

                if (!var.isBound()) {
                    var.whenRange(new CardinalityRangeDemon());
                }
            }
        }

        { // 2) Index domain variable
            if (!domain.isBound()) {
                domain.whenDomain(new SetDomainChangeDemon());
            }

        }
 

        {
            // Only indices still in domain at posting time receive demons; later removals are
            // filtered by the handlers' isInDomain checks.
            IlcIterator itr = domain.domainIterator();

            while (itr.hasNext()) { // 3) Demons on every indexed set and its cardinality
                int i = itr.nextValue();
                IntSetVarImpl setj = setVarFunction.getValue(i);

                if (!setj.isBound()) {
                    setj.whenDomain(new ValueDomainDemon(i));

                    PIntExpression setCard = setj.getCardinality();

                    if (!setCard.isBound()) {
                        setCard.whenRange(new ValueCardinalityDemon(i));
                    }
                }
            }
        }

 

    }

    public void propagate() {
        super.propagate();

        // Remove unsupported possible values; a required value with a single
        // support fixes its owner.
        IlcIterator itrR = setVar.getDomainPossibleIterator();

        while (itrR.hasNext()) {
            int j = itrR.nextValue();
            // k counts the indices that can support value j, as reported by fillSupports.
            int k = fillSupports(j);

            // No supporting index means no selectable set can hold j, so j is dropped from setVar;
            // a required value with exactly one support pins the index to that support.
            if (k == 0) {
                setVar.removeDomainPossible(j);
            } else if ((k == 1) && setVar.isDomainRequired(j)) {
                assignAndRequire(offsetOf(j), j);
            }
        }

        if (!domain.isBound()) {

            // Remove indices whose set cardinality does not fit and
            // tighten the cardinality range from the remaining ones.
            PIntExpression var = setVar.getCardinality();

            // size and card are setVar's minimum and maximum cardinality; maxCard starts at card
            // and falls to the smallest minimum cardinality of a kept index, and minCard starts at
            // size and rises to the largest maximum cardinality seen.
            int size = var.getDomainMin();
            int card = var.getDomainMax();
            int maxCard = card;
            int minCard = size;
            IlcIterator itr = domain.domainIterator();

            while (itr.hasNext()) {
                int i = itr.nextValue();
                PIntExpression setCard = setVarFunction.getValue(i)
                                             .getCardinality();
                int minSize = setCard.getDomainMin();
                int maxSize = setCard.getDomainMax();

                if (minSize > card) {
                    domain.removeDomainValue(i);
                }
                else if (maxSize < size) {
                    domain.removeDomainValue(i);
                }
                else if (!isCardinalityFeasible(i)) {
                    domain.removeDomainValue(i);
                }
                else {
                    if (minSize < maxCard) {
                        maxCard = minSize;
                    }
                }

                if (maxSize > minCard) {
                    minCard = maxSize;
                }
            }

            // Example: setVar cardinality [2,5] and one feasible index whose set has cardinality
            // [3,4] give setDomainRange(3, 4).
            var.setDomainRange(maxCard, minCard);
        } else {
            propagateBound();
        }

    }

    public boolean isViolated() {
        // 1) Every required value needs a supporting index
        IlcIterator itrMatchS = setVar.getDomainRequiredIterator();

        while (itrMatchS.hasNext()) {
            int i = itrMatchS.nextValue();
            boolean isSupported = false;
            IlcIterator itr = domain.domainIterator();

            while (itr.hasNext() && !isSupported) {
                int j = itr.nextValue();
                isSupported = isPossibleAt(i, j);
            }

            if (!isSupported) {
                return true;
            }
        }

        // 2) Some remaining index must have a feasible cardinality
        if (domain.isBound()) {
            // With domain bound its minimum is the chosen index, so only that one set's
            // cardinality is checked.
            return !isCardinalityFeasible(domain.getDomainMin());
        } else {
            boolean ok = false;
            IlcIterator itr = domain.domainIterator();

            while (itr.hasNext() && !ok) {
                int i = itr.nextValue();
                ok = isCardinalityFeasible(i);
            }

            if (!ok) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each demon class below keeps its enclosing link in owner and forwards its propagate call to
     * one handler.
     */
    class CardinalityRangeDemon extends IlcDemon {
        private final IntSetCardinalityLink owner;
        CardinalityRangeDemon() {
            owner = IntSetCardinalityLink.this;
        }

        public void propagate() { owner.onCardinalityRange(); }


    }

    class ValueCardinalityDemon extends IlcDemon {
        /**
         * The index whose set's cardinality this demon watches, as given by post.
         */
        final int valueIndex;
        private final IntSetCardinalityLink owner;
        ValueCardinalityDemon(int t) {
            owner = IntSetCardinalityLink.this;
            valueIndex=t;
        }
        public void propagate() { owner.onValueRangeChange(valueIndex); }
    }

    class ValueDomainDemon extends IlcDemon {
        final int valueIndex;
        private final IntSetCardinalityLink owner;
        ValueDomainDemon(int t) { owner = IntSetCardinalityLink.this;
            valueIndex=t; }

        public void propagate() { owner.onValueDomainChange(valueIndex); }

    }

    class SetDomainChangeDemon extends IlcDemon {
        private final IntSetCardinalityLink owner;
        SetDomainChangeDemon() { owner = IntSetCardinalityLink.this; }

        public void propagate() { owner.onSetDomainChange(); }
    }

    class OwnerDomainDemon extends IlcDemon {
        private final IntSetCardinalityLink owner;
        OwnerDomainDemon() {
            owner = IntSetCardinalityLink.this;
        }
        public void propagate() { owner.onOwnerDomainChange(); }


    }
}
