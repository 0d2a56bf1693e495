/*
 * Keeps the integer expression count equal to the number of variables in vars that take value.
 * Each variable is cached in states, with fixedCount holding the variables bound to value and
 * maxCount the ones that can still take it, and count is narrowed to the range [fixedCount,
 * maxCount]. Per-variable IndexDemons update the cache one index at a time, and a change to
 * count's range runs propagate. Whenever the solver's failStamp is newer than stamp, the cache is
 * rebuilt from the live domains first. Once count's range meets either end, every undecided
 * variable is decided and saturated stops further work until the next rebuild.
 */
package ilog.solver;

final class CardinalityEqPropagator extends IlcPPropagator {
    PIntExpression[] vars;
    int value;
    PIntExpression count;
    /**
     * fixedCount is the number of entries in state 1, and maxCount is vars.length minus the number
     * in state 2, so a valid count must lie in [fixedCount, maxCount].
     */
    int fixedCount, maxCount;
    /**
     * While stamp is below the solver's failStamp, states, fixedCount and maxCount are treated as
     * stale and recountStates rebuilds them.
     */
    int stamp = -2;
    // per variable: 0 = undecided, 1 = bound to value, 2 = value excluded
    int[] states;
    String name;
    /**
     * Set once the undecided variables have all been forced one way; it stops incremental updates
     * and propagate until a rebuild clears it.
     */
    boolean saturated = false;

    public CardinalityEqPropagator(PIntExpression[] vars, int v, PIntExpression count, String name) {
        makeVars(vars);
        this.vars = vars;
        this.value = v;
        makeVars(count);
        this.count = count;
        this.states = new int[vars.length];
        // Until recountStates runs, every variable counts as able to take value.
        this.maxCount = vars.length;
        this.name = name;
    }

    public CardinalityEqPropagator(PIntExpression[] vars, int v, PIntExpression count) {
        this(vars, v, count, null);
    }

    public CardinalityEqPropagator(IlcPIntAbstractVar[] vars, int v, IlcPIntAbstractVar count) {
        this(vars, v, count, null);
    }

    public void post() {
        // count only reacts to range changes. Each variable gets its own IndexDemon carrying its
        // index, so onVarChanged knows which entry of states to update.
        count.whenRange(this);
        int nbvars = vars.length;
        for(int i=0; i<nbvars; i++){
            IlcDemon d = new IndexDemon(i);
            vars[i].whenDomain(d);
        }
    }

    public void propagate() {
        // A failStamp newer than stamp means the cached states may describe undone decisions, so
        // they are recomputed before count is narrowed.
        if (stamp < count.getSolver().failStamp) {
            saturated = false;
            recountStates();
        }
        if (!saturated) {
            count.setDomainRange(fixedCount, maxCount);
            // Example with four variables, fixedCount 1 and maxCount 3: if count's minimum becomes
            // 3, every variable still undecided must be bound to value.
            if (count.getDomainMin() == maxCount) assignUndecided();
            // If count's maximum equals fixedCount, no further variable may take value, so value
            // is removed from every undecided one.
            if (count.getDomainMax() == fixedCount) excludeUndecided();
        }
    }

    private void onVarChanged(int idx) {
        // A stale cache cannot be updated one index at a time, so the whole cache is rebuilt and
        // the bounds checks run as in propagate.
        if (stamp < count.getSolver().failStamp) {
            saturated = false;
            recountStates();
            count.setDomainRange(fixedCount, maxCount);
            if (count.getDomainMin() == maxCount) assignUndecided();
            if (count.getDomainMax() == fixedCount) excludeUndecided();
        }
        else if (!saturated && states[idx] == 0) {
            PIntExpression e = vars[idx];
            // value has left the domain, so this variable can no longer add to the count and
            // maxCount drops by one.
            if (!e.isInDomain(value)) {
                states[idx] = 2;
                maxCount--;
                count.setDomainRange(fixedCount, maxCount);
                if (count.getDomainMin() == maxCount) assignUndecided();
                if (count.getDomainMax() == fixedCount) excludeUndecided();
            }
            else if (e.getDomainMin() == value && e.getDomainMax() == value) {
                states[idx] = 1;
                fixedCount++;
                count.setDomainRange(fixedCount, maxCount);
                if (count.getDomainMin() == maxCount) assignUndecided();
                if (count.getDomainMax() == fixedCount) excludeUndecided();
            }
        }
    }

    private void recountStates() {
        int nbvars = vars.length;
        int fixed = 0;
        int maxc = nbvars;
        for(int i=0; i<nbvars; i++) {
            PIntExpression e = vars[i];
            int min = e.getDomainMin();
            int max = e.getDomainMax();
            // A fixed variable is in state 1 when its single value equals value, and in state 2
            // otherwise.
            if (min==max) {
                if (min == value) {
                    fixed++;
                    states[i] = 1;
                }
                else {
                    states[i] = 2;
                    maxc--;
                }
            }
            else {
                // An unfixed variable is undecided only if value is still in its domain.
                if (!e.isInDomain(value)) {
                    maxc--;
                    states[i] = 2;
                }
                else {
                    states[i] = 0;
                }
            }
        }
        fixedCount = fixed;
        maxCount = maxc;
        // Recording the current failStamp marks the cache fresh until the next backtrack.
        stamp = count.getSolver().failStamp;
    }

    private void assignUndecided() {
        int nbvars = vars.length;
        int v = value;
        for(int i=0; i < nbvars; i++) {
            PIntExpression e = vars[i];
            if (states[i] == 0) {
                // The state is set before the domain change, so a later onVarChanged for this
                // index under the same stamp finds it already decided.
                states[i] = 1;
                e.setDomainRange(v,v);
            }
        }
        saturated = true;
    }

    private void excludeUndecided() {
        int nbvars = vars.length;
        int v = value;
        for(int i=0; i < nbvars; i++) {
            PIntExpression e = vars[i];
            if (states[i] == 0) {
                states[i] = 2;
                e.removeDomainValue(v);
            }
        }
        saturated = true;
    }

    /**
     * Prints the variables, value and count as IlcPCardEq([x, y], value, count ).
     */
    public synchronized String toString(){
        StringBuffer buffer = new StringBuffer();
	buffer.append("IlcPCardEq([");
        int len = vars.length - 1;
        for(int i=0; i < len; i++) {
            buffer.append(vars[i]);
            buffer.append(", ");
        }
        buffer.append(vars[len]);
	buffer.append("], ");
	buffer.append(value);
	buffer.append(", ");
	buffer.append(count);
	buffer.append(" )");
	return buffer.toString();
    }

    /**
     * Entry point the IndexDemon uses to reach the private onVarChanged.
     */
    static void runChange(CardinalityEqPropagator t, int i) {
        t.onVarChanged(i);
    }

    /**
     * Demon bound to one variable index. Its propagate forwards that index to the enclosing
     * propagator.
     */
    class IndexDemon extends ilog.solver.IlcDemon {
        private final CardinalityEqPropagator __CardinalityEqPropagator_this;
        int index;

        public void propagate() {
            runChange(__CardinalityEqPropagator_this, index);
        }

        IndexDemon(int i) {
            __CardinalityEqPropagator_this=CardinalityEqPropagator.this;
            index = i;
        }
    }

}
