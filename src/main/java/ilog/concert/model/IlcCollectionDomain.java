package ilog.concert.model;

import ilog.concert.IloCollectionDomain;
import ilog.concert.IloDiscreteDomain;
import ilog.concert.IloDomain;
import ilog.concert.IloException;

/**
 * An object of class <code>IlcCollectionDomain</code> 
 * represents a domain whose values are sets or bags of values 
 * of a given target domain. 
 * Set and bag domains are represented by sub-classes of type 
 * <code>IlcCollectionDomain</code>.
 */
public abstract class IlcCollectionDomain extends IlcDomain
  implements IloCollectionDomain {
    
    public IlcCollectionDomain(int cardMin, int cardMax,
			IloDiscreteDomain target) throws IloException {
	// Checked before the null test; null is not an instance, so it reaches the later check.
	if (target instanceof IloCollectionDomain) {
	    throw new IloException("Composition of collection-domains not supported.");
	}
	if (cardMin > cardMax) {
	    throw new IloException("Invalid cardinality for collection domain.");
	}
	if (target == null) {
	    throw new IloException("Build collection domain with no target.");
	}
	// Negative bounds become 0 only after the ordering check, so (-5, -2) gives [0..0].
	this.cardMin = (cardMin >= 0) ? cardMin : 0;
	this.cardMax = (cardMax >= 0) ? cardMax : 0;
	this.target = target;
    }

    int cardMin = 0;        // Lower bound of the cardinality of the collection
    int cardMax = Integer.MAX_VALUE;  // Upper bound of the cardinality of the collection
    // The target domain
    // A set/bag domain is defined by its target domain and the minimum and
    // maximum number of elements.
    IloDiscreteDomain target = null;

    // Return true if given collection domain is included in 'this'
    public boolean includes(IloDomain domain) throws IloException {
	// Cardinality containment is required first; the target domains are compared only when it
	// holds.
	IloCollectionDomain setDom = (IloCollectionDomain) domain;
	if ((cardMin <= setDom.getCardMin()) && (cardMax >=setDom.getCardMax()))
	    return (target.includes(setDom.getTarget()));
	else
	    return false;
    }
    // Returns the minimum cardinality of the defined collection domain
    public int getCardMin() {
	return cardMin;
    }

    // Returns the maximum cardinality of the defined collection domain
    public int getCardMax() {
	return cardMax;
    }

    // Returns the target domain of the defined collection domain
    public IloDiscreteDomain getTarget() {
	return target;
    }

    // Sets the range of the cardinality of the defined collection domain.
    public void setCardRange(int cardM, int cardM2) throws IloException {
	// Unlike the constructor, negative bounds are kept as given.
	if (cardM > cardM2) {
	    throw new IloException("Invalid cardinality bounds definition.");
	}
	cardMin = cardM;
	cardMax = cardM2;
    }

    // Sets a new lower bound of the cardinality of the defined collection 
    // domain.
    // The cardMin must not exceed the current cardMax.
    public void setCardMin(int cardM) throws IloException {
	// Assigned before validation, so a failed call still leaves the invalid bound in place.
	cardMin = cardM;
	if (cardMin > cardMax) {
	    throw new IloException("Invalid cardinality bounds definition.");
	}
    }

    // Sets a new upper bound of the cardinality of the defined collection 
    // domain
    // The cardMax must not be less than the current cardMin.
    public void setCardMax(int cardM2) throws IloException {
	// As in setCardMin, the bad value stays stored when the exception is thrown.
	cardMax = cardM2;
	if (cardMax < cardMin) {
	    throw new IloException("Invalid cardinality bounds definition.");
	}
    }

    // Sets an existing domain to be the target domain of the defined 
    // collection domain.
    public void setTarget(IloDiscreteDomain dom) {
	target = dom;
    }

   public int getSize() {
     return target.getSize();
   }

   // Return the string denoting the content of this domain object
   public String toString() {
     StringBuffer buf = new StringBuffer();
     buf.append("[");
     buf.append(cardMin);
     if (cardMin != cardMax) {
       buf.append("..");
       buf.append(cardMax);
     }
     buf.append("] ");
     buf.append(target.toString());
     return buf.toString();
   }
}
