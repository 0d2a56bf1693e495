/*
 * Maintains an integer view equal to the smaller of two operand expressions. Its bounds are
 * derived from the operands. Bound tightening or value removal on the view is pushed back onto
 * whichever operand can still yield the minimum, and both operands are exposed as demon holders.
 */
package ilog.solver;

final class MinVarExpr extends IntVarView2 {
    final PIntExpression op1;
    final PIntExpression op2;

    public MinVarExpr(PIntExpression x1, PIntExpression x2) {
        op1 = x1;
        op2 = x2;
        op1.isUsed(this);
        op2.isUsed(this);
        getSolver();
        initOverflow();
    }

    protected final boolean isOverflowSafe() {
        return !op1.hasOverflowRisk() && !op2.hasOverflowRisk();
    }

    protected final DemonHolder[] getVars() {
        return new DemonHolder[] { op1, op2 };
    }

    private static int smaller(int x, int y) {
        if (x > y) {
            return y;
        } else {
            return x;
        }
    }

    public IlcSolver getSolver() {
        return op1.getSolver();
    }

    protected boolean isInDomainInternal(int val) {
        return true;
    }

    protected void computeRange() {
        // Example: op1 [2,9] and op2 [5,7] give [2,7]; the upper bound is the smaller maximum
        // because the minimum never exceeds either operand.
        lowerBound = smaller(op1.getDomainMin(), op2.getDomainMin());
        upperBound = smaller(op1.getDomainMax(), op2.getDomainMax());
    }

    protected void setRangeInternal(int min, int max) {
        int min1 = op1.getDomainMin();
        int max1 = op1.getDomainMax();
        int min2 = op2.getDomainMin();
        int max2 = op2.getDomainMax();
        // If op1 lies wholly above max, or wholly above op2, only op2 can be the minimum, so it
        // receives the whole range; for example, range [0,4] with op1 [6,9] sets op2 to [0,4].
        if ((min1 > max) || (max2 < min1)) {
            op2.setDomainRange(min, max);
        } else if ((min2 > max) || (max1 < min2)) {
            op1.setDomainRange(min, max);
        } else {
            // Otherwise either operand may be the minimum, so only the lower bound can be pushed
            // onto both; the upper bound needs just one operand below it.
            op1.setDomainMin(min);
            op2.setDomainMin(min);
        }
    }

    protected void removeValueInternal(int val) {
        int min1 = op1.getDomainMin();
        int min2 = op2.getDomainMin();
        // [min2,min1[ inclus
        if (min2 <= val && val < min1) {
            if (op2.holesOK()) {
                op2.removeDomainValue(val);
            }
        } else if (min1 <= val && val < min2) {
            if (op1.holesOK()) {
                op1.removeDomainValue(val);
            }
        }
    }

    protected void removeIntervalInternal(int min, int max) {
        int min1 = op1.getDomainMin();
        int min2 = op2.getDomainMin();
        // [min2,min1)
        if (min2 <= min && min < min1) {
            // Clipped so that only the part below min1 is removed; for example, min1 5, min2 1 and
            // interval [2,8] remove [2,4] from op2.
            max = smaller(max, min1 - 1);
            if (op2.holesOK()) {
                op2.removeDomainInterval(min, max);
            }
        } else if (min1 <= min && min < min2) {
            max = smaller(max, min2 - 1);
            if (op1.holesOK()) {
                op1.removeDomainInterval(min, max);
            }
        }
    }

    public synchronized String toString() {
        if (intVar != null) {
            return intVar.toString();
        } else {
            StringBuffer s = new StringBuffer();
            s.append("IlcPMin");
            s.append(":(");
            s.append(op1);
            s.append(", ");
            s.append(op2);
            s.append(")");
            return s.toString();
        }
    }
}
