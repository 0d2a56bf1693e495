/*
 * Keeps a backtrackable singly linked list of demons, newest first, which propagateAll runs in
 * that order. addDemon saves the current head as a reversible action at most once per solver
 * stamp, so when the solver backtracks the restore puts that head back and the demons added since
 * drop out.
 */
package ilog.solver;

final class DemonList {
  //---------------------------------------------------------
  // node
  static final class DemonNode {
    IlcDemon    demon;
    DemonNode   next;
    DemonNode(IlcDemon demon, DemonNode next) {
      this.demon = demon;
      this.next  = next;
    }
  }
  //---------------------------------------------------------
  // private inner class Restore handler
  
  private class DemonListRestore extends IlcReversibleAction {
    DemonNode   saved;
    DemonListRestore(DemonNode saved) {this.saved = saved;}
    public void restore(IlcSolver s) {head = saved; }
  }
  
  //---------------------------------------------------------
  // members
  
  private DemonNode head; // nodes go from the most recent to the oldest
  /**
   * Solver stamp at which the head was last saved; the constructor sets it one below the solver's
   * stamp so the first addDemon at that stamp saves the head.
   */
  private int   stamp;
 
  //---------------------------------------------------------
  // methods
  
  boolean hasDemons() {return head != null; }
  int size() {
    int s = 0;
    DemonNode all = head;
    while(all != null) {s++; all = all.next;}
    return s;
  }
  
  void propagateAll(IlcSolver s) {
    DemonNode all = head;
    while(all != null) {
      if (s.traceDemon)
        System.out.println("Propagating " + all.demon);
      all.demon.propagate();
      all = all.next;
    }
  }
  
  void addDemon(IlcSolver s, IlcDemon demon) {
    // skip a demon that was just added
    if (head != null && head.demon == demon) return;
    if (stamp < s.stamp) {
      s.addReversibleAction(new DemonListRestore(head));
      stamp = s.stamp;
    }
    // Nodes are only prepended and never changed, so a restored older head still points to an
    // intact older list.
    head = new DemonNode(demon, head);
  }
 DemonList(IlcSolver s) {stamp = s.stamp - 1;}
}
