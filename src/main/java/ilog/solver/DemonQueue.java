/*
 * Holds demons waiting to propagate in a ring of nodes that grows by blocks of 32: push writes at
 * tail and advances it, pop takes from head, and the queue is empty exactly when head equals tail.
 * A demon's inQueue flag is set on push and cleared when it is popped or the queue is cleared.
 */
package ilog.solver;

final class DemonQueue {
    static final int BLOCK_SIZE = 32;
    DemonNode head;
    DemonNode tail;
    DemonQueue() {
        head=new DemonNode(null);
        tail=head;
        head.next=tail;
        allocateBlock();
    }
    private void allocateBlock() {
        DemonNode n=head;
        int i=BLOCK_SIZE;
        // Each new node points to the one made before it, so the chain runs from the last node
        // created back to head, and linking it after tail inserts 32 free nodes.
        while(i-- != 0)
            n=new DemonNode(n);
        tail.next=n;
    }

    final class DemonNode {
        IlcDemon demon;
        DemonNode next;
        DemonNode(DemonNode next) { this.next=next; }
    }
    
    void push(IlcDemon demon) {
        demon.inQueue=true;
        // If tail is the last free node, advancing it would reach head and make the queue look
        // empty, so 32 nodes are spliced in after tail before writing.
        if(tail.next == head) // wrap around
            allocateBlock();
        tail.demon=demon;
        tail=tail.next;
    }
    private IlcDemon pop() {
        IlcDemon demon=head.demon;
        head.demon=null; // Avoid reachability problems (GC)
        head=head.next;
        demon.inQueue=false;
        return demon;
    }
    
    void clear() {
        DemonNode node=head;
        while(node!=tail) {
            node.demon.inQueue=false;
            node.demon=null;
            node=node.next;
        }
        head=tail;
    }
    
    /**
       Single step propagation. Returns false when queue is empty.
       Throws IlcFailException when the propagation fails.
    **/
    boolean propagateOne() throws IlcFailException {
        if(head!=tail) {
            IlcDemon demon=pop();
            demon.propagate();
            return true;
        } else 
            return false;
    }
}
