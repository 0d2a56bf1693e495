/*
 * Builds a domain of sets over a discrete target, rejecting a minimum cardinality larger than the
 * target's size and clamping the maximum to that size; copying rebuilds it through the copy
 * manager's modeler with a copied target.
 */
package ilog.concert.model;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDiscreteDomain;
import ilog.concert.IloException;
import ilog.concert.IloSetDomain;

/**
 * A domain of sets over a discrete target domain, with bounded cardinality.
 */
public class IlcSetDomain extends IlcCollectionDomain implements IloSetDomain
{
   public IlcSetDomain(int card_min, int card_max,
		       IloDiscreteDomain target) throws IloException
   {
      super(card_min, card_max, target);
      int sz = getTarget().getSize();
      if (cardMin > sz)
	 throw new IloException("Invalid cardinality for set domain.");
      // For example, a target of size 5 with card_max 8 leaves cardMax at 5.
      if(cardMax > sz){ cardMax = sz;}
   }
   public String printType() {
      return "Set(" + getTarget().printType() + ")";
   }

   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      return ((IloCPModeler)manager.getModeler()).setDomain(cardMin, cardMax,
                                  (IloDiscreteDomain)manager.getCopy(target));
   }
}
