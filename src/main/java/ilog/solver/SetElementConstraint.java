/*
 * Extraction builds an IntSetCardinalityLink over the extracted set, an adapter that wraps the
 * function for the solver, and the index's extracted integer expression. Copying rebuilds the
 * constraint with the modeler's element on the copied variable and index, reusing the same
 * function object.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToIntSetVarFunction;

/**
 * Model-level constraint that a set variable equals the set that a function gives for an index.
 */
class SetElementConstraint extends IlcConstraint {
  protected IlcIntSetVar _var;
  protected IloIntToIntSetVarFunction _func;
  protected IlcIntExpr _index;

  SetElementConstraint(IloIntSetVar var, IloIntToIntSetVarFunction func, IloIntExpr index) {
    _var = (IlcIntSetVar) var;
    _func = func;
    _index = (IlcIntExpr) index;
  }

  /**
   * Each extraction creates a new adapter bound to the solver s.
   */
  public Object extract(IlcSolver s) throws IloException {
    return new IntSetCardinalityLink((IntSetVarImpl) _var.getExtracted(s),
                                     new IntToSetVarFunctionAdapter(s, _func),
                                     _index.getPIntExp(s));
  }

  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(_var);
    buf.append(" == ");
    buf.append(_func);
    buf.append("[");
    buf.append(_index);
    buf.append("]");
    return buf.toString();
  }

  /**
   * The arguments come in a different order from the constructor: the variable, then the index,
   * then the function. The original's name is carried over to the copy.
   */
  public IloCopyable makeCopy(IloCopyManager mng) throws IloException {
    IloAddable copy = ((IloSolverFactory) mng.getModeler()).element((IloIntSetVar) mng.getCopy(_var),
                                                                    (IloIntExpr) mng.getCopy(_index),
                                                                    _func);
    copy.setName(getName());
    return copy;
  }

  /**
   * The function is shared by the copy, not checked.
   */
  public void needCopy(IloCopyManager.Check chk) throws IloCopyManager.Check {
    _var.needCopy(chk);
    _index.needCopy(chk);
  }
}
