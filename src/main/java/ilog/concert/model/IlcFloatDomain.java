package ilog.concert.model;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDomain;
import ilog.concert.IloException;
import ilog.concert.IloFloatDomain;

/**
 * An object of class <code>IlcFloatDomain</code> 
 * represents the domain of a floating-point variable defined is an interval 
 * domain.
 *
 */

public class IlcFloatDomain extends IlcDomain
    implements IloFloatDomain {
  
    private double lb = Double.NEGATIVE_INFINITY;
    private double ub = Double.POSITIVE_INFINITY;
  
    // Yield diameter of floating point domain
    public double getDiameter() {return (ub - lb);}

    // Yield lower bound for floating point domain
    public double getLB() {return lb;}

    // Set lower bound for floating point domain
    public void setLB(double newLB) {lb = newLB;}

    // Yield upper bound for floating point domain
    public double getUB() {return ub;}

    // Set upper bound for floating point domain
    public void setUB(double newUB) {ub = newUB;}

    // yield TRUE if the current float domain includes the given one
    public boolean includes(IloDomain d) throws IloException {
	IloFloatDomain floatD = (IloFloatDomain) d;
	// Inclusion checks bounds only; the argument must be an IloFloatDomain or a ClassCastException
	// is thrown.
	return (lb <= floatD.getLB()) && (floatD.getUB() <= ub);
    }

    // Constructor of used-defined floating-point domains. These arguments 
    // specify the lower bound (min) and upper bound (max) of the domain. 
    public IlcFloatDomain(double min,double max) throws IloException {
      // Equal bounds are allowed and give a single-point domain.
      if (min > max)
	throw new IloException("Declare invalid floating interval domain.");
      lb = min;
      ub = max; 
    }
  
    // Yield the printable string of this domain
    public String printType() {return "float";}

    // Return the string denoting the bounds of this domain object
    public String toString() {
	StringBuffer buf = new StringBuffer();
	buf.append("[");
	buf.append(lb);
	// A single-point domain prints as [v] rather than [v..v].
	if (lb != ub) {
	    buf.append("..");
	    buf.append(ub);
	}
	buf.append("]");
	return buf.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        return ((IloCPModeler) (manager.getModeler())).floatDomain(lb, ub);
    }
}
