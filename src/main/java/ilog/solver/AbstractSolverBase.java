/*
 * Declares an abstract subclass of PNumExpr that adds no members of its own.
 */
package ilog.solver;

abstract class AbstractSolverBase extends PNumExpr {
}
