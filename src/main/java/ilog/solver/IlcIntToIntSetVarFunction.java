package ilog.solver;

import ilog.concert.IloIntToIntSetVarFunction;

/**
 * A function from integers to set variables, as the solver's set constraints take it.
 */
public interface IlcIntToIntSetVarFunction extends IloIntToIntSetVarFunction {
}
