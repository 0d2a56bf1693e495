package ilog.solver;

import ilog.concert.IloIntToIntBagVarFunction;

/**
 * Function from an int index to a bag variable, as taken by the bag element constraint.
 */
public interface IlcIntToIntBagVarFunction extends IloIntToIntBagVarFunction {
}
