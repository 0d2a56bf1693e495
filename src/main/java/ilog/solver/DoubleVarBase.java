package ilog.solver;

/**
 * Base of the float variables, which keep their own bounds: they are always registered and their
 * NaN state needs no computing.
 */
abstract class DoubleVarBase extends PNumExpr {

  DoubleVarBase() {}

  /**
   * These variables are always registered, so register has nothing to do.
   */
  boolean isRegistered() { return true; }

  void register() {}

  /**
   * The NaN state is stored, so the fast check is the plain one.
   */
  boolean fastIsNaN() { return isNaN(); }
}
