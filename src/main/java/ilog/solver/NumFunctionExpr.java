package ilog.solver;

/**
 * Minimum of the function values over the elements of a set variable, the mirror of SetMaxRange:
 * bounds on the minimum narrow the function values and the set.
 */
final class NumFunctionExpr extends SetFloatRange {

   NumFunctionExpr(IntSetVarImpl set, IlcPIntToFloatExpFunctionInterface function) {
      super(set, function);
   }

   protected void computeRange() {
      // An empty set is still possible, so no bound can be claimed for the minimum.
      if (setVar.getCardinality().getDomainMin() == 0) {
         lowerBound = Double.NEGATIVE_INFINITY;
         upperBound = Double.POSITIVE_INFINITY;
         return;
      }
      // With a required element, max starts at +inf and shrinks to the smallest upper bound among
      // required elements; otherwise it grows to the largest upper bound of any possible element.
      boolean required = setVar.getDomainRequiredSize() > 0;
      double min = Double.POSITIVE_INFINITY;
      double max = required ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
      for (IlcIterator it = setVar.getDomainPossibleIterator(); it.hasNext();) {
         final int i = it.nextValue();
         final PNumExpr t = function.getValue(i);
         // A NaN required element makes the minimum NaN; a NaN element that is only possible is
         // skipped.
         if (t.isNaN()) {
            if (setVar.isDomainRequired(i)) {
               setNaN();
               return;
            }
            continue;
         }
         // The lower bound comes from all possible elements, required or not.
         if (t.getDomainLB() < min) min = t.getDomainLB();
         // A required element bounds the minimum from above; without one, any element may be it.
         if (required ? setVar.isDomainRequired(i) && t.getDomainUB() < max : t.getDomainUB() > max)
            max = t.getDomainUB();
      }
      lowerBound = min;
      upperBound = max;
   }

   /**
    * Every required value is at least min, elements that cannot reach min leave the set, and a
    * single element able to reach max must be in the set and carry the minimum.
    */
   protected void setRangeInternal(double min, double max) {
      int count = 0;
      int i0 = 0;
      for (IlcIterator it = setVar.getDomainPossibleIterator(); it.hasNext();) {
         final int i = it.nextValue();
         final PNumExpr t = function.getValue(i);
         if (t.isNaN()) {
            // A NaN element can never belong to the set.
            setVar.removeDomainPossible(i);
         } else {
            if (setVar.isDomainRequired(i))
               t.setDomainLB(min);
            if (t.getDomainUB() < min) {
               setVar.removeDomainPossible(i);
            } else if (t.getDomainLB() <= max) {
               count++;
               i0 = i;
            }
         }
      }
      // count is the number of elements whose value can meet [min, max]. None means only the empty
      // set fits; one, with the set known to be non-empty, must be the minimum.
      if (count == 0) {
         setVar.getCardinality().setDomainMax(0);
      } else if (count == 1 && setVar.getCardinality().getDomainMin() != 0) {
         setVar.addDomainRequired(i0);
         function.getValue(i0).setDomainRange(min, max);
      }
   }

   public synchronized String toString() {
      return "IlcPMin(Set, FloatExp F(x)):[" + getDomainLB() + ".." + getDomainUB() + "]";
   }
}
