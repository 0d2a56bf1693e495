package ilog.concert.model;

import ilog.concert.IloBoolDomain;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

/**
 * An object of class <code>IlcBoolDomain</code> 
 * represents a boolean integer domain. 
 *
 */
public class IlcBoolDomain extends IlcIntDomain
  implements IloBoolDomain {

    //Constructor of used-defined boolean domains with 0 and 1 value bounds.
    public IlcBoolDomain() throws IloException {
	super(0,1);
    }
  
    public IlcBoolDomain(int vmin, int vmax) throws IloException {
	super(vmin, vmax);
	// The range is checked after the superclass is built, so only subranges of [0,1] are accepted.
	if (vmin < 0 || vmax > 1) {
	    throw new IloException("Declare invalid boolean domain");
	}
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        return ((IloCPModeler) (manager.getModeler())).boolDomain(getMin(), 
								  getMax());
    }

    // Yield the printable type of this domain
    public String printType() {
	return "boolean";
    }
}
