/*
 * Decimal expression subtype that declares no members of its own.
 */
package ilog.concert;

public interface IloDecVar extends IloDecExpr {
}
