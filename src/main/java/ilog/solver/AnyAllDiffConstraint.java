/*
 * Posts an all-different constraint over object expressions by turning each operand into the
 * solver-side integer expression of its codes and passing the whole array to the integer
 * all-different propagator. During extraction every operand's encoder is checked against the first
 * one's, so equal codes can only come from equal objects. Copying rebuilds the constraint through
 * the target modeler's allDiff and keeps the name, and needCopy passes the check on to each
 * operand.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloAnyExpr;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntEncoder;

/**
 * All object expressions take different values, posted as an integer all-different constraint on
 * their encoder codes.
 */
class AnyAllDiffConstraint extends IlcConstraint {
    protected IlcAnyExpr[] _exprs;

    AnyAllDiffConstraint(IlcAnyExpr[] exprs) {
        _exprs = exprs;
    }

    public Object extract(IlcSolver s) throws IloException {
        PIntExpression[] pexprs = new PIntExpression[_exprs.length];
        // With no operands the encoder is null and the loop never runs, so an empty array reaches
        // the propagator.
        IloIntEncoder encoder = _exprs.length > 0 ? _exprs[0].getIntEncoder() : null;
        for (int i = 0; i < _exprs.length; i++) {
            // Codes are comparable only when all operands share one encoder.
            if (_exprs[i].getIntEncoder() != encoder)
                throw new IlcSolverError.DifferentEncoders(_exprs[i]);
            pexprs[i] = _exprs[i].getPIntExp(s);
        }
        return new IntAllDiffConstraint.AllDiffPropagator(pexprs);
    }

    /**
     * Prints, for example, "allDiff([x, y])". The separator goes only before the second and later
     * operands.
     */
    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("allDiff([");
        for (int i = 0; i < _exprs.length; i++) {
            if (i > 0)
                buf.append(", ");
            buf.append(_exprs[i]);
        }
        buf.append("])");
        return buf.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloAnyExpr[] copies = new IloAnyExpr[_exprs.length];
        for (int i = 0; i < _exprs.length; i++)
            copies[i] = (IloAnyExpr) manager.getCopy(_exprs[i]);
        // The copy comes from the modeler's allDiff rather than this constructor, so its class is
        // whatever that factory returns.
        IloAddable copy = ((IloCPModeler) manager.getModeler()).allDiff(copies);
        copy.setName(getName());
        return copy;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        for (int i = 0; i < _exprs.length; i++)
            _exprs[i].needCopy(check);
    }
}
