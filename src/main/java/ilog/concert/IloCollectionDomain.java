package ilog.concert;

/**
 * A domain of sets or bags of values of a target domain, with bounded cardinality.
 */
public interface IloCollectionDomain extends IloDiscreteDomain {
	public int getCardMin();
	public int getCardMax();
	/**
	 * The domain that each element of the set or bag is drawn from.
	 */
	public IloDiscreteDomain getTarget();
}
