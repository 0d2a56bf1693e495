/*
 * Models the occurrence count of one value in a bag variable as an integer expression. Extraction
 * fetches the extracted bag's collection of per-value count variables and returns the one for
 * _value. Copying asks the target factory for count on the copied bag.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;

/**
 * Number of occurrences of a value in a bag variable; 0 for a value the bag cannot hold.
 */
final class BagCountExpr extends IlcIntExpr {
  protected IlcIntBagVar _bagVar;
  protected int _value;

  BagCountExpr(IloIntBagVar bagVar, int value) {
    _bagVar = (IlcIntBagVar) bagVar;
    _value = value;
  }

  public Object extract(IlcSolver solver) throws IloException {
    // The bag is extracted first through getExtracted, so the result is the count variable held by
    // that bag's collection and not a new variable.
    return ((IntVarCollection) _bagVar.getExtracted(solver)).varOf(_value);
  }

  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append("count(");
    s.append(_bagVar);
    s.append(", ");
    s.append(_value);
    s.append(")");
    return s.toString();
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntBagVar copy = (IloIntBagVar) manager.getCopy(_bagVar);
    // Only the bag goes through the copy manager; the plain int value is reused.
    return ((IloSolverFactory) manager.getModeler()).count(copy, _value);
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _bagVar.needCopy(check);
  }
}
