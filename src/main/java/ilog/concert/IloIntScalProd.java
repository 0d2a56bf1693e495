/*
 * Integer linear expression with two void addTo overloads: one takes a coefficient times an
 * expression, the other a constant.
 */
package ilog.concert;

public interface IloIntScalProd extends IloIntExpr, IloLinearIntExpr {

	public void addTo(int coefficient, IloIntExpr expressionToBeAdded);
    public void addTo(int constant);
	

}
