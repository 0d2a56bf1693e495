package ilog.concert.model;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDomain;
import ilog.concert.IloException;

/**
 * An object of class <code>IlcDomain</code> represents the domain of 
 * a variable. 
 *
 */
public abstract class IlcDomain implements IloDomain {
    public void needCopy(IloCopyManager.Check where)
        throws IloCopyManager.Check {
      // Only the ExistGroundTerm check is rethrown, meaning a domain counts as a ground term; all
      // other checks return without effect.
      if (where instanceof IloCopyManager.ExistGroundTerm)
	throw where;
    }

    // Create a copy of this object
    public abstract IloCopyable makeCopy(IloCopyManager manager) throws IloException;

    // Return a copyable string that designes the type in a model
    public abstract String printType();
    public abstract boolean includes(IloDomain d) throws IloException;
}
