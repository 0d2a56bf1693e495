package ilog.solver;

import ilog.concert.IloDecExpr;

/**
 * A decimal expression. A variable extracts to a PIntVar over unscaled values, a constant to a
 * DecimalDoubleVar; both show their scaled bounds as a numeric expression.
 */
public abstract class IlcDecExpr extends IlcNumExpr implements IloDecExpr {
}
