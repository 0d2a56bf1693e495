/*
 * Integer subtype of IloNumExpr; declares nothing, inheriting only copy methods.
 */
package ilog.concert;

public interface IloIntExpr extends IloNumExpr {
}
