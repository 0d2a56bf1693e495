/*
 * Subtype of IloCollectionDomain adding no members; cardinality bounds and target inherited.
 */
package ilog.concert;

public interface IloBagDomain extends IloCollectionDomain {
}
