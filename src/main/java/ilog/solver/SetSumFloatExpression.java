package ilog.solver;

/**
 * Float view of the sum of the expressions f(i) over the members of a set. An empty set sums to
 * 0; a NaN expression of a required element makes the sum NaN.
 */
class SetSumFloatExpression extends SetFloatRange {

   SetSumFloatExpression(IntSetVarImpl set, IlcPIntToFloatExpFunctionInterface function) {
      super(set, function);
   }

   /**
    * The required expressions add their bounds; an undecided one may only lower the sum by its
    * negative lower bound and raise it by its positive upper bound.
    */
   protected void computeRange() {
      double lo = 0;
      double hi = 0;
      // The flag is reset on every call, so only the current state of the expressions counts.
      nanFlag = false;
      for (IlcIterator it = setVar.getDomainPossibleIterator(); it.hasNext();) {
         int i = it.nextValue();
         PNumExpr t = function.getValue(i);
         boolean required = setVar.isDomainRequired(i);
         if (t.isNaN()) {
            if (required) {
               setNaN();
               return;
            }
            // An undecided NaN element adds nothing here. setRangeInternal removes it from the
            // set.
            continue;
         }
         double l = t.getDomainLB();
         double u = t.getDomainUB();
         if (required) {
            lo += l;
            hi += u;
         } else {
            // For example, an undecided [-2,3] widens the range by -2 and +3. An undecided [1,4]
            // adds only 4 to hi, since leaving it out gives 0.
            if (l < 0) lo += l;
            if (u > 0) hi += u;
         }
      }
      lowerBound = lo;
      upperBound = hi;
   }

   /**
    * Each required expression is bounded by [min, max] less what the others can add. An undecided
    * element is removed when taking it would push the sum out of [min, max], and required when
    * leaving it out would. NaN elements are removed.
    */
   protected void setRangeInternal(double min, double max) {
      // The bounds are recomputed first, so the rest sums below use the current domains.
      computeRange();
      if (nanFlag)
         fail();
      double lo = lowerBound;
      double hi = upperBound;
      for (IlcIterator it = setVar.getDomainPossibleIterator(); it.hasNext();) {
         int i = it.nextValue();
         PNumExpr t = function.getValue(i);
         if (t.isNaN()) {
            setVar.removeDomainPossible(i);
            continue;
         }
         double l = t.getDomainLB();
         double u = t.getDomainUB();
         if (setVar.isDomainRequired(i)) {
            // Infinite sums give no bound to the others.
            double restHi = hi - u;
            double restLo = lo - l;
            // For example, lo=4, hi=12, [min,max]=[10,20] and t in [1,5] give restHi=7, which
            // lifts t's lower bound to 3.
            t.setDomainRange(Double.isNaN(restHi) ? l : Math.max(l, min - restHi),
                             Double.isNaN(restLo) ? u : Math.min(u, max - restLo));
         } else {
            // restLo and restHi are the sum bounds with this element left out. What it adds to lo
            // and hi is taken off again.
            double restLo = lo - Math.min(l, 0);
            double restHi = hi - Math.max(u, 0);
            if (restLo + l > max || restHi + u < min)
               setVar.removeDomainPossible(i);
            else if (restLo > max || restHi < min)
               setVar.addDomainRequired(i);
         }
      }
   }

   public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      s.append("IlcPSum(Set, FloatExp F(x)):[");
      s.append(getDomainLB());
      s.append("..");
      s.append(getDomainUB());
      s.append("]");
      return s.toString();
   }
}
