/*
 * Product of two integer expressions. computeRange multiplies the operands' mins and maxes,
 * switching to long arithmetic and safeSetBoundsLong when hasOverflowRisk reports a possible
 * overflow, and setRangeInternal narrows each operand to the values that let the product reach the
 * requested range.
 */
package ilog.solver;

final class ProductExpr2 extends ProductExpr {
  public ProductExpr2(PIntExpression e1, PIntExpression e2) {
    super(e1, e2);
  }
  
  //////////////////////////////////////////////////////////////////
  //
  // specific implementation of computeRange() for product
  //
  protected void computeRange() {
    getSolver();
    if (hasOverflowRisk()) {
      safeSetBoundsLong((long)var1.getDomainMin() * var2.getDomainMin(),
                        (long)var1.getDomainMax() * var2.getDomainMax());
    } else {
      // The bounds come from min*min and max*max, e.g. [2,3] times [4,5] gives [8,15].
      lowerBound = var1.getDomainMin() * var2.getDomainMin();
      upperBound = var1.getDomainMax() * var2.getDomainMax();
    }
  }
     
  //////////////////////////////////////////////////////////////////
  //
  // specific implementation of setRangeInternal() for product
  //

  protected void setRangeInternal(int newLower, int newUpper) {
    int lVmin = var1.getDomainMin();
    int lVmax = var1.getDomainMax();
    int rVmin = var2.getDomainMin();
    int rVmax = var2.getDomainMax();
    
    if (newLower <= 0) {
      if (newUpper <= 0) {
        if (lVmin > 0) var2.setDomainValue(0);
        if (rVmin > 0) var1.setDomainValue(0);
      }
      // With a lower bound of zero or less and either operand able to be zero or below, no operand
      // is narrowed further.
      if (lVmin <= 0 || rVmin <= 0) return;
    } // else newLower > 0
    else if (lVmax == 0 || rVmax == 0) var1.getSolver().fail();
    
    // cover var2
    int maxleft = lVmax;
    
    // Smallest var2 value that still reaches newLower with var1 at its max, rounded up: newLower
    // 10 and var1 max 3 give (9/3)+1 = 4.
    int coverrMinLeft = (newLower -1) / maxleft + 1;
    
    int minleft = lVmin;
    
    // Largest var2 value keeping the product within newUpper with var1 at its min; when that min
    // is not positive, var2 keeps its own max.
    int coverrMaxLeft = (minleft > 0 ? newUpper / minleft : rVmax);
    
    // cover var1
    int maxright = rVmax;
    int coverlMinRight = (newLower -1) / maxright + 1;
    int minright = rVmin;
    
    int coverlMaxRight = (minright > 0 ? newUpper / minright : lVmax);
                                    
    // Each operand is narrowed only when its computed cover is tighter than its current bounds.
    if (coverrMinLeft > rVmin ||
        coverrMaxLeft < rVmax) 
      var2.setDomainRange(coverrMinLeft, coverrMaxLeft);
    if (coverlMinRight > lVmin ||
        coverlMaxRight < lVmax) 
      var1.setDomainRange(coverlMinRight, coverlMaxRight);
  }
}
