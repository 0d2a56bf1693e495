package ilog.solver;

/**
 * Integer product var1 * var2, with bounds computed both ways between the product and its factors.
 */
class ProductExpr extends IntVarView2 {
  final PIntExpression var1;
  final PIntExpression var2;

  public ProductExpr(PIntExpression var1, PIntExpression var2) {
    super();
    this.var1 = var1;
    this.var2 = var2;
    var1.isUsed(this);
    var2.isUsed(this);
    getSolver();
    initOverflow();
  }

  protected final DemonHolder[] getVars() {
    return new DemonHolder[] {var1,var2};
  }

  public final IlcSolver getSolver() {
    return var1.getSolver();
  }

  /**
   * Each factor must stay strictly inside about ±46340, which is floor(sqrt(2^31-1)). Then no
   * corner product can overflow an int.
   */
  protected final boolean isOverflowSafe() {
    int maxGoodVal = (int)Math.floor(Math.sqrt(Integer.MAX_VALUE));
    int minBadVal = -maxGoodVal;
    return ( ! var1.hasOverflowRisk() &&
             ! var2.hasOverflowRisk() &&
             var1.getDomainMin() > minBadVal &&
             var1.getDomainMax() < maxGoodVal &&
             var2.getDomainMin() > minBadVal &&
             var2.getDomainMax() < maxGoodVal
             );
  }

  public final int getDomainSizeInternal() {
    if ( var1.isBound() )
      return var2.getDomainSize();
    else if ( var2.isBound() )
      return var1.getDomainSize();
    else
      return PIntExpression.safeCastPosLong((long)getDomainMax() - getDomainMin() + 1);
  }

  protected final boolean isInDomainInternal(int val) {
    // With one factor fixed at v, val belongs to the domain only if v divides it exactly and the
    // quotient is in the other factor's domain. For example, with v=3 and val=7, q=2 and 2*3 != 7.
    // With v=0 the only value is 0.
    if ( var1.isBound() ) {
      int v1 = var1.getDomainMin();
      if ( v1 == 0 )
        return val == 0;
      int q = val / v1;       // Compute quotient
      // Check if divisor is a factor
      if ( q*v1 == val )
        return var2.isInDomain(q);
      else
        return false;
    }
    else if ( var2.isBound() ) {
      int v2 = var2.getDomainMin();
      if ( v2 == 0 )
        return val == 0;
      int q = val / v2;       // Compute quotient
      // Check if divisor is a factor
      if ( q*v2 == val )
        return var1.isInDomain(q);
      else
        return false;
    }
    else
      return true;
  }

  // Definition of bounds without any cycles
  protected void computeRange() {
    // If the factors could overflow the int products, the computation falls back to long
    // arithmetic.
    getSolver();
    if ( hasOverflowRisk() ) {
      // Overflow SAFE version
      computeRangeLong();
    } else {
      // Overflow PRONE version
      final int b1 = var1.getDomainMin();
      final int d1 = var1.getDomainMax();
      final int b2 = var2.getDomainMin();
      final int d2 = var2.getDomainMax();

      int bb = b1 * b2;
      int dd = d1 * d2;

      // When both minimums are non-negative, min*min and max*max are already the extreme products.
      // Otherwise all four corner products have to be compared. For example, [-2,3]*[1,4] gives
      // corners -2, 12, -8 and 3, so the range is [-8,12].
      if((b1 < 0) || (b2 < 0)){

        int tmp;
        if (bb > dd) {
          tmp = bb;
          bb = dd;
          dd = tmp;
        }

        int bd = b1 * d2;
        if (bd < bb)
          bb = bd;
        if (bd > dd)
          dd = bd;

        bd = b2 * d1;
        if (bd < bb)
          bb = bd;
        if (bd > dd)
          dd = bd;
      }

      lowerBound = bb;
      upperBound = dd;
    }
  }

  // Compute bounds using long arithmetic
  protected final void computeRangeLong() {
    final long b1 = var1.getDomainMin();
    final long d1 = var1.getDomainMax();
    final long b2 = var2.getDomainMin();
    final long d2 = var2.getDomainMax();

    // Long products of int bounds cannot overflow, and safeSetBoundsLong is left to fit the result
    // back into int.
    long bb = b1 * b2;
    long dd = d1 * d2;

    if((b1 < 0) || (b2 < 0)){

      long tmp;
      if (bb > dd) {
        tmp = bb;
        bb = dd;
        dd = tmp;
      }

      long bd = b1 * d2;
      if (bd < bb)
        bb = bd;
      if (bd > dd)
        dd = bd;

      bd = b2 * d1;
      if (bd < bb)
        bb = bd;
      if (bd > dd)
        dd = bd;
    }

    // HERE check for overflow!!
    safeSetBoundsLong(bb,dd);
  }

