/*
 * Maps an integer index to an integer bag variable.
 */
package ilog.solver;

public interface IlcPIntToIntBagVarFunctionInterface {
    public IntVarCollection getValue(int index);
}
