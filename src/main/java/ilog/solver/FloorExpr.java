/*
 * Model-level floor of a numeric expression. extract turns the operand into its solver expression
 * and applies floor with argument 0.0, while makeCopy rebuilds the same node through the copy
 * manager's modeler on the copied operand.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

class FloorExpr extends IlcIntExpr {

    IlcNumExpr operand;

    public FloorExpr(IloNumExpr op) {
        // The cast makes an operand that is not an IlcNumExpr fail here with ClassCastException.
        operand = (IlcNumExpr) op;
    }

    public Object extract(IlcSolver s) throws IloException {
        return operand.getPNumExp(s).floor(0.0D);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("floor(");
        sb.append(operand);
        sb.append(")");
        return sb.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloNumExpr nop = (IloNumExpr) manager.getCopy(operand);
        IloCPModeler modeler = (IloCPModeler) manager.getModeler();
        return modeler.floor(nop);
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        operand.needCopy(check);
    }
}
