package ilog.solver;

/**
 * Holder of integer propagators known under other names.
 */
final class IntConstraints {
  /**
   * Holder only: it is never instantiated.
   */
  private IntConstraints() {
  }

  /** x == value, as ValueConstraints.EqIntPropagator. */
  static final class EqualConstant extends ValueConstraints.EqIntPropagator {
    EqualConstant(PIntExpression x, int value) {
      super(x, value);
    }
  }
}
