package ilog.concert;

/**
 * An object that a copy manager can copy into another modeler. needCopy passes a check down to
 * the parts of the object; leaf objects throw it back when it is an ExistGroundTerm.
 */
public interface IloCopyable {
	public IloCopyable makeCopy(IloCopyManager manager) throws IloException;
	/**
	 * A leaf answers by throwing the check, so a normal return means that no part answered.
	 */
	public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check;
}
