/*
 * Callback that maps one int argument to an IloIntExpr.
 */
package ilog.concert;

public interface IloIntToIntExprFunction {
		IloIntExpr getValue(int i);
}
