/*
 * Empty copyable base type that IloIntSet and IloIntSetVar both extend.
 */
package ilog.concert;

public interface IloIntSetExpr extends IloCopyable {
	
}
