package ilog.concert;

/**
 * A constraint bounding a numeric expression between a lower and an upper bound.
 */
public interface IloRange extends IloConstraint {
}
