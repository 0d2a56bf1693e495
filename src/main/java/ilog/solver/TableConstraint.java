/*
 * Defines a constraint over integer collection variables. toString and makeCopy both present its
 * table as the opposite of the stored one, so the stored tuples act as forbidden ones. Extraction
 * resolves each variable for the solver, closes the table and builds the inner propagator. The
 * propagator's post installs a demon on each variable according to its kind. Its propagate sizes
 * per-value arrays from the current bounds and then filters every variable. Each later value
 * removal goes through invalidateValue into propagateRemoval, which seeks new supports and removes
 * values that have none.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntCollectionVar;
import ilog.concert.IloIntNaryTable;
import ilog.concert.IloNaryTableSupportSet;
import ilog.concert.IloTupleRelation;

/**
 * Propagates a forbidden-tuple (opposite) table constraint over collection variables by keeping,
 * for every variable and value, one domain tuple outside the table that supports it, and for every tuple the values it supports, removing values
 * once no support is left.
 */
final class TableConstraint extends IlcConstraint {
    protected IlcIntCollectionVarInterface[] _x;
    IloIntNaryTable table;
    private static int min(int v1, int v2){
    	if (v1 > v2){
    		return v2;    		
    	}else{
    		return v1;
    	}
    }
    private static int max(int v1, int v2){
    	if (v1 < v2){
    		return v2;    		
    	}else{
    		return v1;
    	}
    }
    public TableConstraint(IlcIntCollectionVarInterface[] x, IloIntNaryTable table) {
	// _x is filled element by element, so later changes to the caller's array do not reach the
	// constraint.
	_x = new IlcIntCollectionVarInterface[x.length];
	for (int i = 0; i < x.length; i++)
	    _x[i] = x[i];
	this.table = table;
    }

    public Object extract(IlcSolver solver) throws IloException {
		int n = _x.length;
		IlcPIntCollectionVarInterface[] pInt = new IlcPIntCollectionVarInterface[n];
		for (int i = 0; i < n; i++) {
			pInt[i] = (IlcPIntCollectionVarInterface) _x[i].getExtracted(solver);
		}
		// The table is closed on each extraction, before the propagator receives it.
		table.close();
		return new TableConstraintPropagator(pInt, table);
    }

    public String toString() {
		StringBuffer b = new StringBuffer("tableConstraint([");
		int n = _x.length;
		String c = "";
		for (int i = 0; i < n; i++) {
			b.append(c);
			c = ", ";
			b.append(_x[i]);
		}
		// The printed form matches makeCopy, which builds the copy from table.opposite().
		b.append("], opposite(");
		b.append(table);
		b.append("))");
		return b.toString();
    }

    public IloCopyable makeCopy(IloCopyManager cp) throws IloException {
		IloIntCollectionVar[] x = new IloIntCollectionVar[_x.length];
		for (int i = 0; i < _x.length; i++) {
		    // Each element is cast to IloCopyable, so every variable in _x must also implement
		    // that interface.
		    x[i] = (IloIntCollectionVar) cp.getCopy((IloCopyable) _x[i]);
		}
		// The modeler receives table.opposite(), the same relation the toString text names.
		IloAddable c = ((IloCPModeler) cp.getModeler()).tableConstraint(x, table.opposite());
		c.setName(getName());
		return c;
    }

    public void needCopy(IloCopyManager.Check cp)
    throws IloCopyManager.Check {
		int n = _x.length;
		for (int i = 0; i < n; i++)
			((IloCopyable) _x[i]).needCopy(cp);
    }

    /**
     * tupleSupports maps each value to the tuple state that supports it. whereUsedLists holds, per
     * value, the tuple states whose tuple uses that value for another variable. supportSets holds
     * the table position reached while searching for that value's support.
     */
    final class TableConstraintPropagator extends IlcPPropagator {
    	IlcSolver solver;
    	IlcPIntCollectionVarInterface[] vars;
    	IloIntNaryTable table;
    	TableSupportState[][] tupleSupports; //init in propag
    	TupleNode[][] whereUsedLists; // init in propag
    	IloNaryTableSupportSet[][] supportSets; // init in propag
    	/**
    	 * mins and maxs are the bounds read in initDataStructures. A value v of variable x sits in
    	 * slot v - mins[x], which is valid only for v in [mins[x], maxs[x]].
    	 */
    	int[] mins, maxs, sizes;
    	int varCount;

