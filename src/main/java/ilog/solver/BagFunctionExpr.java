package ilog.solver;

import ilog.concert.IloIntToIntFunction;

/**
 * Bound propagation for the max of a bag, or of an integer function over its elements: the mirror
 * of MinBagRange and PMinBag.
 */
class BagFunctionExpr extends SortedVarConstraint {
   BagFunctionExpr(IntVarCollection bag) {
      super(bag);
   }

   BagFunctionExpr(IntVarCollection bag, IloIntToIntFunction function) {
      super(bag);
      // Elements are mapped through the function and then re-sorted, since the function need not
      // be monotone. The scans below rely on ascending values.
      for (int i = 0; i < vars.length; i++)
         values[i] = function.getValue(values[i]);
      sort();
   }

   protected final boolean isOverflowSafe() {
      return true;
   }

   protected void computeRange() {
      int length = vars.length;
      if (length > 0) {
         int minv = values[0];
         int maxv = values[length - 1];
         // Scans down from the largest value. The lower-bound scan resumes where the upper-bound
         // scan stopped.
         int i = length - 1;
         // The last element that may be in the bag gives the upper bound,
         while (i >= 0) {
            if (vars[i].getDomainMax() > 0) {
               maxv = values[i];
               break;
            }
            i--;
         }
         // and the last required one below it the lower bound.
         while (i >= 0) {
            if (vars[i].getDomainMin() > 0) {
               minv = values[i];
               break;
            }
            i--;
         }
         lowerBound = minv;
         upperBound = maxv;
      }
      else {
         // With no elements, the bounds are left wide open.
         lowerBound = -Integer.MAX_VALUE;
         upperBound = Integer.MAX_VALUE;
      }
   }

   protected void setRangeInternal(int minv, int maxv) {
      // The bag may be empty, then the max does not exist.
      if (source.getCardinality().getDomainMin() == 0)
         return;
      // Elements above maxv leave the bag.
      int i = vars.length - 1;
      while (i >= 0) {
         if (values[i] <= maxv) break;
         vars[i].setDomainValue(0);
         i--;
      }
      // If a single element in [minv, maxv] may be in the bag, it must be.
      int j = -1;
      while (i >= 0) {
         if (values[i] < minv) break;
         if (vars[i].getDomainMax() > 0) {
            // A second candidate in range means no single element is forced.
            if (j != -1)
               return;
            j = i;
         }
         i--;
      }
      if (j != -1)
         vars[j].setDomainMin(1);
   }

   /**
    * Only bounds are propagated. Holes in the domain have no effect on the bag.
    */
   protected boolean isInDomainInternal(int v) {
      return true;
   }

   protected void removeValueInternal(int v) {
   }

   protected void removeIntervalInternal(int minv, int maxv) {
   }

   public synchronized String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("IlcPMaxBag:[");
      sb.append(getDomainMin());
      sb.append("..");
      sb.append(getDomainMax());
      sb.append("]");
      return sb.toString();
   }
}
