/*
 * Abstract base for floating-point solver expressions: subclasses supply the domain bounds, the
 * NaN test, registration and range demons, and this class turns them into builder methods for
 * sums, products, quotients, powers, minima, maxima and integer casts. Each builder with two
 * expressions reads both operands' current bounds and then calls fastIsNaN on each. It folds fixed
 * operands into constant forms, drops an operand whose range is already dominated, and only
 * otherwise allocates a general node. The precision and cast queries all throw here and answer
 * only in subclasses that keep a precision.
 */
package ilog.solver;

abstract class PNumExpr extends PBaseExpr {

    abstract boolean isRegistered();
    /** Register */
    abstract void register();

    public abstract IlcSolver getSolver();
    public abstract int getNbOfConstraints();

    public abstract boolean isBound();
    public abstract boolean isNaN();

    /**
     * The base version always throws InternalError, and add, multiply, divide, max and min with
     * another expression call it on both operands, so each operand class that reaches those
     * builders must override it.
     */
    boolean fastIsNaN() {
        throw new IlcSolverRuntimeError.InternalError("Cannot perform fastIsNaN on general IlcPNumExp.");
    }

    /** The NaN state as last computed, without recomputing a cached range. */
    public boolean isNaNFlag() { return isNaN(); }

    /** A NaN expression holds no real value: its domain counts as empty and unbounded. */
    public boolean in() { return isNaN(); }
    public boolean isEmpty() { return isNaN(); }
    boolean hasEmptyDomain() { return isNaN(); }
    boolean isUnbounded() { return isNaN(); }

    /**
     * Always false here, even for an expression whose bounds are equal; the builders below detect
     * a fixed value by testing lower bound == upper bound instead.
     */
    public boolean isConstant() { return false; }
    boolean isSparse() { return false; }

    /** True when the bounds are stored rather than computed from the arguments. */
    boolean isClosed() { return true; }
    /** Gives the expression a domain of its own; expressions that keep one already do nothing. */
    void createVar() {}
    /**
     * Empty hook; in the base class no domain change triggers anything.
     */
    void notifyDomainChange() {}

    public abstract void whenRange(IlcDemon d);

    public abstract double getDomainLB();
    public abstract double getDomainUB();

    public abstract void setDomainLB(double v);
    public abstract void setDomainUB(double v);
    public abstract void setDomainRange(double l, double u);

    /**
     * In the base class this is identical to setDomainRange, so the two differ only where a
     * subclass overrides one of them.
     */
    public void setDomainRangeNoCast(double l, double u){setDomainRange(l, u);};

    /**
     * For a domain [2, 5] this gives 3; an infinite bound makes it infinite.
     */
    public double getDomainDiameter() { return (getDomainUB() - getDomainLB()); }

    /**
     * Closed interval test; a NaN value or a NaN bound makes both comparisons false, so the result
     * is false.
     */
    public boolean isInDomain(double v) { return ((getDomainLB() <= v) && (v <= getDomainUB())); }

    /**
     * This and each of the following precision, cast and next-value methods throw PrecisionError
     * unless a subclass overrides them.
     */
    public void setPrecision(int relprec, int absprec, int guard) {
        throw new IlcSolverRuntimeError.PrecisionError("Cannot set Precision on general IlcPNumExp .");
    }

    public int getRelativePrecision() {
        throw new IlcSolverRuntimeError.PrecisionError("Cannot get Precision on general IlcPNumExp.");
    }

    public int getAbsolutePrecision() {
        throw new IlcSolverRuntimeError.PrecisionError("Cannot get Precision on general IlcPNumExp.");
    }

    public int getGuardDigits(){
        throw new IlcSolverRuntimeError.PrecisionError("Cannot get Guard Digits on general IlcPNumExp.");
    }

