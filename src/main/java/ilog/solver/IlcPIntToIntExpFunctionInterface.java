/*
 * Maps an integer index to an integer expression.
 */
package ilog.solver;

public interface IlcPIntToIntExpFunctionInterface {
    public PIntExpression getValue(int index);
}
