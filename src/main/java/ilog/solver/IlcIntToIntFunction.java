package ilog.solver;

import ilog.concert.IloIntToIntFunction;

/**
 * Function from integers to integers, as the solver receives it.
 */
public interface IlcIntToIntFunction extends IloIntToIntFunction {
}
