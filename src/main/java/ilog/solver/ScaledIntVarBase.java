package ilog.solver;

import java.util.NoSuchElementException;

// Integer Variable Divided by a Constant

abstract class ScaledIntVarBase extends IntVarView 
{
  /**
   * This view's value is base / scale, using Java division that truncates toward zero.
   */
  int scale; 

  protected ScaledIntVarBase(PIntExpression v, int d) {
    super(v);
    scale = d;
  }

  public final IlcIterator deltaIterator() {
    getSolver();
    return new DivDeltaIterator(base.deltaIterator());}

  public final IlcIterator removedIterator() {
    getSolver();
    return new DivDeltaIterator(base.deltaIterator());}

  final class DivRemovedIterator extends EmptyDeltaIterator {
    IlcIterator source;

    private void advance() {
      while (source.hasNext()) {
        int test_value =source.nextValue()/scale;
        if (!isInDomain(test_value))  {
         nextValue=test_value;
         hasNextValue=true;
         break;
        }
      }
      hasNextValue=false;
    }

    int nextValue;
    boolean hasNextValue;


    DivRemovedIterator(IlcIterator d) {
      source = d;
      advance();
    }

    public boolean hasNext()
    { return hasNextValue;
    }

    public int nextValue() {
      int rval =nextValue;
      if (nextValue >= 0) {
        advance();
        return rval;
      }  else throw new NoSuchElementException("No delta for "+this);
    }
  }

  final class DivDeltaIterator extends EmptyDeltaIterator {
    IlcIterator source;

    /**
     * A quotient is reported only if it has left this view's domain. With scale 3, removing 4
     * from a base that still holds 5 leaves quotient 1 present, so nothing is reported.
     */
    private void advance() {
      for(;;) {
        if (!source.hasNext()) {
          hasNextValue= false;
          return;
        } else {
          int test_value =source.nextValue()/scale;
          if (!isInDomain(test_value))  {
           nextValue=test_value;
           hasNextValue=true;
           return;
          }
        }
      }
    }

    int nextValue;
    boolean hasNextValue;


    DivDeltaIterator(IlcIterator d) {
      source = d;
      advance();
    }

    public boolean hasNext()
    { return hasNextValue;
    }

    public int nextValue() {
      int rval =nextValue;
      if (hasNextValue) {
        advance();
        return rval;
      }  else throw new NoSuchElementException("No delta for "+this);
    }
  }


  /**
   * Only the base's overflow risk matters here.
   */
  final boolean isBaseFree() {
    return (base.hasOverflowRisk()) ? false : true;
  }

  /**
   * Bound when the lowest and highest base values give the same quotient. Division is monotonic,
   * so every value between them gives that quotient too: base [6,8] with scale 3 is bound to 2.
   * Under overflow risk, this falls back to the base.
   */
  public final  boolean isBound() 
  {
    getSolver();
    if ((hasOverflowRisk())) return base.isBound();
    int dmin = base.getDomainMin();
    int dmax = base.getDomainMax();
    return (dmin == dmax) || ((dmin/scale) == (dmax/scale));
  }

  /**
   * Width of [min,max]; holes are not counted.
   */
  public final int getDomainSize() 
  { 
    return PIntExpression.safeCastPosLong(
             (long)getDomainMax() - (long)getDomainMin() + 1); 
  }

  public synchronized String toString() {
    StringBuffer s = new StringBuffer();
    s.append(base);
    s.append("/");
    s.append(scale);
    return s.toString();
  }
}
