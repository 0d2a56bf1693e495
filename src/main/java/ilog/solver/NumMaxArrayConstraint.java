/*
 * Floating-point expression for the maximum of a non-empty array. computeRange takes the largest
 * lower bound and the largest upper bound of the arguments, and setRangeInternal pushes a new
 * range back onto them.
 */
package ilog.solver;

final class NumMaxArrayConstraint extends FloatVar {
    final PNumExpr[] exprs;
    final double size;

    protected final DemonHolder[] getArgs() {
        return exprs;
    }

    public IlcSolver getSolver() {
        return exprs[0].getSolver();
    }

    protected void computeRange() {
        lowerBound = exprs[0].getDomainLB();
        upperBound = exprs[0].getDomainUB();
        // Any NaN argument makes the whole maximum NaN and stops the scan.
        if (exprs[0].isNaN()) {
            setNaN();
            return;
        }
        // Example: arguments [1, 5] and [3, 4] give [3, 5].
        for (int i = 1; i < size; i++) {
            double d = exprs[i].getDomainLB();
            double d1 = exprs[i].getDomainUB();
            if (exprs[i].isNaN()) {
                setNaN();
                return;
            }
            if (d > lowerBound)
                lowerBound = d;
            if (d1 > upperBound)
                upperBound = d1;
        }

    }

    // If exactly one argument can still reach d, it must carry the maximum.
    private void raiseLoneSupport(double d) {
        int i = -1;
        for (int j = 0; j < exprs.length; j++)
            if (exprs[j].getDomainUB() >= d)
                if (i < 0)
                    i = j;
                else {
                    i = -1;
                    break;
                }

        if (i >= 0)
            exprs[i].setDomainLB(d);
    }

    protected void setRangeInternal(double d, double d1) {
        double d2 = getDomainLB();
        double d3 = getDomainUB();
        int i = exprs.length;
        // Lowering only the upper bound caps every argument. Raising only the lower bound can act
        // on just one argument, when it is the only one that can reach the new bound.
        if (d <= d2) {
            if (d1 < d3) {
                for (int j = 0; j < i; j++)
                    exprs[j].setDomainUB(d1);

            }
        } else if (d1 >= d3)
            raiseLoneSupport(d);
        else {
            // Example: upper bounds 4, 7 and 9 with the new range [6, 8]. Two arguments reach 6,
            // the third is capped from 9 to 8, and with k at 2 no lower bound is raised.
            int k = 0;
            int l = -1;
            for (int i1 = 0; i1 < i; i1++) {
                double d4 = exprs[i1].getDomainUB();
                if (d4 >= d) {
                    k++;
                    l = i1;
                    if (d4 > d1)
                        exprs[i1].setDomainUB(d1);
                }
            }

            if (k == 1)
                exprs[l].setDomainLB(d);
        }
    }

    public synchronized String toString() {
        if (domainDelegate != null)
            return domainDelegate.toString();
        StringBuffer buffer = new StringBuffer();
        buffer.append("max([");
        for (int i = 0; i < exprs.length - 1; i++) {
            buffer.append(exprs[i]);
            buffer.append(", ");
        }

        buffer.append(exprs[exprs.length - 1]);
        buffer.append("])");
        return buffer.toString();
    }

    public NumMaxArrayConstraint(PNumExpr[] exprArray) throws IlcSolverRuntimeError {
        exprs = exprArray;
        size = exprArray.length;
        // An empty array throws here, so exprs[0] in getSolver, computeRange and toString always
        // exists.
        if (size == 0)
            throw new IlcSolverRuntimeError.EmptyArray();
        for (int i = 0; i < size; i++)
            exprArray[i].isUsed(this);
    }
}
