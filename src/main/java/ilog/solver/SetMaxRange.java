/*
 * Maintains the range of the maximum of a float function applied to the elements of an int set
 * variable. computeRange derives bounds from the possible and required elements. setRangeInternal
 * pushes a new range back, pruning possible elements and fixing the only remaining candidate.
 */
package ilog.solver;

class SetMaxRange extends SetFloatRange {
   
   SetMaxRange(IntSetVarImpl set,IlcPIntToFloatExpFunctionInterface functionU) {
      super(set,functionU);
   }
   
   protected void computeRange() {
      // When the set may still be empty, no bound can be inferred, so the range is left unbounded
      // both ways.
      if (setVar.getCardinality().getDomainMin() == 0) {
         lowerBound=Double.NEGATIVE_INFINITY;
         upperBound=Double.POSITIVE_INFINITY;
      } else if (setVar.getDomainRequiredSize() > 0) {
         double min=Double.NEGATIVE_INFINITY;
         double max=Double.NEGATIVE_INFINITY;
         for(IlcIterator it=setVar.getDomainPossibleIterator();it.hasNext();) {
            final int i=it.nextValue();
            final PNumExpr t=function.getValue(i);
            if(!t.isNaN()) {
               final double dmax=t.getDomainUB();
               if(dmax>max) max=dmax;
               final double dmin=t.getDomainLB();
               if(dmin>min && setVar.isDomainRequired(i)) min=dmin;
            } else if(setVar.isDomainRequired(i)) {
               setNaN();
               return;
            }
         }
         lowerBound=min;
         upperBound=max;
      } else {
         double min=Double.POSITIVE_INFINITY;
         double max=Double.NEGATIVE_INFINITY;
         for(IlcIterator it=setVar.getDomainPossibleIterator();it.hasNext();) {
            final int i=it.nextValue();
            final PNumExpr t=function.getValue(i);
            if(!t.isNaN()) {
               final double dmin=t.getDomainLB();
               if(dmin<min) min=dmin;
               final double dmax=t.getDomainUB();
               if(dmax>max) max=dmax;
            }
         }
         lowerBound=min;
         upperBound=max;
      }
   }
   
   protected void setRangeInternal(double min,double max) {
      int count=0;
      int i0=0;
      // Required elements get their upper bound capped at max. Elements whose value is NaN, or
      // whose lower bound exceeds max, are removed. Elements whose upper bound reaches min are
      // counted as candidates for the max.
      for(IlcIterator it=setVar.getDomainPossibleIterator();it.hasNext();) {
         final int i=it.nextValue();
         final PNumExpr t=function.getValue(i);	 
         if (t.isNaN()) {
            setVar.removeDomainPossible(i);
         } else {
            if(setVar.isDomainRequired(i)) {
	       t.setDomainUB(max);
            }
            if(t.getDomainLB()>max) {
               setVar.removeDomainPossible(i);
            } else if (t.getDomainUB()>=min) {
               count++;
               i0=i;
            }
         }
      }
      // With no candidate able to reach min, the set is forced empty. A single candidate in a
      // non-empty set must carry the max, so it becomes required and its value is narrowed to
      // [min,max].
      if (count==0) {
         setVar.getCardinality().setDomainMax(0);
      } else if(count==1 && setVar.getCardinality().getDomainMin()!=0) {
         setVar.addDomainRequired(i0);
         final PNumExpr t=function.getValue(i0);	 
         if(t.isNaN()) { 
            fail();
         } else {
            t.setDomainRange(min,max);
         }
      }
   }
   
   public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      s.append("IlcPMax(Set, FloatExp F(x)):[");
      s.append(getDomainLB()); s.append("..");s.append(getDomainUB());s.append("]");
      return s.toString();
   }
   
}
