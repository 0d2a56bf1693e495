/*
 * Subtype of IloAnyDomain that adds no methods of its own.
 */
package ilog.concert;

public interface IloStringDomain extends IloAnyDomain {

}
