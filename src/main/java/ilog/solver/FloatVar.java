/*
 * Floating-point variable whose bounds are computed from its arguments and cached until the
 * solver's fail stamp changes. createVar installs a BoundedDoubleVar as domain delegate, registers
 * a reversible action that drops it on backtrack, and adds a RangePropagator that keeps the
 * delegate and the computed range in step. Range reads, writes and boundness go to the delegate
 * when one exists, and otherwise to the cached bounds.
 */
package ilog.solver;

abstract class FloatVar extends NumExpBase {
  
  double lowerBound, upperBound;
  boolean nanFlag;
  /**
   * Fail stamp at which lowerBound, upperBound and nanFlag were last computed. Zero forces a
   * recompute unless the solver's own stamp is zero.
   */
  private int failStamp = 0;
  
  /**
   * Expressions recorded by isUsed while there is no delegate; reComputeUsers asks them to
   * recompute.
   */
  IlcVarDependencies users = new IlcVarDependencies();   

  final void createVar() {
    IlcSolver s=getSolver();
    // A second call is a no-op; the delegate starts from the currently computed bounds.
    if (domainDelegate!=null)
      return;
    domainDelegate = new BoundedDoubleVar(s, getDomainLB(), getDomainUB());
    s.addReversibleAction(new ResetVarAction(this));
    s.add(new RangePropagator());
  }
  
  FloatVar() {
    nanFlag = false;
  }

  protected final void isUsed(PNumExpr v){
    if (domainDelegate != null)
      domainDelegate.isUsed(v);
    else
      users.addUser(v);
  }

  public final void reComputeUsers() {
    failStamp = 0;
    users.recomputeAll();
  }

  /**
   * Without a delegate, users are recomputed only when the cache is current for this fail stamp.
   * With a delegate, the stamp is cleared so the next read recomputes.
   */
  public final void reCompute() {
    if (domainDelegate == null) {
      if (failStamp == getSolver().getFailStamp()) {
        reComputeUsers();
      }
    }
    else
      failStamp = 0;
  }

  protected abstract void computeRange();

  protected abstract void setRangeInternal(double m, double M);

  protected final void fail() {
    getSolver().fail();
  }

  public final boolean isBound() {
    if (domainDelegate != null)
      return(domainDelegate.isBound());
    // Without a delegate, the variable counts as bound once every numeric-expression argument and
    // every set-variable argument is bound; arguments of other types are not checked.
    DemonHolder[] args = getArgs();
    int l = args.length;
    for (int i = 0; i < l;i++) {
      if (args[i] instanceof PNumExpr) {
        if (!((PNumExpr) args[i]).isBound())
          return false;
      }
      else if (args[i] instanceof IntSetVarImpl) {
        if (!((IntSetVarImpl) args[i]).isBound())
          return false;
      }
    }
    return true;
  }

  final void updateRange() {
    int newfailStamp = getSolver().getFailStamp();
    if (newfailStamp != failStamp) {
      computeRange();
      failStamp = newfailStamp;
    }
  }

  public final boolean isNaN() {
    updateRange();
    return nanFlag;
  }

  public final boolean isNaNFlag() {
    return nanFlag;
  }

  public final void setNaN() {
    lowerBound = Double.NEGATIVE_INFINITY;
    upperBound = Double.POSITIVE_INFINITY;
    nanFlag = true;
  }

  public final double getDomainLB() {
    if (domainDelegate != null)
      return domainDelegate.getDomainLB();
    updateRange();
    return lowerBound;
  }


  public final double getDomainUB() {
    if (domainDelegate != null)
      return domainDelegate.getDomainUB();
    updateRange();
    return upperBound;
  }


  public final void setDomainLB(double m) {
    setDomainRange(m, getDomainUB());
  }


  public final void setDomainUB(double M) {
    setDomainRange(getDomainLB(), M);
  }


  /**
   * Intersects the requested range with the current one and fails if m > M, if the computed value
   * is NaN, or if the two ranges do not overlap. Example: current [0, 10] and request [3, 20] give
   * [3, 10], which narrows because 0 < 3. A request that changes nothing skips both the delegate
   * and setRangeInternal.
   */
  public final void setDomainRange(double m, double M) {
    if (m > M)
      fail();
    if (domainDelegate == null) {
      updateRange();
      if (isNaNFlag())
        fail();
    }
    else {
      lowerBound = domainDelegate.getDomainLB();
      upperBound = domainDelegate.getDomainUB();
    }
    if (M < lowerBound || upperBound < m)
      fail();
    double mi = lowerBound < m ? m : lowerBound;
    double mx = upperBound > M ? M : upperBound;
    if (lowerBound < mi || mx < upperBound) {
      if (domainDelegate != null) {
        domainDelegate.setDomainRange(mi, mx);
        // After the delegate narrows, users are recomputed, and the delegate's own bounds are
        // passed on because they may be tighter than the request.
        reComputeUsers();
        mi = domainDelegate.getDomainLB();
        mx = domainDelegate.getDomainUB();
      }
      setRangeInternal(mi, mx);
    }
  }

  public final int getNbOfConstraints() {
    return 0;
  }

  static final class ResetVarAction extends IlcReversibleAction {
    FloatVar floatVar;
    ResetVarAction(FloatVar v) {
      floatVar= v;
    }

    public void restore(IlcSolver s) {
      floatVar.domainDelegate=null;
    }
  }


  final class RangePropagator extends IlcPPropagator {
    private final FloatVar variable;

    RangePropagator() {
      variable = FloatVar.this;
    }

    public void post() {
      variable.domainDelegate.whenRange(this);
      DemonHolder[] args = variable.getArgs();
      for (DemonHolder arg : args) {
        arg.whenRange(this);
      }
      variable.whenRangeInternal(this);
    }

    /**
     * Refreshes the computed range and fails on NaN. Otherwise it narrows the delegate to that
     * range, then writes the delegate's resulting bounds back through setRangeInternal.
     */
    public void propagate() {
      variable.updateRange();
      if (variable.isNaNFlag())
        variable.fail();
      else {
        variable.domainDelegate.setDomainRange(variable.lowerBound, variable.upperBound);
        variable.setRangeInternal(variable.domainDelegate.lb, variable.domainDelegate.ub);
      }
    }

    public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      s.append(variable.domainDelegate);
      s.append(" = ");
      s.append(variable.toString());
      return(s.toString());
    }
  }
}
