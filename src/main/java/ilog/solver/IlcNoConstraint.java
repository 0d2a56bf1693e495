package ilog.solver;

/**
 * A propagator that always holds: it posts nothing and never reduces a domain.
 */
class IlcNoConstraint extends IlcPPropagator {
  final IlcSolver solver;

  IlcNoConstraint(IlcSolver solver) {
    this.solver = solver;
  }

  /**
   * No demon is attached, since there is nothing to propagate.
   */
  public void metaPost(IlcDemon d) {
  }

  public void post() {
  }

  public void propagate() {
  }

  /** The opposite of always true is always false. */
  public IlcPPropagator makeOpposite() {
    return new FalseConstraint(solver);
  }

  public synchronized String toString() {
    return "TrueConstraint";
  }
}
