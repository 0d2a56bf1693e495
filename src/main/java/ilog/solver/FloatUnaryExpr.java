/*
 * Base for floating-point expressions with a single operand. Nearly every query, precision
 * setting, bound-rounding call and event subscription is forwarded to that operand, so subclasses
 * inherit its solver, bounds state and registration.
 */
package ilog.solver;

abstract class FloatUnaryExpr extends PNumExpr {

   protected PNumExpr _exp;

   FloatUnaryExpr(PNumExpr exp) {
      super();
      _exp = exp;
   }

   public final IlcSolver getSolver() {
     return _exp.getSolver();
   }
   
   public final int getNbOfConstraints() {
      return _exp.getNbOfConstraints();
   }
   
   /**
    * Returns a fresh one-element array holding the operand, so callers that walk arguments see
    * exactly one dependency.
    */
   protected final DemonHolder[] getArgs() {
      DemonHolder[] args = new DemonHolder[1]; 
      args[0] = _exp;
      return args;
   }

   public void whenValue(IlcDemon c) {
      // Value events are refused with an UnsupportedOperationException; only range and domain
      // events reach the operand.
      throw new UnsupportedOperationException("IlcPFloatUnaryExp.whenValue not supported");
   }

   public void whenRange(IlcDemon c) {
     _exp.whenRange(c);
   }

   public void whenDomain(IlcDemon c) {
     _exp.whenDomain(c);
   }

   final boolean isClosed() {
     return _exp.isClosed();
   }

   /**
    * Variable creation, registration and NaN tests act on the operand rather than on this wrapper,
    * so this object keeps no domain of its own.
    */
   final void createVar() {
     _exp.createVar();
   }

   boolean isRegistered() {
     return _exp.isRegistered();
   }

   void register() {
     _exp.register();
   }

   boolean fastIsNaN() {
     return _exp.fastIsNaN();
   }

   protected void isUsed(PNumExpr v){
     _exp.isUsed(v);
   }

   public final boolean isBound(){
     return _exp.isBound();
   }

   final public boolean isNaN() {
     return _exp.isNaN();
   }

   final public boolean isNaNFlag() {
     return _exp.isNaNFlag();
   }

   public void setPrecision(int r, int a, int g) {
      _exp.setPrecision(r, a, g);
   }

   public int getRelativePrecision() {
      return _exp.getRelativePrecision();
   }

   public int getAbsolutePrecision() {
      return _exp.getAbsolutePrecision();
   }

   public int getGuardDigits() {
      return _exp.getGuardDigits();
   }

   /**
    * The bound and propagation rounding helpers use the operand's precision settings, so results
    * match what the operand computes for the same value.
    */
   public double boundCastDown(double v) {
      return _exp.boundCastDown(v);
   }

   public double boundCastUp(double v) {
      return _exp.boundCastUp(v);
   }

   public double boundNextDown(double v) {
      return _exp.boundNextDown(v);
   }

   public double boundNextUp(double v) {
      return _exp.boundNextUp(v);
   }

   public double propagationCastDown(double v) {
      return _exp.propagationCastDown(v);
   }

   public double propagationCastUp(double v) {
      return _exp.propagationCastUp(v);
   }

   public double propagationNextDown(double v) {
      return _exp.propagationNextDown(v);
   }

   public double propagationNextUp(double v) {
      return _exp.propagationNextUp(v);
   }
}
