package ilog.solver;

/**
 * Propagator for variable > bound on floating-point expressions, the opposite of LessEqConst.
 */
final class GreaterEqConst extends IlcPPropagator {
  final double bound;
  final PNumExpr variable;
  final boolean varIsBounded;

  GreaterEqConst(PNumExpr var, double bound) {
    this.variable = var;
    this.bound = bound;
    this.varIsBounded = var instanceof BoundedDoubleVar;
  }

  public void metaPost(IlcDemon daemon) {
    variable.whenRange(daemon);
  }

  public IlcPPropagator makeOpposite() {
    return new LessEqConst(variable, bound);
  }

  public void post() {
    variable.whenRange(this);
  }

  /**
   * NaN or an upper bound already at or below the bound fails; otherwise the lower bound is raised
   * to bound, since reals give no strict step above it.
   */
  public void propagate() {
    if (isViolated())
      variable.getSolver().fail();
    else if (varIsBounded)
      ((BoundedDoubleVar) variable).setDomainLBNoCast(bound);
    else
      variable.setDomainLB(bound);
  }

  public boolean isViolated() {
    double ubv = variable.getDomainUB();
    return variable.isNaN() || ubv <= bound;
  }

  public synchronized String toString() {
    return "(" + variable + " > " + bound + ")";
  }
}
