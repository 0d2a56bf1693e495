/*
 * Callback that maps one int argument to an IloIntBagVar.
 */
package ilog.concert;

public interface IloIntToIntBagVarFunction {
		IloIntBagVar getValue(int i);
}
