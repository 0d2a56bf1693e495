package ilog.solver;

/**
 * Bound propagation for the minimum of a bag whose members are vars[i], with value values[i];
 * values is scanned in index order as if sorted ascending.
 */
class MinBagRange extends SortedVarConstraint {
   MinBagRange(IntVarCollection var) {
      super(var);
   }

   /**
    * Bounds are read straight from values, so no arithmetic can overflow.
    */
   protected final boolean isOverflowSafe() {
      return true;
   }

   protected void computeRange() {
      int length = vars.length;
      // With no variables, the widest int range is used; the lower end is -MAX_VALUE rather than
      // MIN_VALUE.
      if (length > 0) {
         int minv = values[0];
         int maxv = values[length - 1];
         int i = 0;
         // search lower bound
         while (i < length) {
            // The first variable that may still be in the bag (max > 0) gives the smallest
            // possible minimum.
            if (vars[i].getDomainMax() > 0) {
               minv = values[i];
               break;
            }
            i++;
         }
         // search upper bound
         while (i < length) {
            if (vars[i].getDomainMin() > 0) {
               maxv = values[i];
               break;
            }
            i++;
         }
         lowerBound = minv;
         upperBound = maxv;
      }
      else {
         lowerBound = -Integer.MAX_VALUE;
         upperBound = Integer.MAX_VALUE;
      }
   }

   /**
    * With an empty bag allowed, the minimum need not exist, so no variable can be forced.
    */
   protected void setRangeInternal(int minv, int maxv) {
      // It is possible that the cardinality is 0.
      if (source.getCardinality().getDomainMin() == 0)
         return;
      // Every variable whose value is below minv is forced out of the bag.
      int i = 0;
      int length = vars.length;
      while (i < length) {
         if (values[i] >= minv) break;
         vars[i].setDomainValue(0);
         i++;
      }
      // In i is the first variable allowed.
      // Variables forced out of the bag are skipped;
      // if more than one variable up to maxv may be in the bag,
      // nothing more can be deduced.
      int j = -1;
      // If exactly one candidate lies in [minv, maxv], it must supply the minimum.
      while (i < length) {
         if (values[i] > maxv) break;
         if (vars[i].getDomainMax() > 0) {
            if (j != -1)
               return;
            j = i;
         }
         i++;
      }
      // Force the selected variable, if found, to be in the bag
      if (j != -1)
         vars[j].setDomainMin(1);
   }

   protected boolean isInDomainInternal(int v) {
      // It's difficult to be really precise here. The simplest
      // way to be safe is to always return true
      return true;
   }

   protected void removeValueInternal(int v) {
   }

   protected void removeIntervalInternal(int minv, int maxv) {
   }

   public synchronized String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("IlcPMinBag:[");
      sb.append(getDomainMin());
      sb.append("..");
      sb.append(getDomainMax());
      sb.append("]");
      return sb.toString();
   }

}
