package ilog.concert;

/**
 * An expression whose values are arbitrary objects.
 */
public interface IloAnyExpr extends IloCopyable {
}