    	private IloNaryTableSupportSet getSupportSet(int x, int v) {
    		// For example, with mins[x] = 3, value 5 is read from slot 2.
    		return supportSets[x][v - mins[x]];
    	}

    	private void setSupportSet(int x, int v, IloNaryTableSupportSet nSupportSet) {
    		supportSets[x][v - mins[x]] = nSupportSet;
    	}

    	private TableSupportState getTupleSupport(int x, int v) {
    		return tupleSupports[x][v - mins[x]];
    	}

    	private void setTupleSupport(int x, int v, TableSupportState nSC) {
    		tupleSupports[x][v - mins[x]] = nSC;
    	}

    	private void addWhereUsed(TableSupportState sc, int x, int v) {
    		// The node that add returns is stored on the state, so propagateRemoval can unlink it
    		// later.
    		sc.setWhereUsed(x, whereUsedLists[x][v - mins[x]].add(sc));
    	}

    	private TupleNode nextWhereUsed(int x, int v) {
    		// This is called on the sentinel head built in initDataStructures; invalidateValue
    		// treats a null result as the end of the list.
    		return whereUsedLists[x][v - mins[x]].next();
    	}

    	public TableConstraintPropagator(IlcPIntCollectionVarInterface[] x,IloIntNaryTable table) {
    		try{
    		// x must be non-empty because the solver comes from its first element. Any throwable,
    		// including an index error, is rethrown unchanged.
    		solver = x[0].getSolver();
    		vars = (IlcPIntCollectionVarInterface[]) x.clone();
    		this.table = table;
    		varCount = x.length;
    		// The inner arrays stay null until initDataStructures sizes them, when propagation
    		// starts.
    		tupleSupports = new TableSupportState[varCount][];
    		whereUsedLists = new TupleNode[varCount][];
    		supportSets = new IloNaryTableSupportSet[varCount][];
    		mins = new int[varCount];
    		maxs = new int[varCount];
    		sizes = new int[varCount];
    		} catch(Throwable e) {throw rethrow(e);}
    	}

    	/**
    	 * Values outside the bounds recorded at initialization have no slot and are ignored. For a
    	 * value in range, the tuple state that supports it is rechecked first, with fromSupport
    	 * set to true. Then every tuple state that uses the value is rechecked.
    	 */
    	private void invalidateValue(int v, int x) {
    		if (v < mins[x] || v > maxs[x]) return;
    		IlcPIntCollectionVarInterface var = vars[x];
    		TableSupportState ts = getTupleSupport(x, v);
    		if (ts != null) {
    			propagateRemoval(ts, true);
    		}
    		TupleNode next;
    		for (TupleNode where = nextWhereUsed(x, v); where != null; where = next) {
    			// The next node is read before the call because propagateRemoval unlinks the
    			// current node from its list.
    			next = where.next();
    			propagateRemoval(where.value(), false);
    		}
    	}

