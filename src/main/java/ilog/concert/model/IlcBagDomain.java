/*
 * Describes a bag domain whose per-element count bound countsMax is capped at the cardinality
 * upper bound cardMax; copies are rebuilt through the modeler.
 */
package ilog.concert.model;

import ilog.concert.IloBagDomain;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDiscreteDomain;
import ilog.concert.IloException;

/**
 * An object of class <code>IlcBagDomain</code> 
 * is used to describe a bag domain. 
 *
 */

public class IlcBagDomain extends IlcCollectionDomain 
  implements IloBagDomain {

  private int countsMax;

  public int getCountsMax() { return countsMax; }

  public void setCountsMax(int countsMax) throws IloException { 
    // A bound above cardMax is ignored and the old value kept; one below cardMin is stored before
    // the exception is thrown.
    if (countsMax > cardMax) { return; }
    this.countsMax = countsMax;
    if (this.countsMax < cardMin) { 
      throw new IloException("Invalid count upper bound definition.");
    }
  } 

  public String printType() {
    return "Bag(" + getTarget().printType() + ")";
  }

  public IlcBagDomain(int cardMin, int cardMax, int countsMax, 
		      IloDiscreteDomain target) throws IloException {
    super(cardMin, cardMax, target);
    // Clamps against the cardMax argument, not the field, e.g. countsMax 10 with cardMax 4 gives
    // 4.
    this.countsMax = (countsMax < cardMax) ? countsMax : cardMax;
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    return ((IloCPModeler)(manager.getModeler())).bagDomain(cardMin, cardMax, 
							  countsMax,
     (IloDiscreteDomain)(manager.getCopy(target)));
  }
}
