/*
 * Each node holds an int tuple and, for every dimension i, a next and a previous link, so one node
 * can sit in several doubly linked lists at once, one per dimension. Lists are kept sorted in the
 * lexicographic order of IloTupleRelation.compare. Because the link arrays are sized by the
 * tuple's length, i must be below dimension().
 */
package ilog.concert;

public final class IloNaryTableSupportSet {
    public IloNaryTableSupportSet(int[] var) {
    	tuple = var;
		int sz = tuple.length;
		nextSets = new IloNaryTableSupportSet[sz];
		prevSets = new IloNaryTableSupportSet[sz];
		for(int i=0;i<sz;i++) nextSets[i] = prevSets[i] = null;
    }
    public int[] value() { return tuple; }
    public int dimension() { return tuple.length; }
    
    public boolean lessThanFirst(IloNaryTableSupportSet var, int i) {
    	return IloTupleRelation.lt(var.tuple, tuple);
    }

    /**
     * Links var directly in front of this node in list i and makes var a head with no predecessor.
     * It does not reset the old predecessor of this node.
     */
    public void addBefore(IloNaryTableSupportSet var, int i) {
    	var.nextSets[i] = this;
		var.prevSets[i] = null;
		prevSets[i]     = var;
    }

    /**
     * Inserts var into list i, starting from this node. A tuple equal to this one is not inserted,
     * so duplicates are dropped.
     */
    public void add(IloNaryTableSupportSet var, int i) {
		switch(IloTupleRelation.compare(var.tuple, tuple)) {
		    case IloTupleRelation.Less:    // insert before
				var.nextSets[i] = this;
				var.prevSets[i] = prevSets[i];
				prevSets[i].nextSets[i] = var;
				prevSets[i] = var;
				break;
			case IloTupleRelation.Greater:  // insert after
			    IloNaryTableSupportSet alt = this;
				// Walks forward while the next tuple is smaller than var. For example, to insert
				// (1,4) after (1,2) in a list (1,2),(1,3),(1,5), it stops at (1,3).
				while (alt.nextSets[i]!=null && IloTupleRelation.compare(alt.nextSets[i].tuple, var.tuple) == IloTupleRelation.Less) 
				    alt = alt.nextSets[i];
				if (alt.nextSets[i]==null) {
					var.prevSets[i] = alt;
					var.nextSets[i] = null;
					alt.nextSets[i] = var;
				} else if (IloTupleRelation.compare(alt.nextSets[i].tuple, var.tuple) == IloTupleRelation.Greater) {
					var.prevSets[i] = alt;
					var.nextSets[i] = alt.nextSets[i];
					alt.nextSets[i].prevSets[i] = var;
					alt.nextSets[i] = var;
				} 
				break;
			case IloTupleRelation.Equal:   // do nothing
			default:
		}
    }
    
    /**
     * Prints each tuple from this node to the end of list i as "< a b >", one per line.
     */
    public void aff(int i)
    {
        IloNaryTableSupportSet it = this;
        while (it != null) {
            int[] itValues = it.value();
            System.out.print("< ");
            for (int j = 0; j < itValues.length; j++) {
                System.out.print(itValues[j] + " ");                
            }
            System.out.println(">");
            it = it.nextSets[i];
        }
    }
    
    int[]   tuple;
    IloNaryTableSupportSet[] nextSets;
    IloNaryTableSupportSet[] prevSets;
}
