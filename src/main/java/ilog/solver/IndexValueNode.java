/*
 * Mutable singly linked list node holding an index and a value, whose _next points to the
 * following node or null.
 */
package ilog.solver;

class IndexValueNode {
  public int _index;
  public int _val;
  public IndexValueNode _next;
  public IndexValueNode(int index,int val,IndexValueNode next) {
    _index = index;
    _val = val;
    _next = next;
  }
}