  /**
   * The case is picked by the sign of the target range, because dividing by a negative factor
   * reverses the inequalities.
   */
  protected void setRangeInternal(int nmin, int nmax) {
    if ( nmin > 0 ) {
      prunePositiveRange(nmin,nmax);
    } else if ( nmax < 0 ) {
      pruneNegativeRange(nmin,nmax);
    } else {
      pruneZeroCrossing(nmin,nmax);
    }
  }

  private void pruneZeroCrossing(int nmin, int nmax) {
    int v1b = var1.getDomainMin();
    int v1d = var1.getDomainMax();
    int v2b = var2.getDomainMin();
    int v2d = var2.getDomainMax();

    // Prune var2 according to var1
    if ( v1b > 0 ) {               // Pruning on positive side
      var2.setDomainRange(IntDivision.ceilDiv(nmin,v1b), IntDivision.floorDiv(nmax,v1b));
    }
    if ( v1d < 0 ) {               // Pruning on negative side
      var2.setDomainRange(IntDivision.ceilDiv(nmax,v1d), IntDivision.floorDiv(nmin,v1d));
    }
    // Prune var1 according to var2
    if ( v2b > 0 ) {               // Pruning on positive side
      var1.setDomainRange(IntDivision.ceilDiv(nmin,v2b), IntDivision.floorDiv(nmax,v2b));
    }
    if ( v2d < 0 ) {                // Pruning on negative side
      var1.setDomainRange(IntDivision.ceilDiv(nmax,v2d), IntDivision.floorDiv(nmin,v2d));
    }
  }

  private void prunePositiveRange(int nmin, int nmax) {
    int v1b = var1.getDomainMin();
    int v1d = var1.getDomainMax();
    int v2b = var2.getDomainMin();
    int v2d = var2.getDomainMax();
    int v1b_n = v1b;
    int v1d_n = v1d;
    int v2b_n = v2b;
    int v2d_n = v2d;

    // Propagate from the bounds of the product to the bounds
    // of the factors
    // Analyse the structure of the domains of var1 and var2
    if ( v1b == 0 && v1d == 0 || v2b == 0 && v2d == 0)
      // All values are 0 but nmin was > 0
      var1.getSolver().fail();
    if ( v1b >= 0 ) {     // Lower bound positive or zero
      // v1b >= 0 with nmin > 0 forces var2 >= nmin / v1d. For example, with nmin=6 and var1 in
      // [0,4], var2 >= 2.
      v2b_n = IntDivision.ceilDiv(nmin,v1d);
      if ( v1b > 0) {
        // Lower bound strictly positive
        v2d_n = IntDivision.floorDiv(nmax,v1b);
      }
    } else if ( v1d <= 0 ) {
      // Lower bound negative
      v2d_n = IntDivision.floorDiv(nmin,v1b);
      if ( v1d < 0 ) {
        // Upper bound negative
        v2b_n = IntDivision.ceilDiv(nmax,v1d);
      }
    }
    if ( v2b >= 0 ) {     // Lower bound positive or zero
      v1b_n = IntDivision.ceilDiv(nmin,v2d);
      if ( v2b > 0) {
        // Lower bound strictly positive
        v1d_n = IntDivision.floorDiv(nmax,v2b);
      }
    } else if ( v2d <= 0 ) {
      // Lower bound negative
      v1d_n = IntDivision.floorDiv(nmin,v2b);
      if ( v2d < 0) {
        // Upper bound negative
        v1b_n = IntDivision.ceilDiv(nmax,v2d);
      }
    }
    // When var1 straddles zero, var2 cannot get plain bounds. Instead, values whose product with
    // every var1 value stays at or below nmin - 1 are removed as a hole, and only if var2 accepts
    // holes.
    if ( v1b < 0 && 0 < v1d ) {
      int low = IntDivision.ceilDiv(nmin-1,v1b);
      int high = IntDivision.floorDiv(nmin-1,v1d);
      getSolver();
      if ( var2.holesOK() ) {
        var2.removeDomainInterval(low, high);
      }
    }
    else if ( v2b_n > v2b || v2d_n < v2d ) {
      var2.setDomainRange(v2b_n,v2d_n);
    }
    if ( v2b < 0 && 0 < v2d ) {
      int low = IntDivision.ceilDiv(nmin-1,v2b);
      int high = IntDivision.floorDiv(nmin-1,v2d);
      getSolver();
      if ( var1.holesOK() ) {
        var1.removeDomainInterval(low, high);
      }
    }
    else if ( v1b_n > v1b || v1d_n < v1d ) {
      var1.setDomainRange(v1b_n,v1d_n);
    }
  }

