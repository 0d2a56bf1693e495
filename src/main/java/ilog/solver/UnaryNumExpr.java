package ilog.solver;

/**
 * Expression computed from one operand. Its bounds come from getLowerBound/getUpperBound each
 * time they are read, so nothing is cached; users are registered on the operand.
 */
abstract class UnaryNumExpr extends NumExpBase {
  final PNumExpr expr;

  UnaryNumExpr(PNumExpr expr) {
    this.expr = expr;
  }

  abstract double getLowerBound();
  abstract double getUpperBound();

  protected DemonHolder[] getArgs() { return new DemonHolder[] {expr}; }

  public IlcSolver getSolver() { return expr.getSolver(); }
  public int getNbOfConstraints() { return expr.getNbOfConstraints(); }

  /**
   * Once the variable exists, its bounds are used instead of the computed ones.
   */
  public double getDomainLB() { return domainDelegate != null ? domainDelegate.getDomainLB() : getLowerBound(); }
  public double getDomainUB() { return domainDelegate != null ? domainDelegate.getDomainUB() : getUpperBound(); }

  public boolean isBound() { return domainDelegate != null ? domainDelegate.isBound() : expr.isBound(); }
  /**
   * NaN is always read from the operand, even when the variable exists.
   */
  public boolean isNaN() { return expr.isNaN(); }

  protected void isUsed(PNumExpr user) {
    expr.isUsed(user);
    // Users are registered on the variable too, so its changes reach them.
    if (domainDelegate != null)
      domainDelegate.isUsed(user);
  }

  /**
   * Gives the expression a BoundedDoubleVar of its own, until backtracked. The setters of the
   * subclasses then go to that variable, and DomainLink keeps it and the operand in line.
   */
  void createVar() {
    // An expression has at most one variable at a time.
    if (domainDelegate != null)
      return;
    IlcSolver s = getSolver();
    domainDelegate = new BoundedDoubleVar(s, getLowerBound(), getUpperBound());
    // The reset action is registered before the link is added, because the link's post needs the
    // variable.
    s.addReversibleAction(new ResetVarAction());
    s.add(new DomainLink());
  }

  final class ResetVarAction extends IlcReversibleAction {
    public void restore(IlcSolver s) {
      domainDelegate = null;
    }
  }

  final class DomainLink extends IlcPPropagator {
    public void post() {
      expr.whenRange(this);
      domainDelegate.whenRange(this);
    }

    /**
     * The computed range narrows the variable, then the variable's range goes to the operand
     * through the subclass setters, run with the variable set aside.
     */
    public void propagate() {
      BoundedDoubleVar v = domainDelegate;
      // After a backtrack the variable is gone and the link does nothing.
      if (v == null)
        return;
      // A NaN operand has no valid range.
      if (expr.isNaN())
        getSolver().fail();
      v.setDomainRange(getLowerBound(), getUpperBound());
      domainDelegate = null;
      try {
        setDomainRange(v.lb, v.ub);
      } finally {
        // The finally block puts the variable back even when the setters fail.
        domainDelegate = v;
      }
    }

    public synchronized String toString() {
      return domainDelegate + " = " + UnaryNumExpr.this;
    }
  }
}
