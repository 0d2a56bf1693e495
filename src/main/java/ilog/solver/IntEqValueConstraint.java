/*
 * Model constraint fixing one integer expression to a constant. Extraction returns the solver
 * expression's eq with that value. Copying rebuilds it through the modeler from a copy of the
 * expression with the same constant and name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

/**
 * Constraint expression == value over integers.
 */
class IntEqValueConstraint extends IlcConstraint {
  protected IlcIntExpr _exp;
  /**
   * A plain int, so copying reuses it directly and needCopy has nothing to check for it.
   */
  protected int _value;

  IntEqValueConstraint(IloIntExpr exp, int value) {
    _exp = (IlcIntExpr) exp;
    _value = value;
  }

  public Object extract(IlcSolver s) throws IloException {
    return _exp.getPIntExp(s).eq(_value);
  }

  public synchronized String toString() {
    return _exp + " == " + _value;
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloAddable c = ((IloSolverFactory) manager.getModeler()).eq((IloIntExpr) manager.getCopy(_exp), _value);
    c.setName(getName());
    return c;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _exp.needCopy(check);
  }
}
