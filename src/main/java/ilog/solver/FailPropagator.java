package ilog.solver;

/**
 * The propagator of a constraint that imposes nothing (an implication whose premise is false, an
 * unbounded range): it always holds, like IlcNoConstraint.
 */
final class FailPropagator extends IlcNoConstraint {
  /**
   * Nothing is added to IlcNoConstraint; only the solver is passed on.
   */
  FailPropagator(IlcSolver solver) {
    super(solver);
  }
}
