package ilog.solver;

import java.util.NoSuchElementException;

// --------------------------------------------------------------------------
/**
 * An abstract class which defines the interface of the integer
 * expressions of the solver.
 * 
 * <code>IlcPIntExp</code>s are represented by a set of values.
 */

abstract class PIntExpression extends PNumExpr implements IlcPIntCollectionVarInterface {

    /**
     * Check if an integer belongs to the required domain of the variable.
     * 
     * @param val The value to check.
     * 
     * @return <code>true</code> if and only if the integer belongs to the required domain.
     */
    public final boolean isDomainRequired(int val) {
        return isBound() && isInDomain(val);
    }

    /**
     * Adds an integer to the required domain of the variable, which for an
     * integer expression binds it to that value.
     * 
     * @param val The integer to be inserted in the required domain.
     */
    public final void addDomainRequired(int val) {
        setDomainValue(val);
    }

    /**
     * Returns an iterator over the required values of the variable.
     * 
     * @return The built-in  iterator over the integers in the required domain of the variable.
     */
    public IlcIterator getDomainRequiredIterator() {
        return new RequiredValueIterator(this);
    }

    /**
     * Get lower bound of the variable in the constraint store.
     * @return lower bound of the variable.
     */
    public double getDomainLB() {
        return getDomainMin();
    }

    /**
     * Get upper bound of the variable in the constraint store.
     * @return upper bound of the variable.
     */
    public double getDomainUB() {
        return getDomainMax();
    }

    /**
     * Set lower bound of the variable in the constraint store.
     * @param lb new lower bound of the variable.
     * @see #getDomainLB
     */
    public void setDomainLB(double lb) {
        double tmp = Math.ceil(lb);
        // Values below -Integer.MAX_VALUE are treated as no bound and ignored; Integer.MIN_VALUE
        // itself is never used as a domain bound, so the overflow range is symmetric.
        if (tmp >= -Integer.MAX_VALUE) {
            // A ceiling above Integer.MAX_VALUE cannot be met by any int, so the store fails. For
            // example, lb = 3.2 becomes 3 after rounding? No: ceil gives 4, and 4 is set as the
            // minimum.
            if (tmp > Integer.MAX_VALUE) {
                getSolver().fail();
            }
            setDomainMin((int) tmp);
        }
    }

    /**
     * Set upper bound of the variable in the constraint store.
     * @param ub new upper bound of the variable.
     * @see #getDomainUB
     */
    public void setDomainUB(double ub) {
        double tmp = Math.floor(ub);
        // Upper bounds above Integer.MAX_VALUE are ignored; floor(7.9) = 7 becomes the new
        // maximum.
        if (tmp <= Integer.MAX_VALUE) {
            // A floor below -Integer.MAX_VALUE leaves no representable value, so the store fails.
            if (tmp < -Integer.MAX_VALUE) {
                getSolver().fail();
            }
            setDomainMax((int) tmp);
        }
    }

    /**
     * Set bounds of the variable in the constraint store.
     * @param lb new lower bound of the variable.
     * @param ub new upper bound of the variable.
     * @see #setDomainLB
     * @see #setDomainUB
     */
    public void setDomainRange(double lb, double ub) {
        // The lower bound is applied before the upper bound, so a failure from the lower bound is
        // raised first.
        setDomainLB(lb);
        setDomainUB(ub);
    }

    /**
     * Check whether the bounds of this expression may overflow.
     */
    abstract boolean hasOverflowRisk();

    /**
     * Set lower bound of domain (used by a demon), ignore lb<-OVERFLOW and fail if lb>OVERFLOW
     * 
     * @param lb The new (long) lower bound of this domain variable.
     */
    public final void setDomainMinLong(long lb) {
        // Same rule as setDomainLB but for long values: too small is ignored, too large fails.
        if (lb >= -Integer.MAX_VALUE) {
            if (lb > Integer.MAX_VALUE) {
                getSolver().fail();
            }
            setDomainMin((int) lb);
        }
    }

    /**
     * Set upper bound of domain (used by a demon), Ignore ub>OVERFLOW and fail if ub<-OVERFLOW
     * 
     * @param ub The new (long) upper bound of this domain variable.
     */
    public final void setDomainMaxLong(long ub) {
        // Too large is ignored, too small fails, mirroring setDomainMinLong.
        if (ub <= Integer.MAX_VALUE) {
            if (ub < -Integer.MAX_VALUE) {
                getSolver().fail();
            }
            setDomainMax((int) ub);
        }
    }

    /**
     * Set bounds of domain (used by a demon), Ignore ub>OVERFLOW and fail if ub<-OVERFLOW
     * 
     * @param lb The new (long) lower bound of this domain variable.
     * @param ub The new (long) upper bound of this domain variable.
     */
    public final void setDomainRangeLong(long lb, long ub) {
        setDomainMinLong(lb);
        setDomainMaxLong(ub);
    }

