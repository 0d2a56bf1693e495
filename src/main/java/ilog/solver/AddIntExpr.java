/*
 * Presents a base integer expression shifted by a constant offset, so the view holds x + offset
 * for each base value x. Reads shift base bounds and values up by offset in long arithmetic.
 * Writes shift the requested bounds down by offset and pass them to the base's long setters, so
 * only the base stores a domain. Delta and removed-value iterators wrap the base's iterators and
 * shift each value.
 */
package ilog.solver;

import java.util.NoSuchElementException;

// Integer Linear Term

final class AddIntExpr extends IntVarView {
 
  final int offset;

  public AddIntExpr(PIntExpression base, int offset) {
    super(base);
    this.offset = offset;
  }

  public final IlcIterator deltaIterator() {
    getSolver();
    return new OffsetDeltaIterator(base.deltaIterator());
  }

  public final IlcIterator removedIterator() {
    getSolver();
    return new OffsetDeltaIterator(base.removedIterator());
  }

  final class OffsetDeltaIterator extends EmptyDeltaIterator {

    IlcIterator source;

    /**
     * Buffers the next shifted value ahead of time: with offset 5, a removed base value 3 is
     * reported as 8.
     */
    private void advance() {   
      while(true) {
        if ( !source.hasNext())  {
          hasNextValue = false;
          return;
     	}
        // The sum is formed in long so that a result past the safe range can be detected and
        // skipped instead of reported.
        long nv = (long)source.nextValue() +  offset;
        if (PIntExpression.isSafe(nv)) {
          nextValue = (int)nv;
	  hasNextValue = true;
	  return;
	}
      }
    }

    int nextValue;

    boolean hasNextValue;

    OffsetDeltaIterator(IlcIterator d) {
      source = d;
      // Filling the buffer here lets hasNext answer before any nextValue call.
      advance();
    }

    public boolean hasNext() { 
      return  hasNextValue;
  
    }
  
    public int nextValue() {
      int nv = nextValue;
      if (hasNextValue) {
        advance();
        return nv; 
      } else throw new NoSuchElementException("No delta for "+this);}
    }

  final class OffsetIterator extends EmptyDeltaIterator {

    IlcIterator source;

    OffsetIterator(IlcIterator d) {
      source = d;
    }

    public boolean hasNext() { 
      return source.hasNext();
    }    

    /**
     * Uses plain int addition with no isSafe filter, unlike OffsetDeltaIterator.
     */
    public int nextValue() { 
      return source.nextValue() +  offset;}

  }


  final boolean isBaseFree() {
    return ( (base.hasOverflowRisk()) || 
	     !(PIntExpression.isSafe((long)getDomainMin()+offset)) ||
	     !(PIntExpression.isSafe((long)getDomainMax()+offset)) )
      ? false : true;
  }


  public boolean isBound() { 
    return base.isBound();
  }

  /**
   * A shift maps values one to one, so the size equals the base's size.
   */
  public int getDomainSize() { return base.getDomainSize(); }

  public boolean isInDomain(int value) { 
    getSolver();
    return base.isInDomainLong((long)value - offset);
  }

  public int getDomainMin() {
    getSolver();
    // For example, base [2,9] with offset -3 gives [-1,6].
    return PIntExpression.safeCastLong((long)base.getDomainMin() + offset);
  }

  public int getDomainMax() {
    getSolver();
    return PIntExpression.safeCastLong((long)base.getDomainMax() + offset);
  }

  public void setDomainMin(int l) { 
    getSolver();
    // With offset 5, setDomainMin(10) raises the base minimum to 5, and long subtraction keeps l -
    // offset from wrapping.
    base.setDomainMinLong((long)l - offset);
  }

  public void setDomainMax(int l) { 
    getSolver();
    base.setDomainMaxLong((long)l - offset);
  }

  public void setDomainRange(int l, int u) { 
    getSolver();
    base.setDomainRangeLong((long)l - offset, (long)u -  offset);
  }

  public void removeDomainValue(int value) { 
    getSolver();
    // If the base does not accept holes, the removal is ignored.
    if (base.holesOK()) base.removeDomainValueLong((long)value - offset);
  }

  public void removeDomainInterval(int l, int u) {
    getSolver();
    if (base.holesOK())
      base.removeDomainIntervalLong((long)l - offset, (long)u - offset);
  }

  public synchronized String  toString() {
    StringBuffer s = new StringBuffer();
    s.append("(");
    s.append(base);
    s.append(" + ");
    s.append(offset);
    s.append(")");
    return s.toString();
  }
}
