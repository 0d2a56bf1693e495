/*
 * Callback that maps one int argument to an int array.
 */
package ilog.concert;

public interface IloIntToIntArrayFunction {
		int[] getValue(int i);
}
