package ilog.solver;

/**

 * Represents the minimum of
 * an array of integer expressions.
 * @see PIntExpression
*/
final class MinArray extends IntVarView2 {
    final PIntExpression vars[];
    final int size;

    protected final DemonHolder[] getVars(){
	return vars;
    }

    /**
     * An empty array has no minimum and is rejected. Each argument is linked to this view before
     * the overflow state is set up.
     */
    public MinArray(PIntExpression[] v) throws IlcSolverRuntimeError {
	vars = v;
	size = v.length;
	if (size==0)
	  throw new IlcSolverRuntimeError.EmptyArray();

	for(int i=0;i<size;i++)
	  v[i].isUsed(this);

	getSolver();

	initOverflow();
    }

    /**
     * When it is possible to guarantee safety, this function
     * returns true. Here, the computation is safe from overflow when
     * none of the arguments risks an overflow.
     * @return  a boolean indicating whether the domain is safe
     */
    protected final boolean isOverflowSafe() {
        // The view is overflow-safe only if no argument carries an overflow risk.
        int i;
	for(i=0;i<size;i++){
	  if(vars[i].hasOverflowRisk())
	    return false;
	}
        return true;
    }

    /**
     * Returns the solver.
     * @return the solver
    */
    public IlcSolver getSolver() { return vars[0].getSolver(); }

    protected boolean isInDomainInternal(int intValue) { return true; }

    protected void computeRange(){
	int i=0;

	// The range is the minimum of the argument minima and the minimum of the argument maxima. For
	// example, [2,9] and [4,6] give [2,6].
	lowerBound = vars[i].getDomainMin();
	upperBound = vars[i].getDomainMax();

	for(i=1;i<size;i++){
	  int cmin =vars[i].getDomainMin() ;
	  int cmax =vars[i].getDomainMax() ;

	  if(cmin<lowerBound) lowerBound = cmin;
	  if(cmax<upperBound) upperBound = cmax;
	}
    }

    /**
     * Only the lower bound is passed on: every argument must be at least min, while max does not
     * constrain any single argument.
     */
    protected void setRangeInternal(int min, int max){
      for (int i=0;i<size;i++)
	vars[i].setDomainRange(min,vars[i].getDomainMax());
    }

    protected void removeValueInternal(int intValue){}

    protected void removeIntervalInternal(int min, int max){}

    /**
     * Prints this <code>MinArray</code>.
     * @return a string representation of the <code>MinArray</code>
    */
    public synchronized String toString() {
        if(intVar!=null) return intVar.toString();
        StringBuffer buf = new StringBuffer();
        buf.append("min([");

	for(int i=0;i<vars.length-1;++i){
	    buf.append(vars[i]);
	    buf.append(", ");
	}
        buf.append(vars[vars.length-1]);

        buf.append("])");
        return buf.toString();
    }
}
