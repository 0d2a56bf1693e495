package ilog.concert;

/**
 * Common type of integer set and bag variables.
 */
public interface IloIntCollectionVar extends IloCopyable {
}
