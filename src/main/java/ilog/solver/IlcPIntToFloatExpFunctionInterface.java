/*
 * Maps an integer index to a numeric expression.
 */
package ilog.solver;

public interface IlcPIntToFloatExpFunctionInterface {
    public PNumExpr getValue(int index);
}
