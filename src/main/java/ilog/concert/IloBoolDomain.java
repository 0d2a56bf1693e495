/*
 * Subtype of IloIntDomain that declares no members of its own.
 */
package ilog.concert;

public interface IloBoolDomain extends IloIntDomain {
}
