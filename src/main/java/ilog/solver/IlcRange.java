/*
 * Models the numeric constraint lb <= expr <= ub, and extraction turns it into the propagator that
 * fits its current bounds. A difference of two terms compared with zero becomes a comparison or
 * equality between the two terms; other cases bound the whole expression. Two nested propagators
 * hold the two-sided form and its negation, and each can build the other. Extraction reads
 * whatever bounds and expression are set at that time.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.IloRange;

public class IlcRange
extends IlcConstraint
implements IloRange
{
    double lowerBound;
    IlcNumExpr expr;
    double upperBound;
    
    /**
     * Cases are tested in order: a NaN bound, both bounds infinite, only the lower infinite, only
     * the upper infinite, equal bounds, then the two-sided case. For example, bounds 3 and 7 reach
     * RangePropagator, while bounds -infinity and 5 give LessEqConst.
     */
    public Object extract(IlcSolver cp) throws IloException {
        // The expression is converted before any bound is checked, so it is converted even when a
        // NaN bound leads to FalseConstraint.
        PNumExpr pexpr = expr.getPNumExp(cp);
        if (Double.isNaN(lowerBound) || Double.isNaN(upperBound))
            return new FalseConstraint(cp);
        if ((lowerBound == Double.NEGATIVE_INFINITY) &&
            (upperBound == Double.POSITIVE_INFINITY))
            return new FailPropagator(cp);
        // For expr <= 0 where expr is a difference a - b, the comparison is posted between the
        // terms with the negative term b passed first; the >= 0 case below passes the positive
        // term first.
        if (lowerBound == Double.NEGATIVE_INFINITY)
            if ((upperBound == 0) && (expr instanceof IlcNumScalProd)) {
                IlcNumScalProd sp = (IlcNumScalProd)expr;
                if (sp.isADifference()) {
                    PNumExpr pe1 = sp.positiveTermOfDifference().getPNumExp(cp);
                    PNumExpr pe2 = sp.negativeTermOfDifference().getPNumExp(cp);
                    return new GreaterOrEqualPropagator(pe2, pe1);
                }
                else
                    return new LessEqConst(pexpr, upperBound);
            }
            else
                return new LessEqConst(pexpr, upperBound);//  <=
        else if (upperBound == Double.POSITIVE_INFINITY)
            if ((lowerBound == 0) && (expr instanceof IlcNumScalProd)) {
                IlcNumScalProd sp = (IlcNumScalProd)expr;
                if (sp.isADifference()) {
                    PNumExpr pe1 = sp.positiveTermOfDifference().getPNumExp(cp);
                    PNumExpr pe2 = sp.negativeTermOfDifference().getPNumExp(cp);
                    return new GreaterOrEqualPropagator(pe1, pe2);
                }
                else
                    return new GreaterEqualPropagator(pexpr, lowerBound);//  >=
            }
            else
                return new GreaterEqualPropagator(pexpr, lowerBound);//  >=
        else if (lowerBound == upperBound) {
            // Equality to zero of a difference a - b becomes an equality between a and b; any
            // other value, e.g. expr == 4, bounds the whole expression.
            if ((lowerBound == 0) && (expr instanceof IlcNumScalProd)) {
                IlcNumScalProd sp = (IlcNumScalProd)expr;
                if (sp.isADifference()) {
                    PNumExpr pe1 = sp.positiveTermOfDifference().getPNumExp(cp);
                    PNumExpr pe2 = sp.negativeTermOfDifference().getPNumExp(cp);
                    return new EqualPropagator(pe1, pe2);
                }
                else
                    return new DoubleEqPropagator(pexpr, lowerBound);//  ==
            }
            else
                return new DoubleEqPropagator(pexpr, lowerBound);//  ==
        }
        else
            return new RangePropagator(lowerBound, pexpr, upperBound);// <= <=
    }

    public IlcRange(double lb, IlcNumExpr expr, double ub, String name) {
        super(name);
        this.lowerBound = lb;
        this.expr = expr;
        this.upperBound = ub;
    }

    /**
     * Equal bounds print as "expr == ub"; otherwise an infinite side is left out, so bounds
     * -infinity and 5 print as "expr <= 5.0".
     */
    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        if (lowerBound == upperBound) {
            buf.append(expr);
            buf.append(" == ");
            buf.append(upperBound);
        }
        else {
            if (lowerBound > Double.NEGATIVE_INFINITY) {
                buf.append(lowerBound);
                buf.append(" <= ");
            }
            buf.append(expr);
            if (upperBound < Double.POSITIVE_INFINITY) {
                buf.append(" <= ");
                buf.append(upperBound);
            }
        }
        return buf.toString();
    }

    /**
     * Builds the copy through the manager's modeler with the copied expression and the same
     * bounds, then carries the name over.
     */
    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
	IloAddable copy = manager.getModeler().range(lowerBound,
                                                   (IloNumExpr)manager.getCopy(expr),
						   upperBound);
        copy.setName(getName());
        return copy;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        expr.needCopy(check);
    }

    public double getLB() throws IloException {
        return lowerBound;
    }
    
    public double getUB() throws IloException {
        return upperBound;
    }

    /**
     * The setters store bounds as given, with no check against the other bound.
     */
    public void setLB(double lb) throws IloException {
        lowerBound = lb;
    }
    
    public void setUB(double ub) throws IloException {
        upperBound = ub;
    }

    public void setBounds(double lb, double ub) throws IloException {
	lowerBound = lb;
	upperBound = ub;
    }

    public IloNumExpr getExpr() throws IloException {
	return expr;
    }

    public void setExpr(IloNumExpr expr) throws IloException {
	this.expr = (IlcNumExpr)expr;
    }

    public void clearExpr() throws IloException {
	expr = null;
    }

    /**
     * Enforces lower <= expr <= upper by narrowing the expression's domain each time it
     * propagates.
     */
    static final class RangePropagator
    extends IlcPPropagator
    {
        final double lower;
        final PNumExpr expr;
        final double upper;

        public RangePropagator(double lb, PNumExpr expr, double ub) {
            this.lower = lb;
            this.expr = expr;
            this.upper = ub;
        }

        public void metaPost(IlcDemon d) {
            expr.whenRange(d);
        }
        
        /**
         * Registers for range events only when the expression is not sparse; IlcPIntAbstractVar
         * reports itself as sparse.
         */
        public void post() {
            if (!expr.isSparse())
                expr.whenRange(this);
        }

        public void propagate() {
            expr.setDomainRange(lower, upper);
        }

        /**
         * Violated when the domain is empty or lies entirely outside the bounds; with lower 2,
         * upper 5 and domain [6, 9], inf 6 > 5.
         */
        public boolean isViolated() {
            double inf = expr.getDomainLB();
            double sup = expr.getDomainUB();
            if (expr.hasEmptyDomain())
                return true;
            return (sup < lower) || (inf > upper);
        }
        
        public IlcPPropagator makeOpposite() {
            return new OppositeRangePropagator(lower, expr, upper);
        }

        public synchronized String toString() {
            StringBuffer buf = new StringBuffer();
            if (lower == upper) {
                buf.append(expr);
                buf.append(" == ");
                buf.append(upper);
            }
            else {
                if (lower > Double.NEGATIVE_INFINITY) {
                    buf.append(lower);
                    buf.append(" <= ");
                }
                buf.append(expr);
                if (upper < Double.POSITIVE_INFINITY) {
                    buf.append(" <= ");
                    buf.append(upper);
                }
            }
            return buf.toString();
        }
    }

    /**
     * Negation of the two-sided range: the expression must take a value outside lower..upper.
     */
    static final class OppositeRangePropagator
    extends IlcPPropagator
    {
        final double lower;
        final PNumExpr expr;
        final double upper;

        public OppositeRangePropagator(double lb, PNumExpr expr, double ub) {
            this.lower = lb;
            this.expr = expr;
            this.upper = ub;
        }

        public void metaPost(IlcDemon d) {
            expr.whenRange(d);
        }
        
        public void post() {
            expr.whenRange(this);
        }

        /**
         * Fails when the domain is empty or lies inside [lower, upper]. If it extends only below
         * lower, the upper bound is cut to lower; if it extends only above upper, the lower bound
         * is raised to upper. With lower 2, upper 5 and domain [0, 4], sup 4 <= 5 and inf 0 < 2,
         * so the domain becomes [0, 2]. A domain reaching past both ends, e.g. [0, 9], is left
         * unchanged.
         */
        public void propagate() {
            double inf = expr.getDomainLB();
            double sup = expr.getDomainUB();
            if (expr.hasEmptyDomain())
		expr.getSolver().fail();
            else if (sup <= upper)
                if (inf >= lower)
		    expr.getSolver().fail();
                else
                    expr.setDomainUB(lower);
            else if (inf >= lower)
                if (sup <= upper)
		    expr.getSolver().fail();
                else
                    expr.setDomainLB(upper);
        }
        
        /**
         * Violated when the domain is empty or lies entirely inside the range.
         */
        public boolean isViolated() {
            double inf = expr.getDomainLB();
            double sup = expr.getDomainUB();
            if (expr.hasEmptyDomain())
                return true;
            return (lower <= inf) && (sup <= upper);
        }
        
        public IlcPPropagator makeOpposite() {
            return new RangePropagator(lower, expr, upper);
        }

        public synchronized String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("opposite(");
            buf.append(lower);
            buf.append(" <=  ");
            buf.append(expr);
            buf.append(" <=  ");
            buf.append(upper);
            buf.append(")");
            return buf.toString();
        }
    }
}
