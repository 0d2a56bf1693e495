/*
 * Double that the solver can restore on backtracking: the first setValue under each solver stamp
 * trails a restore action holding the earlier value, and restoring writes it back.
 */
package ilog.solver;

public final class IlcRevDouble 
{
    double value;
    int stamp;

    public IlcRevDouble(double v) { 
        value = v; 
        stamp = Integer.MIN_VALUE; 
    }
    public IlcRevDouble() {
        this(0); 
    }
    public double getValue() { 
        return value;
    }
    public void setValue(IlcSolver s,double v) {
        // Unlike IlcRevBoolean, this records once per stamp even when the new value equals the old
        // one.
        if (s.stamp != stamp) {
            stamp = s.stamp;
            s.addReversibleAction(new RevDoubleRestore(value));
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
    final class RevDoubleRestore extends IlcReversibleAction {
        private final double oldValue; // value of owner before first modif at a level
        private final IlcRevDouble owner;

        public RevDoubleRestore(double v) {
            owner = IlcRevDouble.this;
            oldValue = v;
        }
        public void restore(IlcSolver s) {
            owner.value = oldValue;
        }
    }

}