  private void pruneNegativeRange(int nmin, int nmax) {
    int v1b = var1.getDomainMin();
    int v1d = var1.getDomainMax();
    int v2b = var2.getDomainMin();
    int v2d = var2.getDomainMax();
    int v1b_n = v1b;
    int v1d_n = v1d;
    int v2b_n = v2b;
    int v2d_n = v2d;

    // Propagate from the bounds of the product to the bounds
    // of the factors
    // Analyse the structure of the domains of var1 and var2
    if ( v1b == 0 && v1d == 0 || v2b == 0 && v2d == 0)
      // All values are 0 but nmax was < 0
      var1.getSolver().fail();
    if ( v1b >= 0 ) {     // Lower bound positive or zero
      v2d_n = IntDivision.floorDiv(nmax,v1d);
      if ( v1b > 0) {
        // Lower bound strictly positive
        v2b_n = IntDivision.ceilDiv(nmin,v1b);
      }
    } else if ( v1d <= 0 ) {
      // Lower bound negative
      v2b_n = IntDivision.ceilDiv(nmax,v1b);
      if ( v1d < 0 ) {
        // Upper bound negative
        v2d_n = IntDivision.floorDiv(nmin,v1d);
      }
    }

    if ( v2b >= 0 ) {     // Lower bound positive or zero
      v1d_n = IntDivision.floorDiv(nmax,v2d);
      if ( v2b > 0) {
        // Lower bound strictly positive
        v1b_n = IntDivision.ceilDiv(nmin,v2b);
      }
    } else if ( v2d <= 0 ) {
      // Lower bound negative
      v1b_n = IntDivision.ceilDiv(nmax,v2b);
      if ( v2d < 0) {
        // Upper bound negative
        v1d_n = IntDivision.floorDiv(nmin,v2d);
      }
    }
    // This mirrors the positive case. The hole covers var2 values that keep every product at or
    // above nmax + 1.
    if ( v1b < 0 && 0 < v1d ) {
      int low = IntDivision.ceilDiv(nmax+1,v1d);
      int high = IntDivision.floorDiv(nmax+1,v1b);
      getSolver();
      if ( var2.holesOK() ) {
        var2.removeDomainInterval(low, high);
      }
    }
    else if ( v2b_n > v2b || v2d_n < v2d ) {
      var2.setDomainRange(v2b_n,v2d_n);
    }
    if ( v2b < 0 && 0 < v2d ) {
      int low = IntDivision.ceilDiv(nmax+1,v2d);
      int high = IntDivision.floorDiv(nmax+1,v2b);
      getSolver();
      if ( var1.holesOK() ) {
        var1.removeDomainInterval(low, high);
      }
    }
    else if ( v1b_n > v1b || v1d_n < v1d ) {
        var1.setDomainRange(v1b_n,v1d_n);
    }
  }

  // Pruning on holes
  protected final void removeValueInternal(int value) {
    getSolver();
    if ( var2.holesOK() ) {
      if ( var1.isBound() ) {
        int v1 = var1.getDomainMin();
        if ( v1 == 0 ) {      // the product is 0 whatever var2 is
          if ( value == 0 )
            fail();
          return;
        }
        int q = value / v1;     // Compute quotient
        // Check if divisor is a factor
        if ( q*v1 == value )
          var2.removeDomainValue(q);
      }
      if ( var2.isBound() ) {
        int v2 = var2.getDomainMin();
        if ( v2 == 0 ) {      // the product is 0 whatever var1 is
          if ( value == 0 )
            fail();
          return;
        }
        int q = value / v2;     // Compute quotient
        // Check if divisor is a factor
        if ( q*v2 == value )
          var1.removeDomainValue(q);
      }
    }
  }

  /**
   * The interval is removed one value at a time. A range with fromv > tov removes nothing.
   */
  protected void removeIntervalInternal( int fromv, int tov)
  {
    for(int i = fromv; i <= tov; i++)
      removeDomainValue(i);
  }

  public final synchronized String toString() {
    if ( intVar != null ) {
      return intVar.toString();
    } else {
      StringBuffer buffer = new StringBuffer();
      buffer.append("(");
      buffer.append(var1);
      buffer.append(" * ");
      buffer.append(var2);
      buffer.append(")");
      return buffer.toString();
    }
  }
}
