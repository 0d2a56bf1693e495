package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntCollectionVar;
import ilog.concert.IloIntNaryTable;

/**
 * Compatibility constraint whose table lists the forbidden tuples. The propagation is the one of
 * the negative table constraint, TableConstraint, which keeps for each value a supporting tuple of
 * the domains that is not in the table.
 */
class OppositeCompatibilityConstraint extends IlcConstraint {
  protected IlcIntCollectionVarInterface[] _x;
  final IloIntNaryTable table;

  OppositeCompatibilityConstraint(IlcIntCollectionVarInterface[] vars, IloIntNaryTable table) {
    // The array is cloned, so later changes to the caller's array do not reach this constraint.
    // The variables themselves are shared.
    _x = (IlcIntCollectionVarInterface[]) vars.clone();
    this.table = table;
  }

  public Object extract(IlcSolver s) throws IloException {
    // Each extraction builds a TableConstraint on the same variables and table and returns its
    // extracted form.
    return new TableConstraint(_x, table).extract(s);
  }

  public String toString() {
    StringBuffer b = new StringBuffer("compatibilityConstraint([");
    for (int i = 0; i < _x.length; i++) {
      if (i > 0)
        b.append(", ");
      b.append(_x[i]);
    }
    b.append("], opposite(");
    b.append(table);
    b.append("))");
    return b.toString();
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntCollectionVar[] x = new IloIntCollectionVar[_x.length];
    for (int i = 0; i < _x.length; i++)
      x[i] = (IloIntCollectionVar) manager.getCopy((IloCopyable) _x[i]);
    // The table is not copied through the manager. The copy is given table.opposite(), and
    // needCopy checks only the variables.
    IloAddable c = ((IloSolverFactory) manager.getModeler()).compatibilityConstraint(x, table.opposite());
    c.setName(getName());
    return c;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    for (int i = 0; i < _x.length; i++)
      ((IloCopyable) _x[i]).needCopy(check);
  }
}
