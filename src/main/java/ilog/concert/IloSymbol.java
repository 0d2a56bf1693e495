/*
 * Holds an interned name so that equals can compare names by reference. The hash is the string's
 * hashCode, computed once in the constructor.
 */
package ilog.concert;

public class IloSymbol {
	private String name;
	private int hash;
	
	public IloSymbol(String strName) {
		name = strName.intern();
		hash = strName.hashCode();
	}
	
	public int hashCode() {
		return hash;
	}
	
	public boolean equals(Object obj) {
		return this.name == ((IloSymbol)obj).name;
	}
	
	public String toString() {
		return name;
	}

}
