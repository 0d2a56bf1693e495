/*
 * Marker interface that declares no methods.
 */
package ilog.concert;

public interface IloNumChooseVariableHeuristic {
}
