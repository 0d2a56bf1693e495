/*
 * Gives bounds for a weighted sum of integer terms, tightened by treating the result's domain as
 * the range that the unweighted total of the terms must fall in. The constructor splits terms by
 * coefficient sign into two arrays of positive weights, sorted so the lightest come first.
 * computeRange starts from the weighted extremes; when the unweighted total at an extreme lies
 * outside the result's range, it adds the least weighted cost of moving terms to bring that total
 * back in. Narrowing is delegated to a separate scalar product over the same terms.
 */
package ilog.solver;

import java.util.Arrays;

final class ScalarSum extends FloatVar {
    final PIntExpression[] vars;
    final int posCount;
    final int negCount;
    final WeightedVar[] posTerms;
    final WeightedVar[] negTerms;
    final PIntExpression result;
    final PNumExpr scalProd;

    protected final DemonHolder[] getArgs() {
        return this.vars;
    }

    public ScalarSum(double[] coefs, IlcPIntAbstractVar[] terms, PIntExpression result) throws IlcSolverRuntimeError {
        int size = coefs.length;
        // Mismatched array lengths and empty arrays are both rejected with exceptions.
        if (size != terms.length) {
            throw new IlcSolverRuntimeError.BadSizeArray();
        } else if (size == 0) {
            throw new IlcSolverRuntimeError.EmptyArray();
        } else {
            // The result is stored last, after the terms, so it is among the arguments returned by
            // getArgs and is printed by toString.
            this.vars = new PIntExpression[size + 1];
            double[] allCoefs = new double[size + 1];

            for(int i = 0; i < size; ++i) {
                this.vars[i] = terms[i];
                allCoefs[i] = coefs[i];
            }

            this.vars[size] = result;
            // A zero weight keeps the result out of the product's value while still listing it as
            // an operand.
            allCoefs[size] = 0.0D;
            this.scalProd = PNumExpr.scalProd(allCoefs, this.vars);

            for(int i = 0; i < size; ++i) {
                terms[i].isUsed(this);
            }

            this.result = result;
            int positive = 0;
            int negative = 0;

            int i;
            // A zero coefficient joins the positive ones, so its term absorbs counts at no cost.
            for(i = 0; i < size; ++i) {
                if (coefs[i] >= 0.0D) {
                    ++positive;
                }

                if (coefs[i] < 0.0D) {
                    ++negative;
                }
            }

            this.posTerms = new WeightedVar[positive];
            this.negTerms = new WeightedVar[negative];
            positive = 0;
            negative = 0;

            for(i = 0; i < size; ++i) {
                if (coefs[i] >= 0.0D) {
                    this.posTerms[positive] = new WeightedVar(coefs[i], terms[i]);
                    ++positive;
                }

                if (coefs[i] < 0.0D) {
                    // Negative coefficients are stored by magnitude, so both arrays hold
                    // non-negative weights.
                    this.negTerms[negative] = new WeightedVar(-coefs[i], terms[i]);
                    ++negative;
                }
            }

            // Sorting ascending by weight lets computeMinSum spend the cheapest terms first.
            Arrays.sort(this.posTerms);
            Arrays.sort(this.negTerms);
            this.posCount = positive;
            this.negCount = negative;
        }
    }

    public IlcSolver getSolver() {
        return this.vars[0].getSolver();
    }

    // Weighted cost of spreading the given amount over the terms, cheapest weights first.
    protected double computeMinSum(int amount, WeightedVar[] terms) {
        int length = terms.length;
        double sum = 0.0D;

        for(int i = 0; i < length; ++i) {
            PIntExpression var = terms[i].getVar();
            // Each term can shift by at most its domain width. For example, with amount 5 and
            // terms of weight 1 (span 3) and weight 2 (span 10), the cost is 3*1 + 2*2 = 7. If the
            // amount exceeds every span combined, the cost of all spans is returned.
            int span = var.getDomainMax() - var.getDomainMin();
            if (amount <= span) {
                return sum + (double)amount * terms[i].getValue();
            }

            sum += (double)span * terms[i].getValue();
            amount -= span;
        }

        return sum;
    }

    protected void computeRange() {
        double lower = 0.0D;
        double upper = 0.0D;
        int minSum = 0;
        int maxSum = 0;
        int resultMin = this.result.getDomainMin();
        int resultMax = this.result.getDomainMax();

        int i;
        int min;
        for(i = 0; i < this.posCount; ++i) {
            PIntExpression var = this.posTerms[i].getVar();
            double weight = this.posTerms[i].getValue();
            min = var.getDomainMin();
            int max = var.getDomainMax();
            // minSum is the unweighted total at the point that minimises the weighted sum
            // (positive terms at their minimum, negative terms at their maximum); maxSum is the
            // same for the maximum.
            minSum += min;
            lower += weight * (double)min;
            maxSum += max;
            upper += weight * (double)max;
        }

        for(i = 0; i < this.negCount; ++i) {
            PIntExpression var = this.negTerms[i].getVar();
            double weight = this.negTerms[i].getValue();
            min = var.getDomainMin();
            int max = var.getDomainMax();
            minSum += max;
            lower -= weight * (double)max;
            maxSum += min;
            upper -= weight * (double)min;
        }

        // For example, take 2x - y with x and y in [0,5] and result [3,3]. Then lower = -5 and
        // minSum = 5 > 3, so lowering y by 2 costs 2 and lower becomes -3. Likewise upper = 10 and
        // maxSum = 5, so lowering x by 2 costs 4 and upper becomes 6.
        if (minSum < resultMin) {
            lower += this.computeMinSum(resultMin - minSum, this.posTerms);
        } else if (minSum > resultMax) {
            lower += this.computeMinSum(minSum - resultMax, this.negTerms);
        }

        if (maxSum < resultMin) {
            upper -= this.computeMinSum(resultMin - maxSum, this.negTerms);
        } else if (maxSum > resultMax) {
            upper -= this.computeMinSum(maxSum - resultMax, this.posTerms);
        }

        this.lowerBound = lower;
        this.upperBound = upper;
    }

    protected void setRangeInternal(double min, double max) {
        // Narrowing acts only through the weighted product; the result's domain plays no part
        // here.
        this.scalProd.setDomainRange(min, max);
    }

    public synchronized String toString() {
        // When a domain delegate is set, it is printed in place of the term list.
        if (this.domainDelegate != null) {
            return this.domainDelegate.toString();
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("sum([");

            for(int i = 0; i < this.vars.length - 1; ++i) {
                buffer.append(this.vars[i]);
                buffer.append(", ");
            }

            buffer.append(this.vars[this.vars.length - 1]);
            buffer.append("])");
            return buffer.toString();
        }
    }

    final class WeightedVar implements Comparable {
        final double weight;
        final PIntExpression var;
        private final ScalarSum owner;

        public WeightedVar(double weight, PIntExpression var) {
            this.owner = ScalarSum.this;
            this.weight = weight;
            this.var = var;
        }

        public int compareTo(Object other) throws ClassCastException {
            WeightedVar term = (WeightedVar)other;
            // Orders by weight ascending; equal weights compare as 0.
            if (this.weight > term.weight) {
                return 1;
            } else {
                return this.weight < term.weight ? -1 : 0;
            }
        }

        public double getValue() {
            return this.weight;
        }

        public PIntExpression getVar() {
            return this.var;
        }
    }
}