    public double getBoundCastDownMid() {
        throw new IlcSolverRuntimeError.PrecisionError("Cannot get CastDownMid on general IlcPNumExp.");
    }
    public double boundCastDown(double x) {
        throw new IlcSolverRuntimeError.PrecisionError("Cannot perform Cast on general IlcPNumExp.");
    }
    public double boundCastUp(double x) {
        throw new IlcSolverRuntimeError.PrecisionError("Cannot perform Cast on general IlcPNumExp.");
    }
    public double boundNextDown(double x) {
        throw new IlcSolverRuntimeError.PrecisionError("Cannot perform Next on general IlcPNumExp.");
    }
    public double boundNextUp(double x) {
        throw new IlcSolverRuntimeError.PrecisionError("Cannot perform Next on general IlcPNumExp.");
    }
    public double propagationCastDown(double x) {
        throw new IlcSolverRuntimeError.PrecisionError("Cannot perform Cast on general IlcPNumExp.");
    }
    public double propagationCastUp(double x) {
        throw new IlcSolverRuntimeError.PrecisionError("Cannot perform Cast on general IlcPNumExp.");
    }
    public double propagationNextDown(double x) {
        throw new IlcSolverRuntimeError.PrecisionError("Cannot perform Next on general IlcPNumExp.");
    }
    public double propagationNextUp(double x) {
        throw new IlcSolverRuntimeError.PrecisionError("Cannot perform Next on general IlcPNumExp.");
    }

    protected abstract void isUsed(PNumExpr forbiddenExpr);

    /**
     * Hook that subclasses override to refresh derived state; the base version is empty.
     */
    public void reCompute() {    // does nothing unless it is overridden
     }

 //============================================================================
 //                          ADDITION
 //----------------------------------------------------------------------------

    public final PNumExpr add(PNumExpr exp) {
        // Bounds are read before the NaN checks. With a NaN operand the result is always a general
        // two-term SumExpr, skipping every simplification below.
        double lb1 = getDomainLB();
        double ub1 = getDomainUB();
        double lb2 = exp.getDomainLB();
        double ub2 = exp.getDomainUB();
        if (fastIsNaN()) return new SumExpr(new PNumExpr[] {this, exp}, 0, 2);
        if (exp.fastIsNaN()) return new SumExpr(new PNumExpr[] {this, exp}, 0, 2);

        // x + x is tested before the fixed-value cases, so even a fixed x gives multiply(2.), a
        // PositiveScaleExpr, rather than a folded constant.
        if (exp == this) return multiply(2.);
        // A fixed right operand becomes a constant shift: x in [1, 3] plus y fixed at 4 calls
        // add(4.) and yields AddConstantExpr(x, 4). A fixed left operand is swapped so the
        // constant is again the added term.
        if (lb2 == ub2) return add(lb2);
        if (lb1 == ub1) return exp.add(lb1);
        return new SumExpr(new PNumExpr[] {this, exp}, 0, 2);
    }

    public final PNumExpr add(double exp) {
        // NaN or infinite constants are kept as a constant node inside a general sum; only NaN
        // becomes a PFloatSpecialExp through constant().
        if (Double.isNaN(exp) || Double.isInfinite(exp))
            return new SumExpr(new PNumExpr[] {this, constant(exp)}, 0, 2);
        // Adding zero returns this same object, so no node is created.
        if (exp == 0.) return this;
        return new AddConstantExpr(this, exp);
    }

 // --------------------------- UTILS ------------------------

