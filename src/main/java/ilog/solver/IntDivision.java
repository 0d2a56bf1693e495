/*
 * Integer quotient view of two expressions that keeps bounds only. computeRange derives the
 * quotient's range from both operands' bounds. setRangeInternal pushes a requested quotient range
 * back onto the divisor and the dividend. Both operands register this view as a user when it is
 * built. isInDomainInternal accepts every value, so only the [lowerBound..upperBound] interval
 * matters here.
 */
package ilog.solver;

class IntDivision extends IntVarView2 {
  final PIntExpression left, right;

  public IntDivision(PIntExpression op1, PIntExpression op2) {
    left  = op1;
    right = op2;
    left.isUsed(this);
    right.isUsed(this);
    getSolver();
    initOverflow();
  }

  static int floorDiv(int n, int d) {
    return IntRounding.floorDiv(n, d);
  }

  static int ceilDiv(int n, int d) {
    return IntRounding.ceilDiv(n, d);
  }

  protected final boolean isOverflowSafe() {
    return !left.hasOverflowRisk() && !right.hasOverflowRisk();
  }

  protected final DemonHolder[] getVars() {
    return new DemonHolder[] {left, right};
  }

  public final IlcSolver getSolver() {
    return left.getSolver();
  }

  public final int getDomainSizeInternal() {
    // Widens to long before adding one, so a span such as [-MAX_VALUE..MAX_VALUE] (size 2^32-1)
    // does not wrap in int arithmetic before safeCastPosLong gets it.
    return PIntExpression.safeCastPosLong(
        (long)getDomainMax() - getDomainMin() + 1L);
  }

  protected final boolean isInDomainInternal(int val_arg){
    return true;
  }

  protected void computeRange(){
    // get current operands data
    int leftmin    = left.getDomainMin();
    int leftmax    = left.getDomainMax();
    int rightmin   = right.getDomainMin();
    int rightmax   = right.getDomainMax();

    // adjust 0 bounds for right operand
    if (rightmin == 0) {
      // A divisor fixed at zero leaves only 0/0, which is accepted as any quotient when the
      // dividend may be zero; otherwise there is no quotient at all.
      if (rightmax == 0) {
        // right = 0
        // if 0 is in left domain => (0/0) belongs to domain
        if (left.isInDomain(0)) {
          lowerBound = - Integer.MAX_VALUE;
          upperBound = Integer.MAX_VALUE;
        } else {
          // inconsistency: no quotient
          fail();
        }
        return;
      }
      else {
        // A zero lower bound is replaced by the next domain value above zero, so the division
        // below never divides by zero.
        rightmin = right.getNextHigher(0);}
    }
    if (rightmax == 0)
      rightmax = right.getNextLower(0);

    // Java division truncates toward zero, so the extreme quotients come from the bound pairs
    // picked here: left [-7..10], right [2..3] gives upper 10/2=5 and lower -7/2=-3.
    if (rightmin > 0) {
      // propagate x in [leftmin..leftmax], y in [rightmin..rightmax]
      //    into
      // a in [leftmin / rightmax..leftmax / rightmin]
      upperBound = (leftmax >= 0) ? leftmax / rightmin :
      leftmax / rightmax ;
      lowerBound = (leftmin <= 0) ? leftmin / rightmin :
      leftmin / rightmax ;
    } else if (rightmax < 0) {
      // With a negative divisor the roles swap: left [-7..10], right [-3..-2] gives lower 10/-2=-5
      // and upper -7/-2=3.
      lowerBound = (leftmax >= 0) ? leftmax / rightmax :
      leftmax / rightmin ;
      upperBound = (leftmin <= 0) ? leftmin / rightmax :
      leftmin / rightmin ;
    } else {
      // When the divisor spans zero, the divisors closest to zero on each side give the largest
      // magnitudes: for right {-2,3} and left [-6..9], upper = max(9/3, -6/-2) = 3 and lower =
      // min(9/-2, -6/3) = -4.
      int e1, e1pos = right.getNextHigher(0);
      int e2, e2neg = right.getNextLower(0);
      e1 = leftmax / e1pos;
      e2 = leftmin / e2neg;
      upperBound = e1 > e2 ? e1 : e2;
      e1 = leftmax / e2neg;
      e2 = leftmin / e1pos;
      lowerBound = e1 < e2 ? e1 : e2;
    }
  }

