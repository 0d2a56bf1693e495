package ilog.solver;

import ilog.concert.IloAnyExpr;
import ilog.concert.IloIntEncoder;

/**
 * An object-valued expression, seen by the solver through the integer codes that its solver's
 * encoder gives to the objects.
 */
public abstract class IlcAnyExpr extends IlcExtractable implements IloAnyExpr {
    IlcSolver solver;

    public void resetExtracted(IlcSolver s) {
        super.resetExtracted(s);
        // The solver is kept for getIntEncoder. Before any reset it is null.
        solver = s;
    }

    /** The encoder of the solver this expression belongs to. */
    public IloIntEncoder getIntEncoder() {
        return solver.getIntEncoder();
    }

    /** The integer image of this expression in the given solver. */
    public PIntExpression getPIntExp(IlcSolver s) {
        // Valid only once extracted in s. The cast expects an integer image.
        return (PIntExpression) getExtracted(s);
    }
}
