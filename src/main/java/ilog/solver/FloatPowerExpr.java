/*
 * Models var raised to a fixed integer exponent as a float expression with outward-rounded bounds.
 * computeRange maps var's interval forward, picking a case by the exponent's parity and the signs
 * of var's bounds. setRangeInternal maps a requested range back onto var through the rounded
 * reciprocal exponent. Parity and both reciprocals are fixed in the constructor.
 */
package ilog.solver;

final class FloatPowerExpr extends FloatVar {
  final PNumExpr var;
  final double numeral;
  final double invNumeralDown;
  final double invNumeralUp;
  final boolean oddFlag;

  public FloatPowerExpr(PNumExpr var, int numeral) {
    super();
    this.var = var;
    this.numeral = (double) numeral;
    // Both roundings of 1/numeral are kept so roots taken in setRangeInternal can be bracketed
    // outward; 1/3, for example, has no exact double.
    invNumeralDown = IlcFloat.roundDown(1/this.numeral);
    invNumeralUp = IlcFloat.roundUp(1/this.numeral);
    oddFlag = ((numeral & 1) == 1);
    var.isUsed(this);
  }

  public IlcSolver getSolver() {
    return var.getSolver();
  }

  protected DemonHolder[] getArgs() {
    return new DemonHolder[] {var};
  }

  protected void computeRange() {
    double lb = var.getDomainLB();
    double ub = var.getDomainUB();
    if(var.isNaNFlag())
    {
      setNaN();
    }
    else {
      if (oddFlag) {
        if (lb >= 0) {
          lowerBound = IlcFloat.posPowerDown(lb,numeral);
          upperBound = IlcFloat.posPowerUp(ub,numeral);
        } else if (ub <= 0) {
          lowerBound = -IlcFloat.posPowerUp(-lb,numeral);
          upperBound = -IlcFloat.posPowerDown(-ub,numeral);
        } else {
          lowerBound = -IlcFloat.posPowerUp(-lb,numeral);
          upperBound = IlcFloat.posPowerUp(ub,numeral);
        }
      } else {
        if (lb >= 0) {
          lowerBound = IlcFloat.posPowerDown(lb,numeral);
          upperBound = IlcFloat.posPowerUp(ub,numeral);
        } else if (ub <= 0) {
          // An even power reverses order on nonpositive values: [-3,-1] squared gives [1,9], with
          // the lower end taken from -ub.
          lowerBound = IlcFloat.posPowerDown(-ub,numeral);
          upperBound = IlcFloat.posPowerUp(-lb,numeral);
        } else {
          // Zero lies inside, so the minimum is 0 and the maximum comes from the larger magnitude:
          // [-3,2] squared gives [0,9].
          double max = Math.max(-lb,ub);
          lowerBound = 0;
          upperBound = IlcFloat.posPowerUp(max,numeral);
        }
      }
    }
  }

  protected void setRangeInternal(double nMin, double nMax) {
    if (oddFlag) {
      if (nMin >= 0) {
        var.setDomainRange(IlcFloat.posPowerDown(nMin,invNumeralDown,invNumeralUp),IlcFloat.posPowerUp(nMax,invNumeralDown,invNumeralUp));
      } else if (nMax <= 0) {
        var.setDomainRange(-IlcFloat.posPowerUp(-nMin,invNumeralDown,invNumeralUp),-IlcFloat.posPowerDown(-nMax,invNumeralDown,invNumeralUp));
      } else {
        var.setDomainRange(-IlcFloat.posPowerUp(-nMin,invNumeralDown,invNumeralUp),IlcFloat.posPowerUp(nMax,invNumeralDown,invNumeralUp));
      }
    } else {
      double lbmax;
      // With an even exponent, x^n >= nMin needs |x| >= lbmax, so a bound lying inside (-lbmax,
      // lbmax) is pushed out to lbmax or -lbmax.
      if(nMin > 0)
      {
        lbmax = IlcFloat.posPowerDown(nMin,invNumeralDown,invNumeralUp);
        double lb = var.getDomainLB();
        double ub = var.getDomainUB();
        if(Math.abs(lb) < lbmax)
        {
          var.setDomainLB(lbmax);
        }
        if(Math.abs(ub) < lbmax)
        {
          var.setDomainUB(-lbmax);
        }
      }
      // An even power is never negative, so a negative nMax fails; otherwise var is clamped to
      // [-b,b], e.g. nMax 9 with exponent 2 gives [-3,3].
      if(nMax >= 0)
      {
        double b = IlcFloat.posPowerUp(nMax,invNumeralDown,invNumeralUp);
        var.setDomainRange(-b,b);
      }
      else
      {
        fail();
      }
    }
  }

  public synchronized String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("(");
    buffer.append(var);
    buffer.append("^");
    buffer.append(numeral);
    buffer.append(")");
    return buffer.toString();
  }
}
