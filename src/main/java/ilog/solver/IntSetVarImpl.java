package ilog.solver;

/**
 * IntSet variables
 */
final class IntSetVarImpl
    extends BoundedVarBase
    implements IlcPIntCollectionVarInterface
{
    final IlcSolver solver;
    public String _name;
    final IlcPIntAbstractVar cardinality;
    int lowerBound;
    int upperBound;
    IlcVarDependencies engine;
    DemonList valueDemons;
    DemonList domainDemons;
    public void reCompute()
    {
        engine.recompute();
    }

    protected final void isUsed(PNumExpr expr)
    {
        engine.markUsed(expr);
    }

    /** Possible set: the values this variable may still contain,
     *  as offsets from lowerBound.
     */
    ExtractedIntSet possibleSet;

    /** Required set: the values that must be in the solution,
     *  as offsets from lowerBound.
     */
    ExtractedIntSet requiredSet;

    /** Create a set variable over the range [lower, upper].
     */
    public IntSetVarImpl(IlcSolver solver,
                         int lower,
                         int upper,
                         String name) {
        this.solver = solver;
	this.solver.incrementVariableCount();
        _name = name;
	this.lowerBound = lower;
	this.upperBound = upper;
        // Initialize to complete interval
        possibleSet = new ExtractedIntSet(solver, lower, upper, true);
        // Empty
        requiredSet = new ExtractedIntSet(solver, lower, upper, false);
	engine = new IlcVarDependencies(solver);
	valueDemons = new DemonList(solver);
	domainDemons = new DemonList(solver);
	// The initial cardinality range is [0, possibleSet.size], since the required set starts empty.
	cardinality = IlcPIntAbstractVar.intVar(solver,
                                                0,
                                                possibleSet.size);
        addPropagator();
    }

    public IntSetVarImpl(IlcSolver solver,
                         int lower,
                         int upper) {
        this(solver, lower, upper, null);
    }

    /**
     * Create a set variable whose possible set is built from the given values.
     */
    public IntSetVarImpl(IlcSolver solver,
                         int[] bitSet,
                         String name) {
        this.solver = solver;
	this.solver.incrementVariableCount();
        // Initialize
        possibleSet = new ExtractedIntSet(solver, bitSet);
        lowerBound = possibleSet.lowerBound;
        upperBound = possibleSet.upperBound;
        // Empty
        requiredSet = new ExtractedIntSet(solver, lowerBound, upperBound, false);
        _name = name;
	engine = new IlcVarDependencies(solver);
	valueDemons = new DemonList(solver);
	domainDemons = new DemonList(solver);
	cardinality = IlcPIntAbstractVar.intVar(solver,
                                                0,
                                                possibleSet.size);
        addPropagator();
    }

    public IntSetVarImpl(IlcSolver solver,
                         int[] bitSet) {
        this(solver, bitSet, null);
    }

    /**
     * Pass name to this variable
     */
    public IntSetVarImpl(IlcSolver solver,
                         ExtractedIntSet possible,
                         String name) {
        this.solver = solver;
	this.solver.incrementVariableCount();
        possibleSet = possible;
        lowerBound = possibleSet.lowerBound;
        upperBound = possibleSet.upperBound;

        // Empty
        requiredSet = new ExtractedIntSet(solver, lowerBound, upperBound, false);
        _name = name;
	engine = new IlcVarDependencies(solver);
	valueDemons = new DemonList(solver);
	domainDemons = new DemonList(solver);
	cardinality = IlcPIntAbstractVar.intVar(solver,
                                                0,
                                                possibleSet.size);
        addPropagator();
    }

    /**
     * Create a set variable using the given possible set as its domain.
     */
    public IntSetVarImpl(IlcSolver solver,
                         ExtractedIntSet possible) {
        this(solver, possible, (String) null);
    }

    /**
     * Create a set variable with a possible and a required set.
     *
     * @param possible The possible set, used as the domain.
     * @param required The values to be required, as far as they are possible.
     */
    public IntSetVarImpl(IlcSolver solver,
                         ExtractedIntSet possible,
                         ExtractedIntSet required,
                         String name) {
        this.solver = solver;
	this.solver.incrementVariableCount();
	possibleSet = possible;
        lowerBound = possibleSet.lowerBound;
        upperBound = possibleSet.upperBound;
        // Empty
        requiredSet = new ExtractedIntSet(solver, lowerBound, upperBound, false);
        _name = name;
	engine = new IlcVarDependencies(solver);
	valueDemons = new DemonList(solver);
	domainDemons = new DemonList(solver);
        // Required values that are not in the possible set are dropped rather than causing a
        // failure, so the required set stays a subset of the possible set.
        for(int i = lowerBound; i <= upperBound; ++i) {
            // Check all required values are in possible set as well
            int indexValue = i - lowerBound;
            if(required.isInSet(i) && possibleSet.containsBit(indexValue)) {
                this.requiredSet.addValue(indexValue);
            }
        }
	// The cardinality starts between the number of required values and the number of possible
	// values.
	cardinality = IlcPIntAbstractVar.intVar(solver,
                                                this.requiredSet.size,
                                                this.possibleSet.size);
        addPropagator();
    }

    public IntSetVarImpl(IlcSolver solver,
                         ExtractedIntSet possible,
                         ExtractedIntSet required) {
        this(solver, possible, required, null);
    }

    public IlcIterator getDomainPossibleIterator() {
        return possibleSet.getIterator();
    }

    public IlcIterator getDomainRequiredIterator() {
        return requiredSet.getIterator();
    }

    public IlcIterator getDeltaPossibleIterator() {
        return possibleSet.getDeltaIterator();
    }

    public IlcIterator getDeltaRequiredIterator() {
        return requiredSet.getDeltaIterator();
    }

    // Keeps the cardinality between the required and possible sizes; when it
    // reaches either end, all undecided values are required or removed.
    void updateCardinality()
    {
        // Narrow the cardinality first, so the checks below see the tightened bounds. For example,
        // required size 2 and possible size 5 give the range [2, 5].
        cardinality.setDomainRange(requiredSet.size, possibleSet.size);
        // When both sizes are equal the variable is bound and there are no undecided values left
        // to enforce.
        if(possibleSet.size == requiredSet.size) {
            // Will be bound
            return;
        }
        if(cardinality.getDomainMin() == possibleSet.size) {
            enforceRequired();
        }
        else if(cardinality.getDomainMax() == requiredSet.size) {
            enforcePossible();
        }
    }

    /**
     * Called when the cardinality minimum equals the possible size, so every possible value must
     * also be required. While demons are running, the additions are queued on the propagation
     * timer as values.
     */
    void enforceRequired() {
        int len = upperBound - lowerBound + 1;
        for(int i = 0; i < len; ++i) {
            if(possibleSet.containsBit(i) && ! requiredSet.containsBit(i)) {
                if (deferring) {
                    solver.propagationTimer.deferAddRequired(lowerBound + i);
                }
                else {
                    requiredSet.addValue(i);
                    requiredSet.recordRemoval(lowerBound + i);
                    reCompute();
                    updateCardinality();
                    solver.propagationTimer.push(this);
                }
            }
        }
    }

    /**
     * Called when the cardinality maximum equals the required size, so every value that is
     * possible but not required is removed. While demons are running, removals are queued on the
     * propagation timer as values.
     */
    void enforcePossible() {
        int len = upperBound - lowerBound + 1;
        for(int i = 0; i < len; ++i) {
            if(possibleSet.containsBit(i) && ! requiredSet.containsBit(i)) {
                if (deferring) {
                    solver.propagationTimer.deferRemovePossible(lowerBound + i);
                }
                else {
                    possibleSet.removeValue(i);
                    possibleSet.recordRemoval(lowerBound + i);
                    reCompute();
                    updateCardinality();
                    solver.propagationTimer.push(this);
                }
            }
        }
    }

    void addPropagator() {
        solver.add(new CardinalityPropagator());
    }

    boolean hasPossibleDelta() {
        return(possibleSet.hasDelta());
    }

    IntRangeSet possibleDelta() {
        return(possibleSet.getDelta());
    }

    boolean hasRequiredDelta() {
        return(requiredSet.hasDelta());
    }

    IntRangeSet requiredDelta() {
        return(requiredSet.getDelta());
    }
    /**
     * Get Solver
     *
     * @return The solver this variable is defined on.
     */
    public IlcSolver getSolver() {
        return(solver);
    }

    public ExtractedIntSet getDomainRequiredSet() {
        return(requiredSet);
    }

    public ExtractedIntSet getDomainPossibleSet() {
        return(possibleSet);
    }

    public int getDomainRequiredSize() {
        return requiredSet.size;
    }

    public int getDomainPossibleSize() {
        return possibleSet.size;
    }

    /**
     * Get Cardinality
     *
     * @return The cardinality variable.
     */
    public IlcPIntAbstractVar getCardinality() {
        return(cardinality);
    }

    /**
     * Is Bound
     *
     * @return true if this variable is bound.
     */
    public boolean isBound() {
        return(requiredSet.size == possibleSet.size);
    }

    /**
     * Choose Value
     *
     * @return a value chosen in the current domain of the variable.
     */
    public int chooseValue() {
        // Returns the first undecided value, meaning possible but not yet required. Returns
        // upperBound + 1 when none is left.
        for(int i = lowerBound; i <= upperBound; ++i)
            if(isDomainPossible(i) && !isDomainRequired(i))
                return i;
        // No undecided value left
        return(upperBound + 1);
    }

    /**
     * Remove from possible domain
     *
     * @param i Value to remove from Domain
     */
    public void removeDomainPossible(int i) {
        if (solver.traceVar) {
            System.out.println("RemovePossible " + i + " from IntSetVar " + this);
        }
        if(i < lowerBound || i > upperBound) {
            return;
        }
        int intValue = i - lowerBound;
        if(! possibleSet.containsBit(intValue)) {
            return;
        }
        // A value that is already required cannot leave the possible set, so the search fails.
        if(requiredSet.containsBit(intValue))
            solver.fail();
        if (deferring) {
            solver.propagationTimer.deferRemovePossible(i);
        }
        else {
            possibleSet.removeValue(intValue);
            possibleSet.recordRemoval(i);
            reCompute();
            updateCardinality();
            solver.propagationTimer.push(this);
        }
    }

    /**
     * Remove interval from possible domain
     *
     * @param i the lower value from the interval to be removed
     * @param j the upper value from the interval to be removed
     */
    public void removeDomainPossibleInterval(int i, int j) {
        if(j < i)
            return;
        if(i == j) {
            removeDomainPossible(i);
            return;
        }
        if((j < lowerBound) || (upperBound < i))
            return;
        if(i < lowerBound) i = lowerBound;
        if(j > upperBound) j = upperBound;
        if (deferring) {
            solver.propagationTimer.deferRemovePossibleInterval(i, j);
        }
        else {
            // Any required value inside [i, j] makes the removal infeasible.
            if(requiredSet.anyInRange(i - lowerBound, j - lowerBound))
                solver.fail();
            int domainSize = possibleSet.getDomainSize();
            possibleSet.removeRange(i, j);
            // Nothing was removed, so recomputation and the push onto the propagation queue are
            // skipped.
            if(domainSize == possibleSet.getDomainSize())
                return;
            reCompute();
            updateCardinality();
            if (solver.traceVar) {
                System.out.println("RemovePossible " + i + " .. " + j + " from IntSetVar " + this);
            }
            solver.propagationTimer.push(this);
        }
    }

    /**
     * Add To Required Domain
     *
     * @param i Value to add to the required Domain.
     */
    public void addDomainRequired(int i) {
        if (solver.traceVar) {
            System.out.println("AddRequired " + i + " to IntSetVar " + this);
        }
        if(i < lowerBound || i > upperBound) {
            solver.fail();
        }
        int intValue = i - lowerBound;
        if(requiredSet.containsBit(intValue))
            return;
        // Only a value that is still possible can become required.
        if(! possibleSet.containsBit(intValue))
            solver.fail();
        if (deferring) {
            // Defer
            solver.propagationTimer.deferAddRequired(i);
        }
        else {
            requiredSet.addValue(intValue);
            // The delta of the required set records the added value through recordRemoval.
            requiredSet.recordRemoval(i);
            reCompute();
            updateCardinality();
            solver.propagationTimer.push(this);
        }
    }

    /**
     * Add interval to required domain
     *
     * @param i the lower value from the interval to be added
     * @param j the upper value from the interval to be added
     */
    public void addDomainRequiredInterval(int i, int j) {
        if(j < i)
            return;
        if(i == j) {
            addDomainRequired(i);
            return;
        }
        if((i < lowerBound) || (upperBound < j))
            solver.fail();
        if (deferring) {
            solver.propagationTimer.deferAddRequiredInterval(i, j);
        }
        else {
            // Every value in [i, j] must still be possible, or the addition fails.
            if(! possibleSet.allInRange(i - lowerBound, j - lowerBound))
                solver.fail();
            int domainSize = requiredSet.getDomainSize();
            requiredSet.addRange(i, j);
            if(domainSize == requiredSet.getDomainSize())
                return;
            reCompute();
            updateCardinality();
            if (solver.traceVar) {
                System.out.println("AddRequired " + i + " .. " + j + " to IntSetVar " + this);
            }
            solver.propagationTimer.push(this);
        }
    }

    public boolean isDomainPossible(int i) {
        if(i < lowerBound || i > upperBound)
            return false;
        int intValue = i - lowerBound;
        return(possibleSet.containsBit(intValue));
    }

    public boolean isDomainRequired(int i) {
        if(i < lowerBound || i > upperBound)
            return false;
        int intValue = i - lowerBound;
        return(requiredSet.containsBit(intValue));
    }

    public boolean isInDomain(int i) {
        return isDomainPossible(i);
    }

    // Return the smallest possible value.
    // Returns upperBound + 1 when the possible set is empty.
    public int getDomainMin() {
        for(int i = lowerBound; i <= upperBound; ++i)
            if(possibleSet.containsBit(i - lowerBound))
                return i;
        return upperBound + 1;
    }

    public int getDomainMax() {
        for(int i = upperBound; i >= lowerBound; --i)
            if(possibleSet.containsBit(i - lowerBound))
                return i;
        // Returns lowerBound - 1 when the possible set is empty.
        return lowerBound - 1;
    }

    public void setDomainMin(int min) {
        // A minimum above the range empties the possible set. The interval removal fails if any
        // value is required.
        if (min > upperBound) {
            removeDomainPossibleInterval(lowerBound, upperBound);
        } else
        if (min > lowerBound) {
            removeDomainPossibleInterval(lowerBound, min - 1);
        }
    }

    public void setDomainMax(int max) {
        if (max < lowerBound) {
            removeDomainPossibleInterval(lowerBound, upperBound);
        } else
        if (max < upperBound) {
            removeDomainPossibleInterval(max + 1, upperBound);
        }
    }

    // Routines for computing next values
    public int getNextHigher(int current) {
        // Returns current itself when no possible value above it exists. The caller must compare
        // the result with its input.
        if(current > upperBound)
            return(current);
        for(int i = current + 1; i <= upperBound; ++i)
            if(possibleSet.containsBit(i - lowerBound))
                return i;
        // Return current input value if no higher.
        return(current);
    }

    public void removeDomainValue(int i) {
        removeDomainPossible(i);
    }

    public IlcIterator deltaIterator() {
        return(getDeltaPossibleIterator());
    }

    void processDeltas() {
        if (solver.traceProcess) {
            System.out.println("Processing IntSetVar " + this);
        }
        if(isBound()) {
            if(valueDemons.hasDemons()) {
                propagateValueDemons();
            }
        }
        // While the domain demons run, every change made through this variable is deferred. The
        // pending sets are taken and cleared only after the demons finish, then applied below with
        // deferring off, so those changes get the normal checks and pushes.
        deferring = true;
        try {
            propagateDomainDemons();
        } finally {
            deferring = false;
        }
        IntRangeSet pis = solver.propagationTimer.pendingPossibleRemovals;
        IntRangeSet rqs = solver.propagationTimer.pendingRequiredAdditions;
        solver.propagationTimer.pendingPossibleRemovals = null;
        solver.propagationTimer.pendingRequiredAdditions = null;
        // Finish Trail
        possibleSet.deltaTrail = null;
        requiredSet.deltaTrail = null;
        // Apply the changes deferred while the domain demons ran
        ElementIntervalIterator possibleIterator = new IntRangeSet.IntRangeSetIterator(pis);
        while(possibleIterator.hasNextElement()) {
            removeDomainPossible(possibleIterator.getElementValue());
            possibleIterator.nextElement();
        }
        while(possibleIterator.hasNextInterval()) {
            removeDomainPossibleInterval(possibleIterator.getIntervalStart(), possibleIterator.getIntervalEnd());
            possibleIterator.nextInterval();
        }
        ElementIntervalIterator requiredIterator = new IntRangeSet.IntRangeSetIterator(rqs);
        while(requiredIterator.hasNextElement()) {
            addDomainRequired(requiredIterator.getElementValue());
            requiredIterator.nextElement();
        }
        while(requiredIterator.hasNextInterval()) {
            addDomainRequiredInterval(requiredIterator.getIntervalStart(), requiredIterator.getIntervalEnd());
            requiredIterator.nextInterval();
        }
    }
    private void propagateDomainDemons() {
	domainDemons.propagateAll(solver);
    }

    private void propagateValueDemons() {
	valueDemons.propagateAll(solver);
    }

    public void whenValue(IlcDemon d) {
        // Demons are registered only while the variable is unbound, since a bound variable will
        // not change again.
        if(! isBound()) {
            valueDemons.addDemon(solver, d);
        }
    }
    public void whenRange(IlcDemon d) {
        whenDomain(d);
    }
    public void whenDomain(IlcDemon d) {
        if(! isBound()) {
            domainDemons.addDemon(solver, d);
        }
    }

    public synchronized String toString(){
        StringBuffer sb = new StringBuffer();
        if(_name != null) {
            sb.append(_name);
        }
        // A value that is possible but not required is printed with a leading "?".
        int maxDomainRepresentation = upperBound - lowerBound;
        sb.append("[");
        String space = "";
        for(int i = 0; i <= maxDomainRepresentation; ++i) {
            if(possibleSet.containsBit(i)) {
                sb.append(space);
                if(!requiredSet.containsBit(i)) {
                    sb.append("?");
                }
                sb.append(i + lowerBound);
                space = " ";
            }
        }
        sb.append("]");
        sb.append(" (");
        sb.append(getCardinality());
        sb.append(")");
        return sb.toString();
    }

    final class DomainDemon extends IlcDemon {
	private final IntSetVarImpl owner = IntSetVarImpl.this;
	DomainDemon(){}
	public void propagate() {
	    owner.updateCardinality();
	}
    }

    final class CardinalityPropagator extends IlcPPropagator {
	private final IntSetVarImpl owner = IntSetVarImpl.this;
	CardinalityPropagator(){}
	public void post() {
	    owner.cardinality.whenRange(this);
	}
	public void propagate() {
	    owner.updateCardinality();
	}
    }
}
