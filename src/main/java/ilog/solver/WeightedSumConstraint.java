/*
 * Maintains integer bounds for a weighted sum of variables, computed on the premise that their
 * plain unweighted total, plus the zero-coefficient variables, falls in rhsVar's range. The
 * constructor sorts the nonzero terms by coefficient into a positive array and a negated-negative
 * array. It also builds a scalar product over all variables, with rhsVar at coefficient zero.
 * computeRange charges the cheapest coefficients for moving the unweighted total into rhsVar's
 * window and switches to long arithmetic when overflow is possible. setRangeInternal hands any
 * narrowing to the scalar product.
 */
package ilog.solver;

import java.util.Arrays;

/**
 * This is an implementation of a linear sum. This class is not exported.
 */
final class WeightedSumConstraint extends IntVarView2 {
    /**
     * Holds the input variables in order with rhsVar in the last slot; toString reads that last
     * slot back.
     */
    final PIntExpression[] allVars;

    final int posCount;
    final int negCount;

    /**
     * Positive terms sorted by increasing coefficient. negTerms holds the absolute values of the
     * negative coefficients, sorted the same way, so computeMinSum can walk either array cheapest
     * first.
     */
    final WeightedTerm[] posTerms;
    final WeightedTerm[] negTerms;
    final PIntExpression[] zeroVars; // vars with zero coefficient

    final PIntExpression rhsVar; // Right-hand-side
	
    final PIntExpression weightedSum; // cached linear sum for settings
	
    protected final DemonHolder[] getVars() {
        return this.allVars;
    }

    /**
     * Creates (\sum_i coeffs[i]*vars[i]) +[.] rhsVar
     * @param coeffs array of coefficients.
     * @param vars array of variables.
     * @param rhsVar right-hand-side variable.
     */
    public WeightedSumConstraint(int[] coeffs, IlcPIntAbstractVar[] vars,
                                 PIntExpression rhsVar) throws IlcSolverRuntimeError {
        super();
	
        // Put all terms into a single array.
        //
        int size = coeffs.length;
        // The lengths must match and there must be at least one term. size + 1 must also fit in an
        // int, because an extra slot is added for rhsVar.
        if (size != vars.length) throw new IlcSolverRuntimeError.BadSizeArray();
        if (size == 0) throw new IlcSolverRuntimeError.EmptyArray();
        if (size == Integer.MAX_VALUE) throw new IlcSolverRuntimeError.BadSizeArray();

        this.allVars = new PIntExpression[size + 1];
        int[] allCoeffs = new int[size + 1];
        for (int i=0; i < size; ++i) {
            this.allVars[i] = vars[i];
            allCoeffs[i] = coeffs[i];
        }
        this.allVars[size] = rhsVar;
        allCoeffs[size] = 0;

        // Create the weighted sum.
        //
        this.weightedSum = PIntExpression.scalProd(allCoeffs, this.allVars);
		
        // Register this expression as a user of each variable.
        //
        for (int i=0; i<size; ++i) vars[i].isUsed(this);

        this.rhsVar = rhsVar;
		
        // Count terms by coefficient sign.
		
        int nposCount = 0;
        int nnegCount = 0;
        int nzeroCount = 0;
        // The three ifs put each coefficient in exactly one class, so the counts add up to size
        // and exactly fill the arrays allocated below.
        for (int i=0; i<size; ++i) {
            if (coeffs[i] > 0) ++nposCount;
            if (coeffs[i] < 0) ++nnegCount;
            if (coeffs[i] == 0) ++nzeroCount;
        }

        this.posTerms = new WeightedTerm[nposCount];
        this.negTerms = new WeightedTerm[nnegCount];
        this.zeroVars = new PIntExpression[nzeroCount];

        int posCount = 0;
        int negCount = 0;
        int zeroCount = 0;

        //  Transfer the terms to the term arrays; negative
        //  coefficients are stored negated.
		
        for (int i=0; i<size; ++i) {
            if (coeffs[i] > 0) {
                posTerms[posCount] = new WeightedTerm(coeffs[i], vars[i]);
                ++posCount;
            }
            if (coeffs[i] < 0) {
                // Negating here keeps the stored value positive; computeRange applies the sign
                // back by subtraction.
                negTerms[negCount] = new WeightedTerm(-coeffs[i], vars[i]);
                ++negCount;
            }
            if (coeffs[i] == 0) zeroVars[zeroCount++] = vars[i];
        }
		
        // Sort increasing the positive and negative coefficients
        //
        Arrays.sort(posTerms);
        // compareTo looks only at coefficients, and Arrays.sort on objects is stable, so terms
        // with equal coefficients keep their input order.
        Arrays.sort(negTerms);

        // Save the variable numbers for each term
        //
        this.posCount = posCount;
        this.negCount = negCount;
		
        getSolver();
		
        // Initialize overflow handling.
        initOverflow();
    }

