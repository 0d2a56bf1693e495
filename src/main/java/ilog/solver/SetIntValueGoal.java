package ilog.solver;

/**
 * Binds x to value. The domain is created when the goal is built, so execute can reduce it directly.
 */
class SetIntValueGoal extends IlcGoal {
   final IlcIntExpr x;
   final int value;

   public SetIntValueGoal(IlcIntExpr x, int value) {
      x.createDomain();
      this.x = x;
      this.value = value;
   }

   public IlcGoal execute(IlcSolver s) {
      x.setDomainValue(value);
      // There is no follow-up goal; the goal ends once x is bound to value.
      return null;
   }

   public synchronized String toString() {
      return "IlcIntSetValue(" + x + ", " + value + ")";
   }
}
