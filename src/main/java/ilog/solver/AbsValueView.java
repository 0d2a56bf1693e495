/*
 * Presents the absolute value of a base integer expression as an integer variable view. Reads work
 * out |x| from the base's bounds, size and membership tests. Writes turn a limit on |x| into a
 * symmetric range cut or symmetric interval removals on the base. When the base does not accept
 * holes, lower limits and removals are dropped. Two nested iterators wrap the base's removal
 * iterators and report an absolute value only once its mirror value is also gone from the base.
 */
package ilog.solver;

import java.util.NoSuchElementException;

final class AbsValueView extends IntVarView {
    
   public AbsValueView(PIntExpression X ) {
      super(X);
   }

   public final IlcIterator deltaIterator(){
      getSolver();
      return new AbsRemovedIterator(base.deltaIterator());
   }
    
   public final IlcIterator removedIterator(){
      getSolver();
      return new AbsRemovedIterator(base.removedIterator());
   }
    
   final boolean isBaseFree(){
      return !base.hasOverflowRisk();
   }

   public boolean isBound() {
      getSolver();
      if (hasOverflowRisk())
	 return base.isBound();
      // Under overflow risk only a bound base counts. Otherwise a domain of exactly two mirrored
      // values also binds |x|: base {-3,3} has min -3 == -max and size 2, so |x| is 3.
      return base.isBound() || (base.getDomainMin() == - base.getDomainMax() && base.getDomainSize() == 2);
   }
   
    
   public int getDomainSize() {
      int min = base.getDomainMin();
      if (min >= 0)
	 return base.getDomainSize();
      int max = base.getDomainMax();
      if (max <= 0)
	 return base.getDomainSize();
      int maxAbs = (-min < max) ? max : -min;
      getSolver();
       // The base spans zero here, so a hole-free base reaches every value from 0 to maxAbs. For
       // example, base [-2,5] has size 8 == 5-(-2)+1, giving 6 values 0..5.
       if (base.getDomainSize() == PIntExpression.safeCastLong( (long)max - (long)min + 1))
	 return maxAbs + 1;		// no holes yet
      // The count starts at 1 for maxAbs itself, which is one of the base bounds. The loop then
      // checks 0..maxAbs-1, counting a value once even when both v and -v are present.
      int count = 1;
      for (int i=0; i<maxAbs; i++){
	if (base.isInDomain(i) || base.isInDomain(-i))
	   count++;
      }
      return count;
   }
    
   public boolean isInDomain(int v ) {
      return v >= 0 && (base.isInDomain(v) || base.isInDomain(-v));
   }
    
   public int getDomainMin() {
      int min = base.getDomainMin();
      if (min >= 0)
	 return min;
      int max = base.getDomainMax();
      if (max <= 0)
	 return -max;
      int count = 0;
      // The domain spans zero, so this scans up from 0 for the first k where k or -k is present.
      // Both base bounds are present, so the scan stops by maxAbs.
      while (!base.isInDomain(count) && !base.isInDomain(-count))
	 count++;
      return count;
   }
   
   public int getDomainMax() {
      int min = base.getDomainMin();
      int max = base.getDomainMax();
      if (min >= 0)
	 return max;
      int minAbs = -min;
      if (max < 0)
	 max = -max;
      // For example, base [-7,4] gives 7, and base [-7,-2] gives 7 through the negated max
      // compared with minAbs.
      return (max > minAbs) ? max : minAbs;
   }

   public void setDomainMax(int v) {
      if (v < 0)
	 base.getSolver().fail();
      // |x| <= v holds exactly when x lies in [-v, v].
      base.setDomainRange(- v, v);
   }

   public void setDomainMin(int v) {
      // v <= 0 cuts nothing, since |x| >= 0. Otherwise |x| >= v removes the open interval (-v, v)
      // from the base.
      if (v <= 0 || !base.holesOK())
	 return;
      base.removeDomainInterval(-v + 1, v - 1);
   }

   public void setDomainRange(int mi, int ma) {
      // An empty or wholly negative range is infeasible. The upper cut is applied before the lower
      // one, and the lower one is skipped when holes are not accepted.
      if (ma < 0 || ma < mi)
	 base.getSolver().fail();
      base.setDomainRange(-ma, ma);
      if (mi <= 0 || !base.holesOK())
	 return;
      base.removeDomainInterval(-mi + 1, mi - 1);
   }

   public void removeDomainValue(int v) {
      if (v < 0 || !base.holesOK())
	 return;
      // Both mirror values go. For v == 0 the same value is removed twice.
      base.removeDomainValue(v);
      base.removeDomainValue(-v);
   }

   public void removeDomainInterval(int mi, int ma) {
      if (mi > ma || ma < 0)
	 return;
      // The negative part of [mi, ma] holds no absolute values, so the lower end is clipped to 0.
      // A range then starting at 0 removes the whole symmetric block [-ma, ma].
      int min = mi >= 0 ? mi : 0;
      if (min == 0) {
	 if (!base.holesOK())
	    return;
	 base.removeDomainInterval(-ma, ma);
      } else if (min == ma)
	 removeDomainValue(min);
      else{
	 if (!base.holesOK())
	    return;
	 // The interval and its mirror are removed as two separate pieces.
	 base.removeDomainInterval(min, ma);
	 base.removeDomainInterval(-ma, -min);
      }
   }

   /**
    * Yields |v| for each source value v whose mirror -v is also absent from the base, skipping the
    * others. nextAbs holds the next value to yield, and -1 marks the end. If both 3 and -3 were
    * removed, 3 is yielded twice.
    */
   final class AbsDeltaIterator extends EmptyDeltaIterator {
       
      final IlcIterator sourceIterator;
      int nextAbs;

      private void advance() {
	 while (sourceIterator.hasNext()) {
	    int nextVal = sourceIterator.nextValue();
	    if (!base.isInDomain(-nextVal)) {
	       nextAbs = (nextVal >= 0) ? nextVal : -nextVal;
	       return;
	    }
	 }
	 nextAbs = -1;
      }

      AbsDeltaIterator(IlcIterator sourceIter) {
	 sourceIterator = sourceIter;
	 advance();
      }

      public final boolean hasNext() { 
	 return nextAbs >= 0;
      }
      
      public final int nextValue() {
	 // The value is read before advance, because advance overwrites nextAbs.
	 int foo = nextAbs;
	
	 if (foo >= 0) {
	    advance();
	    return foo;
	 }
	 throw new NoSuchElementException("No delta for "+ this);
      }
   }
    
   /**
    * Applies the same mirror filter as AbsDeltaIterator, but marks the end with the hasPending
    * flag instead of a -1 sentinel.
    */
   final class AbsRemovedIterator extends EmptyDeltaIterator {
      final IlcIterator sourceIterator;
      int nextAbs;
      boolean hasPending;

      private void advance() {
	 while (sourceIterator.hasNext()) {
	    int nextVal = sourceIterator.nextValue();
	    if (!base.isInDomain(-nextVal)) {
	       nextAbs = (nextVal >= 0) ? nextVal : -nextVal;
	       hasPending = true;
	       return;
	    }
	 }
	 hasPending = false;
      }

      AbsRemovedIterator(IlcIterator sourceIter) {
	 sourceIterator = sourceIter;
	 advance();
      }

      public final boolean hasNext() {
	 return hasPending;
      }

      public final int nextValue() {
	 int foo = nextAbs;
	 if (hasPending) {
	    advance();
	    return foo;
	 }
	 throw new NoSuchElementException("No delta for "+ this);
      }
   }

   public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      s.append("|"); s.append(base); s.append("|");
      return s.toString();
   }

}
