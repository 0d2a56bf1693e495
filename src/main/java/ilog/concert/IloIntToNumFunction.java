/*
 * Callback that maps one int argument to a double, the floating-point counterpart of
 * IloIntToIntFunction.
 */
package ilog.concert;

public interface IloIntToNumFunction {
		double getValue(int i);
}
