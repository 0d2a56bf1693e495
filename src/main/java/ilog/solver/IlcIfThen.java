package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloConstraint;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloImply;

/**
 * Class for the imply constraint.
 */
public final class IlcIfThen extends IlcConstraint
                             implements IloImply {
    // pre-extract data
    protected 	 IlcConstraint _left = null;
    protected 	 IlcConstraint _right = null;

    // -------------------------------------------------------------
    // Creation
    // -------------------------------------------------------------
    /**
     * Imply constraint constructor.
     * @param left if condition
     * @param right then condition
     */
    IlcIfThen(IloConstraint left, IloConstraint right) {
        _left = (IlcConstraint) left;
        _right = (IlcConstraint) right;
    }

    // -------------------------------------------------------------
    // Inferface methods
    // -------------------------------------------------------------
    /**
     * Gets the if clause of the "imply" constraint.
     * @return the if clause of the constraint (accessor)
     * @see ilog.concert.IloImply
     */
    public IloConstraint getCondition() { return _left; }
    /**
     * Gets the then clause of the "imply" constraint.
     * @return the then clause of the constraint (accessor)
     * @see ilog.concert.IloImply
     */
    public IloConstraint getConsequence() { return _right; }

    // -------------------------------------------------------------
    // Extractable methods
    // -------------------------------------------------------------
	public Object extract(IlcSolver solver) throws IloException {
        // An imply constraint holds as not(left) or right; if left is already violated the
        // implication is satisfied by default, so the result is a propagator that always holds.
        IlcPPropagator p_left = _left.getPropagator(solver);
        if (p_left.isViolated())
            return new FailPropagator(solver);
        // From here p_left is the propagator of the negated condition, not of the condition
        // itself.
        p_left = p_left.getOpposite();
        IlcPPropagator p_right = _right.getPropagator(solver);
        // A violated negation means the condition must hold, so only the consequence remains to
        // enforce.
        if (p_left.isViolated())
            return p_right;
        // With the consequence impossible, the negated condition alone must hold.
        if (p_right.isViolated())
            return p_left;
        // Both sides still open: not(left) or right.
        return new OrConstraint.OrPropagator(solver,p_left,p_right);
    }

    ////////////////////////////////////////////////////////////////////////////
    // IlcIfThen methods
    ////////////////////////////////////////////////////////////////////////////
    // clone
    public IloCopyable makeCopy(IloCopyManager copyMgr) throws IloException {
    	IloConstraint cond	 = (IloConstraint) copyMgr.getCopy(_left);
    	IloConstraint then	 = (IloConstraint) copyMgr.getCopy(_right);

    	// The copy is rebuilt through the target modeler from copied sub-constraints, so it never
    	// shares the operands of this instance.
    	IloAddable mirror = ((IloCPModeler) copyMgr.getModeler())
    								   .imply(cond, then);
    	mirror.setName(getName());
        return mirror;
    }

    // check
    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        // Both operands are checked so that a copy is required whenever either side needs one.
        _left.needCopy(check);
        _right.needCopy(check);
    }

    // asString
    public String toString() {
    	StringBuffer sbuf = new StringBuffer("imply(");
        sbuf.append(_left);
        sbuf.append(", ");
        sbuf.append(_right);
        sbuf.append(")");
        return sbuf.toString();
    }
}
