package ilog.concert;

/**
 * A domain with a finite number of values.
 */
public interface IloDiscreteDomain extends IloDomain {
	/**
	 * The count is finite by this interface's contract.
	 */
	public int getSize();
}