  /**
   * Dispatches on the divisor. If it is fixed at zero, the requested range is taken as is when 0/0
   * is possible. If it spans zero, setRangeSpanningZero handles it. Otherwise setRangeDivision
   * does.
   */
  protected void setRangeInternal(int lb, int ub){
    // get current operands data
    int rightmin   = right.getDomainMin();
    int rightmax   = right.getDomainMax();

    if (rightmin == 0 && rightmax == 0) {
      if (left.isInDomain(0)) {
        lowerBound = lb;
        upperBound = ub;
        return;
      }
      else
        fail(); // right is 0 and left cannot be 0
    }
    if (rightmin < 0 && rightmax > 0) {
      setRangeSpanningZero(lb, ub);
    } else {
      setRangeDivision(lb, ub);
    }
  }

  // Narrows the divisor so that the quotient of [lam..bet] by it
  // stays within [lb..ub].
  private void narrowRightDomain(int lam, int bet, int mu, int nu, int lb, int ub)
{
    // Negating both the dividend range and the quotient range keeps x/y consistent and lets the
    // rest assume a nonnegative top: [-9..-4] with quotient [2..3] becomes [4..9] with [-3..-2].
    if (bet < 0) {
      // negate and swap the dividend bounds and the quotient bounds
      int tmp = lam;
      lam = -bet;
      bet = -tmp;
      tmp = lb;
      lb = -ub;
      ub = -tmp;
    }
    // Only a quotient range that excludes zero narrows the divisor; when lb <= 0 <= ub nothing is
    // changed.
    if (lb > 0) {
      getSolver();
      right.setDomainRange(IntRounding.minDivisor(lam, ub),
                                         IntRounding.maxDivisor(bet, lb));
    } else if (ub < 0) {
      getSolver();
      right.setDomainRange(-IntRounding.maxDivisor(bet, -ub),
                                         -IntRounding.minDivisor(lam, -lb));
    }
  }

  // Narrows the dividend so that its quotient by [mu..nu]
  // stays within [lb..ub].
  private void narrowLeftDomain(int mu, int nu, int lb, int ub)
  {
    // make the divisor range positive
    if (nu < 0) {
      // Negating the divisor bounds together with the quotient bounds keeps x/y unchanged, since
      // x/(-y) = -(x/y) under truncation.
      int t = mu; mu = -nu; nu = -t;
      t = lb; lb = -ub; ub = -t;
    }

    int leftmax = left.getDomainMax();
    int newmax = Integer.MAX_VALUE;
    if (ub >= 0) {
      // Example: ub=2, nu=3, leftmax=10 gives 10/3=3 > 2, so newmax = 2*3+3-1 = 8, and 8/3=2 fits.
      // The bounds start at the widest values, so an unviolated side leaves the dividend
      // unchanged.
      if (leftmax >= 0 && leftmax / nu > ub)
        newmax = ub * nu + nu - 1;
    } else if (left.getNextLower(0) / mu > ub)
      newmax = ub * mu;
    else
      newmax = -1;

    int leftmin = left.getDomainMin();
    int newmin = - Integer.MAX_VALUE;
    if (lb <= 0) {
      // Mirror of the upper case: lb=-2, nu=3, leftmin=-10 gives -10/3=-3 < -2, so newmin = -6-3+1
      // = -8, and -8/3=-2.
      if (leftmin <= 0 && leftmin / nu < lb)
        newmin = lb * nu - nu + 1;
    } else if (left.getNextHigher(0) / nu < lb)
      newmin = lb * mu;
    else
      newmin = 1;
    left.setDomainRange(newmin, newmax);
  }

