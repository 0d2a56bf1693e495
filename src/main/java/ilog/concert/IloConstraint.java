/*
 * Addable type whose naming and copy methods all come from IloAddable.
 */
package ilog.concert;

public interface IloConstraint extends IloAddable {
}
