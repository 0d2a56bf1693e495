package ilog.concert;

import java.util.HashMap;

/**
 * Keeps one symbol per name, so the same name always returns the same object.
 */
public class IloSymbolTable {
	private HashMap symbols = new HashMap();
	
	/**
	 * Synchronized; returns null for an unknown name.
	 */
	public synchronized IloSymbol getSymbol(String strName) {
		return (IloSymbol) symbols.get(strName);
	}
	
	/**
	 * Synchronized so two threads cannot both create a symbol for the same new name.
	 */
	public synchronized IloSymbol makeSymbol(String strName) {
		IloSymbol symb = getSymbol(strName);
		
		if(symb == null) {
			/* Create a new symbol, if symbol does not exist yet (enforced by synchronized) */
			symb = new IloSymbol(strName);
			symbols.put(strName, symb);
		}
		return symb;
	}

}
