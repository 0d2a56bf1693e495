/*
 * Maps an integer index to an integer set variable.
 */
package ilog.solver;

public interface IlcPIntToIntSetVarFunctionInterface {
    public IntSetVarImpl getValue(int index);
}
