package ilog.solver;

import ilog.concert.IloIntToIntFunction;

/**
 * The min of an integer function applied to the values of a bag.
 */

class PMinBag extends MinBagRange {
    final IloIntToIntFunction function;

    PMinBag(IntVarCollection bag, IloIntToIntFunction function) {
	super(bag);
	this.function = function;
	// Raw values are mapped through the function first, then sorted, because the base range logic
	// depends on sorted values.
	for (int i=0 ; i < vars.length; i++)
	    values[i] = this.function.getValue(values[i]);
	sort();
    }

    public synchronized String toString() {
	StringBuffer buf = new StringBuffer();
	buf.append("IlcPMin(Bag, Int F(x)):[");
	buf.append(getDomainMin());
	buf.append("..");
	buf.append(getDomainMax());
	buf.append("]");
	return buf.toString();
    }

}
