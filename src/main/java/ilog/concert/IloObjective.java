package ilog.concert;

/**
 * An expression to minimize or maximize.
 */
public interface IloObjective extends IloAddable {
}
