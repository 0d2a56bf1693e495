/*
 * Numeric variable type whose one own member renames the variable.
 */
package ilog.concert;

public interface IloNumVar extends IloNumExpr {
	public void setName(String name);
}
