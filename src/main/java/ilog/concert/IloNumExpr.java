/*
 * Root numeric expression type; its only members come from IloCopyable.
 */
package ilog.concert;

public interface IloNumExpr extends IloCopyable {
}
