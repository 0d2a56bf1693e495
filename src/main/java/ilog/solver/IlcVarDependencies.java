package ilog.solver;

/**
 * The expressions built on a variable, recomputed when it changes. With a solver, a dependency
 * added during a search is dropped again on backtrack.
 */
final class IlcVarDependencies {
  private final IlcSolver solver;
  private PNumExpr[] users = new PNumExpr[4];
  private int size;

  IlcVarDependencies() {
    this(null);
  }

  IlcVarDependencies(IlcSolver solver) {
    this.solver = solver;
  }

  void addDependency(PNumExpr e) {
    if (size == users.length) {
      // Capacity starts at 4, so doubling never gives zero.
      PNumExpr[] bigger = new PNumExpr[2 * size];
      System.arraycopy(users, 0, bigger, 0, size);
      users = bigger;
    }
    // Added during a search, a dependency is dropped on backtrack. Added outside a search or with
    // no solver, it is kept for good.
    if (solver != null && solver.search != null)
      solver.addReversibleAction(new Truncate(size));
    users[size++] = e;
  }

  void markUsed(PNumExpr e) {
    addDependency(e);
  }

  void addUser(PNumExpr e) {
    addDependency(e);
  }

  void recompute() {
    for (int i = 0; i < size; i++)
      users[i].reCompute();
  }

  void recomputeAll() {
    recompute();
  }

  private final class Truncate extends IlcReversibleAction {
    final int oldSize;

    Truncate(int oldSize) {
      this.oldSize = oldSize;
    }

    public void restore(IlcSolver s) {
      // Clearing the dropped slots lets those expressions be released.
      for (int i = oldSize; i < size; i++)
        users[i] = null;
      size = oldSize;
    }
  }
}