    	private void propagateRemoval(TableSupportState tupleSup, boolean fromSupport) {
    		// A memorized state has already been handled on this branch, so repeated removals do
    		// nothing until UnmemorizeAction clears the mark.
    		if (tupleSup.isMemorized()) {
    			return;
    		}
    		tupleSup.setMemorized();
    		boolean needReversibility = false;
    		IndexValueNode toRemove = null;
    		IndexValueNode value = tupleSup.getSupported();
    		IndexValueNode prevValue = null;
    		// The loop walks the values this tuple supported. A value that finds a new support is
    		// unlinked. A value with none is queued for removal. A value already gone from its
    		// domain stays in the list. Both of the last two cases set needReversibility.
    		while (value != null) {
    			int i = value._index;
    			int v = value._val;
    			if (vars[i].isInDomain(v)) {
    				if (findSupport(i, v, tupleSup)) {
    					if (prevValue == null) {
    						value = value._next;
    						tupleSup.removeFirstSupported();
    					} else {
    						prevValue._next = value._next;
    						value = value._next;
    					}
    				} else {
    					toRemove = new IndexValueNode(i, v, toRemove);
    					needReversibility = true;
    					prevValue = value;
    					value = value._next;
    				}
    			} else {
    				needReversibility = true;
    				prevValue = value;
    				value = value._next;
    			}
    		}
    		// Unlinking the state from every where-used list stops later removals from reaching
    		// it.
    		for (int i = 0; i < varCount; i++) {
    			TupleNode where = tupleSup.getWhereUsed(i);
    			if (where != null) {
    				where.remove();
    				tupleSup.setWhereUsed(i, null);
    			}
    		}
    		// If every supported value moved to a new support, nothing needs restoring and the
    		// state is discarded. Otherwise a reversible action re-adds it on backtrack.
    		if (needReversibility) {
    			solver.addReversibleAction(new UnmemorizeAction(tupleSup));
    		} else {
    			tupleSup.killItself();
    		}
    		// Domain values are removed only after the state is fully updated, since each removal
    		// may fire demons that call back into invalidateValue.
    		while (toRemove != null) {
    			vars[toRemove._index].removeDomainValue(toRemove._val);
    			toRemove = toRemove._next;
    		}
    	}

    	/**
    	 * Tries to give value v of variable i a new support after tuple stopped supporting it. If
    	 * the saved table position is before tuple, the next domain tuple is taken directly; when
    	 * none is left, the search wraps from the first tuple up to tuple. Otherwise it searches
    	 * forward to the last tuple, then wraps from the table's first position. If that fails, it
    	 * puts the saved position back and returns false.
    	 */
    	private boolean findSupport(int i, int v, TableSupportState tupleSup) {
    		int[] tuple = tupleSup.getTuple();
    		int[] nextTuple = nextTuple(i, v, tuple);
    		if (IloTupleRelation.lt(getSupportSet(i, v).value(), tuple)) {
    			if (nextTuple != null) {
    				TableSupportState ts = new TableSupportState(nextTuple);
    				setTupleSupport(i, v, ts);
    				ts.addSupported(i, v);
    				registerWhereUsed(ts, i);
    				return true;
    			} else {
    				int[] firstTuple = firstTuple(i, v);
    				if (firstTuple == null) {
    					return false;
    				}
    				return seekSupport(i, v, firstTuple, tuple);
    			}
    		} else {
    			if (nextTuple != null) {
    				if (seekSupport(i, v, nextTuple, lastTuple(i, v))) {
    					return true;
    				} else {
    					IloNaryTableSupportSet nSupportSet = getSupportSet(i, v);
    					setSupportSet(i, v, table.firstSupport(i, v));
    					if (seekSupport(i, v, firstTuple(i, v), tuple)) {
    						return true;
    					} else {
    						setSupportSet(i, v, nSupportSet);
    						return false;
    					}
    				}
    			} else {
    				IloNaryTableSupportSet nSupportSet = getSupportSet(i, v);
    				setSupportSet(i, v, table.firstSupport(i, v));
    				int[] firstTuple = firstTuple(i, v);
    				if (firstTuple == null) {
    					return false;
    				}
    				if (seekSupport(i, v, firstTuple, tuple)) {
    					return true;
    				} else {
    					setSupportSet(i, v, nSupportSet);
    					return false;
    				}
    			}
    		}
    	}

