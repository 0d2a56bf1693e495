/*
 * Builds the model-level float expression for the sum of an int-to-number function over the
 * elements of a bag variable. Extraction asks the extracted bag, cast to IntVarCollection, to
 * build the sum. Copying rebuilds the expression through the copy's modeler, using the copied bag
 * and the same function object.
 */
package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;
import ilog.concert.IloIntToNumFunction;

/**
 * Sum of a numeric function over the elements of a bag variable, with multiplicity.
 */
final class BagSumNumExpr extends IlcFloatExpr {
  protected IlcIntBagVar _bagVar;
  protected IloIntToNumFunction _func;

  BagSumNumExpr(IloIntBagVar bagVar, IloIntToNumFunction func) {
    // The cast throws ClassCastException unless the argument is an IlcIntBagVar.
    _bagVar = (IlcIntBagVar) bagVar;
    _func = func;
  }

  public Object extract(IlcSolver solver) throws IloException {
    return ((IntVarCollection) _bagVar.getExtracted(solver)).sum(_func);
  }

  public String toString() {
    // If the extracted object is not an ExtractedMarker, its own string is returned; otherwise the
    // text is built from the bag.
    if (!(_extracted instanceof ExtractedMarker))
      return _extracted.toString();
    StringBuffer s = new StringBuffer();
    s.append("sum(func(");
    s.append(_bagVar);
    s.append("))");
    return s.toString();
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntBagVar copy = (IloIntBagVar) manager.getCopy(_bagVar);
    return ((IloSolverFactory) manager.getModeler()).sum(copy, _func);
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _bagVar.needCopy(check);
  }
}
