/*
 * Enforces a table constraint over integer variables, integer set variables and other integer
 * collections. For each value of the first variable it keeps a table tuple whose entries all
 * remain in their variables' domains, and it removes values that lose every such tuple. The outer
 * constraint holds the model variables and the table; extract closes the table and hands the
 * solver-side variables to the inner propagator. The propagator's propagate computes a value
 * window for each position and finds the first supports. Its post installs demons on the other
 * positions, whose removals flow through onValueRemoved into removeSupport and findNewSupport.
 * Reversible actions relink supports on backtracking, and a reversible flag silences the demons
 * once an empty window or domain has been seen.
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

// INTERNAL

final class OrRequireConstraint extends IlcConstraint {
    /**
     * The constructor copies these into a new array, and extract maps them to solver variables by
     * position. Position 0 is the variable whose values are supported.
     */
    protected IlcIntCollectionVarInterface[] _x;
    /**
     * Shared with the propagator and with copies made by makeCopy. extract closes it before the
     * propagator is built.
     */
    IloIntNaryTable table;

    /**
     * The arrays here are indexed by variable position and by value minus that position's
     * minIndex. propagate is the only place that allocates them, so it must run before any demon
     * forwards a removal.
     */
    final class TableSupportPropagator extends IlcPPropagator {
        IlcSolver solver;
        IlcPIntCollectionVarInterface[] vars;
        IloIntNaryTable                 table;
        /**
         * Current support of each value. initSupports sets these for vars[0], and findNewSupport
         * sets them when a value moves to a new tuple; other slots stay null.
         */
        TableSupportState     [][] supports;
        /**
         * For each value, a list with a placeholder head that holds the supports whose tuple
         * contains that value at that position. The position a support serves is left out.
         * Removing the value must revisit every listed support.
         */
        TupleNode             [][] whereUsedLists;
        /**
         * minIndex and maxIndex bound the window where a variable's bounds and the table's range
         * overlap. propagate fixes them, and onValueRemoved ignores values outside them.
         */
        int                    []  minIndex;
        int                    []  maxIndex;
        int                    []  sizes;
        int                 arity;
        /**
         * Set through the solver, so backtracking clears it. While it is true, every demon returns
         * at once.
         */
        IlcRevBoolean           failed;

        /**
         * Values are stored at offset index minus minIndex[ind]. For example, with minIndex 2 the
         * value 5 sits in slot 3, so callers must pass a value inside the window.
         */
        private TableSupportState getSupport(int ind, int index) {
            return supports[ind][index - minIndex[ind]];
        }

        private void setSupport(int ind, int index, TableSupportState v) {
            supports[ind][index - minIndex[ind]] = v;
        }

        /**
         * The node returned by add is stored in the support, so removeSupport can later unlink it
         * from this list without searching.
         */
        private void addWhereUsed(TableSupportState s, int ind, int index) {
            s.setWhereUsed(ind,whereUsedLists[ind][index - minIndex[ind]].add(s));
        }

        // accesses the first element of the whereUsed list for
        // the value index of the ind variable
        private TupleNode firstWhereUsed(int ind, int index) {
            // Each list head is the placeholder that propagate creates, so the first real entry is
            // its successor, or null when the list is empty.
            return whereUsedLists[ind][index - minIndex[ind]].next();
        }

        // returns true if the support is not in the whereUsed list for the value
        // index of the ind variable
        // pre:  whereUsed assumed to be correctly initialized
        private boolean notWhereUsed(TableSupportState support, int ind, int index) {
            TupleNode n = firstWhereUsed(ind,index);
            while (n != null) {
                if (n.value() == support)
                    return false;
                n = n.next();
            }
            return true;
        }

        /**
         * Compares tuples by reference, so only supports built on the very same tuple array count
         * as matches.
         */
        private int countSameTuple(TableSupportState s, int ind, int index) {
            int updated = 0;
            TupleNode n = firstWhereUsed(ind,index);
            while (n != null) {
                if (n.value() == s)
                    updated++;
                n = n.next();
            }
            n = firstWhereUsed(ind,index);
            int same = 0;
            while (n != null) {
                if (n.value().getTuple() == s.getTuple())
                    same++;
                n = n.next();
            }
            return same;
        }

        /**
         * vars must be non-empty, because the solver is taken from vars[0]. The array is cloned so
         * later changes to the caller's array do not reach here. The inner arrays stay null until
         * propagate allocates them.
         */
        public TableSupportPropagator(IlcPIntCollectionVarInterface[] vars, IloIntNaryTable table) {
            this.solver = vars[0].getSolver();
            this.vars   = (IlcPIntCollectionVarInterface[]) vars.clone();
            this.table  = table;
            arity	    = vars.length;
            this.supports     = new TableSupportState[arity][];
            this.whereUsedLists = new TupleNode[arity][];
            minIndex    = new int[arity];
            maxIndex    = new int[arity];
	    sizes       = new int[arity];
 	    failed      = new IlcRevBoolean(false);
        }

        /**
         * Every demon sends its removal events through here. Values outside the window have no
         * structures, so they are skipped.
         */
        private void onValueRemoved(int index, int indexOfvar) {
            if (index < minIndex[indexOfvar] ||
                index > maxIndex[indexOfvar] )
                return;
            IlcPIntCollectionVarInterface v = vars[indexOfvar];
            TableSupportState s;
            TupleNode n, dummy;
            // First retires the support this value itself owns, if any, then every support whose
            // tuple uses the value at this position.
            s = getSupport(indexOfvar,index);
            if (s!=null)
                removeSupport(s,true);
            n = firstWhereUsed(indexOfvar,index);
            while (n != null) {
                dummy = n.next(); // next before, because n can be destroyed
                removeSupport(n.value(),false);
                n = dummy;
            }
        }

        /**
         * Retires one support. Each value it supported either moves to another valid tuple, or
         * stays listed here and, if still in its domain, is queued for removal. The memorized flag
         * makes a second call on the same support do nothing until backtracking clears it; such a
         * call can come through another where-used list.
         */
        private void removeSupport(TableSupportState s, boolean editSupportTab) {
            if (s.isMemorized())
                return;
            s.setMemorized();
            boolean modified         = false;
            IndexValueNode valueToRemove  = null; // simply chained list of values
            IndexValueNode supportedList  = s.getSupported();
            IndexValueNode previous       = null;  // previous in the support node
            while (supportedList != null) {
                int ind = supportedList._index;
                int index = supportedList._val;
                // An entry whose value is already gone needs no new support. It stays in the list
                // and marks the support as modified, so the support is kept for restoring.
                if (vars[ind].isInDomain(index))
                    if (findNewSupport(ind,index,s)) {
                        // The entry has moved to a new support, so it is unlinked from s: through
                        // removeFirstSupported at the head, or by bypassing it from previous.
                        // previous stays put because the next entry now follows it.
                        if (previous == null){
                            supportedList = supportedList._next;
                            s.removeFirstSupported();
                        }
                        else {
                            previous._next = supportedList._next;
                            supportedList = supportedList._next;
                        }
                    }
                    else {
                        modified = true;
                        valueToRemove = new IndexValueNode(ind,index,valueToRemove);
                        previous = supportedList;
                        supportedList = supportedList._next;
                    }
                else {
                    modified = true;
                    previous = supportedList;
                    supportedList = supportedList._next;
                }

            }
            // Unlinks s from every where-used list, so later removals no longer reach it.
            for (int ind = 0; ind < arity; ind++) {
                TupleNode ww = s.getWhereUsed(ind);
                if (ww != null){
                    ww.remove();
                    s.setWhereUsed(ind,null);
                }
            }
            // Only a support that still holds entries needs restoring on backtrack. One whose
            // entries all moved away is discarded through killItself.
            if (modified) {
                // we record the support only to recall on it on
                // backtracking.
                solver.addReversibleAction(new RestoreSupportAction(s));
            }
            else s.killItself();

            // Domain removals come last, once s is unlinked and marked, so the structures are
            // consistent before the solver reacts. The queue was built by prepending, so values go
            // out in reverse list order.
            while (valueToRemove != null) {
                vars[valueToRemove._index].removeDomainValue(valueToRemove._val);
                valueToRemove = valueToRemove._next;
            }
        }

        /**
         * Walks the table's tuples for value index at position ind circularly, starting after the
         * tuple of s and stopping when it comes back to it. For example, with tuples A, B, C and s
         * on B, it tries C then A. A valid tuple becomes a new support owned by (ind, index);
         * false means none was valid.
         */
        private boolean findNewSupport(int ind, int index, TableSupportState s) {
            IloNaryTableSupportSet valid = s.getTableSupport(),
                realsupport = valid;
            realsupport = table.nextCircularSupport(ind, index, valid);
            while (realsupport != valid &&
                   !isValidTuple(realsupport.value()))
                realsupport = table.nextCircularSupport(ind,index,realsupport);
            if (realsupport == valid)
                return false;
            else {
                TableSupportState newSupport =
                    new TableSupportState(realsupport);
                setSupport(ind, index, newSupport);
                newSupport.addSupported(ind, index);
                addWhereUsedAll(newSupport, ind);
            }
            return true;
        }

        /**
         * Works on position 0 only. It clips vars[0] to its window, then gives each remaining
         * value its first valid tuple or removes the value. The explicit empty check applies only
         * when vars[0] is not an IlcPIntAbstractVar; crossed bounds then set the failed flag and
         * stop.
         */
        private void initSupports() {
            int ind = 0;
            IlcPIntCollectionVarInterface x = vars[0];
            int minInterval = (max(minIndex[0],x.getDomainMin()));
            int maxInterval = (min(maxIndex[0],x.getDomainMax()));
            x.setDomainMin(minInterval);
            x.setDomainMax(maxInterval);
            if (!(vars[ind] instanceof IlcPIntAbstractVar)) {
                if (x.getDomainMin() > x.getDomainMax()){
                    setFailed();
                    return;
                }
            }
            for (int index = minInterval; index <= maxInterval; index++)
                if (x.isInDomain(index)) {
                    // A null first support means the table has no tuple with this value at
                    // position 0, so the value is removed.
                    IloNaryTableSupportSet rs = table.firstSupport(ind,index);
                    if (rs==null) {
                        x.removeDomainValue(index);
                    }
                    else {
                        if (isValidTuple(rs.value())){
                            TableSupportState s = new TableSupportState(rs);
                            supports[0][index - minIndex[0]] = s;
                            s.addSupported(ind,index);
                            addWhereUsedAll(s,ind);
                        }
                        else {
                            // The first tuple is dead, so later tuples are tried in order, not
                            // circularly, until one is valid or the list ends. Reaching the end
                            // removes the value.
                            rs = table.nextSupport(ind,index,rs);
                            while (rs != null &&
                                   !isValidTuple(rs.value()))
                                rs = table.nextSupport(ind,index,rs);
                            if (rs==null) {
                                x.removeDomainValue(index);
                            }
                            else {
                                TableSupportState s = new TableSupportState(rs);
                                supports[0][index - minIndex[0]] = s;
                                s.addSupported(ind,index);
                                addWhereUsedAll(s,ind);
                            }
                        }
                    }
                }
        }

        /**
         * Labels a support valid when every tuple entry is still in its domain, and dead
         * otherwise.
         */
        private void printSupport(TableSupportState s) {
            if (isValidTuple(s.getTuple()))
                System.out.print("valid" + "( ");
            else System.out.print("dead" + "( ");
            s.affTuple();
            System.out.print(" )");
        }

        private void printWhereUsed(int ind, int index) {
            TupleNode n = firstWhereUsed(ind,index);
            while (n != null) {
                printSupport(n.value());
                n = n.next();
            }
        }

        private void printSupportAndWhereUsed(int ind, int index) {
            printSupport(getSupport(ind,index));
            System.out.print(" | ");
            printWhereUsed(ind,index);
        }

        /**
         * For each position of the tuple of s, reports when the where-used list for that value
         * already holds a support on the same tuple array, printing both supports and both lists.
         */
        private void debugSupport(TableSupportState s, int ind, int index, TableSupportState oldSup) {
            int[] t = s.getTuple();

            for (int i=0;i<arity;i++){
                int hum = countSameTuple(s,i,t[i]);
                if (hum != 0){
                    System.out.println("\t\t  ____________________ "+hum);
                    System.out.println("Valeur de ind = "+i +"\t Valeur de index = "+ind);
                    System.out.print("Support nouvellement cree: ");
                    printSupport(s);
                    System.out.println(")");
                    System.out.print("Ancien support: ");
                    printSupport(oldSup);
                    System.out.println(")");
                    System.out.println("---------index: " );
                    printSupportAndWhereUsed(ind,index);
                    System.out.println();
                    System.out.println("---------ind: " );
                    printSupportAndWhereUsed(i,t[i]);
                    System.out.println();
                    System.out.println("^^^^^^^^^");
                }

            }

            for (int i=0;i<arity;i++){
                int hum = countSameTuple(s,i,t[i]);
                if (hum != 0){
                    System.out.println("\t\t  *************************    "+hum);
                    System.out.println("Valeur de ind = "+i +"\t Valeur de index = "+ind);
                    int hum2 = 1/0;
                }
                if (i == ind)
                    continue;
                // Links s into the list at every position but ind, as addWhereUsedAll does.
                TupleNode n = whereUsedLists[i][t[i]-minIndex[i]].add(s);
                s.setWhereUsed(i,n);
            }
        }

        /**
         * Position ind is skipped because the value there reaches this support through the
         * supports table instead. Each returned node is stored in the support for later unlinking.
         */
        private void addWhereUsedAll(TableSupportState support, int ind) {
            int[] t = support.getTuple();
            for (int i=0;i<arity;i++){
                if(i==ind) continue;
                support.setWhereUsed(i,whereUsedLists[i][t[i]-minIndex[i]].add(support));
            }

        }

        /**
         * A single entry missing from its domain makes the whole tuple dead.
         */
        private boolean isValidTuple(int[] t) {
            boolean r = true;
            for (int i=0;i<arity;i++)
                r = r && vars[i].isInDomain(t[i]);
            return r;
        }

        /**
         * Each window is the overlap of the variable's current bounds and the table's range at
         * that position. For example, domain [2,9] and table range [0,5] give window [2,5] of size
         * 4, with value 3 in slot 1.
         */
        public void propagate() {
            for (int id = 0 ; id<arity; id++){
                minIndex[id] = max(vars[id].getDomainMin(),table._xMin[id]);
                maxIndex[id] = min(vars[id].getDomainMax(),table._xMax[id]);
                sizes[id]     = maxIndex[id]-minIndex[id] +1;
                // An empty window for any variable fails the solver when vars[0] is a plain
                // integer variable. Otherwise it forces the cardinality of vars[0] to 0.
                if (sizes[id] <= 0) {
                    if(vars[0] instanceof IlcPIntAbstractVar)
                        solver.fail();
                    else if (vars[0] instanceof IntSetVarImpl) {
                        ((IntSetVarImpl) vars[0]).getCardinality().setDomainValue(0);
                    }
                    else {
                        ((IntVarCollection) vars[0]).getCardinality().setDomainValue(0);
                    }
                    // Returning here skips the allocation loop below, so the flag must keep the
                    // demons away from arrays that are still null.
                    setFailed();
                    return;
                }
            }

            // Allocates fresh per-value arrays for the windows just computed. Every where-used
            // list gets a placeholder head so add and next work on an empty list.
            for (int i=0; i<arity;i++) {
                supports[i] = new TableSupportState[sizes[i]];
                whereUsedLists[i] = new TupleNode[sizes[i]];
                for (int j=0;j<sizes[i];j++){
                    whereUsedLists[i][j] = new TupleNode(null, null, null);
                }
            }

            // Supports are only ever built for vars[0], so the support search prunes only that
            // variable.
            initSupports();
        }

        /**
         * Watches positions 1 onward, since vars[0] is the supported side. The demon kind follows
         * the variable's class: bound and delta scanning for IlcPIntAbstractVar, the delta
         * iterator for IntSetVarImpl, and per-value demons for anything else, cast to
         * IntVarCollection.
         */
        public void post() {
            for (int ind = 1; ind < arity; ind++) {
                if (vars[ind] instanceof IlcPIntAbstractVar)
                    vars[ind].whenDomain(new IntVarDemon(ind));
                else if (vars[ind] instanceof IntSetVarImpl)
                    vars[ind].whenDomain(new DeltaDomainDemon(ind));
                else ((IntVarCollection)vars[ind]).installValueDemons(new BoundChangeDemon(ind));
            }
        }

        public synchronized String toString() {
            StringBuffer b = new StringBuffer();
            b.append("orRequireConstraint([");
            String sep = "";
            for (int i = 0; i < vars.length; i++) {
                b.append(sep);
                sep = ", ";
                b.append(vars[i]);
            }
            b.append("], ");
            b.append(table);
            b.append("])");
            return b.toString();
        }

        /**
         * Written through the solver so the change is undone when the search backtracks past this
         * point.
         */
        private void setFailed(){
            failed.setValue(solver,true);
        }

        /**
         * Prints each in-domain value of every position alongside the tuple of its current
         * support.
         */
        public void aff() {
            for (int i=0;i<arity;i++) {
                System.out.println("values for "+i+"-th var\t   current support");
                for (int j= minIndex[i]; j<=maxIndex[i]; j++)
                    if (vars[i].isInDomain(j)) {
                        System.out.print("  ");
                        System.out.print(j);
                        System.out.print("\t    ------->\t      ");
                        affTuple(supports[i][j - minIndex[i]].getTuple());
                        System.out.println(" ");
                    }
            }
        }

        public void affTuple(int[] t) {
            for (int i=0 ; i<arity; i++)
                System.out.print(t[i]+" ");
        }

        /**
         * On backtrack, relinks the support into the where-used list of (ind, index). This happens
         * only when the support reports itself restorable and is not already linked at ind, so a
         * repeated restore adds no duplicate node.
         */
        final class RestoreWhereUsedAction extends IlcReversibleAction {
            TableSupportState support;
            int index;
            int ind;
            RestoreWhereUsedAction(TableSupportState s, int ind, int index) {
                this.support = s;
                this.index = index;
                this.ind = ind;
            }
            public void restore(IlcSolver solver) {
                if (support.IsARestorableSupport()){
                    // if the support has not moved and if it is not
                    // empty => we restore whereUsed of this value
                    if( support.getWhereUsed(ind)==null){
                        addWhereUsed(support,ind, index);
                    }
                }
            }
        }

        final class DeltaDomainDemon extends IlcDemon {
            int              index;
            public DeltaDomainDemon(int ind){
                this.index     = ind;
            }
            /**
             * Bounds that have crossed end the constraint: the solver fails if vars[0] is an
             * integer variable, otherwise the cardinality of vars[0] is forced to 0. The flag then
             * silences later events. Otherwise each value removed since the last call is
             * processed.
             */
            public void propagate() {
                if(failed.getValue())
                    return;
                IntSetVarImpl var     = (IntSetVarImpl) vars[index];
                IlcIterator iterator = var.deltaIterator();
                if( var.getDomainMin() <= var.getDomainMax()){
                    while (iterator.hasNext()){
                        int currentIndex = iterator.nextValue();
                        onValueRemoved(currentIndex,index);
                    }
                }
                else {
                    if(vars[0] instanceof IlcPIntAbstractVar)
                        solver.fail();
                    else if (vars[0] instanceof IntSetVarImpl) {
                        ((IntSetVarImpl) vars[0]).getCardinality().setDomainValue(0);
                    }
                    else {
                        ((IntVarCollection) vars[0]).getCardinality().setDomainValue(0);
                    }
                    setFailed();
                }
            }
        }

        final class BoundChangeDemon extends BagVarDemon {
            int              index;
            public BoundChangeDemon(int ind) {
                index = ind;
            }
            /**
             * Receives one removed value per call, after the same empty-domain handling as
             * DeltaDomainDemon.
             */
            public void propagate(int val) {
                if (failed.getValue())
                    return;
                IntVarCollection var = (IntVarCollection)vars[index];

                if (var.getDomainMin() > var.getDomainMax()){
                    if(vars[0] instanceof IlcPIntAbstractVar)
                        solver.fail();
                    else if (vars[0] instanceof IntSetVarImpl) {
                        ((IntSetVarImpl) vars[0]).getCardinality().setDomainValue(0);
                    }
                    else {
                        ((IntVarCollection) vars[0]).getCardinality().setDomainValue(0);
                    }
                    setFailed();
                    return;
                }
                onValueRemoved(val,index);
            }
        }

        final class IntVarDemon extends IlcDemon {
            int              index;
            public IntVarDemon(int ind) {
                index = ind;
            }
            /**
             * Bound moves are handled as ranges between the old and current bounds, clipped to the
             * window. For example, old [0,9], now [3,7] with window [1,8] processes 1, 2 and 8.
             * The delta iterator then covers holes, skipping values outside the current bounds
             * that the loops already handled.
             */
            public void propagate() {
                if (failed.getValue())
                    return;
                IlcPIntAbstractVar var = (IlcPIntAbstractVar)vars[index];
                int I = max(minIndex[index],var.getOldMin());
                int J = min(maxIndex[index],var.getOldMax());
                for (int i = I; i< var.getDomainMin(); i++)
                    onValueRemoved(i,index);
                for (int i = var.getDomainMax() + 1; i <= J; i++)
                    onValueRemoved(i,index);
                IlcIterator iterator = var.deltaIterator();
                int valMin = var.getDomainMin();
                int valMax = var.getDomainMax();
                while (iterator.hasNext()){
                    int currentIndex = iterator.nextValue();
                    if (currentIndex < valMin || currentIndex > valMax )
                        continue;
                    onValueRemoved(currentIndex,index);
                }
            }
        }

        final class RestoreSupportAction extends IlcReversibleAction {
            TableSupportState support; //the one which have to be restored
            RestoreSupportAction(TableSupportState support) {
                this.support = support;
            }
            /**
             * Clears the memorized flag so removeSupport can retire this support again. It then
             * relinks the support at each tuple position except the one where the support itself
             * is stored, which matches the position addWhereUsedAll skips.
             */
            public void restore(IlcSolver solver) {
                support.setUnmemorized();
                int[] tuple = support.getTuple();
                for (int ind = 0; ind < arity; ind++) {
                    int index = tuple[ind];
                    TableSupportState s = getSupport(ind,index);
                    // if support[index] has changed it does not matter, it is no longer in the WUL
                    if (s != support){
                        addWhereUsed(support,ind,index);
                    }
                }
            }
        }
    }

    /**
     * Copies the element references into a new array, so later changes to the caller's array do
     * not affect the constraint.
     */
    public OrRequireConstraint(IlcIntCollectionVarInterface[] vars,
                                 IloIntNaryTable table) {
        this._x = new IlcIntCollectionVarInterface[vars.length];
        for (int i = 0; i < vars.length; i++)
            this._x[i] = vars[i];
        this.table = table;
    }

    /**
     * Each model variable must extract to an IlcPIntCollectionVarInterface, or the cast throws.
     * The table is closed before the propagator reads it.
     */
    public Object extract(IlcSolver solver) throws IloException {
        int len = _x.length;
        IlcPIntCollectionVarInterface [] pv = new IlcPIntCollectionVarInterface[len];
        for (int i = 0; i < len; i++){
            pv[i] = (IlcPIntCollectionVarInterface) _x[i].getExtracted(solver);
        }
        table.close();

        return new TableSupportPropagator(pv, table);
    }

    public synchronized String toString() {
        StringBuffer b = new StringBuffer();
        b.append("orRequireConstraint([");
        String sep = "";
        for (int i = 0; i < _x.length; i++) {
            b.append(sep);
            sep = ", ";
            b.append(_x[i]);
        }
        b.append("], ");
        b.append(table);
        b.append("])");
        return b.toString();
    }

    /**
     * Variables are copied through the manager, while the copy receives the same table object and
     * this constraint's name.
     */
    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloIntCollectionVar pv[] = new IloIntCollectionVar[_x.length];
        for (int i = 0; i < _x.length; i++)
            pv[i] = (IloIntCollectionVar) manager.getCopy((IloCopyable)_x[i]);
        IloAddable clone = ((IloCPModeler)manager.getModeler()).orRequireConstraint(pv, table);
        clone.setName(getName());
        return clone;
    }

    /**
     * Only the variables are checked; the table is not visited.
     */
    public void needCopy(IloCopyManager.Check manager) throws IloCopyManager.Check {
        int len = _x.length;
        for (int i = 0; i < len; i++)
            ((IloCopyable)_x[i]).needCopy(manager);
    }

    private static int max(int n1, int n2) {
        return (((n1)< (n2))?n2:n1);
    }

    private static int min(int n1, int n2) {
        return (((n1)> (n2))?n2:n1);
    }
}
