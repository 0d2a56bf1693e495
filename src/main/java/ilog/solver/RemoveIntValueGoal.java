package ilog.solver;

/**
 * Removes value from the domain of x. The domain is created when the goal is built, so execute can reduce it directly.
 */
class RemoveIntValueGoal extends IlcGoal {
   final IlcIntExpr x;
   final int value;

   public RemoveIntValueGoal(IlcIntExpr x, int value) {
      // Creating the domain here lets execute remove the value without any setup.
      x.createDomain();
      this.x = x;
      this.value = value;
   }

   public IlcGoal execute(IlcSolver s) {
      x.removeDomainValue(value);
      // No further goal follows the removal.
      return null;
   }

   public synchronized String toString() {
      return "IlcIntRemoveValue(" + x + ", " + value + ")";
   }
}