  private void setRangeDivision(int lb, int ub) {
    int leftmin    = left.getDomainMin();
    int leftmax    = left.getDomainMax();
    int rightmin   = right.getDomainMin();
    int rightmax   = right.getDomainMax();
    
    // here, y = right != 0 is supposed
    if (rightmin == 0) rightmin = 1;
    if (rightmax == 0) rightmax = -1;

    // If the dividend spans zero and the quotient must be strictly positive or negative, the
    // dividend's sign is fixed first. For example, a positive quotient with a positive divisor
    // needs a positive dividend, so leftmin becomes 1.
    if (leftmin <= 0 && leftmax >= 0) {
      if (lb > 0) {
        if (rightmin > 0) {
          if (leftmax <= 0) fail();
          leftmin = 1; /*because of lb > 0*/
        } else {
          if (leftmin >= 0) fail();
          leftmax = -1;
        }
        narrowRightDomain(leftmin, leftmax, rightmin, rightmax, lb, ub);
      } else if (ub < 0) {
        if (rightmax < 0) {
          if (leftmax <= 0) fail();
          leftmin = 1;
        } else {
          if (leftmin >= 0) fail();
          leftmax = -1;
        }
        narrowRightDomain(leftmin, leftmax, rightmin, rightmax, lb, ub);
      }
    } else
      narrowRightDomain(leftmin, leftmax, rightmin, rightmax, lb, ub);
    // Uses the divisor bounds read at entry, not the ones narrowRightDomain may just have set.
    narrowLeftDomain (rightmin, rightmax, lb, ub);
    
  }

  private void setRangeSpanningZero(int lb, int ub) {
    int leftmin    = left.getDomainMin();
    int leftmax    = left.getDomainMax();
    int rightmin   = right.getDomainMin();
    int rightmax   = right.getDomainMax();

    // A dividend spanning zero with a quotient that excludes zero caps the divisor's magnitude on
    // each side, using maxDivisor of the dividend bound that can produce a quotient of the
    // required sign.
    if (leftmin <= 0 && leftmax >= 0) {
      if (lb > 0){
        rightmin = -IntRounding.maxDivisor(-leftmin, lb);
        rightmax = IntRounding.maxDivisor(leftmax, lb);
        right.setDomainRange(rightmin, rightmax);
      } else if (ub < 0){
        rightmin = -IntRounding.maxDivisor(leftmax, -ub);
        rightmax = IntRounding.maxDivisor(-leftmin, -ub);
        right.setDomainRange(rightmin, rightmax);
      }
    } else
      narrowRightDomain(leftmin, leftmax, rightmin, rightmax, lb, ub);

    // bounds derived from ub
    int bet_ub_mu   = ub;
    int bet_lb_mul  = -ub;
    // In the lb > 0 and ub < 0 branches above, rightmin and rightmax now hold the newly set
    // divisor bounds rather than the values read at entry.
    if (ub >= 0) {
      if (rightmax == 0)
        bet_ub_mu = -1;
      else if (leftmax / rightmax > ub)
        bet_ub_mu = ub * rightmax +
          rightmax - 1;
      else
        bet_ub_mu = Integer.MAX_VALUE;
      if (rightmin == 0)
        bet_lb_mul = 1;
      else if (leftmin / rightmin > ub)
        bet_lb_mul = ub * rightmin +
          rightmin + 1;
      else
        bet_lb_mul = - Integer.MAX_VALUE;
    }

    // bounds derived from lb
    int bet_lb_mu   = lb;
    int bet_ub_mul  = -lb;
    if (lb <= 0) {
      if (rightmax == 0)
        bet_lb_mu = 1;
      else if (leftmin / rightmax < lb)
        bet_lb_mu = lb * rightmax
          - rightmax + 1;
      else
        bet_lb_mu = - Integer.MAX_VALUE ;
      if (rightmin == 0)
        bet_ub_mul = -1;
      else if (leftmax / rightmin < lb)
        bet_ub_mul = lb * rightmin
          - rightmin -1;
      else
        bet_ub_mul = Integer.MAX_VALUE;
    }
    // The divisor may still be positive or negative, so the dividend keeps the wider of the
    // candidates derived from each side.
    int leftmin2 = bet_lb_mu < bet_lb_mul ?
                   bet_lb_mu : bet_lb_mul;
    int leftmax2 = bet_ub_mu > bet_ub_mul ?
                   bet_ub_mu : bet_ub_mul;

    left.setDomainRange(leftmin2, leftmax2);
  }
  protected final void removeValueInternal(int val_arg){
  }

  protected void removeIntervalInternal(int median, int upperBound_arg){
  }

  public final synchronized String toString() {
    // Once an intVar is attached, printing defers to it; otherwise the view prints as (left /
    // right).
    if(intVar!=null) return intVar.toString();
    else {
      StringBuffer txt = new StringBuffer();
      txt.append("(");
      txt.append(left);
      txt.append(" / ");
      txt.append(right);
      txt.append(")");
      return(txt.toString());
    }
  }

}
