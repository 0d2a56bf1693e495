package ilog.solver;

/**
 * Base of the variables that apply their changes in batches. While deferring is set, changes made
 * to the variable are queued on the propagation engine and applied after its demons have run.
 */
abstract class BoundedVarBase extends DemonHolder {
    boolean deferring;

    /**
     * Runs the demons on the changes recorded since the last call, then applies the queued ones.
     */
    abstract void processDeltas();

    /**
     * The propagation engine calls this on each holder it pops.
     */
    void reset() {
        // Queued changes are applied inside processDeltas, and only after the demons have seen the
        // recorded ones.
        processDeltas();
    }
}