    public static double max (double[] var) {
        // Starts at negative infinity, so an empty array gives -infinity. NaN entries never win
        // the comparison and are skipped, so an all-NaN array also gives -infinity.
        double res = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < var.length; i++) {
            if (res < var[i])
                res = var[i];
        }
        return res;
    }

    public static double min (double[] var) {
        // Mirror of max: an empty or all-NaN array gives +infinity.
        double res = Double.POSITIVE_INFINITY;
        for (int i = 0; i < var.length; i++) {
            if (res > var[i])
                res = var[i];
        }
        return res;
    }


    public static PNumExpr max(PNumExpr[] a) throws IlcSolverRuntimeError {
        // One element is returned as is and two go through the pairwise max with its
        // simplifications; three or more always build a NumMaxArrayConstraint.
        if (a.length == 0) throw new IlcSolverRuntimeError.EmptyArray();
        if (a.length == 1) return a[0];
        if (a.length == 2) return a[0].max(a[1]);
        return new NumMaxArrayConstraint(a);
    }

    public static PNumExpr min(PNumExpr[] var) throws IlcSolverRuntimeError {
        // Same size rules as max: zero elements throw, one is returned, two use pairwise min, more
        // build MinOfVars.
        if (var.length == 0) throw new IlcSolverRuntimeError.EmptyArray();
        if (var.length == 1) return var[0];
        if (var.length == 2) return var[0].min(var[1]);
        return new MinOfVars((var));
    }

    public static PNumExpr scalProd(double[] coef, PNumExpr[] var)
      throws IlcSolverRuntimeError {

        int n = var.length;
        int m = coef.length;
        // The length check runs first, so mismatched arrays throw BadSizeArray and two empty
        // arrays throw EmptyArray.
        if (m != n) throw new IlcSolverRuntimeError.BadSizeArray();
        if (n == 0) throw new IlcSolverRuntimeError.EmptyArray();

        // terms with a zero coefficient are skipped
        int nbZero = 0;
        for (int i = 0; i < n; i++) {
          if (coef[i] == 0.)
            nbZero++;
        }

        // When every coefficient is zero, the result is a variable fixed at 0 on var[0]'s solver;
        // var[0] exists because n is at least 1 here.
        if (nbZero == n) {
          return new BoundedDoubleVar(var[0].getSolver(), (double)0., (double)0.);
        } else {
          // Example: coef {2, 0, -1} with vars {x, y, z} gives terms {x.multiply(2),
          // z.multiply(-1)}, a PositiveScaleExpr and a NegatedNumExpr, summed by one two-term
          // SumExpr.
          PNumExpr[] terms = new PNumExpr[n - nbZero];
          int j = 0;
          for (int i = 0; i < n; i++) {
            if (coef[i] != 0.)
              terms[j++] = var[i].multiply(coef[i]);
          }

          // create a sum expression
          return new SumExpr(terms, 0, terms.length);
        }
   }

    /**
     * Largest number of operands placed in a single SumExpr by sum().
     */
    private static final int MAXIMUM_SIZE_OF_SUMS = 30;

    /**
    * Returns the expression <code>x[0] + x[1] + ... + x[n]</code>.
    * The expression are optimized according to their numbers:
    * if number == 0 an runtime exception (IlcSolverRuntimeError) is generated
    * if number == 1 x[0] is returned
    * if number == 2 x[0].add(x[1]) is returned
    * if number > 2 the expression x[0] + x[1] + ... +x[n] is decomposed
    *                if it contains more than <i>MAXIMUM_SIZE_OF_SUMS</i> terms
    *                see code for details
    *
    */
    public static PNumExpr sum(PNumExpr x[]) throws IlcSolverRuntimeError {
      int size = x.length;
      PNumExpr y[] = x;

      if(size == 0)
        throw new IlcSolverRuntimeError.InternalError("Trying to get the sum of an empty array");
      if(size == 1)
        return y[0];
      if(size == 2)
        return y[0].add(y[1]);

      // we are optimizing according to the number of suboperands
      while(size > MAXIMUM_SIZE_OF_SUMS) {
        // Ceiling of size / 30. For 70 terms, (69 / 30) + 1 = 3 groups covering [0,30), [30,60)
        // and [60,70). The size becomes 3 and the loop stops. For 1000 terms the first pass gives
        // 34 groups and the second pass gives 2.
        int nbSubArrays = ((size - 1) / MAXIMUM_SIZE_OF_SUMS) + 1;
        SumExpr subArray[] = new SumExpr[nbSubArrays];

        int start = 0;
        for(int i = 0; i < nbSubArrays - 1; i++) {
          int end = start + MAXIMUM_SIZE_OF_SUMS;
          subArray[i] = new SumExpr(y, start, end);
          start += MAXIMUM_SIZE_OF_SUMS;
        }
        // The last group takes the remainder, between 1 and 30 operands.
        subArray[nbSubArrays - 1] = new SumExpr(y, start, size);

        // A SumExpr[] stored in a PNumExpr[] through array covariance; each level sums the sums
        // from the level below.
        y = subArray;
        size = subArray.length;
      }

      // Even when the last level holds exactly two sums, they are wrapped in a SumExpr rather than
      // passed to add.
      return new SumExpr(y, 0, size);
    }

    /**
     * Always a new node, with no folding of a fixed or already negated operand.
     */
    public final PNumExpr negative(){ return new NegatedNumExpr(this); }

 //====================================================================
 //                      Multiplication
 //--------------------------------------------------------------------

    public final PNumExpr multiply(double c) {
        // The order of tests sets the node type: NaN or infinite factors become MulExpr with a
        // constant node. Then 1 returns this, 0 gives the constant 0 whatever the domain, -1
        // negates, a positive factor gives PositiveScaleExpr, and any remaining negative factor
        // such as -3 gives ScaledFloatDomain.
        if(Double.isNaN(c) || Double.isInfinite(c))
            return new MulExpr(this, constant(c));
        if (c == 1.) return this;
        if (c == 0.) return constant(0.);
        if (c == -1.) return negative();
        if (c > 0.0) return new PositiveScaleExpr(c,this);
        return new ScaledFloatDomain(c,this);
    }

    public final PNumExpr multiply(PNumExpr exp) {
        double lb1 = getDomainLB();
        double ub1 = getDomainUB();
        double lb2 = exp.getDomainLB();
        double ub2 = exp.getDomainUB();
        if (fastIsNaN()) return new MulExpr(this, exp);
        if (exp.fastIsNaN()) return new MulExpr(this, exp);

        // Unlike add, the fixed-value tests run before the identity test, so x * x with x fixed at
        // 3 becomes multiply(3.), a PositiveScaleExpr, and only an unfixed x * x reaches
        // numsquare.
        if (lb2 == ub2) return multiply(lb2);
        if (lb1  ==ub1) return exp.multiply(lb1);
        if (exp == this) return numsquare();
        return new MulExpr(this, exp);
    }

 //====================================================================
 //                           DIVISION
 //--------------------------------------------------------------------

    public final PNumExpr divide(PNumExpr exp) {
        double lb1 = getDomainLB();
        double ub1 = getDomainUB();
        double lb2 = exp.getDomainLB();
        double ub2 = exp.getDomainUB();
        if (fastIsNaN()) return new DivideExpr(this, exp);
        if (exp.fastIsNaN()) return new DivideExpr(this, exp);

        // x / x folds to the constant 1 from object identity alone, before the bounds are used.
        // Only a fixed divisor is folded; a fixed dividend still builds a DivideExpr.
        if (exp == this) return constant(1.0);
        if (lb2 == ub2) return divide(lb2);
        return new DivideExpr(this, exp);
    }

    public final PNumExpr divide(double c) {
        // Only 1 and -1 are simplified; any other divisor, 0 included, yields a DivideExpr over a
        // constant node.
        if (c ==  1.) return this;
        if (c == -1.) return negative();
        return new DivideExpr(this, constant(c));
    }

    public final PNumExpr divideby(double c) {
        // Reversed operands: builds c / this.
        return new DivideExpr(constant(c), this);
    }

