package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloAnyExpr;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

/**
 * The <code>NotEqualConstraint</code> class is a constraint stating
 * that two expressions take different values.
*/
class NotEqualConstraint extends IlcConstraint {

    /**
     * Both operands are kept in their solver-side form so that extraction can ask them for an
     * integer encoder and an integer expression.
     */
    protected IlcAnyExpr _exp1;
    protected IlcAnyExpr _exp2;

    /** Constructs a new <code>NotEqualConstraint</code>. */
    NotEqualConstraint(IloAnyExpr v1,IloAnyExpr v2) {
        _exp1 = (IlcAnyExpr)v1;
        _exp2 = (IlcAnyExpr)v2;
    }

    /** Extracts this <code>NotEqualConstraint</code>
     * @param s the solver into which the constraint is extracted
     * @return an IlcPropagator
     * @throws IloException an exception from Concert
     */
    public Object extract(IlcSolver s) throws IloException {
        //throw an exception if the two objects have different encoders
        if (_exp1.getIntEncoder() != _exp2.getIntEncoder()) {
            throw new IlcSolverError.DifferentEncoders(_exp1,_exp2);
        }

        //NotEqualPropagator
        PIntExpression pexp1 = _exp1.getPIntExp(s);
        PIntExpression pexp2 = _exp2.getPIntExp(s);
        // The propagator works only on the integer images of the two operands, so its correctness
        // rests on the shared encoder checked above.
        return new NotEqualConstraint3.NotEqualPropagator(pexp1,pexp2);
    }

    /** Returns a string representation of this <code>NotEqualConstraint</code>.
    * @return a string representation of this <code>NotEqualConstraint</code>
    */
    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append(_exp1);
        buf.append(" != ");
        buf.append(_exp2);

        return buf.toString();
   }


    public IloCopyable makeCopy(IloCopyManager  manager) throws IloException {
	// The copy is rebuilt through the target modeler from copies of both operands and keeps this
	// constraint's name.
	IloAddable cst = ((IloCPModeler)manager.getModeler()).neq
            ((IloAnyExpr)manager.getCopy(_exp1),
             (IloAnyExpr)manager.getCopy(_exp2));
        cst.setName(getName());
        return cst;
    }

    /**
     * A copy of this constraint is needed whenever either operand needs one.
     */
    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check{
        _exp1.needCopy(check);
        _exp2.needCopy(check);
    }
}
