package ilog.concert;

/**
 * An integer domain supports bound changes and hole removal; setMin and setMax throw when the new
 * bound crosses the other bound, for example setMin(6) on [0,5].
 */
public interface IloIntDomain extends IloDiscreteDomain {

    /**
     * Returns the cardinal of the current domain.
     * <p>
     * @return the cardinal of the current domain.
     */
    public int getSize();

	////////////////////////////
    // Bound consistent Domain
	////////////////////////////

    /**
     * Returns the <i>lower</i> bound of the current domain
     * <p>
     * @return the <i>lower</i> bound of the current domain
     */
    public int getMin();
    /**
     * Changes the <i>lower</i> bound of domain of the current
     * <code>IloIntDomain</code>.
     * <p>
     * @param value The new lower bound to assign.
     * @throws IloException if the new lower bound of the domain is strictly
     *         greater than the upper bound of the current domain.
     */    
    public void setMin(int value) throws IloException;
    /**
     * Returns the <I>upper</I> bound of the current domain.
     * <p>
     * @return the <I>upper</I> bound of the current domain.
     */
    public int getMax();
    /**
     * Changes the <i>upper</i> bound of domain of the current
     * <code>IloIntDomain</code>.
     * <p>
     * @param value The new upper bound to assign.
     * @throws IloException if the new upper bound of the domain
     *         is strictly less than the lower bound of the  current domain.
     */
    public void setMax(int value) throws IloException;

	////////////////////////////
    // Generalized Domain
    ////////////////////////////

    /**
     * Returns an array containing the values of the current domain.
     * <p>
     * @return an array containing the values of the current domain.
     */
	public int[] getValues();

    /**
     * Changes the values of the current cardinal domain.
     * <p>
     * @param values An array containing the new values
     *        that will constitute the current domain.
     * @throws IloException if one of the values of 
     *         <xmeta name="inlineCode">values</xmeta>
     *         is located outside the current domain.
     */
	public void setValues(int[] values) throws IloException ;
	
	/**
     * Forces the value of domain of the current
     * cardinal domain to a unique value.
     * <p>
     * @param value The value to be assigned to the domain of the current
     *               cardinal domain
     * @throws IloException if the value 
     *         <xmeta name="inlineCode">value</xmeta>
     *         is located outside the current domain.
     */
    public void setValue(int value) throws IloException;

    /**
     * Forces the bounds of current domain
     * (prunes both the lower and upper part of the domain)
     * <p>
     * @throws IloException if one of the new values
     *         <xmeta name="inlineCode">min</xmeta> or
     *         <xmeta name="inlineCode">max</xmeta> violates the bounds of
     *         current domain (either increases <xmeta
     *         name="inlineCode">min</xmeta>, or decreases <xmeta
     *         name="inlineCode">max</xmeta> past the current 
     *         bounds)
     */
    public void setRange(int min, int max) throws IloException;
    
    //////////////////////////////////////////////////////////////////
    //                     Holes Management
    //////////////////////////////////////////////////////////////////
    
    /**
     * Removes a value from the current domain.
     *
     * @param value The value to remove from the current domain
     * @throws IloException if the value 
     *         <xmeta name="inlineCode">value</xmeta> is located outside the current domain
     */
    public void removeValue(int value) throws IloException;

    /**
     * Removes an interval of values from the current domain
     *
     * @param min The lower bound of interval to remove
     * from the current domain
     * @param max The upper bound of interval to remove
     * from the current domain
     * @throws IloException if the interval
     *         <xmeta name="inlineCode">[min, max]</xmeta>is located 
     *         outside the current domain
     */
    public void removeInterval(int min, int max) throws IloException;
    
}
