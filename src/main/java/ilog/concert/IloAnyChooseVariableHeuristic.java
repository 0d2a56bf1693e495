/*
 * Empty interface with no members or supertype; implementers only mark themselves.
 */
package ilog.concert;

public interface IloAnyChooseVariableHeuristic {

}
