/*
 * Holds one support tuple for a table constraint, together with a linked stack of (index, value)
 * pairs it supports, one TupleNode slot per tuple position, and a memorized flag. The tuple comes
 * either from a live IloNaryTableSupportSet, read on each getTuple call, or from a fixed int
 * array.
 */
package ilog.solver;

import ilog.concert.IloNaryTableSupportSet;

class TableSupportState {

  IloNaryTableSupportSet tableSupport;
  IndexValueNode supported;
  TupleNode[] whereUsed;
  boolean memorized;
  boolean fromTableSupport;
  int[] tuple;
  

  TableSupportState(IloNaryTableSupportSet tSet){
    tableSupport    = tSet;
    tuple           = null;
    // One slot per dimension; every slot stays null until setWhereUsed fills it.
    whereUsed        = new TupleNode[tSet.dimension()];
    for(int i=0;i<tSet.dimension();i++)
      whereUsed[i] = null;
    memorized       = false;
    fromTableSupport = true;
  }



  TableSupportState(int[] tuple){
    tableSupport    = null;
    this.tuple      = tuple;
    whereUsed        = new TupleNode[tuple.length];
    for(int i=0;i<tuple.length;i++)
      whereUsed[i] = null;
    memorized       = false;
    fromTableSupport = false;
  }


  /**
   * Stays true until killItself clears whereUsed.
   */
  public boolean IsARestorableSupport() {
    if (whereUsed != null)
      return true;
    else
      return false;
  }


  /**
   * Leaves a self-linked sentinel as the supported list, so removeFirstSupported keeps returning
   * the same node instead of reaching null.
   */
  public void killItself() {
    whereUsed = null;
    // invalid sentinel node that points to itself
    supported = 
      new IndexValueNode(-111111, -111111, null);
    supported._next = supported;
    tableSupport = null;
  }


  public void addSupported(int i, int v) {
    // Pushes onto the front, so the most recently added pair is the first one removeFirstSupported
    // drops.
    supported = new IndexValueNode(i, v, supported);
  }


  public void setWhereUsed(int index, TupleNode e) {
    whereUsed[index] = e;
  }


  public IndexValueNode getSupported() {
    return supported;
  }


  public TupleNode getWhereUsed(int index) {
    return whereUsed[index];
  }


  public int[] getTuple() {
    if(fromTableSupport)
      return tableSupport.value();
    else
      return tuple;
  }


  public IloNaryTableSupportSet getTableSupport() {
    return tableSupport;
  }


  public void removeFirstSupported() {
    supported = supported._next;
  }


  public void setMemorized() {
    memorized = true;
  }


  public void setUnmemorized() {
    memorized = false;
  }


  public boolean isMemorized() {
    return(memorized);
  }


  public void aff() {
    System.out.print("  Tuple: ");
    printTupleArray(this.getTuple()); 
    System.out.print("  ");
    System.out.print("Supported: ");
    IndexValueNode top = supported;
    while(top != null) {
      System.out.print("x[" + top._index + "]=" + top._val + "  ");
      top = top._next;
    }
    System.out.println(" ");
  }


  public void affTuple() {
    printTupleArray(this.getTuple());
  }


  private void printTupleArray(int[] tuple) {
    // Prints as many entries as whereUsed has slots, one per dimension given at construction.
    int size = whereUsed.length;
    for(int i=0;i<size;i++) {
      System.out.print(tuple[i] + " ");
    }
  }

}
