/*
 * Model-level objective that maximizes a numeric expression with a fixed improvement step; its
 * sense and expression are read-only, and their setters throw. Extraction builds a MaximizeLimit
 * that records each solution's value and raises the expression's lower bound at every node, so
 * later solutions must beat the best so far by at least step.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.IloObjectiveSense;

class MaximizeObjective extends IlcObjective {
    protected final IlcNumExpr _exp;
    protected final double _step;

    public IloObjectiveSense getSense() throws IloException {
        return IloObjectiveSense.Maximize ;
    }

    public void setSense(IloObjectiveSense sense) throws IloException {
        throw new UnsupportedOperationException();
    }

    public IloNumExpr getExpr() throws IloException {
        return this._exp;
    }

    public void setExpr(IloNumExpr x) throws IloException {
        throw new UnsupportedOperationException();
    }

    public void clearExpr() throws IloException {
        throw new UnsupportedOperationException();
    }

    /* package */ MaximizeObjective(IlcNumExpr exp, double precision, String name) {
        super(name);
        this._exp = exp;
        this._step = precision;
    }

    /* package */ MaximizeObjective(IlcNumExpr exp, double precision) {
        this(exp, precision, null);
    }

    public Object extract(IlcSolver s) throws IloException {
        PNumExpr exp = this._exp.getPNumExp(s);
        return new MaximizeLimit(exp, this._step);
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("maximize(");
        buf.append(this._exp);
        buf.append(", ");
        buf.append(this._step);
        buf.append(") ");
        return buf.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        return ((IloCPModeler) manager.getModeler()).maximize((IloNumExpr)manager.getCopy(this._exp), this._step);
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        this._exp.needCopy(check);
    }

    final static class MaximizeLimit extends IlcAbstractGoalLimit {
        PNumExpr expr;
        double bestValue;
        double limit;
        double step;

        /**
         * Starts with best and limit at -Double.MAX_VALUE, so whenOpen prunes nothing until a
         * solution is recorded.
         */
        public MaximizeLimit(PNumExpr expr, double step) {
            expr.register();
            this.expr = expr;
            this.step = step;
            this.bestValue = -Double.MAX_VALUE;
            this.limit = -Double.MAX_VALUE;
        }

        /**
         * Raising the lower bound to limit is what forces improvement; the bound is only ever
         * tightened here, never loosened.
         */
        public void whenOpen() {
            if (this.expr.getDomainLB() < this.limit) {
                this.expr.setDomainLB(this.limit);
            }

        }

        public void whenFail() {
        }

        /**
         * Only a strict improvement moves the record. Example: step 1 and a solution at 10: best
         * becomes 10 and limit 11.
         */
        public void whenSolution() {
            if (this.expr.getDomainLB() > this.bestValue) {
                this.bestValue = this.expr.getDomainLB();
                this.limit = this.bestValue + this.step;
            }

        }

        public void whenBacktrack() {
        }

        /**
         * The post-decrement gives limit the old best and then lowers best by one. Example: best
         * 10: limit becomes 10 and best 9, so a solution at 10 again passes the strict test in
         * whenSolution.
         */
        public void whenRestart() {
            // On restart the limit is the best value, so the best solution can be found again and,
            // counted as a new record, makes later solutions improve on it.
            this.limit = this.bestValue--;
        }
    }
}
