/*
 * Boolean that the solver can restore on backtracking. The first real change under a given solver
 * stamp records the current value in a restore action. Later changes under the same stamp record
 * nothing, and restoring writes the recorded value back.
 */
package ilog.solver;

public final class IlcRevBoolean {
    boolean value;
    int stamp;

    public IlcRevBoolean(boolean v) {
        value = v;
        // The stamp starts at Integer.MIN_VALUE, so the first change records a restore unless the
        // solver's stamp equals that value.
        stamp = Integer.MIN_VALUE;
    }

    public IlcRevBoolean() {
        this(false);
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(IlcSolver s, boolean v) {
        // Records only when the stamp differs and the value actually changes; setting the same
        // value trails nothing and leaves the stamp unchanged.
        if ((s.stamp != stamp) && (v != value)) {
            s.addReversibleAction(new RevBooleanRestore(this));
            stamp = s.stamp;
        }
        value = v;
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(value);
        return buf.toString();
    }

    static final class RevBooleanRestore
    extends IlcReversibleAction
    {
        IlcRevBoolean target;
        final boolean saved;

        public RevBooleanRestore(IlcRevBoolean target) {
            this.target = target;
            // Captured at construction, which setValue does before it assigns the new value.
            saved = target.value;
        }

        /**
         * Restoring puts back the value held before the first change at that stamp.
         */
        public void restore(IlcSolver s) {
            target.value = saved;
        }
    }
}
