/*
 * Marker interface; IloSolution uses its instances as map keys.
 */
package ilog.concert;

public interface IloStorable {
}
