/*
 * Model constraint expr <= value. extract turns it into a LessEqualPropagator over the solver-side
 * expression, which caps that expression's maximum at the bound, and makeOpposite pairs it with
 * the x > b propagator from IntGtConstraint. Copying rebuilds the constraint through the modeler's
 * le and keeps its name, and needCopy passes the check on to the expression.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

class IntLeConstraint extends IlcConstraint {
    protected IlcIntExpr _exp;
    protected int _value;

    IntLeConstraint (IloIntExpr e, int a) {
	_exp = (IlcIntExpr) e;
	_value = a;
    }

    public Object extract(IlcSolver s) throws IloException {
	PIntExpression e = _exp.getPIntExp(s);
	return new LessEqualPropagator(e, _value);
    }

    public synchronized String toString() {
	StringBuffer t = new StringBuffer();

	t.append(_exp);
	t.append(" <= ");
	t.append(_value);

	return t.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
	IloIntExpr copy = (IloIntExpr) manager.getCopy(_exp);
	IloAddable copied = ((IloCPModeler) manager.getModeler()).le(copy, _value);
	copied.setName(getName());
	return copied;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
	_exp.needCopy(check);
    }


    static final class LessEqualPropagator 
    extends IlcPPropagator {

	final PIntExpression expr;
	final int bound;

        public LessEqualPropagator (PIntExpression exp, int a) {
	    expr = exp;
	    bound = a;
	}

        /**
         * metaPost registers the given demon even for a sparse expression, while post registers
         * this propagator only for a non-sparse one.
         */
        public void metaPost (IlcDemon daemon) {
            expr.whenRange (daemon);
        }

	public void post () {
	    if (! expr.isSparse ()) expr.whenRange (this);
	}

	public void propagate () {
	    expr.setDomainMax (bound);
	}
	
	/**
	 * Violated once even the smallest value exceeds the bound; e.g. bound 5 with domain [6, 9].
	 */
	public boolean isViolated () {
	    return bound < expr.getDomainMin ();
	}

	/**
	 * The negation of x <= b is x > b, over the same expression and bound.
	 */
	public IlcPPropagator makeOpposite () {
	    return new IntGtConstraint.GreaterThanPropagator (expr, bound);
	}

	public synchronized String toString() {
	    StringBuffer t = new StringBuffer();

	    t.append("(");
	    t.append(expr);
	    t.append(" <=  ");
	    t.append(bound);
	    t.append(")");

	    return t.toString();
	}
    }
}
