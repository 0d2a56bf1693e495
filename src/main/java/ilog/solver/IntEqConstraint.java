/*
 * Model constraint equating two integer expressions. Extraction asks the first side's solver
 * expression for eq with the second side's, and returns the result. Copying rebuilds the equality
 * through the modeler from copies of both sides and keeps the constraint's name, and needCopy
 * checks both sides.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

/**
 * Constraint exp1 == exp2 over integer expressions.
 */
class IntEqConstraint extends IlcConstraint {
  protected IlcIntExpr _exp1, _exp2;

  /**
   * Both arguments must be IlcIntExpr, or the casts throw ClassCastException.
   */
  IntEqConstraint(IloIntExpr exp1, IloIntExpr exp2) {
    _exp1 = (IlcIntExpr) exp1;
    _exp2 = (IlcIntExpr) exp2;
  }

  /** A bound side turns the constraint into an equality with a value. */
  public Object extract(IlcSolver s) throws IloException {
    return _exp1.getPIntExp(s).eq(_exp2.getPIntExp(s));
  }

  public synchronized String toString() {
    return _exp1 + " == " + _exp2;
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloAddable c = ((IloSolverFactory) manager.getModeler()).eq((IloIntExpr) manager.getCopy(_exp1),
                                                                (IloIntExpr) manager.getCopy(_exp2));
    c.setName(getName());
    return c;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _exp1.needCopy(check);
    _exp2.needCopy(check);
  }
}
