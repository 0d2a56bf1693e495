/*
 * Bounds the minimum, over the elements of a set variable, of the integer expressions those
 * elements map to, and narrows the set and expressions from a range imposed on that minimum. The
 * constructor fixes a widest range from every index given; computeRange derives current bounds
 * from possible and required elements, and setRangeInternal pushes a range back onto them. Only
 * bounds propagate: single values are never excluded.
 */
package ilog.solver;

// --------------------------------------------------------------------
// Class IlcPMin
// --------------------------------------------------------------------
class PMinSet extends IntFunctionExpr {

   PMinSet(IntSetVarImpl x, IlcPIntToIntExpFunctionInterface intExpMappingFun, 
   IlcIntSet index) {
      super(x, intExpMappingFun);

      // With an empty index set both keep these starting values, so globalMin ends above
      // globalMax.
      int gmin = Integer.MAX_VALUE; // The smallest lower bound.
      int gmax = -Integer.MAX_VALUE; // The biggest upper bound.
      for (IlcIterator it = index.iterator(); it.hasNext(); ) {
         int currentIndex = it.nextValue();
         PIntExpression curExp = intExpMappingFun.getValue(currentIndex);
         int eMin = curExp.getDomainMin();
         if (eMin < gmin)
            gmin = eMin;
         int eMax = curExp.getDomainMax();
         if (eMax > gmax)
            gmax = eMax;
      }
      globalMin = gmin;
      globalMax = gmax;
      getSolver();
      initOverflow();
   }

   // The minimum lower bound in the bounds of the expressions.
   final int globalMin;

   // The maximum upper bound in the bounds of the expressions.
   final int globalMax;

   /**
    * False as soon as one still possible element maps to an expression with overflow risk.
    */
   protected final boolean isOverflowSafe() {
      for (IlcIterator it = domainSet.getDomainPossibleIterator(); it.hasNext(); ) {
         int currentIndex = it.nextValue();
         final PIntExpression curExp = valueMap.getValue(currentIndex);
         if (curExp.hasOverflowRisk())
            return false;
      }
      return true;
   }

   // Propagate the range value.
   protected void computeRange() {
      IntSetVarImpl idSet = domainSet;
      int cMin = idSet.getCardinality().getDomainMin();
      // While the set may be empty no element bounds the minimum, so the constructor's global
      // range is used.
      if (cMin == 0) {
         lowerBound = globalMin;
         upperBound = globalMax;
         return;
      }
      int niz = idSet.getDomainRequiredSize();
      if (niz > 0) {
         // Any required element caps the minimum at its upper bound, while any possible element
         // may lower it; required [3,8] and [5,6] with possible [1,9] give 1..6.
         int lowerS = Integer.MAX_VALUE, upperS = Integer.MAX_VALUE;
         for (IlcIterator it = idSet.getDomainPossibleIterator(); it.hasNext(); ) {
            int currentIndex = it.nextValue();
            PIntExpression curExp = valueMap.getValue(currentIndex);
            int eMin = curExp.getDomainMin();
            if (eMin < lowerS)
               lowerS = eMin;
            int eMax = curExp.getDomainMax();
            if (eMax < upperS && idSet.isDomainRequired(currentIndex))
               upperS = eMax;
         }
         lowerBound = lowerS;
         upperBound = upperS;
         return;
      }
      // The set is nonempty but nothing is required yet, so only the extremes over possible
      // elements hold.
      int lowerS = Integer.MAX_VALUE, upperS = -Integer.MAX_VALUE;
      for (IlcIterator it = idSet.getDomainPossibleIterator(); it.hasNext(); ) {
         int currentIndex = it.nextValue();
         PIntExpression curExp = valueMap.getValue(currentIndex);
         int eMin = curExp.getDomainMin();
         if (eMin < lowerS)
            lowerS = eMin;
         int eMax = curExp.getDomainMax();
         if (eMax > upperS)
            upperS = eMax;
      }
      lowerBound = lowerS;
      upperBound = upperS;
   }

   protected boolean isInDomainInternal(int val) {
      return true ; // Accepts every value.
   }

   protected void removeValueInternal(int val) {
      // Do nothing
   }

   protected void removeIntervalInternal(int lb, int ub) {
      // Do nothing.
   }

   // Set the global domain range.
   protected void setRangeInternal(int min, int max) {
      IntSetVarImpl idSet = domainSet;
      // A set that may be empty has no minimum to constrain.
      int cMin = idSet.getCardinality().getDomainMin();
      if (cMin == 0) // No update.
         return;
      int count = 0;
      int val = 0;
      // Required expressions rise to min; an element whose expression stays below min leaves the
      // set, and one meeting [min,max] counts as a candidate.
      for (IlcIterator it = idSet.getDomainPossibleIterator(); it.hasNext(); ) {
         int currentIndex = it.nextValue();
         PIntExpression curExp = valueMap.getValue(currentIndex);
         if (idSet.isDomainRequired(currentIndex))
            curExp.setDomainMin(min);
         if (curExp.getDomainMax() < min)
            idSet.removeDomainPossible(currentIndex);
         else if (curExp.getDomainMin() <= max) {
            count++;
            val = currentIndex;
         }
      }
      // No candidate fails; a lone candidate must be in the set and be the minimum, so it is
      // narrowed to [min,max].
      if (count == 0)
         fail(); // Set is empty. 
      else if (count == 1) {
         idSet.addDomainRequired(val);
         valueMap.getValue(val).setDomainRange(min, max);
      }
   }

   public synchronized String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("IlcPMin(Set, IntExp F(x)):[");
      sb.append(getDomainMin());
      sb.append("..");
      sb.append(getDomainMax());
      sb.append("]");
      return sb.toString();
   }
}
