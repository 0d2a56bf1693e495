/*
 * Fixed-capacity int stack: push stores at top and then advances it, and pop decrements first, so
 * at most n values fit. toString lists the values from bottom to top.
 */
package ilog.solver;

final class IntStack {
    private int[] data ;
    private int   top ;

    IntStack (int n) {
	data = new int[n] ;
    }
    
    void push (int val) {
	data[top++] = val ;
    }

    int pop() {
	return data[--top] ;
    }
    
    boolean isEmpty() { return top==0 ; }

    public synchronized String toString() {
	StringBuffer b = new StringBuffer("Stack: ") ;
	for (int i = 0 ; i < top ; i++) {
	    b.append(data[i]) ;
	    b.append(" ") ;
	}
	return b.toString() ;
    }
}
