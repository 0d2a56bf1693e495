/*
 * Subtype of IloAnyExpr adding no members; only copy methods apply.
 */
package ilog.concert;

public interface IloAnyVar extends IloAnyExpr {
}
