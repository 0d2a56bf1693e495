/*
 * Goal forcing one value into a set variable's required elements; returning null ends it.
 */
package ilog.solver;

class AddRequiredGoal extends IlcGoal {
  final IlcIntSetVar setVar;
  final int value;

  public AddRequiredGoal(IlcIntSetVar v, int e) {
    setVar = v;
    value = e;
  }

  public IlcGoal execute(IlcSolver s) {
    setVar.addDomainRequired(value);
    return null;
  }
}
