/*
 * Addable objective holding a sense and an expression; each can be read or replaced, and the
 * expression cleared.
 */
package ilog.concert;

/**
 * An expression to minimize or maximize.
 */
public interface IloObjective extends IloAddable {
  public IloObjectiveSense getSense() throws IloException;
  public void setSense(IloObjectiveSense sense) throws IloException;
  public IloNumExpr getExpr() throws IloException;
  public void setExpr(IloNumExpr expr) throws IloException;
  public void clearExpr() throws IloException;
}
