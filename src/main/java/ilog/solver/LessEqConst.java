/*
 * Enforces variable <= bound on a numeric expression: propagate lowers the upper bound to bound,
 * using the no-cast setter when the variable is a BoundedDoubleVar, and post registers it for
 * range changes unless the variable is constant.
 */
package ilog.solver;

final class LessEqConst extends IlcPPropagator {
  final double bound;
  final PNumExpr variable;
  final boolean varIsBounded;

  public LessEqConst(PNumExpr var, double bound) {
    this.variable = var;
    this.bound = bound;
    this.varIsBounded = this.variable instanceof BoundedDoubleVar;
  }
  
  public void metaPost(IlcDemon daemon) {
    variable.whenRange(daemon);
  }
  public IlcPPropagator makeOpposite() {
    // The opposite of variable <= bound is bound < variable.
    return new LessThanPropagator(new ConstantDomain(variable.getSolver(), bound), variable);
  }
  public void post() {
    if (!variable.isConstant())
      variable.whenRange(this);
  }
  public void propagate() {
    if (varIsBounded) 
      ((BoundedDoubleVar) variable).setDomainUBNoCast(bound);
    else
      variable.setDomainUB(bound);
  }
  public boolean isViolated() {
    // A NaN variable counts as violated; otherwise the constraint is broken only when even the
    // lower bound exceeds bound, e.g. domain [6,9] with bound 5.
    double lbv = variable.getDomainLB();
    if (variable.isNaN())
      return true;
    else 
      return (bound < lbv);
  }
  public synchronized String toString(){
    StringBuffer buf = new StringBuffer();
    buf.append("(");
    buf.append(variable);
    buf.append(" <= ");
    buf.append(bound);
    buf.append(")");
    return buf.toString();
  }
}
