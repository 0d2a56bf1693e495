/*
 * Holds a numeric objective made of an expression, a sense and a step taken from the tolerance.
 * extract turns it into a limit on the extracted expression: a MaximizeLimit for Maximize,
 * otherwise a StepMinimizeListener, both given the step. makeCopy recreates minimize or maximize
 * with the same step on the copied expression and carries the name over.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.IloObjectiveSense;

/**
 * Float objective: minimize or maximize an expression, ignoring improvements below the tolerance.
 */
class NumObjective extends IlcObjective {
  /**
   * The expression and sense can be replaced through the setters, so extract, toString and
   * makeCopy use whatever they hold when called.
   */
  IlcNumExpr _exp;
  IloObjectiveSense _sense;
  final double _step;

  NumObjective(IlcNumExpr exp, IloObjectiveSense sense, double tolerance, String name) {
    super(name);
    _exp = exp;
    _sense = sense;
    _step = tolerance;
  }

  public IloObjectiveSense getSense() { return _sense; }
  public void setSense(IloObjectiveSense sense) { _sense = sense; }
  public IloNumExpr getExpr() { return _exp; }
  /**
   * The cast requires the new expression to be an IlcNumExpr.
   */
  public void setExpr(IloNumExpr exp) { _exp = (IlcNumExpr) exp; }
  public void clearExpr() { _exp = null; }

  /** The limit that bounds the expression by the best value found so far. */
  public Object extract(IlcSolver s) throws IloException {
    PNumExpr pe = _exp.getPNumExp(s);
    // Only Maximize is tested, so any other sense is treated as minimization.
    if (_sense == IloObjectiveSense.Maximize)
      return new MaximizeObjective.MaximizeLimit(pe, _step);
    return new MinimizeObjective.StepMinimizeListener(pe, _step);
  }

  public synchronized String toString() {
    return (_sense == IloObjectiveSense.Maximize ? "maximize(" : "minimize(") + _exp + ", " + _step + ") ";
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloCPModeler modeler = (IloCPModeler) m.getModeler();
    IloNumExpr e = (IloNumExpr) m.getCopy(_exp);
    // Sense is handled as in extract, and the step passes through unchanged.
    IloAddable copy = (_sense == IloObjectiveSense.Maximize) ? modeler.maximize(e, _step) : modeler.minimize(e, _step);
    copy.setName(getName());
    return copy;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _exp.needCopy(check);
  }
}
