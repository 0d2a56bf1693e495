/*
 * Subtype of IloCollectionDomain that adds no methods of its own.
 */
package ilog.concert;

public interface IloSetDomain extends IloCollectionDomain {

}
