/*
 * Enforces variable < bound on a numeric expression: propagate fails when the variable is NaN or
 * its lower bound already reaches bound, and otherwise caps its upper bound at bound; makeOpposite
 * yields variable >= bound for the negated form.
 */
package ilog.solver;

final class LessThanConst extends IlcPPropagator {
  final double bound;
  final PNumExpr variable;
  final boolean varIsBounded;
  public LessThanConst(PNumExpr var, double bound) {
    this.variable = var;
    this.bound = bound;
    this.varIsBounded = this.variable instanceof BoundedDoubleVar;
  }

  public void metaPost(IlcDemon daemon) {
    variable.whenRange(daemon);
  }
  public IlcPPropagator makeOpposite() {
    return new GreaterEqualPropagator(variable, bound);
  }
  public void post() {
    variable.whenRange(this);
  }
  public void propagate() {
    double lbv = variable.getDomainLB();
    if (variable.isNaN())
      variable.getSolver().fail();
    else if (bound <= lbv)
      variable.getSolver().fail();
    else if (varIsBounded) 
      ((BoundedDoubleVar) variable).setDomainUBNoCast(bound);
    else
      variable.setDomainUB(bound);
  }
  public boolean isViolated() {
    double lbv = variable.getDomainLB();
    if (variable.isNaN())
      return true;
    else 
      return (bound <= lbv);
  }
  public synchronized String toString(){
    StringBuffer buf = new StringBuffer();
    buf.append("(");
    buf.append(variable);
    buf.append(" < ");
    buf.append(bound);
    buf.append(")");
    return buf.toString();
  }  
}
