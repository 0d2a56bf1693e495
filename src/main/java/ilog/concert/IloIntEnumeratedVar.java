package ilog.concert;

/**
 * An enumerated variable exposes its explicit value list; setValues throws when any given value
 * lies outside the current domain.
 */
public interface IloIntEnumeratedVar extends IloIntVar {

    /**
     * Returns an array containing the values of the current domain.
     * <p>
     * @return an array containing the values of the current domain.
     */
	public int[] getValues();

    /**
     * Changes the values of the current generalized cardinal domain.
     * <p>
     * @param values An array containing the new values
     *        that will constitute the current domain.
     * @throws IloException if one of the values of <xmeta name="inlineCode">values</xmeta> 
     *         is located outside the current domain.
     */
	public void setValues(int[] values) throws IloException ;

}
