/*
 * Callback that maps one int argument to an IloNumExpr.
 */
package ilog.concert;

public interface IloIntToNumExprFunction {
		IloNumExpr getValue(int i);
}