// POWER

    public final PNumExpr numsquare(){ return new FloatPowerExpr(this, 2); }

    public final PNumExpr constant(double v) {
        // Both node kinds are tied to this expression's solver; infinities are not NaN and so
        // become ordinary ConstantDomain nodes.
        if (Double.isNaN(v)) return new PFloatSpecialExp(getSolver(), v);
        return new ConstantDomain(getSolver(), v);
    }

    public final PNumExpr power(PNumExpr exp)
    {
        // Built as exp(log(this) * exp), so the result depends on how LogRangeVar treats the
        // base's domain.
        return log().multiply(exp).exponent();
    }

    public final PNumExpr power(int exp)
    {
       // Negative exponents recurse on the positive one: power(-3) builds
       // constant(1).divide(FloatPowerExpr(this, 3)).
       if(exp == 0) return constant(1.0);
       if(exp == 1) return this;
       if(exp == 2) return numsquare();
       if(exp > 2) return new FloatPowerExpr(this, exp);
       return constant(1.0).divide(power(-exp));
    }

    public final PNumExpr powerby(double b) {
        // b ** this, which power expands to exp(log(b) * this).
        return constant(b).power(this);
    }

    public final PNumExpr exponent()
    {
        return new ExponentExpr2(this);
    }

    public final PNumExpr log()
    {
        return new LogRangeVar(this);
    }

