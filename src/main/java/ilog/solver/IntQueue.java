/*
 * Fixed-size int buffer used as a FIFO queue (pushBack and pollFront) or as a stack (pushBack and
 * popBack), with no bounds checks and no wraparound; clear resets both ends.
 */
package ilog.solver;

final class IntQueue {
  private int tail;
  private int head;
  private int[] items;

  IntQueue(int n) {
    items = new int[n + 1];
  }

  boolean isEmpty() {
    return head == tail;
  }

  int pollFront() {
    return items[head++];
  }

  void pushBack(int n) {
    items[tail++] = n;
  }

  void clear() {
    head = tail = 0;
  }

  boolean isNonEmpty() {
    // Tests only tail, so it stays true after pollFront has consumed every item, whereas isEmpty
    // does not.
    return tail > 0;
  }

  int popBack() {
    return items[--tail];
  }

  /**
   * Items already polled are shown in parentheses, then live items, then unused slots.
   */
  public synchronized String toString() {
    StringBuffer buf = new StringBuffer("Queue: ");
    int i;

    for (i = 0; i < head; i++) {
      buf.append("(");
      buf.append(items[i]);
      buf.append(")");
    }
    for (i = head; i < tail; i++) {
      buf.append(" ");
      buf.append(items[i]);
      buf.append(" ");
    }
    for (i = tail; i < items.length; i++) {
      buf.append(" ");
      buf.append(items[i]);
      buf.append(" ");
    }
    return buf.toString();
  }

}