    	/**
    	 * Walks the domain tuples and the table's (forbidden) tuples together until a domain tuple
    	 * is not in the table; running out of table tuples accepts the current tuple and restarts
    	 * the support set at the first one.
    	 */
    	private boolean seekSupport(int i, int v, int[] iTuple, int[] offsetTuple) {
    		// When offsetTuple precedes iTuple the search range is empty, so no support can be
    		// found.
    		if (IloTupleRelation.lt(offsetTuple, iTuple)) return false;
        	int[] tuple = iTuple; 
        	if (IloTupleRelation.lt(offsetTuple, tuple)) return false;
    		boolean ended = false;
    		boolean found = false;
    		IloNaryTableSupportSet set = getSupportSet(i, v);
    		while (!found && !ended) {
    			switch (IloTupleRelation.compare(tuple, set.value())) {
    			case 1: // tuple equals a forbidden tuple: advance the tuple
    				tuple = nextTuple(i, v, tuple);
    				if (tuple == null) ended = true;
    				break;
    			case 0: // tuple comes before the next forbidden tuple: it is allowed
    				found = true;
    				setSupportSet(i, v, set);
    				TableSupportState ts = new TableSupportState(tuple);
    				setTupleSupport(i, v, ts);
    				ts.addSupported(i, v);
    				registerWhereUsed(ts, i);
    				break;
    			case 2: // tuple comes after the forbidden tuple: advance the support
    				set = table.nextSupport(i, v, set);
    				if (set == null) {
    					found = true;
    					setSupportSet(i, v, table.firstSupport(i, v));
    					ts = new TableSupportState(tuple);
    					setTupleSupport(i, v, ts);
    					ts.addSupported(i, v);
    					registerWhereUsed(ts, i);
    				}
    				break;
    			}
    		}
    		return found;
    	}

    	/**
    	 * For each value left in the domain of variable i, finds the first domain tuple not in the
    	 * (forbidden) table and records it as that value's support; values whose tuples run out are
    	 * removed.
    	 */
    	private void filterDomain(int i) {
    		IlcPIntCollectionVarInterface var_i = vars[i];
    		int min_i = var_i.getDomainMin();
    		int max_i = var_i.getDomainMax();
    		// The scan runs for abstract variables even when the domain is empty, and for other
    		// kinds only when min <= max. An empty non-abstract domain takes the else branch
    		// instead.
    		if(var_i instanceof IlcPIntAbstractVar || min_i <= max_i)						
    		{
    			for (int v = min_i; v <= max_i; v++)		
    			{
    				if (var_i.isInDomain(v)) {
    					// A value with no first support is skipped: it stays in the domain and
    					// gets no recorded support.
    					IloNaryTableSupportSet pSet = table.firstSupport(i, v);	
    					if (pSet == null) 
    					{
    						continue;
    					}
    					IloNaryTableSupportSet set = pSet;	
    					int[] tuple = firstTuple(i, v);		
    					if (tuple == null) {
    						// No domain tuple exists with v in position i, so v is removed.
    						var_i.removeDomainValue(v);
    						continue;				
    					}
    					boolean found = false;
    					boolean ended = false;					
    					while (!found && !ended){
    						switch (IloTupleRelation.compare(tuple, set.value())) {
    						case 1: // tuple equals a forbidden tuple: advance the tuple
    							tuple = nextTuple(i, v, tuple);
    							if (tuple == null) 
    								ended = true;						
    							break;
    						case 0: // tuple comes before the next forbidden tuple: it is allowed
    							found = true;
    							setSupportSet(i, v, set);
    							TableSupportState ts = new TableSupportState(tuple);
    							setTupleSupport(i, v, ts);
    							ts.addSupported(i, v);
    							registerWhereUsed(ts, i);
    							break;
    						case 2: // tuple comes after the forbidden tuple: advance the support
    							set = table.nextSupport(i, v, set); 							
    							if (set == null) {
    								found = true;
    								// pSet is the first support, matching the restart at
    								// firstSupport in seekSupport.
    								setSupportSet(i, v, pSet);
    								ts = new TableSupportState(tuple);
    								setTupleSupport(i, v, ts);
    								ts.addSupported(i, v);
    								registerWhereUsed(ts, i);
    							}
    							break;
    						}
    					}
    					// Running out of domain tuples without leaving the table means every tuple
    					// containing v is forbidden.
    					if (ended) var_i.removeDomainValue(v); 
    				}
    			}
    		}
    		else{				
    			// For every other variable, an abstract variable makes the solver fail, and a set
    			// or collection variable has its cardinality fixed to 0.
    			for(int k=0; k< varCount;k++)	
    			{
    				if (k == i) continue;
    				else 
    				{
    					if (vars[k] instanceof IlcPIntAbstractVar )
    						solver.fail();	
    					else
    					{
    						if (vars[k] instanceof IntSetVarImpl ) 
    							((IntSetVarImpl) vars[k]).getCardinality().setDomainValue(0);
    						else 
    							((IntVarCollection) vars[k]).getCardinality().setDomainValue(0);
    					}
    				}
    			}
    		}    		
    	}

