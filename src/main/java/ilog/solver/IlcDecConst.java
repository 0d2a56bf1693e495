/*
 * Holds a decimal constant as the double enclosure [lb, ub] of its value at a fixed scale;
 * extraction turns that enclosure into a DecimalDoubleVar, and copying and printing read the
 * decimal back from lb.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

/**
 * A decimal constant of a given scale: a value with more decimals than the scale is refused.
 */
public class IlcDecConst extends IlcDecExpr {

  final int scale;
  final double lb, ub;   // enclosure of the decimal

  public IlcDecConst(String value, int scale) throws IloException {
    this.scale = scale;
    // The string is cast up for lb and down for ub: "1.234" at scale 2 gives 124 and 123, so lb >
    // ub and the value is refused.
    lb = IlcDec.getValueLB(value, scale);
    ub = IlcDec.getValueUB(value, scale);
    if (lb > ub)
      throw new IlcSolverRuntimeError.DecConstCreationError(value + " at scale " + scale);
  }

  public IlcDecConst(long value, int scale) {
    this.scale = scale;
    lb = IlcDec.getValueLB(value, scale);
    ub = IlcDec.getValueUB(value, scale);
  }

  public int getScale() { return scale; }

  public Object extract(IlcSolver solver) throws IloException {
    return new DecimalDoubleVar(solver, lb, ub, scale);
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    return ((IloSolverFactory)m.getModeler()).decConst(IlcDec.round(lb, scale), scale);
  }

  public void needCopy(IloCopyManager.Check ch) throws IloCopyManager.Check {
    if (ch instanceof IloCopyManager.ExistGroundTerm) throw ch;
  }

  public synchronized String toString() {
    return IlcDec.toStringUp(lb, scale);
  }
}
