/*
 * Table constraint over collection variables: the model object keeps the variables and a table,
 * and extraction closes the table and builds a propagator over the extracted variables. The
 * propagator works in two layers. The required layer enumerates combinations of values already
 * required by the other variables and removes any candidate value that appears in a combination
 * with no compatible table tuple. The cardinality layer reads the partner as 1 - index, so it
 * handles two variables. It keeps one supporting tuple per value, plus where-used lists of the
 * other tuples passing through that value. Once one variable must still gain elements, it removes
 * the other variable's values that are left without support. Changes seen before that point are
 * queued and replayed later, and invalidations are undone on backtrack by reversible actions.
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
 * A compatibility constraint for collection variables. 
 */
final class CompatibilityConstraint extends IlcConstraint {

  protected IlcIntCollectionVarInterface[] _x;
  IloIntNaryTable table;

  private static int min(int i1, int i2){
    return (i1<=i2)?i1:i2;
  }

  private static int max(int i1, int i2){
    return (i1>=i2)?i1:i2;
  }

  /**
   * The array is copied, so later edits to the caller's array do not reach the constraint; the
   * variable objects themselves are shared.
   */
  public CompatibilityConstraint(IlcIntCollectionVarInterface[] vars, IloIntNaryTable table){
    _x = new IlcIntCollectionVarInterface[vars.length];
    for (int i = 0; i < vars.length; i++){
      _x[i] = vars[i];
    }
    this.table = table;
  }
  /**
   * Extraction
   */
  public Object extract(IlcSolver s) throws IloException {
    int count = _x.length;
    IlcPIntCollectionVarInterface[] pvars = new IlcPIntCollectionVarInterface[count];
    for (int i = 0; i < count; i++){
      // Each variable must extract to an IlcPIntCollectionVarInterface, or the cast throws.
      pvars[i] = (IlcPIntCollectionVarInterface) _x[i].getExtracted(s);
    }
    // The table is closed before the propagator reads its supports and ranges.
    table.close();
    return new CompatibilityPropagator(pvars, table);
  }

