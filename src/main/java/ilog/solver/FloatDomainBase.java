package ilog.solver;

/**
 * coef * expr for a negative coef. The bound of expr at one end gives the bound of this at the
 * other end: getScaledUB, the image of expr's upper bound, is this expression's lower bound.
 */
abstract class FloatDomainBase extends PNumExpr {
  final double coef;
  final PNumExpr expr;
  /**
   * When set, bounds, events and the bound state come from this variable instead of expr.
   * isRegistered reports whether it is set.
   */
  BoundedDoubleVar delegate;

  FloatDomainBase(double coef, PNumExpr expr) {
    this.coef = coef;
    this.expr = expr;
  }

  public abstract double getScaledLB();
  public abstract double getScaledUB();

  /**
   * Without a delegate the ends swap: the lower bound is the image of expr's upper bound. Example:
   * coef -2 and expr in [1,3] give [-6,-2].
   */
  public double getDomainLB() { return delegate != null ? delegate.getDomainLB() : getScaledUB(); }
  public double getDomainUB() { return delegate != null ? delegate.getDomainUB() : getScaledLB(); }

  public IlcSolver getSolver() { return expr.getSolver(); }
  public int getNbOfConstraints() { return expr.getNbOfConstraints(); }
  public boolean isBound() { return delegate != null ? delegate.isBound() : expr.isBound(); }
  /**
   * NaN always follows expr, even with a delegate.
   */
  public boolean isNaN() { return expr.isNaN(); }
  boolean fastIsNaN() { return expr.fastIsNaN(); }
  boolean isRegistered() { return delegate != null; }
  void register() {}
  protected void isUsed(PNumExpr user) { expr.isUsed(user); }

  public void whenValue(IlcDemon d) { if (delegate != null) delegate.whenValue(d); else expr.whenValue(d); }
  public void whenRange(IlcDemon d) { if (delegate != null) delegate.whenRange(d); else expr.whenRange(d); }
  public void whenDomain(IlcDemon d) { if (delegate != null) delegate.whenDomain(d); else expr.whenDomain(d); }

  public synchronized String toString() {
    return "(" + coef + " * " + expr + ")";
  }
}
