package ilog.concert;

/**
 * An object that can be added to a model.
 */
public interface IloAddable extends IloCopyable {
	/**
	 * Copies keep the name: AllowedTableConstraint.makeCopy sets it on the copy it builds.
	 */
	public String getName();
	public void setName(String name);
}
