/*
 * Represents the product of two numeric expressions. extract multiplies the operands' solver
 * forms, and makeCopy rebuilds the product with the copy manager's modeler from copies of both
 * operands. needCopy forwards the check to both operands, and toString prints "(left * right)".
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

final class ProductExpr3 extends IlcFloatExpr {

    IlcNumExpr left;
    IlcNumExpr right;

    public ProductExpr3(IlcNumExpr leftExp, IlcNumExpr rightExp ) {
    left = leftExp;
    right = rightExp;
      }

    public Object extract(IlcSolver s ) throws IloException {
        return left.getPNumExp(s).multiply(right.getPNumExp(s));
    }

    public String toString() {
        return "(" + left + " * " + right + ")";
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloNumExpr newLeft = (IloNumExpr) manager.getCopy(left);
        IloNumExpr newRight = (IloNumExpr) manager.getCopy(right);
        return ((IloCPModeler) manager.getModeler()).prod(newLeft, newRight);
    }

    public void needCopy (IloCopyManager.Check check) throws IloCopyManager.Check {
        left.needCopy(check);
        right.needCopy(check);
    }
}