    	private void registerWhereUsed(TableSupportState ts, int i) {
    		int[] tuple = ts.getTuple();
    		for (int j = 0; j < varCount; j++){
    			if (j == i) continue;
    			// The state is linked into the list of every other variable's value in the tuple.
    			// Variable i's own value is tracked through tupleSupports instead. tuple[j] must
    			// lie within the recorded bounds.
    			ts.setWhereUsed(j, whereUsedLists[j][tuple[j] - mins[j]].add(ts));
    		}
    	}
    	/**
    	 * Prints the components to standard output, separated by spaces and with no newline.
    	 */
    	public void affTuple(int[] tuple){
    		for(int i=0;i<this.varCount;i++){
    			System.out.print(tuple[i] + " ");
    		}
    	}
    	/**
    	 * Returns true only if every component lies in its variable's current domain.
    	 */
    	private boolean isTupleInDomain(int[] tuple) {
    		for (int i = 0; i < varCount; i++)
    			if (vars[i].isInDomain(tuple[i])) continue;
    			else return false;
    		return true;
    	}

    	/**
    	 * Builds the first tuple from the current domain minimums, with v placed at position i.
    	 * For example, minimums [1,4,2] with i = 1 and v = 7 give [1,7,2]. It returns null if a
    	 * minimum exceeds the recorded maximum.
    	 */
    	private int[] firstTuple(int i, int v) {
    		int[] tuple = new int[varCount];
    		for (int j = 0; j < varCount; j++) {
    			tuple[j] = vars[j].getDomainMin();
    			if (tuple[j] > maxs[j])	{ return null;}
    		}
    		tuple[i] = v;
    		return tuple;
    	}

    	/**
    	 * Mirrors firstTuple using the domain maximums. It returns null when a maximum is below
    	 * the recorded minimum.
    	 */
    	private int[] lastTuple(int i, int v) {
    		int[] tuple = new int[varCount];
    		for (int j = 0; j < varCount; j++) {
    			tuple[j] = vars[j].getDomainMax();
    			if (tuple[j] < mins[j])	return null;
    		}
    		tuple[i] = v;
    		return tuple;
    	}

