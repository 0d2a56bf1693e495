package ilog.solver;

/**
 * Sets the maximum of x. The domain is created when the goal is built, so execute can reduce it directly.
 */
class SetIntMaxGoal extends IlcGoal {
   final IlcIntExpr x;
   final int value;

   public SetIntMaxGoal(IlcIntExpr x, int value) {
      x.createDomain();
      this.x = x;
      this.value = value;
   }

   public IlcGoal execute(IlcSolver s) {
      x.setDomainMax(value);
      // Returning null means no further goal follows once the maximum is set.
      return null;
   }

   public synchronized String toString() {
      return "IlcIntSetMax(" + x + ", " + value + ")";
   }
}
