package ilog.concert;

/**
 * A container of addable objects; a model is itself addable, so it may hold a whole model.
 */
public interface IloModel extends IloAddable {
	public IloAddable add(IloAddable object) throws IloException;
	public IloAddable[] add(IloAddable[] objects) throws IloException;
	public IloAddable[] add(IloAddable[] objects, int start, int count) throws IloException;
	public IloAddable remove(IloAddable object) throws IloException;
	public IloAddable[] remove(IloAddable[] objects) throws IloException;
	public IloAddable[] remove(IloAddable[] objects, int start, int count) throws IloException;
	/**
	 * A raw Iterator, so the model's elements come back typed as Object and must be cast before
	 * use.
	 */
	public java.util.Iterator iterator();
}
