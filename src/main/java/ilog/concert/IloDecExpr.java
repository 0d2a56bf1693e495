package ilog.concert;

/**
 * A numeric expression whose values are decimals of a fixed scale.
 */
public interface IloDecExpr extends IloNumExpr {
}
