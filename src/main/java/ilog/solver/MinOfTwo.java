/*
 * Represents the minimum of two numeric expressions as a float variable. computeRange takes the
 * smaller of the two lower bounds and the smaller of the two upper bounds. setRangeInternal pushes
 * a requested range onto whichever argument must be the minimum; when either could be, it only
 * raises both lower bounds.
 */
package ilog.solver;

/**
 * The <code>MinOfTwo</code> class represents the minimum
 * of two numeric expressions.
 * @see PNumExpr
 * @see FloatVar
*/
final class MinOfTwo extends FloatVar {

    final PNumExpr left;
    final PNumExpr right;
    public MinOfTwo(PNumExpr v1, PNumExpr v2){
        left=v1;
        right=v2;
        left.isUsed(this);
        right.isUsed(this);
    }

    protected final DemonHolder[] getArgs() {
        return new DemonHolder[]{left,right};
    }

    private static double min(double unmx, double deux){
	return unmx > deux ? deux : unmx;
    }

  public IlcSolver getSolver() { return left.getSolver(); }
  protected void computeRange(){
      lowerBound = min(left.getDomainLB(),right.getDomainLB());
      upperBound = min(left.getDomainUB(),right.getDomainUB());
  }
  protected void setRangeInternal(double min, double max){
     double l1 = left.getDomainLB();
     double u1 = left.getDomainUB();
     double l2 = right.getDomainLB();
     double u2 = right.getDomainUB();
 
     // Right must be the minimum when left cannot reach max or lies wholly above right; for
     // example left [5,9], right [1,3] and range [2,3] narrow right to [2,3].
     if((l1>max)||(u2<l1)){
	right.setDomainRange(min,max);
     }else{
	 if ((l2>max)||(u1<l2))
	 left.setDomainRange(min,max);
       else{
	 left.setDomainLB(min);
	 right.setDomainLB(min);
       }
     }
  }
  /**
     * Prints this <code>MinOfTwo</code>.
     * @return a string representation of the <code>MinOfTwo</code>
     */

    public synchronized String toString() {
        if(domainDelegate!=null) return domainDelegate.toString();
	StringBuffer buf = new StringBuffer();
	buf.append("IlcPMin:(");
	buf.append(left);
        buf.append(", ");
        buf.append(right);
	buf.append(")");
	return buf.toString();
    }
}
