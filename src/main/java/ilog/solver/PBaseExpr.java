package ilog.solver;

/**
 * Root of the solver-side expressions; they hold demons woken when their domain changes.
 */
abstract class PBaseExpr extends DemonHolder {
}
