package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloConstraint;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

/**
 * Class for the ifThenElse constraint.
 */
public final class IlcIfThenElse extends IlcConstraint {
    private	IlcConstraint	condition;
    private	IlcConstraint	thenPart;
    private	IlcConstraint	elsePart;

    // -------------------------------------------------------------
    // Creation
    // -------------------------------------------------------------
    /**
     * ifThenElse constraint constructor.
     * @param condition if condition
     * @param thenPart then condition
     * @param elsePart else condition
     */
    public IlcIfThenElse(IloConstraint condition,
                         IloConstraint thenPart,
                         IloConstraint elsePart) {
        this.condition = (IlcConstraint) condition;
        this.thenPart = (IlcConstraint) thenPart;
        this.elsePart = (IlcConstraint) elsePart;
    }

    // -------------------------------------------------------------
    // Inferface methods
    // -------------------------------------------------------------
    /**
     * Gets the if clause of the ifThenElse constraint
     * @return the if clause of the constraint (accessor)
     */
    public	 IloConstraint getCondition() { return condition; }
    /**
     * Gets the ifThenElse constraint's then part
     * @return the then clause of the constraint (accessor)
     */
    public	 IloConstraint getThen() { return thenPart; }
    /**
     * Gets the ifThenElse constraint's else part
     * @return the else clause of the constraint (accessor)
     */
    public	 IloConstraint getElse() { return elsePart; }


    // -------------------------------------------------------------
    // Extractable methods
    // -------------------------------------------------------------
    public Object extract(IlcSolver solver) throws IloException {
        // All three propagators are built before any shortcut, so each sub-constraint is always
        // extracted once per call.
        IlcPPropagator p_condition = condition.getPropagator(solver);
        IlcPPropagator p_then = thenPart.getPropagator(solver);
        IlcPPropagator p_else = elsePart.getPropagator(solver);
        // A violated condition leaves only the else branch to enforce.
        if (p_condition.isViolated())
            return p_else;
        // Negated condition violated means the condition must hold, so only the then branch
        // remains.
        IlcPPropagator p_notCondition = p_condition.getOpposite();
        if (p_notCondition.isViolated())
            return p_then;
        IlcPPropagator p_notThen = p_then.getOpposite();
        // With else impossible the condition must hold, and then must hold too unless its negation
        // is also violated, which leaves only the condition.
        if (p_else.isViolated()) {
            if (p_notThen.isViolated())
                return  p_condition;
            else
                return new AndConstraint.AndPropagator(solver,p_condition,p_then);
        }
        IlcPPropagator p_notElse = p_else.getOpposite();
        // Symmetric case: with then impossible the condition must be false.
        if (p_then.isViolated()) {
            if (p_notElse.isViolated())
                return  p_notCondition;
            else
                return new AndConstraint.AndPropagator(solver,p_notCondition,p_else);
        }
        // condition or else; returned alone when not(then) is impossible.
        IlcPPropagator p_union = new OrConstraint.OrPropagator(solver,p_condition,p_else);
        if (p_notThen.isViolated())
            return p_union;
        // not(condition) or then; returned alone when not(else) is impossible.
        IlcPPropagator p_intersect = new OrConstraint.OrPropagator(solver,p_notCondition,p_then);
        if (p_notElse.isViolated())
            return p_intersect;
        // General case: both disjunctions must hold.
        return new AndConstraint.AndPropagator(solver,p_intersect,p_union);
    }

    // asString
    public String toString() {
    	StringBuffer sbuf = new StringBuffer();
        sbuf.append("ifThenElse(");
        sbuf.append(condition);
        sbuf.append(", ");
        sbuf.append(thenPart);
        sbuf.append(", ");
        sbuf.append(elsePart);
        sbuf.append(")");
        return sbuf.toString();
    }

    ////////////////////////////////////////////////////////////////////////////
    // IlcIfThenElse methods
    ////////////////////////////////////////////////////////////////////////////

    // clone
    public	 IloCopyable makeCopy(IloCopyManager copyMgr) throws IloException {

    	IloConstraint cond = (IloConstraint) copyMgr.getCopy(condition);
    	IloConstraint then = (IloConstraint) copyMgr.getCopy(thenPart);
    	IloConstraint els  = (IloConstraint) copyMgr.getCopy(elsePart);

    	IloAddable mirror =
			((IloCPModeler) copyMgr.getModeler()).ifThenElse(cond, then, els);
    	mirror.setName(getName());
        return mirror;
    }

    // check
    public	 void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        condition.needCopy(check);
        thenPart.needCopy(check);
        elsePart.needCopy(check);
    }

}
