/*
 * Integer expression subtype that declares no members, so no addTerm here.
 */
package ilog.concert;

public interface IloLinearIntExpr extends IloIntExpr {
}
