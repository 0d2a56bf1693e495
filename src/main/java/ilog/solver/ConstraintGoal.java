/*
 * Goal that, when a solver executes it, adds the wrapped constraint's propagator for that solver
 * to the solver; printing shows the wrapped constraint.
 */
package ilog.solver;

final class ConstraintGoal extends IlcGoal {
  private final IlcConstraint constraint;
  
  public ConstraintGoal(IlcConstraint c) {
    super();
    constraint = c;
  }

  public IlcGoal execute(IlcSolver solver) {
    solver.add(constraint.getPropagator(solver));
    return null;
  }

  public synchronized String toString() {
    StringBuffer txt = new StringBuffer();
    txt.append("IlcConstraintGoal(");
    txt.append(constraint);
    txt.append(")");
    return txt.toString();
  }
}
