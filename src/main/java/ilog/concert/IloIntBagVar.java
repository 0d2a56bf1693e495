/*
 * Bag variable exposing its possible integer set, an int from getMaxCard, and a settable name.
 */
package ilog.concert;

public interface IloIntBagVar extends IloIntCollectionVar {

	public IloIntSet getPossibleSet();
	public int getMaxCard();
	public String getName();
	public void setName(String name);
	
}
