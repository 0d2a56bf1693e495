package ilog.solver;

import ilog.concert.IloIntToIntExprFunction;

/**
 * Function from integers to integer expressions, as the solver receives it.
 */
public interface IlcIntToIntExprFunction extends IloIntToIntExprFunction {
}