    	/**
    	 * Returns the tuple after tuple, varying later positions fastest, with position x held at
    	 * v. If some position's value has left its domain and can still rise, that position
    	 * advances. Otherwise the scan goes leftward for a position that can rise. Later positions
    	 * reset to their minimums. Example: domains {0,1},{0,1} with x = 1 and v = 0 turn [0,0]
    	 * into [1,0], and [1,0] into null.
    	 */
    	private int[] nextTuple(int x, int v, int[] tuple) {
    		int start = -1; // Start of the highest changed segment
    		int i; // Last index to be enumerated
    		for (i = 0; i < varCount; i++) {
    			if (i == x || vars[i].isInDomain(tuple[i])) continue;
    			int max_i = vars[i].getDomainMax();
    			// A maximum below the recorded minimum means that domain is empty, so no next
    			// tuple exists.
    			if (max_i < mins[i]) return null;
    			if (max_i > tuple[i]) start = i;
    			break;
    		}
    		if (i >= varCount) i = varCount - 1;
    		
    		if (start < 0) {
    			for (int k = i; k >= 0; k--){
    				if (k == x){
    					continue;
    				}else if(vars[k].getDomainMax() > tuple[k]){
    					start = k;
    					break;
    				}
    			}
    		}
    		if (start < 0) return null;
    		
    		int[] newTuple = new int[varCount];
    		for (int k = 0; k < start; k++) {
    			newTuple[k] = tuple[k];
    		}
    		newTuple[start] = vars[start].getNextHigher(tuple[start]);
    		
    		for (int k = start + 1; k < varCount; k++) {
    			newTuple[k] = vars[k].getDomainMin();
    		}			
    		newTuple[x] = v;
    		return newTuple;
    	
    	}
    	/**
    	 * If initialization meets an empty domain, every abstract variable makes the solver fail
    	 * and every other variable has its cardinality fixed to 0. Otherwise each variable is
    	 * filtered in index order.
    	 */
    	public void propagate() {
    		if (!initDataStructures()){
    			for(int k=0; k < varCount; k++){
    				if(vars[k] instanceof IlcPIntAbstractVar ) 
    					solver.fail();	
    				else{
    				if(vars[k] instanceof IntSetVarImpl) 
    					((IntSetVarImpl) vars[k]).getCardinality().setDomainValue(0);
    				else 
    					((IntVarCollection) vars[k]).getCardinality().setDomainValue(0);
    				}
    			}
				
    		}
    		else {
    			for (int i = 0; i < varCount; i++) {
    				filterDomain(i);
    			}
			
    		}
    	}

    	/**
    	 * Reads the current bounds and allocates one slot per value; for example, bounds 2..5 give
    	 * four slots. Each where-used list starts with a sentinel node. The method returns false
    	 * at the first empty domain, leaving later variables' arrays unallocated.
    	 */
    	public boolean initDataStructures() {	
    		for (int i = 0; i < varCount; i++){
    			mins[i] = vars[i].getDomainMin();
    			maxs[i] = vars[i].getDomainMax();
    			sizes[i] = maxs[i] - mins[i] + 1;
    			if(sizes[i] <= 0){return false;}
    			tupleSupports[i] = new TableSupportState[sizes[i]];		
    			whereUsedLists[i] = new TupleNode[sizes[i]];
    			for (int j = 0; j < sizes[i]; j++){
    				whereUsedLists[i][j] = new TupleNode(null,null,null);
    			}
    			supportSets[i] = new IloNaryTableSupportSet[sizes[i]];
    		}	
    		return true;
    	}

    	/**
    	 * The demon depends on the variable's kind. Abstract integer variables get a BoundsDemon
    	 * and set variables get a DeltaDemon. All others are cast to IntVarCollection and get a
    	 * per-value DomainChangeDemon.
    	 */
    	public void post() {
    		for (int i = 0; i < varCount; i++) {
    			if (vars[i] instanceof IlcPIntAbstractVar) {
    				vars[i].whenDomain(new BoundsDemon(i));
    			} else
    			if (vars[i] instanceof IntSetVarImpl ){
    				vars[i].whenDomain(new DeltaDemon(i));
    			}else
    			{
    				((IntVarCollection) vars[i]).installValueDemons(new DomainChangeDemon(i));
    			}
    		}
    	}

		// Show Method

    	public String toString() {
    		StringBuffer b = new StringBuffer("tableConstraint([");
    		int n = vars.length;
    		String c = "";
    		for (int i = 0; i < n; i++) {
    			b.append(c);
    			c = ", ";
    			b.append(vars[i]);
    		}
    		b.append("], opposite(");
    		b.append(table);
    		b.append("))");
    		return b.toString();
    	}

    	// Rethrows any throwable unchanged, without wrapping it
    	@SuppressWarnings("unchecked")
    	private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    		throw (T) thrown;
    	}

    	// Inner Classes

