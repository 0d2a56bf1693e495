/*
 * Models the sum of a bag's elements, with repeated values counted each time, as an integer
 * expression. Extraction takes the sum expression that the extracted bag collection builds.
 * Copying calls the target factory's sum on the copied bag.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;

/**
 * Sum of the elements of a bag variable, each value counted as often as it occurs.
 */
final class BagSumExpr extends IlcIntExpr {
  protected IlcIntBagVar _bagVar;

  BagSumExpr(IloIntBagVar bagVar) {
    _bagVar = (IlcIntBagVar) bagVar;
  }

  public Object extract(IlcSolver solver) throws IloException {
    return ((IntVarCollection) _bagVar.getExtracted(solver)).sum();
  }

  public String toString() {
    // Prints the extracted expression unless it is a FuncExpr, in which case the "sum(bag)" form
    // is used.
    if (!(_extracted instanceof FuncExpr))
      return _extracted.toString();
    StringBuffer s = new StringBuffer();
    s.append("sum(");
    s.append(_bagVar);
    s.append(")");
    return s.toString();
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntBagVar copy = (IloIntBagVar) manager.getCopy(_bagVar);
    return ((IloSolverFactory) manager.getModeler()).sum(copy);
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _bagVar.needCopy(check);
  }
}
