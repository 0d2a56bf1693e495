/*
 * Callback that maps one int argument to an IloIntSetVar.
 */
package ilog.concert;

public interface IloIntToIntSetVarFunction {
		IloIntSetVar getValue(int i);
}
