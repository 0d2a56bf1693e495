package ilog.solver;

/**
  * Represents the product of two boolean
  * integer expressions. The product of two boolean expressions is similar
  * to an AND.
  */

class BoolProduct extends IntVarView2{

  final PIntExpression left;
  final PIntExpression right;

    public BoolProduct(PIntExpression v1, PIntExpression v2){
	left=v1;
	right=v2;
	left.isUsed(this);
	right.isUsed(this);
    }

    protected final DemonHolder[] getVars(){
	return new DemonHolder[]{left,right};
    }

    public final IlcSolver getSolver() { return left.getSolver(); }

    protected final boolean isOverflowSafe() { return true;}
    /**
     * For a 0/1 product this is max minus min plus one, so a domain of {0,1} gives 2 and a fixed
     * value gives 1.
     */
    public final int getDomainSizeInternal()  { return getDomainMax()-getDomainMin()+1;}

    /**
     * Checks whether a value is in the domain.
     * @param   intValue        the value
     * @return  true if the value is in the domain
     */
    protected final boolean isInDomainInternal(int intValue) {
        return (getDomainMin() <= intValue) && (intValue <= getDomainMax());
    }

    protected void computeRange(){
	int lmin = left.getDomainMin();
	int lmax = left.getDomainMax();
	int rmin = right.getDomainMin();
	int rmax = right.getDomainMax();

	// The product can be 0 if either factor can be 0, and it must be 1 only if both factors
	// exclude 0.
	lowerBound =  (lmin==0 || rmin==0) ? 0 : 1;
	upperBound =  (lmax==0 || rmax==0) ? 0 : 1;
    }

    protected void setRangeInternal(int min, int max){
	// Only a fixed value propagates; a range such as [0,1] gives no information.
	if (min!=max) return;

	if (min==1){
	  // A product of 1 forces both factors to 1.
	  left.setDomainValue(1);
	  right.setDomainValue(1);
	}else{
	  // The product is not 1: if one factor is 1, the other must be 0
	  int lmin = left.getDomainMin();
	  int rmin = right.getDomainMin();

	  if(lmin==1)
	    right.setDomainValue(0);
	  else if(rmin==1)
	    left.setDomainValue(0);
	}
    }

    protected final void removeValueInternal(int intValue){}

    protected void removeIntervalInternal(int min, int max){}

    /**
     * Prints this <code>BoolProduct</code>.
     * @return a string representation of the <code>BoolProduct</code>
     */
    public final synchronized String toString() {
        if(intVar!=null) return intVar.toString();
	StringBuffer buf = new StringBuffer();
	buf.append("(");
	buf.append(left);
        buf.append(" * ");
        buf.append(right);
	buf.append(")");
	return buf.toString();
    }
}
