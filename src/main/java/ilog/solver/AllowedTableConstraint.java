/*
 * Enforces that integer, set or bag variables take values allowed by a table, keeping each value
 * only while some table tuple lying fully inside the current domains supports it. extract maps
 * each variable to its solver form, closes the table and builds a TableSupportPropagator. Its
 * propagate sizes per-value arrays from the overlap of domain and table bounds, then
 * filterVariable gives each value a first valid support or removes it. Demons installed by post
 * pass lost values to invalidateValueSupports; discardTuple moves dependent values to new supports
 * or deletes them, and reversible actions re-register discarded tuples on backtrack.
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

final class AllowedTableConstraint extends IlcConstraint {
   
	
    /**
     * Position i of every table tuple is checked against the domain of variable i.
     */
    protected IlcIntCollectionVarInterface[] _x;
    IloIntNaryTable table;

    //Utils
    private static int minValue(int a, int b) {
        return a>b ? b:a;
    }

    private static int maxValue(int a, int b) {
        return a<b ? b:a;
    }

    //Constructor
    public AllowedTableConstraint(IlcIntCollectionVarInterface[] x, IloIntNaryTable table) {
        // Copying the array keeps later reassignments in the caller's array from changing this
        // constraint's variables.
        _x = new IlcIntCollectionVarInterface[x.length];
        for(int i=0; i<x.length; i++)
                _x[i] = x[i];
        this.table = table;
    }

    /**
     * Each variable must extract to an IlcPIntCollectionVarInterface, or the cast throws
     * ClassCastException; every call builds a new propagator.
     */
    public Object extract(IlcSolver solver) throws IloException {
        int n = _x.length;
        IlcPIntCollectionVarInterface[] vars = new IlcPIntCollectionVarInterface[n];
        for(int i=0; i<n; i++)
                vars[i] = (IlcPIntCollectionVarInterface) _x[i].getExtracted(solver);
        table.close();
        return new TableSupportPropagator(vars, table);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("tableConstraint([");

        int n = _x.length;
        String sep = "";
        for(int i=0; i < n; i++) {
            sb.append(sep);
            sep = ", ";
            sb.append(_x[i]);
        }
        sb.append("], ");
        sb.append(table);		
        sb.append(")");
        return sb.toString();
    }

    /**
     * Variables go through the copy manager, so a variable shared by several constraints maps to
     * one copy; the table object is passed on uncopied and the name is carried over.
     */
    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloIntCollectionVar[] vars = new IloIntCollectionVar[_x.length];
        for(int i=0; i<_x.length; i++)
                vars[i] = (IloIntCollectionVar) manager.getCopy((IloCopyable) _x[i]);
        IloAddable copy = ((IloCPModeler) manager.getModeler()).tableConstraint(vars, table);
        copy.setName(getName());
        return copy;
    }

    /**
     * Only the variables receive the check; the table is not visited.
     */
    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        int n = _x.length;
        for(int i=0; i<n; i++)
                ((IloCopyable) _x[i]).needCopy(check);
    }
    
    /**
     * For variable i and value v in [minIndex[i], maxIndex[i]], slot v - minIndex[i] holds v's
     * current support and a sentinel-headed list of other tuples containing v. Registration keeps
     * each live tuple, at each position j, either the current support of (j, t[j]) or listed under
     * that value.
     */
    final class TableSupportPropagator extends IlcPPropagator
    {
        //Attributes
        IlcSolver solver;
        IlcPIntCollectionVarInterface vars[]; //Set of variables this propagator works on
        IloIntNaryTable table; //Original validity table
        TableSupportState currentSupports[][]; //Supports used by values of variables
        TupleNode supportLists[][]; // Each list contains all the supports where a value can use of as the next support.
        int minIndex[]; //Minimum values for variable domains
        int maxIndex[]; // Maximum values for variable domains
        int sizes[]; // The number of possible values for a variable, i.e. interval [minIndex[i], maxIndex[i]] size in number of integers.
        int varCount; //Number of variables this propagator works on.


        //Accessors

        private TableSupportState supportAt(int variableIndex, int value) {
            // Values are offset by minIndex: with minIndex 5, value 7 is slot 2, and a value below
            // minIndex gives a negative index and an ArrayIndexOutOfBoundsException.
            return currentSupports[variableIndex][ value-minIndex[variableIndex] ];
        }

        private void setSupportAt(int variableIndex, int value, TableSupportState support) {
            currentSupports[variableIndex][ value-minIndex[variableIndex] ] = support;
        }

        /**
         * Stores the node returned by add in the support, so discardTuple can later unlink it
         * without searching the list.
         */
        private void registerWhereUsed(TableSupportState support, int index, int ind){				
            support.setWhereUsed( index, supportLists[index][ind-minIndex[index]].add(support) );
        }

        /**
         * Skips the sentinel each list starts with, so an empty list yields null.
         */
        private TupleNode listHead(int ind, int k) {
            return supportLists[ind][ k - minIndex[ind] ].next();
        }

        //Methods for debug purposes

        private boolean isNotInList(TableSupportState support, int ind, int k) {
            // Debug helper: true when support is absent from the list of value k of variable ind.
            TupleNode current, head = listHead(ind, k);
            current = head;
            while(current!=null)
            {
                if(current.value()==support)
                        return false;
                current = current.next();
            }
            return true;
        }

        /**
         * Debug helper returning how many listed states hold the very same tuple array as support.
         */
        private int countSameTuple(TableSupportState support, int ind, int k) {
            TupleNode current, head = listHead(ind, k);
            current = head;
            int cmp = 0;
            while(current!=null){
                if(current.value()==support){
                    cmp++;
                }
                current = current.next();
            }
            current = head;
            int cmp2 = 0;
            while(current!=null){
                if(current.value().getTuple()==support.getTuple())
                    cmp2++;
                current = current.next();
            }
            return cmp2;
        }

       //Constructor

        public TableSupportPropagator(IlcPIntCollectionVarInterface x[], IloIntNaryTable table)
        {
            // The first variable supplies the solver, so x must be non-empty; the per-value arrays
            // are allocated later by initDataStructures.
            this.solver = x[0].getSolver();
            this.vars = (IlcPIntCollectionVarInterface[]) x.clone();

            this.table = table;
            this.varCount = x.length;
            currentSupports = new TableSupportState[varCount][];
            supportLists = new TupleNode[varCount][];
            minIndex = new int[varCount];
            maxIndex = new int[varCount];
            sizes = new int[varCount];
        }

        /**
         * Takes a value (ind) and the variable index that lost it; values outside the
         * table-and-domain range own no supports, so nothing is done.
         */
        private void invalidateValueSupports(int ind, int index) {
            if( ind < minIndex[index] || ind > maxIndex[index] ) return;

            IlcPIntCollectionVarInterface p = vars[index];
            TableSupportState supOfValue = supportAt(index, ind);
            if( supOfValue != null )
                    discardTuple(supOfValue, true);

						TupleNode current, nextElt, head = listHead( index, ind );

            // The successor is read first because discardTuple unlinks the current node from this
            // very list.
            for( current = head; current!= null; current=nextElt ) {
                nextElt = current.next();
                discardTuple(current.value(), false);
            }
        }

        /**
         * The memorized flag turns a second discard of the same tuple into a no-op, which stops
         * cascades that come back to a tuple being discarded.
         */
        private void discardTuple(TableSupportState supp, boolean changedByValue) {
            if( supp.isMemorized() ) return;
            else supp.setMemorized();

						IndexValueNode supported = supp.getSupported(), idxlist=null, previous=null;
            int index, ind;
						boolean recordInUndo=false;

            // Values still in their domain get a new support and leave this tuple's supported
            // list, or are queued for removal; values already gone stay listed.
            while( supported != null ) {
                index = supported._index;
                ind = supported._val;

                if( vars[index].isInDomain(ind) ) {
                    if( findNewSupport(index, ind, supp) ) {
												// The head node is held by the support itself, so it
												// is dropped with removeFirstSupported; later nodes
												// are spliced past previous.
												if( previous == null ) {
														supported = supported._next;
														supp.removeFirstSupported();
												}
												else {
														previous._next = supported._next;
														supported = supported._next;
												}
										}
										else {
                        // Values with no other valid tuple are only collected here and removed
                        // once the tuple is fully unlinked.
                        idxlist = new IndexValueNode(index, ind, idxlist);
                        recordInUndo = true;

												previous = supported;
                        supported = supported._next;
										}
                }
                else {
                    recordInUndo = true;
										previous = supported;
                    supported = supported._next;
                }
            }
            int j;

            for( j=0; j < varCount; j++){
                TupleNode tu = supp.getWhereUsed( j );
                if( tu != null ) {
                    tu.remove();
                    supp.setWhereUsed( j, null);
                }
            }

            // If any value stayed listed, the state is kept and an UnmemorizeAction revives it on
            // backtrack; otherwise every value it supported now points at another support, and it
            // is destroyed.
            if( recordInUndo ){
                solver.addReversibleAction( new UnmemorizeAction(supp) );
            }
            else{
                supp.killItself();
            }

            // Removals come last, so any propagation they start finds this tuple already memorized
            // and unlinked.
            while( idxlist!= null ) {
                vars[ idxlist._index ].removeDomainValue( idxlist._val );
                idxlist=idxlist._next;
            }
        }

        /**
         * Reuses a valid tuple from the value's alternative list first; otherwise scans the table
         * supports for (index, ind) circularly, starting after the failed tuple's entry.
         */
        private boolean findNewSupport(int index, int ind, TableSupportState supp) {
            if( tryExistingTuple( index, ind ) )
                    return true;

					IloNaryTableSupportSet firstSupport = supp.getTableSupport( ), current;

					// The loop body is empty: it stops at the first valid tuple or on coming back
					// to firstSupport, which means every table support of the value was tried.
					for( current = table.nextCircularSupport( index, ind, firstSupport );
							 current != firstSupport && ! isTupleValid( current.value() );
					 current = table.nextCircularSupport( index, ind, current ) );

					if( current == firstSupport )
							return false;
					else {
							TableSupportState sup = new TableSupportState( current );
							setSupportAt( index, ind, sup );
							sup.addSupported( index, ind );
							registerWhereUsedAll( sup, index );
							return true;
					}
				 
        }

        /**
         * A reused tuple becomes the current support and leaves this value's list, with its node
         * reference for this variable cleared, since a tuple is never listed under a value it
         * supports.
         */
        private boolean tryExistingTuple( int index, int ind ) {
            TupleNode current, previous;
            TableSupportState support;

            for( current = listHead(index, ind); current != null; current = current.next() ) {
                support = current.value();
                if( isTupleValid( support.getTuple() ) ) {
									support.addSupported( index, ind );
									setSupportAt( index, ind, support );
									support.setWhereUsed( index, null);
									current.remove( );
									return true;
                }
								else previous = current;
            }
						return false;
        }


        /**
         * Clamps the variable's domain to the table range, then gives each remaining value a
         * support: a listed tuple first, else the first valid one in table order, else the value
         * is removed.
         */
        private void filterVariable(int index) {
            IlcPIntCollectionVarInterface p = vars[index];
            TableSupportState sup;
            IloNaryTableSupportSet smallestSupport;
            int ind;// counter internal to the range
            int initialLoop = maxValue( minIndex[index], p.getDomainMin() );
            int finalLoop = minValue( maxIndex[index], p.getDomainMax() );
            p.setDomainMin(initialLoop);
            p.setDomainMax(finalLoop);
            // An empty range on a set or bag variable makes the solver fail if any other variable
            // is an integer variable and forces every other set or bag to cardinality 0; propagate
            // and the demons apply the same rule.
            if((!(p instanceof IlcPIntAbstractVar))&&(initialLoop>finalLoop)){
                for(int i=0;i<varCount;i++){
                    if(i!=index){
                        if(vars[i] instanceof IlcPIntAbstractVar)
                                solver.fail();
                        else if(vars[i] instanceof IntSetVarImpl)
                                ((IntSetVarImpl)vars[i]).getCardinality().setDomainValue(0);
                        else ((IntVarCollection)vars[i]).getCardinality().setDomainValue(0);
                    }
                }
            }


            // Search for first valid support for each value var has in domain
            for( ind = initialLoop; ind <= finalLoop ; ind++ ) {
                if( p.isInDomain(ind) && ! (tryExistingTuple(index, ind)) ) {
                    smallestSupport = table.firstSupport( index, ind );

                    if( smallestSupport == null )
                            p.removeDomainValue(ind);
                    else {

                        if( isTupleValid( smallestSupport.value() ) ) {
                            sup = new TableSupportState( smallestSupport);
                            currentSupports[index][ind-minIndex[index]] = sup;
                            sup.addSupported( index, ind );
                            registerWhereUsedAll( sup, index);
                        }
                        else {
                            // The loop leaves smallestSupport null when no later support is valid,
                            // which triggers the removal below.
                            for(smallestSupport = table.nextSupport( index, ind, smallestSupport );
													smallestSupport != null;
													smallestSupport = table.nextSupport( index, ind, smallestSupport ) ) {
                                if( isTupleValid( smallestSupport.value() ) ) {
                                    sup = new TableSupportState(smallestSupport );
                                    currentSupports[index][ind-minIndex[index]] = sup;
                                    sup.addSupported( index, ind );
                                    registerWhereUsedAll( sup, index);
                                    break;
                                }
                            }

                            if( smallestSupport == null ) {
                                p.removeDomainValue( ind );
                            }

                        }
                    }
                }
            }
        }


        private void printTupleStatus(TableSupportState supTest) {


            if( isTupleValid( supTest.getTuple()) )
                    System.out.print( "valid( " );
            else System.out.print( "dead( " );

            supTest.affTuple( ) ;
            System.out.print(" )");
        }

        private void printSupportList(int var, int k) {
				for( TupleNode current = listHead(var,k);
             current != null;
						 current = current.next() ) printTupleStatus( current.value() );

        }


        private void printValueSupports(int var, int k) {
            printTupleStatus( supportAt( var, k ) );
            System.out.print(" | " );
            printSupportList( var, k);
        }


        /**
         * Debug variant of support registration that prints tuples found duplicated in lists; a
         * duplicate in the second pass divides by zero, throwing ArithmeticException.
         */
        private void debugNewSupport(TableSupportState sup, int ind, int index, TableSupportState prevSup) {

            int[] idxTuple = sup.getTuple();
            int j, cmp;

            for( j=0; j < varCount; j++) {
                cmp = countSameTuple( sup, j, idxTuple[j] );
                if( cmp != 0 ) {
                    System.out.println( "\t\t  ____________________ " + cmp );
                    System.out.print( "Valeur de ind = " + j );
                    System.out.println( "\t Valeur de index = " + ind  );
                    System.out.print( "Support nouvellement cree: " );
                    printTupleStatus( sup );
                    System.out.println( ")" );
                    System.out.print( "Ancien support: " );
                    printTupleStatus( prevSup );
                    System.out.println( ")" );
                    System.out.println( "---------index: " ) ;
                    printValueSupports( ind, index );
                    System.out.println( );
                    System.out.println( "---------ind: " );
                    printValueSupports( j, idxTuple[j] );
                    System.out.println( );
                    System.out.println("^^^^^^^^^" );
                }
            }

            for( j=0; j < varCount; j++) {
                cmp = countSameTuple( sup, j, idxTuple[j] );
                if( cmp != 0 ) {
                    System.out.println( "\t\t  *************************    " + cmp );
                    System.out.print( "Valeur de ind = " + j );
                    System.out.println( "\t Valeur de index = " + ind  );

                    cmp = 1 / 0;
                }

                if( j != ind )
                        sup.setWhereUsed( j, supportLists[j][idxTuple[j]-minIndex[j]].add(sup) );
            }
        }

        /**
         * Example: tuple (4, 7, 1) adopted by variable 1 for value 7 is added to the lists of
         * value 4 of variable 0 and value 1 of variable 2.
         */
        private void registerWhereUsedAll(TableSupportState sup, int ignoredIndex) {
            int[] idxTuple = sup.getTuple();
            for( int j=0; j < varCount; j++)
                    if (j!=ignoredIndex) registerWhereUsed(sup,j,idxTuple[j]);
        }


        /**
         * The first entry outside its variable's domain ends the check with false.
         */
        private boolean isTupleValid(int[] testedTuple){
            boolean b=true;
            for(int j=0; j < varCount; j++ )
                if(! vars[j].isInDomain( testedTuple[j] )) {
										b = false;
										break;
								}
            
            return b;
        }


        public void propagate() {
					
					int i;

					// Some variable's domain and table range do not overlap: integer variables
					// fail the solver and every set or bag, including that one, gets cardinality
					// 0.
					if( ! initDataStructures() ) {
                                                for (i=0;i<varCount;i++){
                                                		if(vars[i] instanceof IlcPIntAbstractVar)
                                                			solver.fail();
                                                		else if(vars[i] instanceof IntSetVarImpl)
                                                			((IntSetVarImpl)vars[i]).getCardinality().setDomainValue(0);
                                                		else ((IntVarCollection)vars[i]).getCardinality().setDomainValue(0);
                                                }
						return;
					}
					else {
						for(i=0; i<varCount; i++)
								filterVariable(i);
					}
				}

        /**
         * Bounds intersect each variable's domain with its table column range: domain [2, 9] and
         * table range [5, 12] give [5, 9], size 5. The first empty intersection returns false
         * before later variables get arrays.
         */
        public boolean initDataStructures() {
					for( int i = 0; i < varCount; i++) {
							minIndex[i] = maxValue( vars[i].getDomainMin(), table._xMin[i] );
							maxIndex[i] = minValue( vars[i].getDomainMax(), table._xMax[i] );
							sizes[i] = maxIndex[i] - minIndex[i] + 1;
							if( sizes[i] <= 0 ) return false;
							currentSupports[i] = new TableSupportState[sizes[i]];
							supportLists[i] = new TupleNode[sizes[i]];
							for( int j = 0; j < sizes[i]; j++ )
									supportLists[i][j] = new TupleNode(null, null, null);
					}
					return true;
				}


        /**
         * Picks the demon by variable kind: bound-and-hole tracking for integer variables, delta
         * tracking for IntSetVarImpl sets, per-value demons for anything else, which must be an
         * IntVarCollection or the cast throws.
         */
        public void post() {
					int i;

					for( i=0; i<varCount; i++) {
							if( vars[i] instanceof IlcPIntAbstractVar )
									vars[i].whenDomain( new DomainBoundsDemon(i) );					
							else if( vars[i] instanceof IntSetVarImpl )
									vars[i].whenDomain( new DeltaDomainDemon(i) );
							else ((IntVarCollection)vars[i]).installValueDemons(new CardinalityChangeDemon(i));
					}
				}

        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("tableConstraint([");

            int n = vars.length;
            String sep = "";
            for(int i=0; i < n; i++) {
                sb.append(sep);
                sep = ", ";
                sb.append(vars[i]);
            }
            sb.append("], ");
            sb.append(table);
            sb.append(")");
            return sb.toString();
        }

        /**
         * Debug print of each in-domain value with its current support tuple.
         */
        public void aff() {

            for(int i=0; i<varCount; i++) {
                System.out.println("values for " + i + "-th var\t   current support" );
                for(int j=minIndex[i]; j<=maxIndex[i]; j++)
                    if(vars[i].isInDomain(j)) {
                        System.out.print("  ");
                        System.out.print(j);
                        System.out.print("\t    ------->\t      ");
                        affTuple( currentSupports[i][j-minIndex[i]].getTuple( ) );
                        System.out.println(" ");
                    }
            }

        }

        public void affTuple(int[] t) {
            for (int i=0; i<varCount; i++) {
              System.out.print(""+t[i]+" ");
            }
        }

        public void checkInverseSupport(){
					int j;

					for( int i=0; i<varCount; i++ ) {
							for(j=minIndex[i]; j<=maxIndex[i]; j++)
									if(vars[i].isInDomain(j)) {
											System.out.println(" ------------ var no " + i + " value=" + j + " ----------" );
											System.out.print("   Support Courant: ");
											currentSupports[i][j-minIndex[i]].aff();
											System.out.print("   Inferables:  ");
											supportLists[i][j-minIndex[i]].aff();
									}
					}
        }

        /**
         * Debug check that each listed node is the one its tuple records for that variable.
         */
        public void checkNoCycle() {
					for(int i=0; i<varCount; i++)
							for(int j=minIndex[i]; j<=maxIndex[i]; j++) {
									TupleNode tuple = listHead(i,j);
									int cptMaxTest=0;

									while( tuple != null ) {
											cptMaxTest++;
											if(tuple.value().getWhereUsed(i) != tuple )
													System.out.println( " *****************  INCOHERENCE 3 *************\t " );

											tuple = tuple.next();
											if( cptMaxTest > 1000 ) j= minIndex[ cptMaxTest * cptMaxTest ];
									}
							}
        }


        /**
         * Debug check printing INCOHERENCE 1 when a value is missing from its support's supported
         * list, 2 when a supported value has another current support, 3 when a listed node is not
         * the tuple's recorded node.
         */
        public void checkSupport() {

            for(int i=0; i<varCount; i++)
                for(int j=minIndex[i]; j<=maxIndex[i]; j++)
                        if(vars[i].isInDomain(j)) {
                            TableSupportState sup = supportAt(i,j);
                            IndexValueNode v = sup.getSupported();
                            int ind1, ind2;
                            boolean trouve=false;

                            while(v!=null) {
                                ind1 = v._index;
                                ind2 = v._val;

                                if((ind1==i)&&(ind2==j))
                                    trouve=true;

                                v = v._next;
                            }
                            if(!trouve)
                                System.out.println(" *****************  INCOHERENCE 1 *************\t ");
                            for(v=sup.getSupported(); v!=null; v=v._next) {
                                ind1 = v._index;
                                ind2 = v._val;

                                if(supportAt(ind1, ind2) != sup)
                                        System.out.println(" *****************\tINCOHERENCE 2 *************  ");
                            }

                            TupleNode tuple = listHead(i,j);
                            while(tuple!=null) {
                                    if(tuple.value().getWhereUsed(i)!=tuple)
                                        System.out.println(" *****************\tINCOHERENCE 3 *************  ");

                                tuple=tuple.next();
                            }
                        }
        }

        /**
         * Invalidates every value reported by the set variable's delta iterator, after the
         * empty-range rule used by filterVariable.
         */
        final class DeltaDomainDemon extends IlcDemon{

        int varIndex;
        public DeltaDomainDemon( int varIndex)
        {
            this.varIndex = varIndex;
        }

        public void propagate( ) {
            IntSetVarImpl sv = (IntSetVarImpl) vars[varIndex];
            IlcIterator it =sv.deltaIterator( );
            int val;
            if(sv.getDomainMin()>sv.getDomainMax()){
                for(int i=0;i<varCount;i++){
                    if(i!=varIndex){
                        if(vars[i] instanceof IlcPIntAbstractVar)
                                solver.fail();
                        else if(vars[i] instanceof IntSetVarImpl)
                                ((IntSetVarImpl)vars[i]).getCardinality().setDomainValue(0);
                        else ((IntVarCollection)vars[i]).getCardinality().setDomainValue(0);
                    }
                }
            }
            while(it.hasNext())	{
		val = it.nextValue( );
                invalidateValueSupports(val,varIndex);
            }
        }
    }

    /**
     * For an integer variable, invalidates values cut off by moved bounds and holes opened inside
     * the new bounds.
     */
    final class DomainBoundsDemon extends IlcDemon{

        int varIndex;
				public DomainBoundsDemon(int varIndex) {
						this.varIndex = varIndex;
				}

        public void propagate( ) {

						IlcPIntAbstractVar xi = (IlcPIntAbstractVar) vars[varIndex];
						IlcIterator it;
						int val;

						// Old bounds are clipped to the table range. Example: old [3, 10], new [5,
						// 8], range [1, 20]: the two loops invalidate 3, 4, 9 and 10.
						int oldmin = maxValue(minIndex[varIndex],xi.getOldMin());
						int oldmax =  minValue(maxIndex[varIndex],xi.getOldMax());
						//old min et max: min et max de l'intervalle enregistre toujours comme definition des tables de supports
						//old domain min et domain max: min et max du domaine au moment de la mise a jour
						
							for (int i=oldmin; i<xi.getDomainMin();i++){
								invalidateValueSupports(i, varIndex);
							}

							for (int i=xi.getDomainMax()+1;i<=oldmax;i++){
								invalidateValueSupports(i, varIndex);
							}

						it=xi.deltaIterator();

						int dmin=xi.getDomainMin();
						int dmax=xi.getDomainMax();

						while (it.hasNext()) {
								val=it.nextValue();
								// Delta values outside the new bounds were already handled by the
								// loops above, so only holes are taken here.
								if (val>=dmin && val<=dmax)
										invalidateValueSupports(val, varIndex);
						}

        }
    }

    /**
     * Bag demon called per value: applies the empty-range rule, then invalidates the value it
     * receives.
     */
    final class CardinalityChangeDemon extends BagVarDemon{

        int varIndex;
        public CardinalityChangeDemon(int varIndex)
        {
            this.varIndex=varIndex;
        }

	public void propagate(int ind){
            IntVarCollection v= (IntVarCollection)vars[varIndex];
            if(v.getDomainMin()>v.getDomainMax()){
                for(int i=0;i<varCount;i++){
                    if(i!=varIndex){
                        if(vars[i] instanceof IlcPIntAbstractVar)
                                solver.fail();
                        else if(vars[i] instanceof IntSetVarImpl)
                                ((IntSetVarImpl)vars[i]).getCardinality().setDomainValue(0);
                        else ((IntVarCollection)vars[i]).getCardinality().setDomainValue(0);
                    }
                }
            }
						invalidateValueSupports(ind, varIndex);
        }
    }

    /**
     * On backtrack, re-lists a support under (index, value) if it is still restorable and not
     * registered for that variable.
     */
    final class RestoreRegistrationAction extends IlcReversibleAction{

        TableSupportState support;
        int index, value;
        RestoreRegistrationAction(TableSupportState support, int index, int value)
        {
            this.support = support;
            this.index = index;
            this.value = value;
        }

	public void restore(IlcSolver s){
            if(support.IsARestorableSupport()&&support.getWhereUsed(index)==null)			
                registerWhereUsed(support,index,value);
        }
    }

    //Restore actions for memorizing functions -------------------------------------------------------------

    final class UnmemorizeAction extends IlcReversibleAction{

				TableSupportState support;
				UnmemorizeAction(TableSupportState tss) {
						super(); support=tss;
				}

        /**
         * Revives a tuple left by discardTuple: clears the memorized flag and re-lists it under
         * each of its values except those it is still the current support of.
         */
        public void restore(IlcSolver s)
        {			
						support.setUnmemorized( );
						int[] t=support.getTuple();
						for(int i=0;i<varCount;i++){
								int value = t[i];
								if(supportAt(i,value)!=support)
										registerWhereUsed(support,i, value);
						}
         }

    }

}

}
