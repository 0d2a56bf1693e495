/*
 * Empty marker type returned by selectIntMinValue and selectIntMaxValue and accepted by the
 * integer generate overloads.
 */
package ilog.concert;

public interface IloIntSelectValueHeuristic{

}