    /**
     * Remove value from domain (used by a demon), Ignore values > OVERFLOW
     * 
     * @param val The (long) value to remove from this domain variable.
     */
    public final void removeDomainValueLong(long val) {
        // Out-of-range values cannot be in the domain, so removing them has nothing to do.
        if ((-Integer.MAX_VALUE <= val) && (val <= Integer.MAX_VALUE)) {
            removeDomainValue((int) val);
        }
    }

    /**
     * Check if a value is in domain (used by a demon), ignore values > OVERFLOW
     * 
     * @param val The (long) value to check in this domain variable
     * @return return true if the value is in this domain variable
     */
    public final boolean isInDomainLong(long val) {
        // A value outside the overflow range is reported as absent.
        if ((-Integer.MAX_VALUE <= val) && (val <= Integer.MAX_VALUE)) {
            return isInDomain((int) val);
        }
        return false;
    }

    /**
     * Remove domain interval from domain (used by a demon), Ignore values > OVERFLOW.
     * Fails if ((lb <= -OVERFLOW) && (OVERFLOW <= ub)).
     * 
     * @param lb the lower bound of the interval to remove
     * @param ub the upper bound of the interval to remove
     */
    public final void removeDomainIntervalLong(long lb, long ub) {
        // An empty interval, or one wholly outside the int range, removes nothing.
        if (lb > ub || ub < -Integer.MAX_VALUE || lb > Integer.MAX_VALUE) {
            return;
        }
        // Both ends fit in int, so the interval is removed directly.
        if ((-Integer.MAX_VALUE <= lb) && (ub <= Integer.MAX_VALUE)) {
            removeDomainInterval((int) lb, (int) ub);
        } else if ((-Integer.MAX_VALUE < lb) && (lb <= Integer.MAX_VALUE)) {
            setDomainMaxLong(lb - 1);
        } else if ((-Integer.MAX_VALUE <= ub) && (ub < Integer.MAX_VALUE)) {
            setDomainMinLong(ub + 1);
        } else {
            // Here the interval covers the whole representable range, so no value remains.
            getSolver().fail();
        }
    }