    /**
     * Reports no risk only when rhsVar and every positive and negative term variable report none.
     * Each coefficient times its variable's max, computed in long, must also stay under
     * Integer.MAX_VALUE divided by the larger of the term count and rhsVar's max.
     */
    protected final boolean isOverflowSafe() {
        int theGuardMax = Integer.MAX_VALUE
            / Math.max(posCount + negCount, rhsVar.getDomainMax());
        if (rhsVar.hasOverflowRisk()) return false;
        for (int i=0; i<posCount; ++i) {
            long a = posTerms[i].getValue();
            long m = posTerms[i].getVar().getDomainMax();
            if (posTerms[i].getVar().hasOverflowRisk() || a * m > theGuardMax)
                return false;
        }
        for (int i=0; i<negCount; ++i) {
            long a = negTerms[i].getValue();
            long m = negTerms[i].getVar().getDomainMax();
            if (negTerms[i].getVar().hasOverflowRisk() || a * m > theGuardMax)
                return false;
        }
        return true;
    }

    public IlcSolver getSolver() {
        return allVars[0].getSolver();
    }

    protected boolean isInDomainInternal(int value) {
        return true;
    }

    /**
     * Computes the weighted amount needed to cover xmax units, taking the
     * ranges of the terms in their sorted coefficient order.
     */
    protected int computeMinSum(int xmax, WeightedTerm[] f1) {
        // Spends each variable's full domain width, cheapest coefficient first, until the
        // remaining units fit in one width, then charges them at that coefficient. For example,
        // widths 2 and 5 with coefficients 1 and 3 and xmax 4 give 2*1 + 2*3 = 8.
        int len = f1.length;
        int sum = 0;

        for (int i=0; i<len; i++) {
            PIntExpression v = f1[i].getVar();
            int m = v.getDomainMax() - v.getDomainMin();
            if (xmax <= m) {
                sum += xmax * f1[i].getValue();
                return sum;
            }
            sum += m * f1[i].getValue();
            xmax -= m;
        }
        return sum;
    }

    protected void computeRange() {
        getSolver();
        // When overflow is possible, the whole computation moves to long arithmetic, which sets
        // the bounds itself.
        if (hasOverflowRisk()) {
            computeRangeLong();
            return;
        }
	
        // Init zero value for prop
	
        int f1Lo = 0;
        int f2Lo = 0;
        int f1Hi = 0;
        int f2Hi = 0;
        int sumXiLo = 0;
        int sumXiHi = 0;
        int mLo = this.rhsVar.getDomainMin();
        int mHi = this.rhsVar.getDomainMax();
		
        int mLo2 = 0;
        int mHi2 = 0;
		
        int i;
        // f1Lo and f1Hi are the weighted sum at the terms' extremes, and sumXiLo and sumXiHi add
        // the unweighted values taken at those same extremes.
        for (i=0; i<this.posCount; ++i) {
            PIntExpression V = this.posTerms[i].getVar();
            int a = this.posTerms[i].getValue();
            int xmin = V.getDomainMin();
            int xmax = V.getDomainMax();

            sumXiLo += xmin;
            f1Lo += a * xmin;
            sumXiHi += xmax;
            f1Hi += a * xmax;
        }
        // A negative term is lowest when its variable is at its max, so the low side uses xmax and
        // the high side uses xmin, each subtracted.
        for (i=0; i<this.negCount; ++i) {
            int a = this.negTerms[i].getValue();
            if (a != 0) {
            PIntExpression V = this.negTerms[i].getVar();
            int xmin = V.getDomainMin();
            int xmax = V.getDomainMax();

            sumXiLo += xmax;
            f1Lo -= a * xmax;
            sumXiHi += xmin;
            f1Hi -= a * xmin;
            }
        }
        int vRangeMin=0,vRangeMax=0;
        for (i=0; i<this.zeroVars.length; ++i) {
            vRangeMin += this.zeroVars[i].getDomainMin();
            vRangeMax += this.zeroVars[i].getDomainMax();
        }

        // Account for the ranges of the zero-coefficient variables.
        mLo2=mLo-vRangeMax;
        mHi2=mHi-vRangeMin;
	
        // If the unweighted low total misses rhsVar's window, the cheapest adjustment is added:
        // through posTerms when it is short, through negTerms when it is over. Example: x in [0,2]
        // with coefficient 1, y in [0,5] with coefficient 3, and rhsVar fixed at 4 give f1Lo 0 and
        // a shortfall of 4, so f2Lo is 8.
        if (sumXiLo < mLo2) f2Lo = f1Lo + computeMinSum(mLo2 - sumXiLo, this.posTerms);
        else if (sumXiLo > mHi2) f2Lo = f1Lo + computeMinSum(sumXiLo - mHi2, this.negTerms);
        else f2Lo = f1Lo;
	
        // In the same example, f1Hi is 17 and sumXiHi is 7, which exceeds 4 by 3. computeMinSum(3,
        // posTerms) is 2*1 + 1*3 = 5, so f2Hi is 12, matching the max of x+3y with x+y = 4.
        if (sumXiHi < mLo2) f2Hi = f1Hi - computeMinSum(mLo2 - sumXiHi, this.negTerms);
        else if (sumXiHi > mHi2) f2Hi = f1Hi - computeMinSum(sumXiHi - mHi2, this.posTerms);
        else f2Hi = f1Hi;
	
        lowerBound = f2Lo;
        upperBound = f2Hi;
    }

