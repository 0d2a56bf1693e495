package ilog.concert.model;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDecDomain;
import ilog.concert.IloDomain;
import ilog.concert.IloException;
import ilog.solver.IlcDec;

/**
 * An object of class <code>IlcDecDomain</code> 
 * represents the domain of a decimal variable defined with a given 
 * precision and minimum and maximum values.
 *
 */

public class IlcDecDomain extends IlcDomain
  implements IloDecDomain {

  private double lb = Double.NEGATIVE_INFINITY;
  private double ub = Double.POSITIVE_INFINITY;
  private int scale;  // precision of the decimal variable.
  // intervals define the enumerated domain
  // <code>null</code>, if this variable domain is defined by an unique interval. In that case,
  // the bounds of that interval are stored in lb and ub.
  private IlcIntervalUnion intervals = null;       
  //If <code>intervals</code> is not null the lb and ub contain the lb and ub
  //of all the union intervals.

  // Yield diameter of decimal domain
  public double getDiameter() {return (ub - lb);}

  // Yield the scale of the IlcDecDomain
  public int getScale(){return scale;}
  // yield lower bound for decimal domain
  public double getLB() {return lb;}

  // Set lower bound for decimal domain
  public void setLB(double newLB) {lb = newLB;}

  // Yield upper bound for decimal domain
  public double getUB() {return ub;}

  // Set upper bound for decimal domain
  public void setUB(double newUB) {ub = newUB;}

  // yield TRUE if the current decimal domain includes the given one
  public boolean includes(IloDomain d) throws IloException {
    // Domains with a different scale are not compared; an exception is thrown instead.
    IloDecDomain decDom = (IloDecDomain) d;
    if(getScale() != decDom.getScale())
      throw new IloException("Decimal domains "+this+" and "+d+
			     " should have the same scale.");
    if (lb > decDom.getLB()) return false;
    if (decDom.getUB() > ub) return false;
    if(intervals != null){
      if(decDom.isEnumerated()){
	for(int i = 0; i < decDom.getSize(); i++)
	  if(!intervals.includes(decDom.getLB(i), decDom.getUB(i)))
	    return false;
      }else{
	// Non-enumerated argument: every value from its LB up to and including its UB is tested one
	// scale step at a time, so a wide range costs one test per step.
	for(double dvalue = decDom.getLB(); 
	    dvalue <= decDom.getUB(); 
	    dvalue = IlcDec.nextUp(dvalue, scale)){
	  if(!intervals.includes(dvalue, dvalue))
	    return false;
	}
      }
    }
    return true;
  }
  
  public IlcIntervalUnion getIntervals() {return intervals;}

  /** Is a domain enumerated or not?.
   ** An enumerated domain is made of a union of intervals.
   **/
  public boolean isEnumerated() {return intervals != null;}
  

  /** Get the number(size) of elements of the domain.
   ** For a non enumerated domain, this is the number of unscaled integer
   ** values between its bounds.
  **/
  public int getSize(){
    if(intervals != null)
      return intervals.getNumber();
    else{
      // Counts unscaled integers inside the bounds; for example, bounds 1.05 and 1.20 at scale 1
      // round inward to 11 and 12, giving a size of 2.
      double dMin = IlcDec.unscaledCastUp(getLB(), getScale());
      double dMax = IlcDec.unscaledCastDown(getUB(), getScale());
      return (int) (dMax - dMin + 1);
    }
  }
  
  /**
   ** yields for an enumerated decimal domain, lower bound of its i-th interval
   **/
  public double getLB(int i) throws IloException{
    if (intervals != null)
      return intervals.getLBs(i);
    throw new IloException("function getLB(int) cannot be applied on non enumerated domains");
  }

  /**
   ** yields for an enumerated decimal domain, upper bound of its i-th interval
   **/  
  public double getUB(int i) throws IloException{
    if (intervals != null)
      return intervals.getUBs(i);
    // The message names getLB although this is getUB.
    throw new IloException("function getLB(int) cannot be applied on non enumerated domains");
  }

  /**
   ** yields the index in the IlcIntervalUnion of the given value.
   ** Throws an exception if it does not exists.
   **/
  public int getIndex(double value)throws IloException{
    if(intervals != null){
      int i = intervals.getIndex(value);
      if(i < 0) 
	throw new IloException("The double is not in the initial domain");
      return i;
    }else
      throw new IloException("getIndex(double d) not defined for non enumerated"+
                             "decimal domain. Use getIndexOfUnscaled");
  }

  /** Yields the index of an unscaled integer value in this object.
   ** Note that is is possible that no value in this decimal domain has its
   ** unscaled value equal to the input value.
   **/
  public int getIndexOfUnscaled(double value) throws IloException{
    if(intervals != null){
      // The unscaled value is mapped back to a scaled value before lookup in the union.
      int i = intervals.getIndex(IlcDec.getScaledUB(value, scale));
      if(i < 0)
	throw new IloException("The double is not in the initial domain");
      return i;
    }else{
      // for non enumerated interval, we cannot raise an exception because we
      // cannot check if the value is in [lb, ub] range with the scale value
      double intLB = IlcDec.unscaledCastUp(lb, scale);
      // No range check here; a value outside the bounds yields a negative or too-large index.
      return (int)(value - intLB);
    }
  }

  /** Yields the index of a scaled value in this object, after rounding it
   ** with the scale of this domain.
   **/
  public int getIndexOfScaled(double value)throws IloException{
    double unscaled = IlcDec.round(value, scale);
    return getIndexOfUnscaled(unscaled);
  }

  public boolean isIndexable(){
    // check if size is not > int
    if(intervals == null){
      double dMin = IlcDec.unscaledCastUp(getLB(), getScale());
      double dMax = IlcDec.unscaledCastDown(getUB(), getScale());
      // The size must fit an int for index-based access; an enumerated union is always accepted.
      if(dMax-dMin > (double)Integer.MAX_VALUE)
	return false;
      return true;
    }
    return true;
  }
  // Contruct a decimal domain. 
  public IlcDecDomain(double l, double r, int prec) throws IloException {
    scale = prec;
    // Bounds are rounded inward to the scale, so a range with no representable value is rejected
    // below.
    lb = IlcDec.castUp(l, scale);
    ub = IlcDec.castDown(r, scale);
    if (lb > ub)
      throw new IloException("Declaring invalid decimal domain.");
  }

  public IlcDecDomain(long l, long r, int prec) throws IloException{
    // Long bounds are compared before scaling, so the scaled bounds are not checked again.
    if(l > r)
      throw new IloException("Declaring invalid decimal domain.");
    scale = prec;
    lb = IlcDec.getValueLB(l, scale);
    ub = IlcDec.getValueUB(r, scale);
  }

  public IlcDecDomain(long[] bounds, int scale) throws IloException{
    this.scale = scale;
    intervals = new IlcIntervalUnion(bounds, scale);
    lb = intervals.getLB();
    ub = intervals.getUB();
  }
  public IlcDecDomain(String l, String r) throws IloException {
    // The scale comes from how many digits the strings carry, and both must match.
    int vprec = IlcDec.getValuePrecision(l);
    int vprec2 = IlcDec.getValuePrecision(r);
    if (vprec != vprec2)
      throw new IloException("Declaring decimal domain with different scales: "+
			     vprec+" and "+vprec2);
    scale = vprec;
    lb = IlcDec.getValueLB(l);
    ub = IlcDec.getValueUB(r);
    if (lb > ub)
      throw new IloException("Declaring invalid decimal domain bounds: "+
			     l+" and "+r);
  }

  public IlcDecDomain(String l, String r, int prec) throws IloException {
    scale = prec;
    lb = IlcDec.getValueLB(l, scale);
    ub = IlcDec.getValueUB(r, scale);
    if (lb > ub)
      throw new IloException("Declaring invalid decimal domain bounds: "+
			     l+" and "+r);
  }
  public IlcDecDomain(String[] values, int scale) throws IloException{
    this.scale = scale;
    intervals = new IlcIntervalUnion(values, scale);
    lb = intervals.getLB();
    ub = intervals.getUB();
  }
  public IlcDecDomain(String[] values) throws IloException{
    // The scale is taken from the first string only; an empty array throws here.
    scale = IlcDec.getValuePrecision(values[0]);
    intervals = new IlcIntervalUnion(values);
    lb = intervals.getLB();
    ub = intervals.getUB();
  }

  public IlcDecDomain(IlcIntervalUnion values, int scale) throws IloException{
    this.scale = scale;
    intervals = new IlcIntervalUnion(values);
    lb = intervals.getLB();
    ub = intervals.getUB();
  }

  public String printType() {return "dec";}

  public String toString() {
    StringBuffer buf = new StringBuffer();
    if(intervals == null){
      buf.append("[");
      // Bounds print rounded inward, so a degenerate interval prints as a single value.
      String l = IlcDec.toStringUp(lb, scale);
      String r = IlcDec.toStringDown(ub, scale);
      buf.append(l);
      if (!l.equals(r)) {
	buf.append("..");
	buf.append(r);
      }
      buf.append("]");
    }else{
      buf.append(intervals.toString(scale));
    }
    return buf.toString();
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloCPModeler modeler = (IloCPModeler) (manager.getModeler());
    // The copy passes through a string or long form at the same scale, so the bounds round-trip.
    if(intervals == null)
      return modeler.decDomain(IlcDec.toStringUp(lb, scale), IlcDec.toStringDown(ub, scale), 
			       scale);
    else
      return modeler.decDomain(intervals.getLongValues(scale), scale);
  }
}