  public String toString(){
    StringBuffer sb = new StringBuffer("IloNary2ForAllCompatibilityConstraint(");
    int count = _x.length;
    for (int i = 0; i < count; i++){
      sb.append(_x[i]);
      sb.append(" ");
    }
    sb.append(")");
    return sb.toString();
  }
  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntCollectionVar[] cvars = new IloIntCollectionVar[_x.length];
    for (int i = 0; i < _x.length; i++) {
      cvars[i] = (IloIntCollectionVar) manager.getCopy((IloCopyable) _x[i]);
    }
    // The copy is rebuilt through the copy's modeler with 2 as the algorithm argument, and it
    // keeps this constraint's name.
    IloAddable cstr = ((IloCPModeler) manager.getModeler()).
      compatibilityConstraint(cvars, table, 2);
    cstr.setName(getName());
    return cstr;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    // Asks each variable in turn; the first one that throws IloCopyManager.Check ends the loop.
    for (int i = 0, l = _x.length; i < l; i++) {
      ((IloCopyable) (_x[i])).needCopy(check);
    }
  }
  
  /**
   * The value-indexed arrays (supports, where-used lists, queues, flags) stay unfilled until
   * initDataStructures succeeds, so code that uses them must run after it.
   */
  final class CompatibilityPropagator extends IlcPPropagator {

    IlcSolver solver;
    IlcPIntCollectionVarInterface[] vars;
    IloIntNaryTable table;

    //an entry stores the support used for a variable. The index in the tuple
    //corresponds to the index in this array
    TableSupportState[][] supports;
    //an entry stores the tuples that can also be used as a support for
    //the variable assignment pair corresponding to this position
    TupleNode[][] whereUsedLists;
    
    /**
     * Per variable, the indexed value range: the domain at initialization intersected with the
     * table's range; value v uses slot v - lowerBounds[i].
     */
    int[] lowerBounds;
    int[] upperBounds;
    int[] domainSizes;
    int arity;
    /**
     * Per variable, values whose support invalidation is postponed until that variable's
     * cardinality opens.
     */
    RevIntStack[] queues;
    /**
     * Per variable, set once the partner's domain has been restricted for an open cardinality;
     * while it is set, demons invalidate supports at once or queue them, and before that they do
     * neither.
     */
    IlcRevBoolean[] memoFlags;
    //holds the cardinality expressions, if they exist
    //for collection variables
    PIntExpression[] cardinalities;

    //utility methods for dealing with table data structures
    private TableSupportState supportAt(int index, int val){
      // Callers must keep val inside [lowerBounds, upperBounds]; outside that range the slot index
      // is out of bounds.
      return supports[index][val - lowerBounds[index]];
    }

    private void setSupport(int varIndex, int valIndex, TableSupportState s){
      supports[varIndex][valIndex - lowerBounds[varIndex]] = s;
    }
    
    private void addWhereUsed(TableSupportState s, int index, int val){
      // Appends s to the where-used list of (index, val) and stores the returned node in s, so s
      // can later unlink itself.
      s.setWhereUsed(index, whereUsedLists[index][val - lowerBounds[index]].add(s));
    }

    private TupleNode listHeadAt(int index, int val){
      // Skips the dummy head, returning the first real entry, or null when the list is empty.
      return whereUsedLists[index][val - lowerBounds[index]].next();
    }
    
    //utility method: checks whether the cardinality of the variable index is still flexible
    private boolean cardinalityOpen(int index){
      // True while the variable must still gain elements: an unbound int variable, or a set or
      // collection whose cardinality lower bound exceeds its number of required values.
      if (vars[index] instanceof IlcPIntAbstractVar)
	return !((IlcPIntAbstractVar) vars[index]).isBound();
      else if (vars[index] instanceof IntSetVarImpl){
	IntSetVarImpl v = (IntSetVarImpl) (vars[index]);
	return v.getCardinality().getDomainMin() > v.getDomainRequiredSize();
      }
      else{
	//for collection variables, we check the difference between the lower bound of the cardinality
	//var and the cardinality of the dynamic required set to avoid too much data structure maintenance
	return ((IntVarCollection) vars[index]).getCardinality().getDomainMin() > cardinalities[index].getDomainMin();
      }      
    }
     
    public CompatibilityPropagator(IlcPIntCollectionVarInterface[] vars, IloIntNaryTable table){
      // The solver is taken from the first variable, so vars must not be empty; the inner arrays
      // are left null here.
      solver = vars[0].getSolver();
      this.vars = (IlcPIntCollectionVarInterface[]) vars.clone();
      this.table = table;
      arity = vars.length;
      supports = new TableSupportState[arity][];
      whereUsedLists = new TupleNode[arity][];
      lowerBounds = new int[arity];
      upperBounds = new int[arity];
      domainSizes = new int[arity];
      queues = new RevIntStack[arity];
      memoFlags = new IlcRevBoolean[arity];
      cardinalities = new PIntExpression[arity];
    }

    //utility method for pruning
    private boolean hasCompatibleSupport(int[] tuple, int varIndex){
      int val = tuple[varIndex];
      // Scans the table supports of (varIndex, tuple[varIndex]) in order, skipping those for which
      // IloTupleRelation.compare returns 2. The result is true only if the first other result is
      // 1, and false if the supports run out.
      IloNaryTableSupportSet firstSupport = table.firstSupport(varIndex, val);
      if (firstSupport == null)
	return false;
      IloNaryTableSupportSet iter = firstSupport;
      int compatResult = IloTupleRelation.compare(tuple, iter.value());
      while (compatResult == 2){
	iter = table.nextSupport(varIndex, val, iter);
	if (iter == null) return false;
	compatResult = IloTupleRelation.compare(tuple, iter.value());
      }
      return compatResult == 1;
    }

    private void pruneDomainPair(int index, int varIndex, int val){
      // Removes each value k of variable index for which some tuple has no compatible support,
      // where the tuple puts k at index, val at varIndex and required values of the other
      // variables elsewhere.
      IlcPIntCollectionVarInterface v = vars[index];
      int min = v.getDomainMin();
      int max = v.getDomainMax();
      //first, check there's nothing to do
      for (int i = 0; i < arity; i++){
	// If another non-int variable has nothing required yet, no full tuple can be built, so nothing
	// is pruned.
	if (i != index && !(vars[i] instanceof IlcPIntAbstractVar)){
	  if (vars[i] instanceof IntSetVarImpl){
	    IntSetVarImpl set = (IntSetVarImpl) (vars[i]);
	    if (set.getDomainRequiredSize() == 0) return;
	  }
	  else if (((IntVarCollection) vars[i]).requiredIsEmpty()) return; 
	}
      }
      //prune
      int[] currentTuple;
      // FORWARD and BACKWARD record the direction of the last move; FORWARD also gives the
      // starting depth 0.
      final int FORWARD = 0;
      final int BACKWARD = 1;
      int depth, prevDepth;
      IlcIterator[] iterators;
      boolean done, hasSupport, fullyChecked;
      for (int k = min; k <= max; k++){
        if (v.isInDomain(k)){
	  //check the support for the (X index, k) pair
	  depth = FORWARD;
	  prevDepth = FORWARD;
	  iterators = new IlcIterator[arity];
	  done = false;
	  fullyChecked = false;
	  currentTuple = new int[arity];
	  currentTuple[index] = k;
	  currentTuple[varIndex] = val;
	  // Depth-first walk over the positions, with one iterator per position; fixed positions are
	  // stepped over in the current direction. Example with arity 3, index 0, varIndex 1: depth
	  // moves 0 and 1 (both skipped) to 2. Each required value of variable 2 leads to depth 3 and
	  // a check. After the last one, depth falls back through 1 and 0 to -1, and k is kept.
	  while(!done && !fullyChecked){
	    if (depth < 0 ){
	      done = true;
	      continue;
	    }
	    else if (depth == index || depth == varIndex){
	      if (prevDepth == BACKWARD){
		depth--;
		continue;
	      }
	      else {
		depth++;
		continue;
	      }
	    }
	    else if (depth == arity){
	      // A complete tuple is built here; one unsupported tuple is enough to condemn k and end
	      // the walk.
	      hasSupport = hasCompatibleSupport(currentTuple, index);
	      if (hasSupport){
		depth--;
		prevDepth = BACKWARD;
		continue;
	      }
	      else{
		// Setting fullyChecked means an unsupported tuple was found, and it causes k to be removed
		// below.
		fullyChecked = true;
		continue;
	      }
		
	    }
	    else{
	      // A fresh iterator is taken only when arriving forward; when coming back, the existing
	      // iterator continues.
	      if (prevDepth == FORWARD)
		iterators[depth] = vars[depth].getDomainRequiredIterator();
	      if (iterators[depth].hasNext()){
		currentTuple[depth] = iterators[depth].nextValue();
		prevDepth = FORWARD;
		depth++;
	      }
	      else{
		// Clearing the exhausted iterator makes the next forward arrival restart this position.
		iterators[depth] = null;
		prevDepth = BACKWARD;
		depth--;
	      }
	    }
	  }
	  if (fullyChecked) v.removeDomainValue(k);
	}  
      }
    }

    /**
     * Same walk as pruneDomainPair with only index fixed: k is removed if any combination of the
     * other variables' required values, placed around it, lacks compatible support.
     */
    private void pruneRequired(int index){
      //a value is removed if it does not have full support w.r.t. the
      //other variables in the constraint
      IlcPIntCollectionVarInterface v = vars[index];
      int min = v.getDomainMin();
      int max = v.getDomainMax();
      //first, check there's nothing to do
      for (int i = 0; i < arity; i++){
	if (i != index && !(vars[i] instanceof IlcPIntAbstractVar)){
	  if (vars[i] instanceof IntSetVarImpl){
	    IntSetVarImpl set = (IntSetVarImpl) (vars[i]);
	    if (set.getDomainRequiredSize() == 0) return;
	  }
	  else if (((IntVarCollection) vars[i]).requiredIsEmpty()) return; 
	}
      }
      //prune
      int[] currentTuple;
      final int FORWARD = 0;
      final int BACKWARD = 1;
      int depth, prevDepth;
      IlcIterator[] iterators;
      boolean done, hasSupport, fullyChecked;
      for (int k = min; k <= max; k++){
        if (v.isInDomain(k)){
	  //check the support for the (X index, k) pair
	  depth = FORWARD;
	  prevDepth = FORWARD;
	  iterators = new IlcIterator[arity];
	  done = false;
	  fullyChecked = false;
	  currentTuple = new int[arity];
	  currentTuple[index] = k;
	  while(!done && !fullyChecked){
	    if (depth < 0 ){
	      done = true;
	      continue;
	    }
	    else if (depth == index){
	      if (prevDepth == BACKWARD){
		depth--;
		continue;
	      }
	      else {
		depth++;
		continue;
	      }
	    }
	    else if (depth == arity){
	      hasSupport = hasCompatibleSupport(currentTuple, index);
	      if (hasSupport){
		depth--;
		prevDepth = BACKWARD;
		continue;
	      }
	      else{
		fullyChecked = true;
		continue;
	      }
		
	    }
	    else{
	      if (prevDepth == FORWARD)
		iterators[depth] = vars[depth].getDomainRequiredIterator();
	      if (iterators[depth].hasNext()){
		currentTuple[depth] = iterators[depth].nextValue();
		prevDepth = FORWARD;
		depth++;
	      }
	      else{
		iterators[depth] = null;
		prevDepth = BACKWARD;
		depth--;
	      }
	    }
	  }
	  if (fullyChecked) v.removeDomainValue(k);
	}  
      }
    }

    public void propagateRequired(){
      for (int i = 0; i < arity; i++){
	pruneRequired(i);
      }
    }

    /**
     * Int variables report their bound value, sets report their domain deltas, and other
     * collections report each newly required value; every one of these demons then calls
     * pruneDomainPair on the other variables.
     */
    public void postRequired(){
      for (int i = 0; i < arity; i++){
	if (vars[i] instanceof IlcPIntAbstractVar){
	  ((IlcPIntAbstractVar) (vars[i])).whenValue(new BoundValueDemon(i));
	}
	else if (vars[i] instanceof IntSetVarImpl){
	  vars[i].whenDomain(new RequiredDeltaDemon(i));
	}
	else {
	  ((IntVarCollection) vars[i]).whenValueRequired(new ValueRequiredDemon(i));
	}
      }
    }

    public synchronized String toString() {
      StringBuffer sb = new StringBuffer("IlcNary2ForAllCompatibilityConstraint([");
      sb.append(vars);
      sb.append("])");
      return sb.toString();
    }

    /**
     * Postpones invalidation: values newly required, and values newly removed from the possible
     * set, are pushed only if they lie in range and a support or where-used tuple depends on them.
     */
    private void queueDeltas(int index){
      IntSetVarImpl v = (IntSetVarImpl) (vars[index]);
      IlcIterator it = v.getDeltaRequiredIterator();
      int val;
      while(it.hasNext()){
	val = it.nextValue();
	if (val >= lowerBounds[index] && val <= upperBounds[index] &&
	    (supportAt(index, val) != null || listHeadAt(index, val) != null)) queues[index].push(solver, val);
      }
      it = v.getDeltaPossibleIterator();
      while(it.hasNext()){
	val = it.nextValue();
	if (val >= lowerBounds[index] && val <= upperBounds[index] &&
	    (supportAt(index, val) != null || listHeadAt(index, val) != null)) queues[index].push(solver, val);
      }
    }
    //queue activity
    private void processQueue(int index){
      // Drains the queue, invalidating the supports tied to each postponed value.
      while(!queues[index].isEmpty()){
	removeSupportValue(queues[index].pop(solver), index);
      }
    }

    //support invalidation
    private void removeSupportValue(int val, int index){
      // Values outside the indexed range have no slots and hence no supports.
      if (val < lowerBounds[index] || val > upperBounds[index]) return;
      IlcPIntCollectionVarInterface v = vars[index];
      TableSupportState ttSupport = supportAt(index, val);
      // The tuple supporting val is invalidated first, then every tuple passing through val.
      if (ttSupport != null)
	invalidateTuple(ttSupport, true);
      TupleNode whereUsedNode = listHeadAt(index, val);
      TupleNode nextUsedNode;
      while(whereUsedNode != null){
	// The next node is read before invalidating, because invalidateTuple unlinks the current node
	// from this list.
	nextUsedNode = whereUsedNode.next();
	invalidateTuple(whereUsedNode.value(), false);
	whereUsedNode = nextUsedNode; 
      }
    }

    private void invalidateTuple(TableSupportState t,  boolean isSupport){
      // A tuple already invalidated is not processed again; only RestoreSupportAction clears the
      // flag.
      if (t.isMemorized()) return;
      t.setMemorized();
      boolean initFail = false;
      IndexValueNode deletionList = null;
      int currentTupleIndex;
      int currentTupleVal;
      IndexValueNode iter = t.getSupported();
      IndexValueNode prev = null;
      while(iter != null){
	currentTupleIndex = iter._index;
	currentTupleVal = iter._val;
	// A pair needs no new support if its value is gone, already required, or the partner's
	// cardinality is closed; such a pair stays on t's list. The partner 1 - index assumes exactly
	// two variables.
	if (!vars[currentTupleIndex].isInDomain(currentTupleVal)
	    || (vars[currentTupleIndex].isDomainRequired(currentTupleVal))
	    || (!cardinalityOpen(1 - currentTupleIndex)))
	  {
	    initFail = true;
	    prev = iter;
	    iter = iter._next;
	  }
	else{
	  // When a new support is found, the pair leaves t's list, unlinking either the head or the
	  // node after prev.
	  if (findNewSupport(currentTupleIndex, currentTupleVal, t)){
	    if (prev == null){
	      iter = iter._next;
	      t.removeFirstSupported();
	    }
	    else{
	      prev._next = iter._next;
	      iter = iter._next;
	    }
	  }
	  else{
	    // No support is left: the pair stays on t's list and its value is queued for removal.
	    initFail = true;
	    prev = iter;
	    iter = iter._next;
	    deletionList = new IndexValueNode(currentTupleIndex, currentTupleVal, deletionList);
	  }
	}
      }
      //manage interactions with undo mechanism
      for (int k = 0; k < arity; k++){
	TupleNode n = t.getWhereUsed(k);
	if (n != null){
	  n.remove();
	  t.setWhereUsed(k, null);
	}
      }
      // If any pair still refers to t, t is kept and is re-registered on backtrack; otherwise
      // nothing refers to it and it is discarded.
      if (initFail){
	RestoreSupportAction action = new RestoreSupportAction(t);
	solver.addReversibleAction(action);
      }
      else{
	t.killItself();
      }
      //effective pruning
      while(deletionList != null){
	vars[deletionList._index].removeDomainValue(deletionList._val);
	deletionList = deletionList._next;
      }
    }
    
    /**
     * Undoes invalidateTuple: clears the memorized flag and puts the tuple back on the where-used
     * list of each position where it is not the recorded support.
     */
    final class RestoreSupportAction extends IlcReversibleAction{
      TableSupportState entry;
      RestoreSupportAction(TableSupportState e){
	entry = e;
      }
      public void restore(IlcSolver solver) {
	entry.setUnmemorized();
	int[] tuple = entry.getTuple();
	//add to the where used sets
	int val;
	for (int i = 0; i < arity; i++){
	  val = tuple[i];
	  if (supportAt(i, val) != entry)
	    addWhereUsed(entry, i, val);
	}
      }
    }

    //support computation is done starting with the currently invalidated support
    private boolean findNewSupport(int index, int val, TableSupportState s){
      //first check in other descriptions for this val
      if (reuseSupport(index, val)) return true;
      //then compute new support
      int otherIndex = 1 - index;
      //search from current tuple
      IloNaryTableSupportSet currentRSupport = s.getTableSupport();
      // The walk starts just after the invalidated tuple and wraps around, so each other support
      // of (index, val) is tried once; coming back to the start means none is valid.
      IloNaryTableSupportSet currentSupport = table.nextCircularSupport(index, val, currentRSupport);
      while ((currentSupport != currentRSupport)
	     && !isSupportValid(currentSupport.value(), otherIndex))
	{
	  currentSupport = table.nextCircularSupport(index, val, currentSupport);
	}
      if (currentSupport == currentRSupport) return false;
      else{
	// A new state object becomes the support of (index, val) and is listed as where-used under the
	// other position.
	TableSupportState newT = new TableSupportState(currentSupport);
	setSupport(index, val, newT);
	newT.addSupported(index, val);
	registerWhereUsed(newT, index);
	return true;
      }
    }

    private boolean reuseSupport(int index, int val){
      // A tuple already passing through (index, val) is promoted to its support if its partner
      // value is still possible and not yet required. It then leaves the where-used list, since
      // the code keeps a tuple off the where-used list of the pair it supports.
      TupleNode iter = listHeadAt(index, val);
      TupleNode previousIter;
      int otherIndex = 1 - index;
      while(iter != null){
	TableSupportState s = iter.value();
	if (isSupportValid(s.getTuple(), otherIndex)){
	  s.addSupported(index, val);
	  setSupport(index, val, s);
	  s.setWhereUsed(index, null);
	  iter.remove();
	  return true;
	}
	previousIter = iter;
	iter = iter.next();
      }
      return false;  
    }
    
    private void updateCardinalityFlag(int index){
      // Uses the same test as cardinalityOpen. When the cardinality is open, the partner is
      // restricted at once and the flag is set; otherwise the flag is cleared so that demons do
      // nothing yet.
      IlcPIntCollectionVarInterface v = vars[index];
      boolean maxYet;
      if (v instanceof IlcPIntAbstractVar) maxYet = !((IlcPIntAbstractVar) v).isBound();
      else if (v instanceof IntSetVarImpl){
	maxYet = ((IntSetVarImpl) v).getCardinality().getDomainMin() > ((IntSetVarImpl) v).getDomainRequiredSize();
      }
      else{
	maxYet = ((IntVarCollection) v).getCardinality().getDomainMin() > cardinalities[index].getDomainMin();
      }
      if (maxYet){
	//prune domain values
	restrictDomain(1 - index);
	memoFlags[index].setValue(solver, true);
      }
      else{
	//reset flag
	memoFlags[index].setValue(solver, false);
      }
    }
    
    private void restrictDomain(int index){
      IlcPIntCollectionVarInterface v = vars[index];
      int otherIndex = 1 - index;
      // The domain is first cut to the indexed range. Example: domain [2,9] with slots for [2,5]
      // leaves [2,5].
      int min = maxBound(lowerBounds[index], v.getDomainMin());
      int max = minBound(upperBounds[index], v.getDomainMax());
      v.setDomainMin(min);
      v.setDomainMax(max);
      IloNaryTableSupportSet currentRSupport, currentSupport;
      TableSupportState oldT, newT; 
      for (int k = min; k <= max; k++)
	{
	  // Only candidate values need support here; required values are not checked.
	  if (v.isInDomain(k) && !v.isDomainRequired(k)){
	    oldT = supportAt(index, k);
	    if (reuseSupport(index, k)) continue;
	    currentRSupport = table.firstSupport(index, k);
	    if (currentRSupport == null){
	      v.removeDomainValue(k);
	      continue;
	    }
	    currentSupport = currentRSupport;
	    // Scans k's table supports in order for one whose value in the open partner is possible
	    // but not required; if none is left, k is removed.
	    if (!isSupportValid(currentSupport.value(), otherIndex)){
	      //search from current tuple
	      currentSupport = table.nextSupport(index, k, currentSupport);
	      while (currentSupport != null
		     && !isSupportValid(currentSupport.value(), otherIndex))
		{
		  currentSupport = table.nextSupport(index, k, currentSupport);
		}
	      if (currentSupport == null){
		v.removeDomainValue(k);
		continue;
	      }
	    }
	    newT = new TableSupportState(currentSupport);
	    supports[index][k - lowerBounds[index]] = newT;
	    newT.addSupported(index, k);
	    registerWhereUsed(newT, index);
	  }
	}
    }

    private void registerWhereUsed(TableSupportState ts, int index){
      // The support's own position is skipped, so the tuple is listed only under the positions it
      // does not support.
      int[] tuple = ts.getTuple();
      int val;
      for (int i = 0; i < arity; i++){
	if (i==index) continue;
	val = tuple[i];
	ts.setWhereUsed(i, whereUsedLists[i][val - lowerBounds[i]].add(ts));
      }
    }

    private boolean isTupleInDomain(int[] tuple){
      for (int i = 0; i < arity; i++){
	if (!vars[i].isInDomain(tuple[i])) return false;
      }
      return true;
    }

    /**
     * A partner value counts as support only while it is possible and not yet required.
     */
    private boolean isSupportValid(int[] tuple, int index){
      int val = tuple[index];
      return vars[index].isInDomain(val)
	&& !vars[index].isDomainRequired(val);
    }
    
    private boolean isValueInDomain(int[] tuple, int index){
      int val = tuple[index];
      return vars[index].isInDomain(val);
    }
         
    public void propagateCard(){
      // If some variable's domain misses the table range, initDataStructures returns false and no
      // cardinality demons are posted.
      if (initDataStructures()) postCard();
      else return;
      for (int i = 0; i < arity; i++){
	updateCardinalityFlag(i);
      }
    }
    
    public boolean initDataStructures(){
      //initialize sets
      for (int i = 0; i < arity; i++){
	// Example: domain [2,9] with table range [0,5] gives bounds 2 and 5 and 4 slots, with value 4
	// at slot 2.
	lowerBounds[i] = maxBound(vars[i].getDomainMin(), table._xMin[i]);
	upperBounds[i] = minBound(vars[i].getDomainMax(), table._xMax[i]);
	domainSizes[i] = upperBounds[i] - lowerBounds[i] + 1;
	if (domainSizes[i] <= 0) return false;
      }
      for (int i = 0; i < arity; i++){
	supports[i] = new TableSupportState[domainSizes[i]];
	whereUsedLists[i] = new TupleNode[domainSizes[i]];
	//dummy head nodes
	for (int j = 0; j < domainSizes[i]; j++){
          // Dummy head node; listHeadAt always starts past it.
          whereUsedLists[i][j] = new TupleNode(null, null, null);
	}
      }
      try{
	for (int i = 0; i < arity; i++){
	  memoFlags[i] = new IlcRevBoolean(false);
	  queues[i] = new RevIntStack();
	  if (vars[i] instanceof IntVarCollection){
	    IntVarCollection pvar = (IntVarCollection) vars[i];
	    // For collections, this expression gives the required count that cardinalityOpen compares
	    // against.
	    cardinalities[i] = pvar.maxOfCurrentRequired();
	  }
	}
      }catch(IlcSolverError e){}	
      return true;
    }
    
    public void postCard(){
      for (int i = 0; i < arity; i++){
	// Int variables get BoundsDemon; sets and other collections get a cardinality-range demon plus
	// a demon on domain changes or on single removed or required values.
	if (vars[i] instanceof IlcPIntAbstractVar){
	  vars[i].whenDomain(new BoundsDemon(i));
	}
	else if (vars[i] instanceof IntSetVarImpl) {
	  IntSetVarImpl pvar = (IntSetVarImpl) vars[i];
	  pvar.getCardinality().whenRange(new SetCardinalityDemon(i));
	  pvar.whenDomain(new DomainChangeDemon(i));
	}
	else {
	  IntVarCollection pvar = (IntVarCollection) vars[i];
          CardinalityRangeDemon crd = new CardinalityRangeDemon(i);
          CardinalityValueDemon cvd = new CardinalityValueDemon(i);
	  pvar.getCardinality().whenRange(crd);
	  pvar.whenValueRemoved(cvd);
	  pvar.whenValueRequired(cvd);
	}
      }
    }

    public void propagate(){
      // Required-value pruning runs first; the cardinality layer also builds its data during this
      // call.
      propagateRequired();
      propagateCard();
    }

    public void post(){
      // Only the required-value demons are posted here; the cardinality demons are posted by
      // propagateCard.
      postRequired();
    }
    
    final class RequiredDeltaDemon extends IlcDemon {

      int varIndex;

      public RequiredDeltaDemon(int index){
	varIndex = index;
      }

      public void propagate(){
	// Each value newly required in the set prunes every other variable against it.
	IlcIterator deltaReq = ((IntSetVarImpl) (vars[varIndex])).getDeltaRequiredIterator();
	int newVal;
	while(deltaReq.hasNext()){
	  newVal = deltaReq.nextValue();
	  for (int j = 0; j < arity; j++){
	    if (j == varIndex) continue;
	    pruneDomainPair(j, varIndex, newVal);
	  }
	}
      }
    }

    final class BoundValueDemon extends IlcDemon {

      int varIndex;

      public BoundValueDemon(int index){
	varIndex = index;
      }

      public void propagate(){
	// The bound value acts like a required value of this variable.
	int boundVal = ((IlcPIntAbstractVar) (vars[varIndex])).getDomainValue();
	for (int j = 0; j < arity; j++){
	  if (j == varIndex) continue;
	  pruneDomainPair(j, varIndex, boundVal);
	}
      }
    }

    //general bound changes
    final class BoundsDemon extends IlcDemon {

      int index;

      public BoundsDemon(int newIndex){
	index = newIndex;
      }

      public void propagate(){
	IlcPIntAbstractVar v = (IlcPIntAbstractVar) (vars[index]);
	if (v.isBound()) return;
	// Values cut from either end since the last change, clamped to the indexed range, lose their
	// supports. Example: old range [2,9], slots for [0,5], new range [4,9]: values 2 and 3 are
	// invalidated, and nothing above 5.
	int prevMin = maxBound(lowerBounds[index], v.getOldMin());
	int prevMax = minBound(upperBounds[index], v.getOldMax());
	for (int prev = prevMin; prev < v.getDomainMin(); prev++){
	  removeSupportValue(prev, index);
	}
	for (int prev = v.getDomainMax() + 1; prev <= prevMax; prev++){
	  removeSupportValue(prev, index);
	}
	int newVal;
	IlcIterator deltav = v.deltaIterator();
	int domainMin = v.getDomainMin();
	int domainMax = v.getDomainMax();
	while(deltav.hasNext()){
	  newVal = deltav.nextValue();
	  // Delta values outside the new range were already handled by the two loops above.
	  if (newVal >= domainMin && newVal <= domainMax)
	    removeSupportValue(newVal, index);
	}
      }
    }

    //for set collection variables
    final class DomainChangeDemon extends IlcDemon {

      int varIndex;

      public DomainChangeDemon(int index){
	varIndex = index;
      }

      public void propagate(){
	IntSetVarImpl v = (IntSetVarImpl) (vars[varIndex]);
	// Does nothing until the flag is set. While the cardinality is open, postponed values are
	// replayed first, then new required and removed values invalidate their supports; otherwise
	// those values are queued.
	if (memoFlags[varIndex].getValue()){
	  if (v.getCardinality().getDomainMin() > v.getDomainRequiredSize()){
	    processQueue(varIndex);
	    IlcIterator delta = v.getDeltaRequiredIterator();
	    int val;
	    while(delta.hasNext()){
	      val = delta.nextValue();
	      removeSupportValue(val, varIndex);
	    }
	    delta = v.getDeltaPossibleIterator();
	    while(delta.hasNext()){
	      val = delta.nextValue();
	      removeSupportValue(val, varIndex);
	    }
	  }
	  else queueDeltas(varIndex);
	}
      }
    }

    final class CardinalityValueDemon extends BagVarDemon {

      int varIndex;

      public CardinalityValueDemon(int index){
	varIndex = index;
      }

      public void propagate(int val){
	IntVarCollection v = (IntVarCollection) (vars[varIndex]);
	// Single-value version of DomainChangeDemon: val, removed or newly required, is handled now if
	// the cardinality is open, or otherwise queued using the same range and dependency test as
	// queueDeltas.
	if (memoFlags[varIndex].getValue()){
	  if (v.getCardinality().getDomainMin() > cardinalities[varIndex].getDomainMin()){
	    processQueue(varIndex);
	    removeSupportValue(val, varIndex);
	  }
	  else{
	    if (val >= lowerBounds[varIndex] && val <= upperBounds[varIndex] &&
	        (supportAt(varIndex, val) != null || listHeadAt(varIndex, val) != null))
	      queues[varIndex].push(solver, val);
	  }
	}
      }
    }

    final class SetCardinalityDemon extends IlcDemon {

      int varIndex;
      
      public SetCardinalityDemon(int index){
	varIndex = index;
      }
      
      public void propagate(){
	IntSetVarImpl v = (IntSetVarImpl) (vars[varIndex]);
	// When the set's cardinality is open, the first call restricts the partner and sets the flag;
	// later calls replay the queue.
	if (v.getCardinality().getDomainMin() > v.getDomainRequiredSize()){
	  if (memoFlags[varIndex].getValue()){
	    //prune stuff
	    processQueue(varIndex);
	  }
	  else{
	    //prune domain
	    restrictDomain(1 - varIndex);
	    memoFlags[varIndex].setValue(solver, true);    
	  }
	} 
      }
    }

    //for collection variables
    final class CardinalityRangeDemon extends IlcDemon {

      int varIndex;
      
      public CardinalityRangeDemon(int index){
	varIndex = index;
      }
      
      public void propagate(){
	IntVarCollection v = (IntVarCollection) (vars[varIndex]);
	// Collection counterpart of SetCardinalityDemon, comparing against the required-count
	// expression.
	if (v.getCardinality().getDomainMin() > cardinalities[varIndex].getDomainMin()){
	  if (memoFlags[varIndex].getValue()){
	    //prune stuff
	    processQueue(varIndex);
	  }
	  else{
	    //prune domain
	    restrictDomain(1 - varIndex);
	    memoFlags[varIndex].setValue(solver, true);    
	  }
	} 
      }
    }

    final class ValueRequiredDemon extends BagVarDemon {
      
      int varIndex;

      public ValueRequiredDemon(int index){
	varIndex = index;
      }
      
      public void propagate(int newVal){
    	IntVarCollection cardv = (IntVarCollection) vars[varIndex];
	// Each newly required value prunes every other variable against it, as RequiredDeltaDemon does
	// for sets.
	for (int i = 0; i < arity; i++){
	  if (i != varIndex) pruneDomainPair(i, varIndex, newVal);
	}
      }
    }
  }
  //returns the max
  static int maxBound(int a, int b){
    return  max(a,b);
  }

  //returns the min
  static int minBound(int a, int b){
    return min(a,b);
  }
}