    	final class UnmemorizeAction extends IlcReversibleAction {
    		TableSupportState tupleSupport;
    		UnmemorizeAction(TableSupportState tupleSupport) {
    			super();
    			this.tupleSupport = tupleSupport;
    		}
    		/**
    		 * On backtrack, clears the memorized mark. It then relinks the state into the
    		 * where-used list of each position where it is not the recorded support, undoing the
    		 * unlinking done in propagateRemoval.
    		 */
    		public void restore(IlcSolver solver) {
    			tupleSupport.setUnmemorized();
    			int[] tuple = tupleSupport.getTuple();
    			for (int i = 0; i < varCount; i++) {
    				int v = tuple[i];
    				if (getTupleSupport(i, v) != tupleSupport) {
    					addWhereUsed(tupleSupport, i, v);
    				}
    			}
    		}
    	}

    	final class BoundsDemon extends IlcDemon 
    	{
    		int i;
    		public BoundsDemon(int i) {
    			super();
    			this.i = i;
    		}
    		
    		/**
    		 * Invalidates the values cut off by the moving bounds. For example, old bounds 2..9
    		 * and new bounds 4..7 invalidate 2, 3, 8 and 9. Then it invalidates delta values
    		 * inside the new bounds, skipping those the bound loops already covered.
    		 */
    		public void propagate() {
    			IlcPIntAbstractVar var_i = (IlcPIntAbstractVar) vars[i];
    			int min_i = var_i.getOldMin();
    			int max_i = var_i.getOldMax();
    			for (int k = min_i; k < var_i.getDomainMin(); k++)
    				invalidateValue(k, i);
    			for (int k = var_i.getDomainMax() + 1; k <= max_i; k++)
    				invalidateValue(k, i);
				IlcIterator delta = var_i.deltaIterator();
    			while (delta.hasNext()) {
    				int k = delta.nextValue();
    				if (k < var_i.getDomainMin() || k > var_i.getDomainMax())
    					continue;
    				invalidateValue(k, i);
    			}
    		}
    	}

    	final class DeltaDemon extends IlcDemon {
    		int i;
    		public DeltaDemon(int i) {
    			super();
    			this.i = i;
    		}
    		public void propagate() {
				IlcPIntCollectionVarInterface var_i = vars[i];

				IlcIterator delta = var_i.deltaIterator();
				// An empty domain gets the same response as in filterDomain: abstract variables
				// fail the solver, and the others get cardinality 0.
				if(var_i.getDomainMin() > var_i.getDomainMax())
				{ 
					for(int k=0; k<varCount;k++)
					{
						if (k == i) continue;
						else 
						{
							if (vars[k] instanceof IlcPIntAbstractVar )
								solver.fail();	
							else
							{
								if (vars[k] instanceof IntSetVarImpl ) 
									((IntSetVarImpl) vars[k]).getCardinality().setDomainValue(0);
								else 
									((IntVarCollection) vars[k]).getCardinality().setDomainValue(0);
							}
						}
					}
				}
    			// Each value the delta reports is invalidated in turn.
    			while (delta.hasNext()) {
    				int k = delta.nextValue();    		
    				invalidateValue(k, i);
    			}
    			
    		}
    	}

    	final class DomainChangeDemon extends BagVarDemon {
    		int i;
    		public DomainChangeDemon(int i) {
    			super();
    			this.i = i;
    		}
    		/**
    		 * Runs once for each changed value. The emptiness check mirrors DeltaDemon before the
    		 * value is invalidated.
    		 */
    		public void propagate(int value) { 
				IntVarCollection var_i = (IntVarCollection) vars[i];		
				if(var_i.getDomainMin() > var_i.getDomainMax())
				{
					for(int k=0; k<varCount;k++)
					{
						if (k == i) continue;
						else 
						{
							if (vars[k] instanceof IlcPIntAbstractVar )
								solver.fail();	
							else 
							{
								if (vars[k] instanceof IntSetVarImpl ) 
									((IntSetVarImpl) vars[k]).getCardinality().setDomainValue(0);
								else 
									((IntVarCollection) vars[k]).getCardinality().setDomainValue(0);
							}
						}
					}
				}
							
    			invalidateValue(value, i);		    			
    	
    		}
    	}
    }
}
