/*
 * A numeric domain fixed at one value for a given solver: its lower and upper bounds are both that
 * value, and demon registrations are ignored. Bound-setting calls never change anything; they only
 * call solver.fail() when the requested bound would exclude the value.
 */
package ilog.solver;

final class ConstantDomain extends PNumExpr {

   final IlcSolver solver;
   final double value;
   String name;
   
   public ConstantDomain(IlcSolver solver, double value, String name) {
      this.solver = solver;
      this.value  = value;
      this.name   = name;
   }
   
   public ConstantDomain(IlcSolver solver, double value) {
      this(solver,value,null);
   }
   
   public IlcSolver getSolver() {
      return solver;
   }
   
   boolean isRegistered() {
      return true;
   }

   void register() {}
   protected final void isUsed(PNumExpr e) {}
   public void whenRange(IlcDemon d) {}
   public void whenValue(IlcDemon d) {}
   public void whenDomain(IlcDemon d) {}
   
   public boolean isBound() {return true;}
   public boolean isNaN() {return false;}
   public boolean isEmpty() {return false;}
   public boolean isConstant() {return true;}
   boolean fastIsNaN() {return false;}
   public int getNbOfConstraints() {return 0;}
   public double getDomainLB() {return value;}
   public double getDomainUB() {return value;}
   /**
    * An equal bound passes: with value 5, newMin 5 is accepted and newMin 6 fails.
    */
   public void setDomainLB(double newMin) {
      if (newMin > value) solver.fail();
   }
   public void setDomainUB(double newMax) {
      if (newMax < value) solver.fail();
   }
   public void setDomainRange(double min, double max) {
      // Fails on an empty request or one that excludes the value: with value 5, [6, 9] and [3, 2]
      // fail, while [0, 5] passes.
      if (min > max || max < value || value < min) solver.fail();
   }

   /**
    * Produces "name[value]", or just "[value]" when the name is null; for example "x[5.0]".
    */
   public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      if ( name != null ) {
         s.append(name);
      }
      s.append("[");
      s.append(value);
      s.append("]");
      return s.toString();
   }
}
