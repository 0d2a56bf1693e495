/*
 * Joins IloNumVar and IloIntExpr into one type without adding members.
 */
package ilog.concert;

public interface IloIntVar extends IloNumVar, IloIntExpr {
}