    /**
     * Cast a long value to an integer, return -OVERFLOW if value is smaller than -OVERFLOW and
     * max_int if value is greater than OVERFLOW
     * @param value the value to be casted
     * @return castdown(value)
     */
    public final static int safeCastLong(long value) {
        // Clamps to [-Integer.MAX_VALUE, Integer.MAX_VALUE]. For example, 3000000000L gives
        // Integer.MAX_VALUE.
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < -Integer.MAX_VALUE) {
            return -Integer.MAX_VALUE;
        }
        return (int) value;
    }

    /**
     * Cast a long value to an integer, return max_int if value is greater than OVERFLOW
     * @param value the value to be casted
     * @return castdown(value)
     */
    public final static int safeCastPosLong(long value) {
        // Only the upper side is clamped; values below Integer.MIN_VALUE still wrap on the int
        // cast.
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) value;
    }

    /**
     * Check if value lies within the overflow bounds
     * @param value the value to test
     * @return <code>true</code> if and only if (-OVERFLOW <= value && value <= OVERFLOW)
     */
    public final static boolean isSafe(long value) {
        return ((-Integer.MAX_VALUE <= value) && (value <= Integer.MAX_VALUE));
    }

    /**
     * Returns <code>true</code> unless the domain is sparse and holds more than 819200 values.
     */
    public final boolean holesOK() {
        // 102400 * 8 = 819200 values.
        return !isSparse() || (getDomainSize() <= 102400 * 8);
    }

    /**
     * Get the value of this integer variable.
     * If the variable is bound, this method returns the value in the domain of the variable.
     * Otherwise, a runtime exception is thrown.
     * 
     * @return The value of the simple integer bucket or an exception.
     * @see IlcSolverRuntimeError
     */
    public final int getDomainValue() throws IlcSolverRuntimeError {
        int l = getDomainMin();
        // A domain is bound exactly when min equals max.
        if (l != getDomainMax()) {
            throw new IlcSolverRuntimeError.ExpressionNotBound();
        }
        return l;
    }

    /**
     * Is the bucket a sparse domain bucket?
     * 
     * @return <code>true</code> if the integer variable is sparse, <code>false</code> otherwise.
     */
    abstract boolean isSparse();

    //---------------------------------------------------------------------------------
    //-- PROPAGATION
    //-----------------------------------------------------------------------------------    

    abstract void notifyDomainChange();

    /**
     * Get the solver to which this expression belongs.
     * 
     * @return The solver this expression belongs to.
     */
    public abstract IlcSolver getSolver();

    /**
     * Return the number of remaining values in the domain of the variable.
     * 
     * @return The size of the domain.
     */
    public abstract int getDomainSize();

    //-----------------------------------------------------------------------------
    // ROUTINES RELATIVES AUX DOMAINES EN Z
    //-----------------------------------------------------------------------------

    public abstract int getNbOfConstraints();

    /**
     * Check if the variable has been bound (i.e.: its domain reduces to a single value).
     * 
     * @return <code>true</code> if the variable is bound, <code>false</code> otherwise.
     */
    public abstract boolean isBound();

    /**
     * Get the minimum of the integer interval representation.
     * 
     * @return The minimal value of the domain as an integer.
     */
    public abstract int getDomainMin();

    /**
     * Get the maximum of the integer interval representation.
     * 
     * @return The maximal value of the domain as an integer.
     */
    public abstract int getDomainMax();

    /**
     * Check if an integer belongs to the domain of the variable.
     * 
     * @param val The value to check.
     * 
     * @return <code>true</code> if and only if the integer belongs to the domain.
     */
    public abstract boolean isInDomain(int val);

    /**
     * Set the minimum of the variable in the constraint store.
     * 
     * @param min The new minimum of this domain variable.
     */
    public abstract void setDomainMin(int min);

    /**
     * Set the maximum of the variable in the constraint store.
     * 
     * @param max The new maximum of this domain variable.
     */
    public abstract void setDomainMax(int max);

    /**
     * Set bounds of the variable in the constraint store.
     * 
     * @param min The new minimum of this domain variable.
     * @param max The new maximum of this domain variable.
     */
    public abstract void setDomainRange(int min, int max);

    /**
     * Bind the variable to <code>val</code>.
     * 
     * @param val The new integer value for this domain variable.
     */
    public final void setDomainValue(int val) {
        setDomainRange(val, val);
    }

    public abstract void removeDomainValue(int val);

    public abstract void removeDomainInterval(int min, int max);

    public abstract void whenValue(IlcDemon demon);

    public abstract void whenRange(IlcDemon demon);

    public abstract void whenDomain(IlcDemon demon);

    protected abstract void isUsed(PNumExpr var);

    // =============================================================
    // S Iterateurs pour les buckets entiers.
    // =============================================================

    /**
     * Get the next higher value in domain compared to val.
     * 
     * @param val An integer (not necessarily within the bounds of the domain).
     * @return The smallest higher bound greater than val contained in the
     * domain of the bucket (Note that if val is lower than the lower bound of the domain,
     * the return value is the lower bound of the domain).
     */
    public int getNextHigher(int val) {
        // At or above the maximum there is no higher value, and val is returned unchanged, which
        // iterators use as an end marker.
        if (val >= getDomainMax()) {
            return val;
        }
        int inf = getDomainMin();
        if (val < inf) {
            return inf;
        }
        // This terminates because val < max and max is in the domain.
        do {
            val++;
        } while (!isInDomain(val));
        return val;
    }

    /**
     * Get the next lower value in domain compared to val
     * 
     * @param val An integer (not necessarily within the bounds of the domain).
     * @return The largest value just lower than val contained in the
     * domain of the bucket (Note that if val is higher than the upper bound of the domain,
     * the return value is the upper bound of the domain).
     */
    public int getNextLower(int val) {
        // At or below the minimum, val is returned unchanged as an end marker.
        if (val <= getDomainMin()) {
            return val;
        }
        int sup = getDomainMax();
        if (val > sup) {
            return sup;
        }
        do {
            val--;
        } while (!isInDomain(val));
        return val;
    }

    /**
     * Build an iterator providing access to all the domain values.
     * 
     * @return An <tt>IlcIterator</tt> to the domain of the bucket.
     */
    public IlcIterator domainIterator() {
        // The result of this call is unused.
        getSolver();
        // A minimum at the overflow bound cannot step down by one without leaving the range, so
        // the iterator that starts at the minimum itself is used instead.
        if (getDomainMin() <= -Integer.MAX_VALUE) {
            return new DomainValueIterator();
        }
        return new CurrentValueIterator();
    }

    /**
     * Return an iterator providing access to the domain values removed.
     */
    public abstract IlcIterator removedIterator();

    /**
     * Return an iterator providing access to the latest changes of the domain.
     */
    public abstract IlcIterator deltaIterator();

    //-----------------------------------------------------------------------------
    // ROUTINES D'OPERATION SUR LES PIntExp ET LES SOMMES
    //-----------------------------------------------------------------------------

    /**
     * Create an expression which is the absolute value of <tt>this</tt>.
     * 
     * @return The absolute value of <tt>this</tt>.
     */
    public final PIntExpression abs() {
        // When the domain is nonnegative, abs is the identity; when it is nonpositive, abs is the
        // negation. Only a domain spanning zero needs a view.
        if (getDomainMin() >= 0) {
            return this;
        }
        if (getDomainMax() <= 0) {
            return negate();
        }
        return new AbsValueView(this);
    }

    /**
     * Create an expression which is the sum of <tt>this</tt> and another <tt>IlcPIntExp</tt>.
     * 
     * @param x Another expression to add to this expression.
     * 
     * @return A new expression, the sum.
     */
    public final PIntExpression add(PIntExpression x) {
        if (x == this) {
            // x + x is expressed as 2 * x so that a single operand is not shared by two sum terms.
            return multiply(2);
        }
        // Bound operands collapse to the integer form of add.
        if (x.isBound()) {
            return add(x.getDomainMin());
        }
        if (isBound()) {
            return x.add(getDomainMin());
        }
        return new AddVarsExpr(this, x);
    }

    /**
     * Create an expression which is the sum of <tt>this</tt> and an integer.
     * 
     * @param x An integer to add to this expression.
     * 
     * @return A new expression, the sum.
     */
    public final PIntExpression add(int x) {
        if (x == 0) {
            return this;
        }
        return new AddIntExpr(this, x);
    }

    /**
     * Create an expression that represents the result of the division of
     * this expression by an integer x.
     * 
     * @param x The integer in the denominator.
     * 
     * @return A new expression, the quotient.
     */
    public final PIntExpression div(int x) {
        // ScaledIntView handles divisors above 1, ScaledIntVar handles divisors below -1, and ±1
        // reduce to identity or negation. Zero throws.
        if (x > 1) {
            return new ScaledIntView(this, x);
        }
        if (x < -1) {
            return new ScaledIntVar(this, x);
        }
        if (x == 1) {
            return this;
        }
        if (x == -1) {
            return negate();
        }
        throw new ArithmeticException("Division by 0 " + this.toString());
    }

    /**
     * Create an expression that represents the result of the division of
     * this expression by another one x.
     * 
     * @param x The expression in the denominator.
     * 
     * @return A new expression, the quotient.
     */
    public final PIntExpression div(PIntExpression x) {
        if (x.isBound()) {
            return div(x.getDomainMin());
        }
        return new IntDivision(this, x);
    }

    /**
     * Create an expression which is the maximum between 
     * <tt>this</tt> and another <tt>IlcPIntExp</tt>.
     * 
     * @param x Another expression.
     * 
     * @return A new expression, the max.
     */
    public final PIntExpression max(PIntExpression x) {
        if (x.isBound()) {
            return max(x.getDomainMin());
        }
        if (isBound()) {
            return x.max(getDomainMin());
        }
        // When the domains do not overlap, max is simply the larger operand, and no propagator is
        // needed.
        if (getDomainMax() <= x.getDomainMin()) {
            return x;
        }
        if (x.getDomainMax() <= getDomainMin()) {
            return this;
        }
        return new MaxPropagator(this, x);
    }

    /**
     * Create an expression which is the maximum between 
     * <tt>this</tt> and an integer.
     * 
     * @param x An integer.
     * 
     * @return A new expression, the max.
     */
    public final PIntExpression max(int x) {
        // When every value is <= x, the max is the constant x. When every value is >= x, it is
        // this expression.
        if (getDomainMax() <= x) {
            return IlcPIntAbstractVar.intConst(getSolver(), x);
        }

        if (getDomainMin() >= x) {
            return this;
        }

        return new MaxBoundView(this, x);
    }

    /**
     * Create an expression which is the minimum between 
     * <tt>this</tt> and another <tt>IlcPIntExp</tt>.
     * 
     * @param x Another expression.
     * 
     * @return A new expression, the min.
     */
    public final PIntExpression min(PIntExpression x) {
        if (x.isBound()) {
            return min(x.getDomainMin());
        }
        if (isBound()) {
            return x.min(getDomainMin());
        }
        // When the domains do not overlap, min is the smaller operand.
        if (getDomainMax() <= x.getDomainMin()) {
            return this;
        }
        if (x.getDomainMax() <= getDomainMin()) {
            return x;
        }
        return new MinVarExpr(this, x);
    }

    /**
     * Create an expression which is the minimum between 
     * <tt>this</tt> and an integer.
     * 
     * @param x An integer.
     * 
     * @return A new expression, the min.
     */
    public final PIntExpression min(int x) {
        // When every value is <= x, min is this expression. When every value is >= x, it is the
        // constant x.
        if (getDomainMax() <= x) {
            return this;
        }
        if (getDomainMin() >= x) {
            return IlcPIntAbstractVar.intConst(getSolver(), x);
        }
        return new MinIntExpr(this, x);
    }

    /**
     * Create an expression that multiplies <tt>this</tt> and an integer.
     * 
     * @param x The integer to multiply by.
     * 
     * @return A new expression, the product.
     */
    public final PIntExpression multiply(int x) {
        // The checks cover 1, positives, 0, -1 and other negatives in that order, so each case
        // gets its own expression type.
        if (x == 1) {
            return this;
        }
        if (x > 0) {
            return new MulPosIntExpr(x, this);
        }
        if (x == 0) {
            return IlcPIntAbstractVar.intConst(getSolver(), 0);
        }
        if (x == -1) {
            return negate();
        } else {
            return new ScaledNegativeView(x, this);
        }
    }

    /**
     * Create an expression that multiplies <tt>this</tt> and another expression.
     * 
     * @param x The expression to multiply by.
     * 
     * @return A new expression, the product.
     */
    public final PIntExpression multiply(PIntExpression x) {
        // x * x becomes a square, which keeps one operand instead of two aliased ones.
        if (x == this) {
            return square();
        }
        if (x.isBound()) {
            return multiply(x.getDomainMin());
        }
        if (isBound()) {
            return x.multiply(getDomainMin());
        }
        // Nonnegative operands use a cheaper product. If both are 0/1, the product is a Boolean
        // AND.
        if ((getDomainMin() >= 0) && (x.getDomainMin() >= 0)) {
            if ((getDomainMax() <= 1) && (x.getDomainMax() <= 1)) {
                return new BoolProduct(this, x);
            }
            return new ProductExpr2(this, x);
        }
        return new ProductExpr(this, x);
    }

    /**
     * Create an expression that opposes <tt>this</tt>.
     * 
     * @return A new expression, the opposite.
     */
    public final PIntExpression negate() {
        return new NegateExpr(this);
    }

    /**
     * Create an expression that represents the square of <tt>this</tt>.
     * 
     * @return A new expression, the square.
     */
    public final PIntExpression square() {
        int inf = getDomainMin();
        int sup = getDomainMax();
        // On a 0/1 domain, x² = x.
        if ((0 <= inf && inf <= 1) && (0 <= sup && sup <= 1)) {
            return this;
        }
        return new SquareExpr(this);
    }

    /**
     * Create a new expression that represents the difference between 
     * <tt>this</tt> and another expression.
     * 
     * @param x The expression to substract.
     * 
     * @return A new expression, the difference.
     */
    public final PIntExpression substract(PIntExpression x) {
        if (x.isBound()) {
            return substract(x.getDomainMin());
        }
        return new DifferenceExpr(this, x);
    }

    /**
     * Create a new expression that represents the difference between 
     * <tt>this</tt> and an integer.
     * 
     * @param x The integer to substract.
     * 
     * @return A new expression, the difference.
     */
    public final PIntExpression substract(int x) {
        // -x overflows for Integer.MIN_VALUE and yields Integer.MIN_VALUE itself.
        return add(-x);
    }

    //-----------------------------------------------------------------------------------
    // ROUTINES D'OPERATION SUR LES TABLEAUX DE EXPRESSION.
    //-----------------------------------------------------------------------------------

    public static int max(int[] coeff) {
        // An empty array returns Integer.MIN_VALUE.
        int mx = Integer.MIN_VALUE;
        for (int i = 0; i < coeff.length; i++)
            if (mx < coeff[i]) {
                mx = coeff[i];
            }
        return mx;
    }

    public static int min(int[] coeff) {
        // An empty array returns Integer.MAX_VALUE.
        int mn = Integer.MAX_VALUE;
        for (int i = 0; i < coeff.length; i++)
            if (mn > coeff[i]) {
                mn = coeff[i];
            }
        return mn;
    }

    /**
     * Create a new expression that represents the maximum between an array
     * of expressions.
     * 
     * @param vars The array of expressions.
     * 
     * @return A new expression, the max.
     */
    public static PIntExpression max(PIntExpression[] vars) throws IlcSolverRuntimeError {
        // An empty array throws, and one or two elements avoid building an n-ary node.
        if (vars.length == 0) {
            throw new IlcSolverRuntimeError.EmptyArray();
        }
        if (vars.length == 1) {
            return vars[0];
        }
        if (vars.length == 2) {
            return vars[0].max(vars[1]);
        }

        return new MaxVarsExpr(vars);
    }

    /**
     * Create a new expression that represents the minimum between an array 
     * of expressions.
     * 
     * @param vars The array of expressions.
     * 
     * @return A new expression, the min.
     */
    public static PIntExpression min(PIntExpression[] vars) throws IlcSolverRuntimeError {
        if (vars.length == 0) {
            throw new IlcSolverRuntimeError.EmptyArray();
        }
        if (vars.length == 1) {
            return vars[0];
        }
        if (vars.length == 2) {
            return vars[0].min(vars[1]);
        }

        return new MinArray(vars);
    }

    /**
     * Compute the scalar product between two integer arrays,
     * cast to the overflow bounds.
     * 
     * @param coeffs The first array of integers.
     * @param vars The second array of integers.
     * 
     * @return The scalar product.
     */
    public static int scalProd(int[] coeffs, int[] vars) throws IlcSolverRuntimeError {
        int l = coeffs.length;
        if (vars.length != l) {
            throw new IlcSolverRuntimeError.BadSizeArray();
        }
        // Products are accumulated in a long and clamped at the end, so intermediate int overflow
        // is avoided.
        long sum = 0l;
        for (int i = 0; i < l; i++) {
            sum += (long) coeffs[i] * vars[i];
        }
        return safeCastLong(sum);
    }

    /**
     * Create a new expression that represents the scalar product between 
     * an array of expressions and a simple integer coefficient array.
     * 
     * @param vars The array of expressions.
     * @param coeffs The array of coefficients by which each array element is multiplied 
     * before summation, the resulting products being then added.
     * 
     * @return A new expression, the scalar product.
     */
    public static PIntExpression scalProd(PIntExpression[] vars, int[] coeffs)
        throws IlcSolverRuntimeError {
        return scalProd(coeffs, vars);
    }

    /**
     * Create a new expression that represents the scalar product between 
     * an array of simple integer coefficients and an array of expressions.
     * 
     * @param coeffs The array of coefficients by which each array element is multiplied 
     * before summation, the resulting products being then added.
     * @param vars The array of expressions.
     * 
     * @return A new expression, the scalar product.
     */
    public static PIntExpression scalProd(int[] coeffs, PIntExpression[] vars)
        throws IlcSolverRuntimeError {
        int l = vars.length;
        int c = coeffs.length;
        if (c != l) {
            throw new IlcSolverRuntimeError.BadSizeArray();
        }
        if (l == 0) {
            throw new IlcSolverRuntimeError.EmptyArray();
        }
        // Zero coefficients are dropped, and an all-zero vector gives the constant 0 from the
        // first variable's solver.
        int nzElem = c;
        for (int i = 0; i < l; i++) {
            if (coeffs[i] == 0) {
                nzElem--;
            }
        }
        if (nzElem == 0) {
            return IlcPIntAbstractVar.intConst(vars[0].getSolver(), 0);
        }
        PIntExpression[] terms = new PIntExpression[nzElem];
        int i = 0;
        for (int k = 0; k < l; k++) {
            if (coeffs[k] != 0) {
                terms[i] = vars[k].multiply(coeffs[k]);
                i++;
            }
        }
        return sum(terms);
    }

    /**
     * Create a new expression that represents the scalar product between 
     * two arrays of expressions.
     * 
     * @param v1 The first array of expressions.
     * @param v2 The second array of expressions.
     * 
     * @return A new expression, the scalar product.
     */
    public static PIntExpression scalProd(PIntExpression[] v1, PIntExpression[] v2)
        throws IlcSolverRuntimeError {
        int l = v1.length;
        int c = v2.length;
        if (c != l) {
            throw new IlcSolverRuntimeError.BadSizeArray();
        }
        if (l == 0) {
            throw new IlcSolverRuntimeError.EmptyArray();
        }
        PIntExpression[] terms = new PIntExpression[c];
        for (int i = 0; i < l; i++) {
            terms[i] = v1[i].multiply(v2[i]);
        }
        return sum(terms);
    }

    /**
     * Compute the sum of an array of integers.
     * 
     * Note that the result is cast to the OVERFLOW bounds.
     * 
     * @param obj The array of integers to add.
     * 
     * @return An integer, probably cast up to IlcInt overflow bounds.
     */
    public static int sum(int[] obj) {
        // The sum is accumulated in a long, then clamped to the overflow range.
        long sum = 0l;
        for (int i = 0; i < obj.length; i++) {
            sum += obj[i];
        }
        return safeCastLong(sum);
    }

    /**
     * Create an expression which is the sum of 
     * an array of expressions.
     * 
     * @param obj The array of expressions to add.
     * 
     * @return A new expression, the sum.
     */
    public static PIntExpression sum(PIntExpression[] obj) throws IlcSolverRuntimeError {
        return sum(obj, 0, obj.length);
    }

    /**
     * Create an expression which is the sum of 
     * numbers in an array <i>obj</i>, between <i>start</i> indice and <i>stop</i> indice (excluded).
     * Long ranges are summed in nested groups of 20 terms.
     * 
     * @param obj The array of expressions to add.
     * @param start begin index of sub-array
     * @param stop last index of sub-array (excluded)
     * @exception IlcSolverRuntimeError.InvalidArgument if the sub array is empty.
     * 
     * @return A new expression, the sum.
     */
    public static PIntExpression sum(PIntExpression[] obj, int start, int stop)
        throws IlcSolverRuntimeError {
        // Only len == 0 is rejected, and a negative length is not checked.
        int len = stop - start;
        if (len == 0) {
            throw new IlcSolverRuntimeError.InvalidArgument("Trying to get the sum of an empty array");
        }
        PIntExpression[] source = obj;
        // Each pass groups up to 20 terms per node. For example, 45 terms give 3 nodes (20, 20,
        // 5), then a 3-term top node. After the first pass, indices refer to newSource starting at
        // 0.
        while (len > 20) {
            // This is the ceiling of len / 20.
            int nbNewSource = (len - 1) / 20 + 1;
            SumExpr2[] newSource = new SumExpr2[nbNewSource];
            for (int i = 0; i < nbNewSource - 1; i++) {
                newSource[i] = new SumExpr2(source, start, start + 20);
                start += 20;
            }
            newSource[nbNewSource - 1] = new SumExpr2(source, start, stop);
            source = newSource;
            start = 0;
            len = stop = nbNewSource;
        }
        // One term is returned as is, and two use add, which keeps its simplifications.
        if (len == 1) {
            return source[start];
        }
        if (len == 2) {
            return source[start].add(source[start + 1]);
        }
        return new SumExpr2(source, start, stop);
    }

    //-----------------------------------------------------------------------------------
    // L'ECRITURE DE CONTRAINTES SUR LES IntExp
    //-----------------------------------------------------------------------------------   
    static final void notifyChange(PIntExpression var) {
        var.notifyDomainChange();
    }

    static final void notifyChanges(PIntExpression[] vars) {
        for (int i = 0; i < vars.length; i++) {
            vars[i].notifyDomainChange();
        }
    }

    public final IlcPPropagator eq(PIntExpression x) {
        // x == x is always satisfied, so no constraint is posted.
        if (x == this) {
            return new IlcNoConstraint(getSolver());
        }
        // getDomainValue is safe here because isBound was checked first.
        if (isBound()) {
            return x.eq(getDomainValue());
        }
        if (x.isBound()) {
            return eq(x.getDomainValue());
        }
        return new EqConstraints.EqPropagator(this, x);
    }

    public final IlcPPropagator eq(int val) {
        return new ValueConstraints.EqIntPropagator(this, val);
    }

    public final IlcPPropagator neq(PIntExpression x) {
        // x != x can never hold.
        if (x == this) {
            return new FalseConstraint(getSolver());
        }
        if (isBound()) {
            return x.neq(getDomainValue());
        }
        if (x.isBound()) {
            return neq(x.getDomainValue());
        }
        return new NotEqualConstraint3.NotEqualPropagator(this, x);
    }

    public final IlcPPropagator neq(int val) {
        return new NotEqualConstraint2.NotEqualPropagator(this, val);
    }

    public boolean isNaN() {
        return false;
    }

    boolean fastIsNaN() {
        return false;
    }

    /**
     * An expression with a domain of its own keeps the bounds set on it; views override this.
     */
    boolean isRegistered() {
        return true;
    }

    void register() {
    }

    /**
     * Check whether this is an interval expression.
     * @return <code>false</code>
     */
    public boolean in() {
        return false;
    }

    /**
     * Get the middle of the interval of the variable by the downside.
     */
    public double getBoundCastDownMid() {
        double x = (getDomainLB() + getDomainUB()) / 2;
        // An integral midpoint is shifted down by 0.5, so splitting at it separates integers
        // cleanly. For example, [2,4] gives 3 - 0.5 = 2.5.
        if (Math.floor(x) == x) {
            return x -= 0.5;
        }
        return x;
    }

    /**
     * Get castdown bound.
     * @return the cast of this bound to the bound from the down side.
     */
    public double boundCastDown(double value) {
        return Math.floor(value);
    }

    /**
     * Get castup bound.
     * @return the cast of this bound to the bound from the upside.
     */
    public double boundCastUp(double value) {
        return Math.ceil(value);
    }

    /**
     * Get next down bound.
     * @return the next down bound.
     */
    public double boundNextDown(double value) {
        double x = Math.floor(value);
        // The result is strictly below value, so an integral value steps down by 1.
        if (value == x) {
            return value - 1;
        }
        return x;
    }

    /**
     * Get next up bound.
     * @return the next up bound.
     */
    public double boundNextUp(double value) {
        double x = Math.ceil(value);
        // The result is strictly above value, so an integral value steps up by 1.
        if (value == x) {
            return value + 1;
        }
        return x;
    }

    /**
     * Get castdown bound for propag.
     * @param value the cast of this value to a bound for propagation.
     */
    public double propagationCastDown(double value) {
        return Math.floor(value);
    }

    /**
     * Get castup bound for propag.
     * @param value the cast of this value to a bound for propagation.
     */
    public double propagationCastUp(double value) {
        return Math.ceil(value);
    }

    /**
     * Get next down bound for propag.
     */
    public double propagationNextDown(double value) {
        double x = Math.floor(value);
        if (value == x) {
            return value - 1;
        }
        return x;
    }

    /**
     * Get next up bound for propag.
     * @param value the cast of this value to a bound for propagation.
     */
    public double propagationNextUp(double value) {
        double x = Math.ceil(value);
        if (value == x) {
            return value + 1;
        }
        return x;
    }

    /**
     * Change precision.
     * @exception IlcSolverRuntimeError Unused on integer.
     */
    public void setPrecision(int relative, int absolute, int precChanged) {
        throw new IlcSolverRuntimeError.UnsupportedOperation("Cannot set Precision on IlcPIntExp.");
    }

    /**
     * Precision functions
     * @exception IlcSolverRuntimeError Unused on integer.
     */
    public int getRelativePrecision() {
        throw new IlcSolverRuntimeError.UnsupportedOperation("Cannot get Precision of IlcPIntExp.");
    }

    /**
     * Precision functions, get absolute precision
     * @exception IlcSolverRuntimeError Unused on integer.
     */
    public int getAbsolutePrecision() {
        throw new IlcSolverRuntimeError.UnsupportedOperation("Cannot get Precision of IlcPIntExp.");
    }

    /**
     * Precision functions, get guard digits
     * @exception IlcSolverRuntimeError Unused on integer.
     */
    public int getGuardDigits() {
        throw new IlcSolverRuntimeError.UnsupportedOperation("Cannot get Guard Digits of IlcPIntExp.");
    }

    /**
     * Iterator implementation used by an expression when the bounds are not casted to overflow.
     */
    private final class CurrentValueIterator extends IlcIterator {
        private int current;
        private final PIntExpression owner;

        CurrentValueIterator() {
            super();
            owner = PIntExpression.this;
            // Starting one below the minimum lets the first getNextHigher return the minimum. This
            // needs min > -Integer.MAX_VALUE, as domainIterator ensures.
            current = owner.getDomainMin() - 1;
        }

        public boolean hasNext() {
            return current < owner.getDomainMax();
        }

        public int nextValue() {
            int res = current;
            current = owner.getNextHigher(current);
            // An unchanged value means getNextHigher hit the maximum, so nothing is left.
            if (res != current) {
                return current;
            }
            throw new java.util.NoSuchElementException("No more value for "
                + owner.toString());
        }

        public void remove() {
            // current is the value most recently returned.
            if (owner.isInDomain(current)) {
                owner.removeDomainValue(current);
            } else {
                throw new IllegalStateException("Trying to remove " + current
                    + " from " + owner.toString());
            }
        }
    }

    /**
     * Iterator implementation used by an expression when the domain is casted to overflow.
     */
    private final class DomainValueIterator extends IlcIterator {
        int previous;
        int next;
        boolean hasMore;
        private final PIntExpression owner;

        DomainValueIterator() {
            super();
            owner = PIntExpression.this;
            // This starts at the minimum itself, so no decrement can underflow.
            next = owner.getDomainMin();
            hasMore = true;
        }

        public boolean hasNext() {
            return hasMore;
        }

        public int nextValue() {
            previous = next;
            if (hasMore) {
                next = owner.getNextHigher(previous);
                // When getNextHigher returns its input, the maximum was reached, and the value
                // just returned is the last one.
                hasMore = (next != previous);
                return previous;
            }
            throw new java.util.NoSuchElementException("No more value for "
                + owner.toString());
        }

        public void remove() {
            if (owner.isInDomain(previous)) {
                owner.removeDomainValue(previous);
            } else {
                throw new IllegalStateException("Trying to remove " + previous
                    + " from " + owner.toString());
            }
        }
    }

    /**
     * Iterator over the required values of a bucket.
     */
    static final class RequiredValueIterator extends IlcIterator {
        PIntExpression expr;
        int done;

        RequiredValueIterator(PIntExpression expr) {
            this.expr = expr;
        }

        public boolean hasNext() {
            // A bound expression has exactly one required value, returned once. An unbound
            // expression has none.
            return done == 0 && expr.isBound();
        }

        public int nextValue() {
            if (hasNext()) {
                done = 1;
                return expr.getDomainValue();

            } else {
                throw new java.util.NoSuchElementException("No more required for "
                    + expr);
            }
        }
    }
}
