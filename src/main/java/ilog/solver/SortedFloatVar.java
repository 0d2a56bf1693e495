/*
 * Keeps an ordered view of the variables of an IntVarCollection, pairing each variable with a
 * floating-point key. The constructor takes the variables and registers this object with each of
 * them. sort reorders keys ascending and moves the matching variable with each swap.
 */
package ilog.solver;

abstract class SortedFloatVar extends FloatVar 
{
    final IntVarCollection collection;
    final double[] keys;
    final IlcPIntAbstractVar[] vars;

    public IlcSolver getSolver () {
        return collection.getSolver ();
    }

    SortedFloatVar (IntVarCollection col)
    {
	collection = col;
	keys = new double [collection.vars.length];
	vars = new IlcPIntAbstractVar[collection.vars.length];
        for (int i = 0; i < vars.length; i ++) {
            vars [i] = collection.vars [i];
            // Registers this view as a user of every variable it holds.
            vars [i].isUsed (this);
        }
    }

    // Sorts the keys in ascending order, keeping vars aligned with them
    protected void sort () {
	// The index steps back after a swap and forward otherwise. For keys [3,1,2]: swap to [1,3,2],
	// then compare 1,3, then swap to [1,2,3] and step back, then finish.
	for (int i = 0, n = keys.length; i < n - 1; ) {
	    if (keys [i] > keys [i + 1]) {
		double tkey = keys [i];
		IlcPIntAbstractVar tint = vars [i];
		keys [i] = keys [i + 1];
		vars [i] = vars [i + 1];
		keys [i + 1] = tkey;
		vars [i + 1] = tint;
		if (i > 0) i --;
	    } else {
		i ++;
	    }
	}
    }

    protected DemonHolder[] getArgs () {
        return vars;
    }
}
