package ilog.solver;

/**
 * The <code>LogRangeVar</code> represents
 * the logarithm of a numeric expression.
*/

final class LogRangeVar extends FloatVar {
    final PNumExpr var;

    public IlcSolver getSolver() { return var.getSolver(); }
    /**
     * Narrowing log(x) to [min, max] narrows x to [exp(min), exp(max)]. The lower end rounds down
     * and the upper end rounds up, so no real solution is cut off by rounding.
     */
    protected void setRangeInternal(double min, double max){
        double expmin = IlcFloat.expDown(min);
        double expmax = IlcFloat.expUp(max);
        var.setDomainRange(expmin,expmax);
    }
    /**
     * Returns the argument of the log function.
     * @return the argument of the log function
    */
    protected DemonHolder[] getArgs() {
        return new DemonHolder[]{var};
    }

    public LogRangeVar(PNumExpr v) {
        var=v;
        v.isUsed(this);
    }

    /**
     * Computes the range based on the domain of variables involved.
    */
    protected void computeRange() {
        double thisMin = var.getDomainLB();
        double thisMax = var.getDomainUB();

        // A NaN argument makes the log NaN too, so the argument bounds read above are not used.
        if(var.isNaN()){
            setNaN();
            return;
        }
        // With a strictly positive argument log is increasing, so the bounds map directly, with
        // outward rounding.
        if(thisMin>0){
            // log monotone
            lowerBound = IlcFloat.logDown(thisMin);
            upperBound = IlcFloat.logUp(thisMax);
        }else{
            // If the argument straddles zero, values near zero send the log toward minus infinity,
            // so only the upper bound is finite. A wholly non-positive argument has no real log.
            if(thisMax>0){
                lowerBound = Double.NEGATIVE_INFINITY;
                upperBound = IlcFloat.logUp(thisMax);
            }else
                setNaN();
        }
    }

    /**
     * Prints this <code>LogRangeVar</code>.
     * @return a string representation of the <code>LogRangeVar</code>
    */
    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("log(");
        buf.append(var);
        buf.append(")");
        return buf.toString();
    }
}
