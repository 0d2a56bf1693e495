package ilog.concert;

/**
 * A domain of decimals of a given scale (number of decimal digits): an interval, or a union of
 * intervals when it is enumerated.
 */
public interface IloDecDomain extends IloFloatDomain {
	/**
	 * Number of decimal digits kept. For example, scale 2 makes 0.01 the step between values.
	 */
	public int getScale();
	public boolean isEnumerated();
	/** Number of intervals of an enumerated domain, else number of scale steps between the bounds. */
	public int getSize();
	/** Lower bound of the i-th interval. */
	public double getLB(int i) throws IloException;
	/** Upper bound of the i-th interval. */
	public double getUB(int i) throws IloException;
}
