package ilog.concert;

/**
 * A finite domain of arbitrary objects.
 */
public interface IloAnyDomain extends IloDiscreteDomain {
	public boolean contains(Object value);
	/**
	 * A raw Iterator, so each element comes back typed as Object and needs a cast.
	 */
	public java.util.Iterator iterator();
}
