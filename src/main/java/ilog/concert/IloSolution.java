/*
 * Stores a solution as a map from each IloStorable to an Element built by the subclass's
 * makeSolutionElement. store, restore and commit pass the call on to every element, in the map's
 * iteration order.
 */
package ilog.concert;

import java.util.HashMap;
import java.util.Iterator;

public abstract class IloSolution {
	public static interface Element {
		public void store();
		public void restore();
		public void commit();
		public IloStorable getStorable();
	}
	public abstract Element makeSolutionElement(IloStorable var) throws IloException;
	/**
	 * A raw HashMap with storables as keys and Elements as values. Key lookup follows the
	 * storable's equals and hashCode.
	 */
	protected HashMap _map = new HashMap();
	
	@SuppressWarnings("unchecked")
	public void add(IloStorable object) throws IloException {
		// Adding a storable that is already present replaces its element with a newly made one.
		_map.put(object, this.makeSolutionElement(object));
	}
	
	@SuppressWarnings("unchecked")
	public void add(IloStorable[] objects) throws IloException {
		// If makeSolutionElement throws partway through, the objects added before it stay in the
		// map.
		for(int i=0; i< objects.length; i++) {
			_map.put(objects[i], makeSolutionElement(objects[i]));
		} 
	}
	
	public void remove(IloStorable object) {
		_map.remove(object);
	}
	
	public Element get(IloStorable var) {
		return(Element) _map.get(var);
	}
	public boolean contains(IloStorable var) {
		return _map.containsKey(var);
	}
	
	public Iterator storableIterator() {
		return _map.keySet().iterator();
	}
	
	public Iterator elementsIterator() {
		return _map.values().iterator();
	}
	
	public void store() {
		Iterator i = this.elementsIterator();
		while(i.hasNext()) ((Element) i.next()).store();
	}
	
	public void restore() {
		Iterator i = this.elementsIterator(); 
		while(i.hasNext()) ((Element) i.next()).restore();
	}
	
	public void commit() {
		Iterator i = this.elementsIterator();
		while(i.hasNext()) ((Element) i.next()).commit();
	}
	
	/**
	 * Elements are listed in HashMap order, so the output order is not fixed.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Solution : \n");
		Iterator i = this.elementsIterator();
		while(i.hasNext()) {
			buf.append(i.next()).append("\n");
		}
		return buf.toString();
	}

}
