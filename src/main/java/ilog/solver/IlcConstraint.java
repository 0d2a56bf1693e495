package ilog.solver;

import ilog.concert.IloConstraint;

/**
 * A model constraint. Its extraction is a propagator, which the solver posts when the constraint
 * is added.
 */
public abstract class IlcConstraint extends IlcAddable implements IloConstraint {
  IlcPPropagator _extractedPropagator;
  /**
   * Set by every reset and every getPropagator call; getSolver returns it.
   */
  private IlcSolver _solver;

  public IlcConstraint() {
  }

  public IlcConstraint(String name) {
    super(name);
  }

  public void resetExtracted(IlcSolver solver) {
    _solver = solver;
    _extractedPropagator = null;
    super.resetExtracted(solver);
  }

  public IlcPPropagator getPropagator(IlcSolver solver) {
    _solver = solver;
    // The extracted propagator is also kept in _extractedPropagator.
    _extractedPropagator = (IlcPPropagator)getExtracted(solver);
    return _extractedPropagator;
  }

  /** @return the solver this constraint was last reset or extracted in. */
  public IlcSolver getSolver() {
    return _solver;
  }

  /**
   * The truth value of this constraint as a 0/1 expression: 1 imposes the constraint, 0 its
   * opposite, and the constraint or its opposite becoming violated fixes the value.
   */
  public PIntExpression getPIntExp(IlcSolver solver) {
    IlcPPropagator p = getPropagator(solver);
    // Each call makes a fresh 0/1 variable with its own TruthPropagator.
    BoolVar b = new BoolVar(solver);
    solver.add(new TruthPropagator(solver, b, p));
    return b;
  }

  static final class TruthPropagator extends IlcPPropagator {
    final IlcSolver solver;
    final BoolVar truth;
    final IlcPPropagator constraint;
    /**
     * Reversible, so after backtracking the side can be imposed again on another branch.
     */
    final IlcRevBoolean done;

    TruthPropagator(IlcSolver solver, BoolVar truth, IlcPPropagator constraint) {
      this.solver = solver;
      this.truth = truth;
      this.constraint = constraint;
      done = new IlcRevBoolean(false);
    }

    public void post() {
      // Wakes when truth is bound, and through metaPost on every event the constraint listens to.
      truth.whenValue(this);
      constraint.metaPost(this);
    }

    public void propagate() {
      // A side is already imposed on this branch, so there is nothing more to decide.
      if (done.getValue())
        return;
      if (!truth.isBound()) {
        // The opposite may be null. Then only a violation of the constraint can set truth.
        IlcPPropagator opposite = constraint.getOpposite();
        if (constraint.isViolated())
          truth.setDomainValue(0);
        else if (opposite != null && opposite.isViolated())
          truth.setDomainValue(1);
        else
          return;
      }
      // Once the value is known, the matching side is imposed once on this branch.
      done.setValue(solver, true);
      IlcPPropagator p = truth.getDomainValue() == 1 ? constraint : constraint.getOpposite();
      // When truth is 0 and there is no opposite, nothing is imposed.
      if (p != null)
        solver.add(p);
    }

    public synchronized String toString() {
      return "truth(" + constraint + ")";
    }
  }
}
