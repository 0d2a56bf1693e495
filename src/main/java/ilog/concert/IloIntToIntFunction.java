package ilog.concert;

/**
 * The interface <code>IloIntToIntFunction</code> defines a custom int-to-int function.
 */
public interface IloIntToIntFunction {
	
    /**
     * Gets the value of the function.
     *
     * <p>
     * For any given <code>IloIntToIntFunction</code> <I>f</I>,  <I>f</I>(<code>i</code>) is the value of <I>f</I>
     * with the <code>int</code> value <code>i</code> as parameter.
     *
     * <p>
     * <strong>Example:</strong>
     * <pre>
     *   IloIntToIntFunction x = new IloIntToIntFunction() {
	 *   		public int getValue(int i) {return i+3;}};
	 *	// 4 is the value of x(1).
     *   int i = x.getValue(1);
     * </pre></li>
     *
     * @param i an <code>int</code>, which serves as the parameter of the function.
     * @return an <code>int</code> value.
     */
	int getValue(int i);
}