// MINIMUM AND MAXIMUM

    public final PNumExpr max(PNumExpr exp) {
        double lb1 = getDomainLB();
        double ub1 = getDomainUB();
        double lb2 = exp.getDomainLB();
        double ub2 = exp.getDomainUB();
        if (fastIsNaN()) return new PairMaxExpr(this, exp);
        if (exp.fastIsNaN()) return new PairMaxExpr(this, exp);

        // A fixed operand goes to max(double). Disjoint ranges return the dominating operand
        // itself: x in [0, 2] with y in [2, 5] gives y, since ub1 <= lb2.
        if (lb2 == ub2) return max(lb2);
        if (lb1 == ub1) return	exp.max(lb1);
        if (ub1 <= lb2) return exp;
        if (ub2 <= lb1) return this;
        return new PairMaxExpr(this, exp);
    }

    public final PNumExpr max(double c) {
        double lb1 = getDomainLB();
        double ub1 = getDomainUB();
        // For x in [1, 4]: c = 6 gives a new constant 6, c = 0 returns x, and c = 2 builds
        // MaxConstantExpr. A NaN on either side skips these cases.
        if (fastIsNaN() || Double.isNaN(c))
            return new PairMaxExpr(this, constant(c));
        if (ub1 <= c) return new ConstantDomain(getSolver(),c);
        if (c <= lb1) return this;
        return new MaxConstantExpr(this,c);
    }

    public final PNumExpr min(PNumExpr exp) {
        double lb1 = getDomainLB();
        double ub1 = getDomainUB();
        double lb2 = exp.getDomainLB();
        double ub2 = exp.getDomainUB();
        if (fastIsNaN()) return new MinOfTwo(this, exp);
        if (exp.fastIsNaN()) return new MinOfTwo(this, exp);

        // Mirror of max: when ub1 <= lb2, this is never larger than exp and is returned, and the
        // reverse case returns exp.
        if (lb2 == ub2) return min(lb2);
        if (lb1 == ub1) return exp.min(lb1);
        if (ub1 <= lb2) return this;
        if (ub2 <= lb1) return exp;
        return new MinOfTwo(this, exp);
    }

    public final PNumExpr min(double c) {
        double lb1 = getDomainLB();
        double ub1 = getDomainUB();
        // For x in [1, 4]: c = 6 returns x, c = 0 gives the constant 0, and c = 2 builds
        // MinConstantExpr.
        if (fastIsNaN() || Double.isNaN(c))
            return new MinOfTwo(this, constant(c));
        if (ub1 <= c) return this;
        if (c <= lb1) return new ConstantDomain(getSolver(),c);
        return new MinConstantExpr(this,c);
    }


// CAST

    public final PIntExpression floor(double precision) {
        // The integer casts only wrap this expression in a new view; no bounds are read and
        // nothing is simplified.
        return new FloatUtil(this, precision);
    }

    public final PIntExpression ceil(double precision) {
        return new CeilingIntVar(this, precision);
    }

    public final PIntExpression rint() {
        return new RintView(this);
    }
}
