/*
 * Enforces variable >= bound on a numeric variable: post subscribes to range changes unless the
 * variable is sparse, propagate raises the lower bound, isViolated checks the upper bound or NaN,
 * and makeOpposite yields the strict less-than propagator.
 */
package ilog.solver;

final class GreaterEqualPropagator extends IlcPPropagator {
  final PNumExpr variable;
  final double bound;
  final boolean isCastVar;

  public GreaterEqualPropagator(PNumExpr variable, double bound) {
    super();
    this.variable = variable;
    this.bound = bound;
    // Checked once here so propagate can use setDomainLBNoCast for a BoundedDoubleVar.
    isCastVar = this.variable instanceof BoundedDoubleVar;
  }

  public void metaPost(IlcDemon dem) {
    variable.whenRange(dem);
  }

  public IlcPPropagator makeOpposite() {
    return new LessThanConst(variable, bound);
  }

  public void post() {
    if (!variable.isSparse()) {
      variable.whenRange(this);
    }
  }

  public void propagate() {
    if(isCastVar)
    {
      BoundedDoubleVar v = (BoundedDoubleVar)variable;
      v.setDomainLBNoCast(bound);
    }
    else
      variable.setDomainLB(bound);
  }

  public boolean isViolated() {
    double ub = variable.getDomainUB();
    // A NaN variable counts as violating the constraint whatever its bounds.
    if(variable.isNaNFlag())
      return true;
    else
      return (ub < bound);
  }
  
  public synchronized String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("(");
    buffer.append(variable);
    buffer.append(" >= ");
    buffer.append(bound);
    buffer.append(")");
    return buffer.toString();
  }
}
