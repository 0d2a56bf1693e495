/*
 * Base for numeric expressions that can be backed by a bounded floating variable domain. Once that
 * delegate exists, range and domain subscriptions and every precision, cast and next-value query
 * go to it. Without it, demons are attached to each argument from getArgs and then to a subclass
 * hook, and the precision and cast operations throw. Closure and registration are both read from
 * whether the delegate is set, and register() calls createVar().
 */
package ilog.solver;

abstract class NumExpBase extends PNumExpr {
  
  /**
   * Null until the expression gets its own domain; once set, every method below switches from
   * per-argument behaviour to delegation.
   */
  BoundedDoubleVar domainDelegate;

  final boolean hasDomainDelegate()   { return domainDelegate != null; }

  protected abstract DemonHolder[] getArgs();

  boolean isClosed()     { return domainDelegate != null; }
  boolean isRegistered() { return domainDelegate != null; }
  /**
   * isRegistered reports true only after domainDelegate has been set.
   */
  void register()        { createVar(); }
  boolean fastIsNaN()    { return isNaNFlag(); }
  
  public void whenValue(IlcDemon demon) { 
     // Value events are not supported here, whether or not a delegate exists.
     throw new UnsupportedOperationException("IlcPFloatWithDomainExp.whenValue not supported");
  } 
  
  public void whenRangeInternal(IlcDemon demon) {}
  
  /**
   * With a delegate, the demon watches only the delegate's range. Otherwise it is attached to
   * every argument's range and then to whatever whenRangeInternal adds, which is nothing by
   * default.
   */
  public void whenRange(IlcDemon demon) { 
    if (domainDelegate != null) {
      domainDelegate.whenRange(demon); 
      return;
    }
    DemonHolder[] args = getArgs();
    for (DemonHolder arg : args) {
        arg.whenRange(demon);
    }
    whenRangeInternal(demon);
  }
  
  public void whenDomainInternal(IlcDemon demon) {}
  
  /**
   * Same as whenRange but for domain events, with whenDomainInternal as the subclass hook.
   */
  public void whenDomain(IlcDemon demon) {
    if (domainDelegate != null) {
      domainDelegate.whenDomain(demon); 
      return;
    }
    DemonHolder[] args = getArgs();
    for (DemonHolder arg : args) {
      arg.whenDomain(demon);
    }
    whenDomainInternal(demon);
  }
      
  /**
   * Precision lives only on the delegate, so without a domain this call fails instead of being
   * ignored.
   */
  public void setPrecision(int relativePrecision,
                           int absolutePrecision,
                           int guardDigits) {
    if (domainDelegate != null) {
       domainDelegate.setPrecision(relativePrecision, absolutePrecision, guardDigits);
       return;
    }
    throw new IlcSolverRuntimeError.InvalidOperation("Cannot set Precision on IlcPNumExp without Domain.");
  }
  public int getRelativePrecision() {
    if (domainDelegate != null) 
        return domainDelegate.getRelativePrecision();
    throw new IlcSolverRuntimeError.InvalidOperation("Cannot get Relative Precision on IlcPNumExp without Domain.");
  }
  public int getAbsolutePrecision() {
    if (domainDelegate != null) 
        return domainDelegate.getAbsolutePrecision();
    throw new IlcSolverRuntimeError.InvalidOperation("Cannot get Absolute Precision on IlcPNumExp without Domain.");
  }
  public int getGuardDigits() {
    if (domainDelegate != null) 
        return domainDelegate.getGuardDigits();
    throw new IlcSolverRuntimeError.InvalidOperation("Cannot get Guard Digits on IlcPNumExp without Domain.");
  }
  public double getBoundCastDownMid() {
    if (domainDelegate != null) 
        return domainDelegate.getBoundCastDownMid();
    throw new IlcSolverRuntimeError.InvalidOperation("Cannot get CastDownMid on IlcPNumExp without Domain.");
  }

  /**
   * The cast and next methods below forward to the delegate method of the same name and throw
   * InvalidOperation when there is no delegate.
   */
  public double boundCastDown(double value) {
    if (domainDelegate != null) 
        return domainDelegate.boundCastDown(value);
    throw new IlcSolverRuntimeError.InvalidOperation("Cannot perform Cast on IlcPNumExp without Domain.");
  }
  public double boundCastUp(double value) {
    if (domainDelegate != null) 
        return domainDelegate.boundCastUp(value);
    throw new IlcSolverRuntimeError.InvalidOperation("Cannot perform Cast on IlcPNumExp without Domain.");
  }
  public double boundNextDown(double value) {
    if (domainDelegate != null) 
        return domainDelegate.boundNextDown(value);
    throw new IlcSolverRuntimeError.InvalidOperation("Cannot perform Next on IlcPNumExp without Domain.");
  }
  public double boundNextUp(double value) {
    if (domainDelegate != null) 
        return domainDelegate.boundNextUp(value);
    throw new IlcSolverRuntimeError.InvalidOperation("Cannot perform Next on IlcPNumExp without Domain.");
  }

  public double propagationCastDown(double value) {
    if (domainDelegate != null) 
        return domainDelegate.propagationCastDown(value);
    throw new IlcSolverRuntimeError.InvalidOperation("Cannot perform Cast on IlcPNumExp without Domain.");
  }
  public double propagationCastUp(double value) {
    if (domainDelegate != null) 
        return domainDelegate.propagationCastUp(value);
    throw new IlcSolverRuntimeError.InvalidOperation("Cannot perform Cast on IlcPNumExp without Domain.");
  }
  public double propagationNextDown(double value) {
    if (domainDelegate != null) 
        return domainDelegate.propagationNextDown(value);
    throw new IlcSolverRuntimeError.InvalidOperation("Cannot perform Next on IlcPNumExp without Domain.");
  }
  public double propagationNextUp(double value) {
    if (domainDelegate != null) 
        return domainDelegate.propagationNextUp(value);
    throw new IlcSolverRuntimeError.InvalidOperation("Cannot perform Next on IlcPNumExp without Domain.");
  }
}
