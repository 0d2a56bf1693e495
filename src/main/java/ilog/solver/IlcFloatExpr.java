package ilog.solver;

/**
 * Base of the float model expressions; each extracts to the solver expression built from its
 * extracted operands.
 */
public abstract class IlcFloatExpr extends IlcNumExpr {
}
