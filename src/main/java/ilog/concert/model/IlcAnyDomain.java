package ilog.concert.model;

import ilog.concert.IloAnyDomain;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDomain;
import ilog.concert.IloException;

import java.util.HashMap;
import java.util.Iterator;

/**
 * An object of class <code>IlcAnyDomain</code> 
 * represents an enumerated domain that can contain any type of 
 * object. The values of this domain are defined by the application program. 
 *
 */
public class IlcAnyDomain extends IlcDomain
  implements IloAnyDomain {

  // This map is a hashmap whose keys are the objects of the domain and the
  // values are the index of the objects in the list. 
  // The object must be unique in the domain.
  class Marker{};
  /**
   * Maps each distinct object to its position in values; it is null until setValues runs, so
   * contains and includes fail on a domain built with the protected constructor.
   */
  private HashMap indexMap = null;
  // This array contains the objects of this domain.
  private Object[] values = null;

  // Returns the array containing the list of objects in this domain.
  public Object[] getValues() {return values;}

  // Returns the number of objects in this domain.
  public int getSize() {return values == null ? 0 : values.length;}

  // Returns the flag indicating if the given object is in this domain.
  public boolean contains(Object o) {return (indexMap.get(o) != null);}

  // Returns true if every object of the given domain is in this domain
  public boolean includes(IloDomain d) throws IloException {
    // The argument must be an IloAnyDomain; any other domain type fails with a ClassCastException.
    Iterator iter = ((IloAnyDomain)d).iterator();
    while(iter.hasNext())
      if(!indexMap.containsKey(iter.next()))
	return false;
    return true;
  }


  // Returns the flag indicating if the given domain and this domain
  // contain the same objects.
  public boolean equals(IloAnyDomain d) {
    // Membership is checked in both directions, so the order of values and duplicates in the other
    // domain do not matter.
    if (this == d) return true;
    Iterator iter = iterator();
    while(iter.hasNext()) 
      if (!d.contains(iter.next()))
	return false;
    iter = d.iterator();
    while(iter.hasNext())
      if (!contains(iter.next()))
	return false;
    return true;
  }

  public Iterator iterator() {
    return new ValueIterator();
  }

  /**
   * Walks values in insertion order; values must be set before iterating, and remove is not
   * supported.
   */
  private class ValueIterator implements Iterator {
    int position;
    public boolean hasNext() {
      return position < values.length;
    }
    public Object next() {
      return values[position++];
    }
    public void remove() throws UnsupportedOperationException{
      throw new UnsupportedOperationException();
    }
    private ValueIterator() {
      position = 0;
    }
  }

  // Sets the array of objects of this domain to the given array.
  // Duplicates are removed: an object is in the domain once and only once.
  public void setValues(Object[] vals) throws IloException {
    int nbElts;
    // Null or empty input is rejected here, so the nbElts == 0 branch below is never reached.
    if (vals == null || vals.length == 0)
      throw new IloException("Declare an empty any-domain.");
    // Initialize the index map
    nbElts = vals.length;
    indexMap = new HashMap(nbElts);
    if (nbElts == 0) {
      values = vals;
      return;
    }
    Object[] localObjects = new Object[nbElts];
    // Initialize the field with objects from vals and test for duplicates
    int realSize = 0;
    for (int i = 0; i < nbElts; i++) {
      Object o = vals[i];
      // Lookup uses equals and hashCode, so equal but distinct objects collapse to the first one
      // seen; for {a, b, a} values becomes {a, b} with indexes 0 and 1.
      if (indexMap.get(o) == null) {
	//The object is not a duplicate
	localObjects[realSize] = o;
	indexMap.put(o, new Integer(realSize));
	realSize++;
      }
    }
    // The array is trimmed only when duplicates were dropped; otherwise the scratch array is kept
    // as is.
    if (realSize < nbElts) {
      // Keep only the distinct objects
      values = new Object[realSize];
      for(int i = 0; i < realSize; i++)
	values[i] = localObjects[i];
    } else 
      values = localObjects;
  }

  // Constructor of a domain of objects given an array of objects
  public IlcAnyDomain(Object[] vals) throws IloException {
    setValues(vals);
  }

    // Constructor of a domain with an undefined list of objects.
  protected IlcAnyDomain() {
  }

  // Create a copy of this object
  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    // The copy is built from the already deduplicated values, so it has the same size and order.
    return ((IloCPModeler)(manager.getModeler())).anyDomain(values);
  }

  // Return a copyable string that designes the type in a model
  public String printType(){
    return "Object";
  }

  // Return the string denoting the content of this domain object
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("[");
    String s = "";
    // Throws if values was never set.
    for (int  i = 0; i < values.length; i++) {
      buf.append(s);
      s = " ";
      buf.append(values[i].toString());
    }
    buf.append("]");
    return buf.toString();
  }

  // Set the content of this domain to be only the given object
  public void setValue(Object val) throws IloException {
    Object[] newVal = {val};
    setValues(newVal);
  }
  
  // Remove the object to be in the value array
  public void removeValue(Object val) throws IloException {
    // Removal compares by identity, not equals, so an equal but distinct object is not removed.
    if (values == null || values.length <= 0) return;
    int NbEls = 0;
    // The new array is one shorter, so only one removal fits; the bound check keeps later matches
    // from writing past its end.
    Object[] newVal = new Object[values.length-1];
    for (int i = 0; i < values.length; i++)
      if (values[i] == val) NbEls++;
      else if (i-NbEls < newVal.length) newVal[i-NbEls] = values[i];
    // Nothing to remove when the object is not in this domain
    if (NbEls == 0) return;
    // Rebuilding through setValues throws when the last remaining object is removed, since an
    // empty domain is rejected.
    setValues(newVal);
  }

  static Object[] valuesOf(IlcAnyDomain d) { return d.values; }
}
