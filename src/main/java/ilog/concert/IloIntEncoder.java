package ilog.concert;

/**
 * The interface <code>IloIntEncoder</code> is used to define custom encodings
 * for the state of an integer variable.
 * The encoding must have a direct mapping to and from an <code>Integer</code>.
 *
 * @see IloIntVar
 */ 
public interface IloIntEncoder {
	
	/**
	 * Captures the Object used for integer encoding.
	 * @param i an <code>int</code>.
	 * @throws IloRuntimeException 
	 */
	public Object intToObject(int i) throws IloRuntimeException;
	
	/**
	 * Captures the <code>int</code> used for Object encoding.
	 * @param o an <code>Object</code>.
	 * @throws IloRuntimeException 
	 */
	public int objectToInt(Object o) throws IloRuntimeException;
}
