package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntCollectionVar;
import ilog.concert.IloIntNaryTable;

/**
 * Compatibility constraint between two variables, chosen by compatibilityConstraint for algorithm
 * 2 and above. It propagates with the support lists of CompatibilityConstraint, which for two
 * variables keep, for every value of one, a compatible value of the other.
 */
class BinaryCompatibilityConstraint extends IlcConstraint {
  protected IlcIntCollectionVarInterface[] _x;
  final IloIntNaryTable table;

  BinaryCompatibilityConstraint(IlcIntCollectionVarInterface[] vars, IloIntNaryTable table) {
    // The array is cloned, so later changes to the caller's array do not reach this constraint.
    _x = (IlcIntCollectionVarInterface[]) vars.clone();
    this.table = table;
  }

  public Object extract(IlcSolver s) throws IloException {
    // Extraction builds a fresh CompatibilityConstraint, so propagation uses its two-variable
    // support lists.
    return new CompatibilityConstraint(_x, table).extract(s);
  }

  public String toString() {
    // Only the first two variables are printed, since this class is built for two.
    return "IloBinaryCompatibilityConstraint(" + _x[0] + " " + _x[1] + " )";
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntCollectionVar[] x = new IloIntCollectionVar[_x.length];
    for (int i = 0; i < _x.length; i++)
      x[i] = (IloIntCollectionVar) manager.getCopy((IloCopyable) _x[i]);
    // The copy is rebuilt through the modeler with algorithm 2 and the same shared table.
    IloAddable c = ((IloCPModeler) manager.getModeler()).compatibilityConstraint(x, table, 2);
    c.setName(getName());
    return c;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    for (int i = 0; i < _x.length; i++)
      ((IloCopyable) _x[i]).needCopy(check);
  }
}
