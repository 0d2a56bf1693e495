/*
 * Goal that raises an integer expression's lower bound to a fixed value; the constructor creates
 * the domain first, so execute only calls setDomainMin and returns null, leaving no subgoal.
 */
package ilog.solver;

class SetIntMinGoal
   extends IlcGoal {

   final IlcIntExpr x;
   final int value;

   public SetIntMinGoal(IlcIntExpr x,
                     int value) {
      x.createDomain();
      this.x = x;
      this.value = value;
   }
   
   public IlcGoal execute(IlcSolver s) {
      x.setDomainMin(value);
      return null;
   }

   public synchronized String toString() {
      StringBuffer s = new StringBuffer();     
      s. append("IlcIntSetMin(");
      s.append(x);
      s.append(", ");
      s.append(value);
      s.append(")");
      return s.toString();
   }
}