    /**
     * Long version of computeMinSum: the products are checked with
     * safeCastLong.
     */
    protected long computeMinSumLong(long xmax, WeightedTerm[] f1) {
        int len = f1.length;
        long sum = 0;

        for (int i=0; i<len; i++) {
            PIntExpression v = f1[i].getVar();
            long m = v.getDomainMax() - v.getDomainMin();
            long coef = f1[i].getValue();
            if (xmax <= m) {
                // Each product goes through safeCastLong before it is added to the long running
                // sum.
                sum += PIntExpression.safeCastLong(xmax * coef);
                return sum;
            }
            sum += PIntExpression.safeCastLong(m * coef);
            xmax -= m;
        }
        return sum;
    }

    /**
     * Same reasoning as computeRange with products checked in long, including the
     * zero-coefficient variables.
     */
    protected void computeRangeLong() {
        long f1Lo = 0;
        long f2Lo = 0;
        long f1Hi = 0;
        long f2Hi = 0;
        long sumXiLo = 0;
        long sumXiHi = 0;
        long mLo = this.rhsVar.getDomainMin();
        long mHi = this.rhsVar.getDomainMax();
        int i;
        for (i=0; i<this.posCount; ++i) {
            PIntExpression v = this.posTerms[i].getVar();
            long a  = this.posTerms[i].getValue();
            long xmin = v.getDomainMin();
            long xmax = v.getDomainMax();

            sumXiLo += xmin;
            f1Lo += PIntExpression.safeCastLong(a * xmin);
            sumXiHi += xmax;
            f1Hi += PIntExpression.safeCastLong(a * xmax);
        }
        for (i=0; i<this.negCount; ++i) {
            PIntExpression V = this.negTerms[i].getVar();
            long a = this.negTerms[i].getValue();
            long xmin = V.getDomainMin();
            long xmax = V.getDomainMax();

            sumXiLo += xmax;
            f1Lo -= PIntExpression.safeCastLong(a * xmax);
            sumXiHi += xmin;
            f1Hi -= PIntExpression.safeCastLong(a * xmin);
        }

        long vRangeMin = 0, vRangeMax = 0;
        for (i=0; i<this.zeroVars.length; ++i) {
            vRangeMin += this.zeroVars[i].getDomainMin();
            vRangeMax += this.zeroVars[i].getDomainMax();
        }
        // The window is shifted in place by the zero-coefficient variables' range, so mLo and mHi
        // take the role that mLo2 and mHi2 have in computeRange.
        mLo -= vRangeMax;
        mHi -= vRangeMin;

        if (sumXiLo < mLo) f2Lo = f1Lo
            + computeMinSumLong(mLo - sumXiLo, this.posTerms);
        else if (sumXiLo > mHi) f2Lo = f1Lo
            + computeMinSumLong(sumXiLo - mHi, this.negTerms);
        else f2Lo = f1Lo;

        if (sumXiHi < mLo) f2Hi = f1Hi
            - computeMinSumLong(mLo - sumXiHi, this.negTerms);
        else if (sumXiHi > mHi) f2Hi = f1Hi
            - computeMinSumLong(sumXiHi - mHi, this.posTerms);
        else f2Hi = f1Hi;

        safeSetBoundsLong(f2Lo, f2Hi);
    }
	
    protected void setRangeInternal(int min, int max) {
        // Range requests are forwarded whole to the cached scalar product, whose rhsVar term has
        // coefficient zero.
        this.weightedSum.setDomainRange(min, max);
    }
	
    protected void removeValueInternal(int value) {}

    protected void removeIntervalInternal(int min, int max) {};

    public synchronized String toString() {
        if (intVar != null) return intVar.toString();

        StringBuffer s = new StringBuffer();
        s.append(this.weightedSum);
        s.append(" #");
        s.append(this.allVars[allVars.length - 1]);

        return (s.toString());
    }

    /**
     * Pairs a coefficient with its variable; the constructor creates these only for nonzero
     * coefficients and stores negative ones negated.
     */
    final class WeightedTerm implements Comparable {
        final int coef;
        final PIntExpression var;
		
        public WeightedTerm(int coef, PIntExpression var) {
            this.coef = coef;
            this.var = var;
        }
		
        /**
         * Comparison by coefficient between terms.
         */
        public int compareTo(Object x) throws ClassCastException {
            WeightedTerm y = (WeightedTerm)x;
            if (coef > y.coef) return 1;
            if (coef < y.coef) return -1;
            return 0;
        }
		
        public int getValue() {
            return coef;
        }
		
        public PIntExpression getVar() {
            return var;
        }
		
        public String toString() {
            return new StringBuffer().append(var).append(" ").append(coef).toString();
        }
    }

}
