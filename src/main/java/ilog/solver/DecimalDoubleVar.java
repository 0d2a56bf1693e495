/*
 * Models a decimal variable whose domain is one fixed value. The constructor checks the bounds and
 * clamps them to the range the IlcDec of the given scale supports. It then keeps that single
 * unscaled value together with its scaled lower and upper bounds. Because the value never changes,
 * the when* registrations do nothing. Each domain setter only checks whether the request agrees
 * with the value and calls solver.fail() when it does not, without changing any field.
 */
package ilog.solver;

final class DecimalDoubleVar extends DoubleVarBase { 

  IlcSolver solver;
  double scaledLB, scaledUB, unscaledValue;
  IlcDec decimal;


  public DecimalDoubleVar(IlcSolver solver, double min, double max, int scale) {
    super();
    if ((!Double.isNaN(min)) && (!Double.isNaN(max)) ){
      // This comparison is made only after NaN has been ruled out, because every comparison with
      // NaN is false and would let a bad bound through.
      if (min > max)
        throw new IlcSolverRuntimeError.BadDomainError("with max < min.");
      // Since min <= max here, either test failing means both bounds sit at the same infinity,
      // which would fix the variable at an infinite value.
      if ((min != Double.POSITIVE_INFINITY) && (max != Double.NEGATIVE_INFINITY)) {
        decimal = new IlcDec(scale);
        double actualMin = Math.max(min, decimal.getDecMin()), actualMax = Math.min(max, decimal.getDecMax());
        double val = decimal.unscaledCastUp(actualMin);
        // The variable is built only when both clamped bounds convert to the same unscaled value;
        // any other outcome throws EmptyDomainError.
        if (val == decimal.unscaledCastDown(actualMax)) {
          unscaledValue = val;
          scaledLB = decimal.getScaledLB(unscaledValue);
          scaledUB = decimal.getScaledUB(unscaledValue);
          this.solver = solver;
        } else
          throw new IlcSolverRuntimeError.EmptyDomainError("between " + min + " and " + max);
      } else
        throw new IlcSolverRuntimeError.BadDomainError("instantiated at Infinity.");
    } else
      throw new IlcSolverRuntimeError.BadDomainError("with NaN bound.");
  }

  public IlcSolver getSolver() {
    return solver;
  }

  boolean hasFixedValue() { return true;}

  void clearState() { return ;}

  protected final void isUsed(PNumExpr userexp) {}


  public void whenRange(IlcDemon demon) {}
  public void whenValue(IlcDemon demon) {}
  public void whenDomain(IlcDemon demon) {}

  //--------- Virtual method implementation -----------------------------

  public boolean isBound() { return true; }
  
  public final boolean isNaN() { return false; }

  public final boolean isInfinite () {return false;}

  public int getNbOfConstraints() { return 0; }
  
  public int getScale() { return decimal.getPrecision(); }
  

  public double getDomainLB() { return scaledLB; }

  public double getDomainUB() { return scaledUB; }

  public long getUnscaledDomainLB() { return (long) unscaledValue; }

  public long getUnscaledDomainUB() { return (long) unscaledValue; }

  public long getUnscaledDomainValue() { return (long) unscaledValue; }

  public double getDomainRoundLB() { return decimal.getScaledRoundLB(unscaledValue); }

  public double getDomainRoundUB() { return decimal.getScaledRoundUB(unscaledValue); }

  /**
   * The strict bounds are taken at the neighbouring unscaled values, one above and one below the
   * fixed value.
   */
  public double getDomainRoundStrictLB(){
    return decimal.getScaledRoundLB(unscaledValue + 1);
  }
  
  public double getDomainRoundStrictUB(){
    return decimal.getScaledRoundUB(unscaledValue - 1);
  }
  
  public void setDomainLB(double lb) {if (lb > scaledUB) solver.fail();}

  public void setDomainUB(double ub) {if (ub < scaledLB) solver.fail();}

  /**
   * Fails for an inverted range or for a range that does not overlap the scaled interval.
   */
  public void setDomainRange(double lb, double ub) { if ((lb > ub) || (ub < scaledLB) || (scaledUB < lb)) solver.fail();}

  public void setUnscaledDomainLB(double lb) { if (lb > unscaledValue) solver.fail();}

  public void setUnscaledDomainUB(double ub) { if (ub < unscaledValue) solver.fail();}

  public void setUnscaledDomainRange(double lb, double ub) { 
    if ((lb > ub) || (ub < unscaledValue) || (unscaledValue < lb)) solver.fail();
  }
  
  public void setUnscaledDomainValue(double val){ 
    if (val != unscaledValue) solver.fail();
  }

  public void removeUnscaledDomainValue(double val) { 
    if (val == unscaledValue) solver.fail();
  }

  //--------- Display -----------------------------
 
  public synchronized String toString() {
    StringBuffer buf=new StringBuffer();
    buf.append("[");
    buf.append(decimal.unscaledToString(unscaledValue));
    buf.append("]");
    return buf.toString();
  }
}
