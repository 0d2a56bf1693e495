/*
 * Represents the constraint that two numeric expressions are equal. Extraction turns both operands
 * into solver-side expressions and hands them to an equality propagator. Copying rebuilds the
 * constraint with the modeler's eq on the copied operands. needCopy passes the copy check on to
 * both operands.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

class EqualConstraint extends IlcConstraint 
{
    protected final IlcNumExpr _exp1;
    protected final IlcNumExpr _exp2;

    EqualConstraint(IloNumExpr t1, IloNumExpr t2, String name) 
    {
		super(name);

		// Both arguments are cast to IlcNumExpr, so an expression of any other kind fails here
		// with a ClassCastException.
		_exp1 = (IlcNumExpr) t1;
		_exp2 = (IlcNumExpr) t2;
    }
	
    /**
     * Creates a glue object in charge of extracting the
     * constraint and connecting it to the solver.
     */
    public Object extract(IlcSolver solver) throws IloException
    {
		PNumExpr pExp1 = (PNumExpr)_exp1.getPNumExp(solver);
		PNumExpr pExp2 = (PNumExpr)_exp2.getPNumExp(solver);

		return new EqualPropagator(pExp1, pExp2);
    } 

    public synchronized String toString() 
    {
		StringBuffer b = new StringBuffer();		
		
		b.append(_exp1);
		b.append(" == ");
		b.append(_exp2);
		
		return b.toString();
    }
	
    public IloCopyable makeCopy(IloCopyManager cp) throws IloException
	{
		IloAddable c = ((IloCPModeler)cp.getModeler()).eq((IloNumExpr)cp.getCopy(_exp1),(IloNumExpr)cp.getCopy(_exp2));
		// The copy keeps this constraint's name.
		c.setName(getName());
		return c;
    }

    public void needCopy(IloCopyManager.Check cp)
	throws IloCopyManager.Check
	{
		_exp1.needCopy(cp);
		_exp2.needCopy(cp);
    }


}
