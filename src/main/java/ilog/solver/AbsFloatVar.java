/*
 * Float variable holding the absolute value of one operand: its bounds are computed from the
 * operand's bounds, and ranges imposed on it are pushed back onto the operand.
 */
package ilog.solver;

class AbsFloatVar
extends FloatVar{
	final PNumExpr operand;

	public AbsFloatVar(PNumExpr opd){
		operand = opd;
		opd.isUsed(this);
	}
	@Override

	public IlcSolver getSolver(){
		return operand.getSolver();
	}
	@Override

	protected DemonHolder[] getArgs(){
		return new DemonHolder[]{operand};
	}
	@Override

	protected void computeRange(){
		double l = operand.getDomainLB();
		double u = operand.getDomainUB();
		if(operand.isNaNFlag()){
			setNaN();
		}else if(0 <= l){
			lowerBound = l;
			upperBound = u;
		}else if(u <= 0){
			lowerBound = -u;
			upperBound = -l;
		}else{
			// Operand straddles zero, e.g. [-3, 5] gives [0, 5].
			lowerBound = 0;
			upperBound = Math.max(-l, u);
		}
	}
	@Override

	protected void setRangeInternal(double l, double u){
		if(l > 0){
			double m = operand.getDomainLB();
			double n = operand.getDomainUB();
			// With l > 0 the operand can't lie in (-l, l); e.g. operand [-2, 10] with l = 3 moves
			// its lower bound to 3.
			if(Math.abs(m) < l){
				operand.setDomainLB(l);
			}
			if(Math.abs(n) < l){
				operand.setDomainUB(-l);
			}
		}
		if(u >= 0){
			operand.setDomainRange(-u, u);
		}else{
			fail();
		}
	}
	@Override

	public synchronized String toString(){
		StringBuffer b = new StringBuffer();
		b.append("abs(");
		b.append(operand);
		b.append(")");
		return b.toString();
	}
}
