/*
 * Integer stack whose changes are undone on backtracking. push and pop each save the current top
 * as a reversible action once per solver stamp, so a restore resets top to the node it had before
 * the first change under that stamp; nodes are never changed, so the older chain stays intact.
 */
package ilog.solver;

final class RevIntStack {
  // member
  StackNode      top;
  int            stamp;

  //---------------------------------------------------------
  // Create
  //
  RevIntStack() {
    this.top   = null;
    // Integer.MIN_VALUE makes the first push or pop register a restore unless the solver stamp
    // equals it.
    this.stamp = Integer.MIN_VALUE;
  }
  //---------------------------------------------------------
  // Private inner class restore operation
  //
  final class StackRestore extends IlcReversibleAction {
    RevIntStack   stack;
    StackNode      top;
    StackRestore(RevIntStack stack, StackNode top) {
      this.stack = stack;
      this.top = top;
    }
    public void restore(IlcSolver solver) {
      stack.top = this.top;
    }
  }
  
  void push(IlcSolver solver, int elt) {
    if (solver.stamp != stamp) {
      solver.addReversibleAction(new StackRestore(this, top));
      stamp = solver.stamp;
    }
    top = new StackNode(elt, top);
  }
  /**
   * Requires a non-empty stack: on an empty one top is null and reading its value throws
   * NullPointerException.
   */
  int pop(IlcSolver solver) {
    if (solver.stamp != stamp) {
      solver.addReversibleAction(new StackRestore(this, top));
      stamp = solver.stamp;
    }
    int res = top.value;
    top = top.next;
    return res;
  }
  boolean isEmpty() {return top == null;}

  public synchronized String toString(){
    StringBuffer buf = new StringBuffer();
    buf.append("IlcRevIntStack");
    return buf.toString();
  }
  //---------------------------------------------------------
  // Private inner class
  //
  final class StackNode {
    int       value;
    StackNode next;
    StackNode(int value, StackNode next) {
      this.value = value;
      this.next  = next;
    }
  }
  
  
}
