/*
 * Abstract view of a base integer expression multiplied by a nonzero constant scale. Membership
 * and removal divide by scale and consult the base only for exact multiples. Delta and
 * removed-value iterators wrap the base's iterators, multiply each value and skip products outside
 * the safe range. Static helpers compute floor and ceiling quotients and divisor bounds.
 */
package ilog.solver;

import java.util.NoSuchElementException;

// Abstract Class for Integer Times or Integer Quotient

abstract class IntRounding extends IntVarView 
{
  int scale;

  static int floorDiv(int n, int d)
  {
    // Flips both signs to make the divisor positive, then floors: floorDiv(-7,2) gives (-6)/2 - 1
    // = -4, while Java's -7/2 gives -3.
    if (d < 0) {n = -n; d = -d;}
    return (n >= 0) ? n/d : ((n+1)/d) -1;
  }

  static int ceilDiv(int n, int d) 
  {
    if (d < 0) {n = -n; d = -d;}
    // For example, ceilDiv(7,2) gives 6/2 + 1 = 4, and ceilDiv(-7,2) gives -7/2 = -3, because
    // truncation already rounds negatives up.
    return (n>0) ? ((n-1)/d)+1 : n/d;
  }

  /**
   * Smallest positive divisor d with n/d <= q, for n >= 0 and q >= 0: n/(q+1) + 1. n 7, q 2 gives
   * 3, since 7/2 = 3 is too big and 7/3 = 2.
   */
  static int minDivisor(int n, int q)
  { return (int)(n / ((long)q + 1)) + 1;}

  /**
   * Largest positive divisor d with n/d >= q, for n >= 0 and q >= 1: n/q. No bound when q is 0.
   */
  static int maxDivisor(int n, int q)
  { return (q == 0) ? Integer.MAX_VALUE : n / q;}

  static int maxIndex(long size, long step) 
  { return((int)(size/(step+1)) + 1);}

  protected IntRounding(int s, PIntExpression v) {
    super(v);
    // A zero scale is rejected because isInDomain and removeDomainValue divide by it.
    if (s==0) throw new IlcSolverRuntimeError.InternalError("null offset in IlcPIntTimesExp");
    scale = s;
  }

  public final  boolean isBound() 
  { return base.isBound();}

  public final IlcIterator deltaIterator() {
    getSolver();
    return new ScaledDeltaIterator(base.deltaIterator());}

  public final IlcIterator removedIterator() {
    getSolver();
    return new ScaledDeltaIterator(base.removedIterator());}

  public final int getDomainSize() 
  {return base.getDomainSize();}

  // Domain Predicates

  public final boolean isInDomain(int v) 
  { int v_scale = v / scale;
    // Only exact multiples of scale belong to the view: with scale 3, 7 gives 7/3 = 2 and 2*3 is
    // not 7, so the result is false, while 6 checks 2 in the base.
    return ((v_scale * scale) == v)
      ? base.isInDomain(v_scale)
      : false;
  }

  public final void removeDomainValue(int v)
  {if (base.holesOK()) {
     int v_scale = v / scale;
     // Non-multiples are never in the view, so nothing is removed for them.
     if (v_scale * scale == v) base.removeDomainValue(v_scale);}
   }

   final class ScaledIterator extends EmptyDeltaIterator
   {
     IlcIterator source;

     ScaledIterator(IlcIterator d)
       {source = d;}

     public boolean hasNext()
       {return source.hasNext();}

     public int nextValue()
       {return source.nextValue() * scale;}
   }

  final class ScaledDeltaIterator extends EmptyDeltaIterator {
    IlcIterator source;

    ScaledDeltaIterator(IlcIterator d) {
      source = d;
      advance();
    }

    private void advance() {
      for(;;) {
        if (!source.hasNext()) {
	  hasNextValue=false;
          return;
        } else {
          // The product is formed in long and values failing isSafe are skipped; with scale -2, a
          // removed base value 4 is reported as -8.
          long nv = (long)source.nextValue() * scale; 
          if (PIntExpression.isSafe(nv)) {
	    nextValue=(int)nv;
	    hasNextValue=true; 
  	    return;
  	  }
        }
      }
    }

    int nextValue;
    boolean hasNextValue;

    public boolean hasNext()
    { return hasNextValue; 
    }

    public int nextValue() {
      int rval = nextValue;
      if ( hasNextValue) {
	advance();
	return rval;
      }  else throw new NoSuchElementException("No delta for "+this);
    }
  }

  public final synchronized String toString() {
    StringBuffer s = new StringBuffer();
    s.append("(");
    s.append(base);
    s.append(" * ");
    s.append(scale);
    s.append(")");
    return s.toString();
  }
}
