package ilog.concert;

public interface IloIntSet extends IloIntSetExpr {

    /**
     * Returns an array containing the values of the current set.
     * <p>
     * @return an array containing the values of the current set.
     */
	public int[] getValues();

    /**
     * Returns the number of elements in the set.
     * <p>
     * @return the number of elements in the set.
     */
    public int getSize();
    
    /**
     * Returns <EM>true</EM> if the set contains a given value, <EM>false</EM>
     * otherwise.
     * <p>
     * @return <EM>true</EM> if the set contains a given value, <EM>false</EM>
     * otherwise.
     */
    public boolean contains(int value);
}
