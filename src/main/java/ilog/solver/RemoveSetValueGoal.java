/*
 * Goal that removes one value from a set variable's possible elements and creates no subgoal.
 */
package ilog.solver;

class RemoveSetValueGoal extends IlcGoal {
  final IlcIntSetVar setVar;
  final int value;

  public RemoveSetValueGoal(IlcIntSetVar v, int e) {
    setVar = v;
    value = e;
  }

  public IlcGoal execute(IlcSolver s) {
    setVar.removeDomainPossible(value);
    return null;
  }	
}
