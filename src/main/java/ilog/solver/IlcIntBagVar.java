/*
 * Models a variable whose value is a bag (multiset) of integers drawn from a possible set, holding
 * at most a maximum cardinality. Before extraction, per-value count bounds are kept in a linked
 * list of CountRange nodes and the possible set is edited directly. resetExtracted must run first
 * so that state holds an UnextractedIntBagVar; the first getExtracted then calls extract, which
 * builds an IntVarCollection and replays every count range into it. Domain queries and updates go
 * to whatever state currently holds, and the nested goals drive search by repeatedly picking a
 * value and binding its count variable.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;
import ilog.concert.IloIntSet;
import ilog.concert.IloStorable;

/**
 * Class used to represent variables of type bag of integers.
 */
public class IlcIntBagVar extends IlcExtractable
	implements IloIntBagVar,IlcIntCollectionVarInterface,IlcInstantiable,IloStorable {

	/**
	 * Node of a singly linked list of count bounds, one per value; countRange looks a value up
	 * before adding a node, so values in the list stay distinct.
	 */
	class CountRange {

		int value;
		int minCount;
		int maxCount;
		CountRange next;

		CountRange(int value, int minCount, int maxCount, CountRange next) {
			this.value = value;
			this.minCount = minCount;
			this.maxCount = maxCount;
			this.next = next;
		}
	}

    protected String	  	_name 		 	= null;
    protected IlcIntSet     _possibleSet 	= null;
    protected int 	        _maxCard;
    protected IlcIntExpr    _cardinality 	= null;
    
    private IntBagVarState state;
    
    CountRange		countRanges;

    // -------------------------------------------------------------
    // Creation
    // -------------------------------------------------------------

    IlcIntExpr cardinalityExpr(IlcSolver solver) {

	// Created lazily and reused, so later calls return the same expression whichever solver is
	// passed; the solver only seeds its extraction state.
	if (_cardinality == null) {

	    _cardinality = new CardinalityExpr(this);
	    ((CardinalityExpr) _cardinality).resetExtracted(solver);
	    }
	return _cardinality;
	}

    public String getName() {
        return _name;
    }

    /**
     * Sets the name of this variable (mutator).
     * @param name the name of this variable
     */
    public void setName(String name) { _name = name; }

    /**
     * Returns the maximum cardinality of the possible values of this variable.
     * @return the maximum cardinality of the possible values of this variable.
     */
    public int getDomainMaxCard() {
        return _maxCard;
    }

    public int getMaxCard() {return _maxCard;}
    
    public IloIntSet getPossibleSet()           { return _possibleSet; }

    /* constructor */
    IlcIntBagVar(IloIntSet possibleSet, int maxCard, String name) {

	// Stores the result of makeCopy on the given set, so addPossible and removePossible act on
	// that result, not on the argument.
	_possibleSet = ((IlcIntSet)possibleSet).makeCopy();
	_maxCard = maxCard;
	_name  = name;
	}

    IlcIntBagVar(IloIntSet possibleSet, int maxCard) {this(possibleSet,maxCard,null);}
    
    // From Extractable
    public final Object getExtracted(IlcSolver solver) throws IlcSolverRuntimeError.Extraction {
        // Extraction runs only while state is the unextracted placeholder; later calls return the
        // stored IntVarCollection without rebuilding it.
        if (state instanceof UnextractedIntBagVar) {
            solver.registerExtracted(this);
            try {
                state = (IntBagVarState) extract(solver);
            } catch (IloException e) {
                // Checked IloException is wrapped in a runtime extraction error, keeping the
                // original as its cause.
                throw new IlcSolverRuntimeError.Extraction(e.getMessage(),
                        e);
            }
        }
        return state;
    }

    public void resetExtracted(IlcSolver solver) {
        state = new UnextractedIntBagVar(this,solver);
    }

    public Object extract(IlcSolver solver) throws IloException {

    	solver.addVar(this);		

		ExtractedIntSet  extIntSet = 
			(ExtractedIntSet) _possibleSet.getExtracted(solver);
		IntVarCollection bagVar = new IntVarCollection(solver,extIntSet,_maxCard,
		                                               _name);
		// Ranges are replayed newest first, as the list is prepended; since values are distinct,
		// the order does not change the result.
		for (CountRange range = countRanges; range != null; range = range.next) {
		    bagVar.setDomainCountRange(range.value,range.minCount,range.maxCount);
		}
    	return bagVar;    	
    	
    }

    public int chooseValue() {
		// The cast means this may be called only after extraction.
		return ((IntVarCollection) state).chooseValue();
    }

    public IlcIterator valueIterator() {
		// Iterates the model's possible set, not the extracted domain.
		return _possibleSet.iterator();
    }
    
    public int getDomainCountMin(int value) {
        return state.getDomainCountMin(value);
    }
    public int getDomainCountMax(int value) {
        return state.getDomainCountMax(value);
    }
    
    public void setDomainCountMin(int value, int min) {
        state.setDomainCountMin(value,min);
    }
    
    public void setDomainCountMax(int value, int max) {
        state.setDomainCountMax(value,max);
    }
    
    public void setDomainCountRange(int value, int min, int max) {
        state.setDomainCountRange(value,min,max);
    }
    
    public boolean isBound() {
        return state.isBound();
    }
    
    public IlcSolver getSolver() {
        return state.getSolver();
    }

    
    public	 boolean	isDomainRequired(int value) {
        return state.isDomainRequired(value);
    }
    
    public	 boolean	isDomainPossible(int value) {
        return state.isDomainPossible(value);
    }
    
    public	 void	    addDomainRequired(int value) {
        state.addDomainRequired(value);
    }
    public	 void	    removeDomainPossible(int value) {
        state.removeDomainPossible(value);
    }
    
    public void whenDomain(IlcDemon d) { 
        state.whenDomain(d); 
    }

    public void whenDomain(IlcConstraint c) { 
        // The constraint is turned into its propagator for this variable's solver before being
        // attached.
        state.whenDomain(c.getPropagator(getSolver())); 
    }
    
    public 	 IlcIterator getDomainPossibleIterator() {
        return state.getDomainPossibleIterator();    
    }
    public 	 IlcIterator getDomainRequiredIterator() {
        return state.getDomainRequiredIterator();
    }
    
    public 	 IlcIterator deltaIterator() {
        return state.deltaIterator();
    }


    // Printing
    public synchronized String toString() {
        // Once extracted, the collection prints itself; otherwise the initial model data is shown,
        // with the name omitted when null.
        if (! (state instanceof UnextractedIntBagVar))
            return state.toString();
        
		StringBuffer sbuf = new StringBuffer();

		if (_name != null) sbuf.append(_name);
		sbuf.append(" InitPossibleSet : ");
		sbuf.append(_possibleSet);
		sbuf.append(" InitMaxCardinality: ");
		sbuf.append(_maxCard);

		return sbuf.toString();
    }

    // Copy support
    public IloCopyable makeCopy(IloCopyManager copyMgr) throws IloException {

        IloIntSet mPossibleSet = (IloIntSet) copyMgr.getCopy(_possibleSet);

        IlcIntBagVar copy = (IlcIntBagVar) ((IloCPModeler) copyMgr.getModeler())
    	    	.intBagVar(mPossibleSet, _maxCard, _name);
        // Each range is copied onto the new bag with setCountRange, so its min and max are both
        // reproduced exactly.
        for (CountRange range = countRanges; range != null; range = range.next) {
            copy.setCountRange(range.value,range.minCount,range.maxCount);
        }
        return copy;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
		// The variable itself makes any ground-term check fail; other checks go on to the possible
		// set and, if already built, the cardinality expression.
		if (check instanceof IloCopyManager.ExistGroundTerm)
	    	throw check;

        _possibleSet.needCopy(check);
		if (_cardinality != null) _cardinality.needCopy(check);
    }
    
    // Returns the count range of the given value, creating an unbounded one if absent
    CountRange countRange(int i) {
    	for (CountRange range = countRanges; range != null; range = range.next) {
    		if (range.value == i) return range;
    	}
    	// A missing value gets an unbounded range, min 0 and max Integer.MAX_VALUE, pushed onto
    	// the head of the list.
    	countRanges = new CountRange(i,0,Integer.MAX_VALUE,countRanges);
    	return countRanges;
    }
    
    void removeCountRange(int i) {
    	CountRange range = countRanges;
    	// Only successors are inspected, and the cursor stays put after unlinking so consecutive
    	// matches go too; for 5, 5, 7 removing 5, the second 5 is unlinked, then the head is
    	// dropped below, leaving 7.
    	while (range != null) {
    		if (range.next != null && range.next.value == i) {
    			range.next = range.next.next;
    		} else {
    			range = range.next;
    		}
    	}
    	if (countRanges != null && countRanges.value == i)
    		countRanges = countRanges.next;
    }

    public void addRequired(int i){
    	CountRange range = countRange(i);
    	// Only a zero minimum is raised, so a range with min 3 keeps 3.
    	if (range.minCount == 0) range.minCount = 1;
    }
	public void setCountMin(int i,int min){
		countRange(i).minCount = min;
	}
	public void setCountMax(int i,int max){
		countRange(i).maxCount = max;
	}
	public void setCountRange(int i,int min,int max){
		CountRange range = countRange(i);
		range.minCount = min;
		range.maxCount = max;
	}
	public void removePossible(int i){
		_possibleSet.remove(i);
		// Dropping the range keeps extract from setting counts for a value no longer possible.
		removeCountRange(i);
	}
	public void addPossible(int i){
		// No count range is created here; the value only joins the possible set.
		_possibleSet.add(i);
	}

	/**
     * The default goal for this instantiable object.
     * @return the default goal to solve for this instantiable object
     * @see ilog.solver.IlcGoal
     */
    public IlcGoal initDefaultGoal(IlcSolver solver) {
        return solver.generate(this);
    }
    
    static IntBagVarState stateOf(IlcIntBagVar v) {
        return v.state;
    }
    
    static class SetDomainValueGoal extends IlcGoal {
        IlcPIntAbstractVar var;
        int value;
        SetDomainValueGoal(IlcPIntAbstractVar var,int value) {
            this.var = var;
            this.value = value;
        }
        
        public IlcGoal	 execute(IlcSolver solver) {
            // Returning null ends the goal with no further subgoal; SetDomainMinGoal below works
            // the same way.
            var.setDomainValue(value);
            return null;
        }
    }

    static class SetDomainMinGoal extends IlcGoal {
        IlcPIntAbstractVar var;
        int min;
        SetDomainMinGoal(IlcPIntAbstractVar var,int min) {
            this.var = var;
            this.min = min;
        }
        
        public IlcGoal	 execute(IlcSolver solver) {
            var.setDomainMin(min);
            return null;
        }
    }

    static class BindVarGoal extends IlcGoal {
        IlcPIntAbstractVar	var;
        
        BindVarGoal(IlcPIntAbstractVar var) {
            this.var = var;
        }
        
        public IlcGoal execute(IlcSolver solver) {
            if (var.isBound()) return null;
            // Branches on the current minimum: first fix the count to it, else raise the minimum
            // by one and retry this goal. For a domain of 2..4 it tries 2, then 3, then 4.
            return new ChoiceGoal(new SetDomainValueGoal(var,var.getDomainMin()),
                    new ChainGoal(new SetDomainMinGoal(var,var.getDomainMin()+1),this));
        }
    }

    class ChooseValueGoal extends IlcGoal {
        
        /**
         * Non-static so each goal is tied to the bag that created it.
         */
        private final IlcIntBagVar bag = IlcIntBagVar.this;
        
        public IlcGoal execute(IlcSolver solver) {
            int val = ((IntVarCollection)stateOf(bag)).chooseValue();
            // The value one past maxValue is the signal that no value is left to bind; otherwise
            // that value's count variable is bound and this goal runs again.
            if (val == ((IntVarCollection)stateOf(bag)).maxValue+1) return null;
            return new ChainGoal(new BindVarGoal(((IntVarCollection)stateOf(bag)).varOf(val)),this);
        }
    }
}
