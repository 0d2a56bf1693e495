/*
 * A numeric linear expression that adds addTo overloads taking a coefficient.
 */
package ilog.concert;

public interface IloNumScalProd extends IloNumExpr, IloLinearNumExpr {
	public void addTo(double dCoeff, IloNumExpr expr);
	public void addTo(double dCoeff);
}
