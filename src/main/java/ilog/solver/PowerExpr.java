/*
 * Represents the expression left raised to the power right. Extraction resolves both operands for
 * the solver and combines them with power. Copying rebuilds the expression with the modeler's
 * power on the copied operands. needCopy passes the copy check on to both operands.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

final class PowerExpr extends IlcFloatExpr 
{
    IlcNumExpr left;
    IlcNumExpr right;
	
    public PowerExpr(IlcNumExpr l, IlcNumExpr r) 
    {
		left  = l;
		right = r;
    }
	
    public Object extract(IlcSolver solver) throws IloException 
    {  
		PNumExpr l = left.getPNumExp(solver);
		PNumExpr r = right.getPNumExp(solver);
		
		// The extracted object is whatever the left operand's power method returns for the right
		// operand.
		return l.power(r);
    }
	
    public String toString() 
    {
		StringBuffer b = new StringBuffer();
		
		// The parentheses keep nested powers readable when an operand is itself a compound
		// expression.
		b.append("(");		
		b.append(left);
		b.append(" ^ ");
		b.append(right);
		b.append(")");
			
		return b.toString();
    }	

    public IloCopyable makeCopy(IloCopyManager cp) throws IloException
	{
		IloNumExpr l = (IloNumExpr)cp.getCopy(left);
		IloNumExpr r = (IloNumExpr)cp.getCopy(right);
		return ((IloCPModeler)cp.getModeler()).power(l,r);
    }

    public void needCopy(IloCopyManager.Check cp)
	throws IloCopyManager.Check
	{
		left.needCopy(cp);
		right.needCopy(cp);
    }
}
