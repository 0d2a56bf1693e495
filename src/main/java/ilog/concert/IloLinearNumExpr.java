package ilog.concert;

/**
 * A numeric expression that is a sum of coefficient times variable terms.
 */
public interface IloLinearNumExpr extends IloNumExpr {
	/** Adds coef * var to this expression. */
	public void addTerm(double coef, IloNumVar var) throws IloException;
}
