/*
 * Object reference that the solver can restore on backtracking: the first setValue under each
 * solver stamp trails a restore action holding the earlier reference, and restoring writes it
 * back.
 */
package ilog.solver;

public final class IlcRevObject {
    Object value;
    int stamp;
    
    public IlcRevObject(Object v) { 
        value = v; 
        stamp = Integer.MIN_VALUE; 
    }
    public IlcRevObject() {
        this(null); 
    }
    public Object getValue() { 
        return value; 
    }
    public void setValue(IlcSolver s,Object v) {
        // Records once per stamp, even when v is the same reference as the current value.
        if (s.stamp != stamp) {
            stamp = s.stamp;
            s.addReversibleAction(new RevObjectRestore(value));
        }
        value = v;
    }
     public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(value);
        return(buf.toString());
     }

    /**
     * An inner class, so each restore action is bound to the variable that created it.
     */
    final class RevObjectRestore extends IlcReversibleAction {
        private final Object oldValue; // value of owner before first modif at a level
        private final IlcRevObject owner;

        public RevObjectRestore(Object v) {
            owner = IlcRevObject.this;
            oldValue = v;
        }
        public void restore(IlcSolver s) {
            owner.value = oldValue;
        }
    }

}
