/*
 * Boolean variable whose whole domain is one state field: unbound, bound to 0 or bound to 1. Each
 * narrowing call that changes the domain ends in setInternalDomainValue, which binds the variable,
 * registers a reversible action that sets the state back to unbound on backtrack, and queues the
 * variable for propagation. Demons sit in one list and all fire on binding, since with two values
 * any domain, range or value event is the same event.
 */
package ilog.solver;

import java.util.NoSuchElementException;

/**
 * A binary variable.
 * 
 **/
final class BoolVar extends IlcPIntAbstractVar {
	// State:
	// 0 -> unbound
	// 1 -> bound to 0
	// -1 -> bound to 1
	private int state = 0;

	boolean isSparse2() {
		return false;
	}

	public boolean isRange() {
		return true;
	}

	/**
	 * The interval is first clipped to the current domain. An empty overlap changes nothing, an
	 * overlap covering the whole domain fails, and otherwise one of 0 and 1 is removed so the
	 * variable binds to the other. Example: unbound, removing [1,5] clips to [1,1] and binds to 1
	 * - 1 = 0.
	 */
	public void removeDomainInterval(int min, int max) {
		int amin = getDomainMin();
		int amax = getDomainMax();
		int min2 = Math.max(min, amin);
		int max2 = Math.min(max, amax);
		if (min2 > max2)
			return;
		if (min2 <= amin && amax <= max2)
			traceFail();
		setInternalDomainValue(1 - min2);
	}

	private void unbind() {
		state = 0;
	}

	public BoolVar(IlcSolver solver) {
		this(solver, null);
	}

	public BoolVar(IlcSolver solver, String name) {
		super(solver, name);
		demons = new DemonList(solver);
		restoreAction = new RestoreAction(this);
	}

	public int getDomainMin() {
		// State 0 (unbound) and 1 (bound to 0) both give 0; only -1 (bound to 1) raises the
		// minimum.
		return state >= 0 ? 0 : 1;
	}

	public int getDomainMax() {
		return state <= 0 ? 1 : 0;
	}

	public int getDomainSize() {
		return state == 0 ? 2 : 1;
	}

	public boolean isBound() {
		return state != 0;
	}

	public int getOldMin() {
		return 0;
	}

	public int getOldMax() {
		return 1;
	}

	/**
	 * The restore action is registered after each change; on backtrack it only resets state to 0,
	 * undoing a binding of an unbound variable.
	 */
	private void trailAndRecompute() {
		reCompute();
		solver.addReversibleAction(restoreAction);
	}

	public void setDomainMin(int min) {
		if (min > getDomainMin()) {
			if (min > getDomainMax())
				traceFail();
			setInternalDomainValue(min);
		}
	}

	public void setDomainMax(int max) {
		if (max < getDomainMax()) {
			if (max < getDomainMin())
				traceFail();
			setInternalDomainValue(max);
		}
	}

	public void setDomainRange(int min, int max) {
		int amin = getDomainMin();
		int amax = getDomainMax();
		if (min <= amin && amax <= max)
			return;
		if (min > max || max < amin || min > amax)
			traceFail();
		// A range that neither covers nor misses the domain holds one of 0 and 1, and a positive
		// min means that value is 1. Example: unbound with [1,3] binds to 1, with [-2,0] binds to
		// 0.
		setInternalDomainValue(min > 0 ? 1 : 0);
	}

	/**
	 * Any value other than 0 is stored as bound to 1; no check happens here, so the callers above
	 * do their fail tests first.
	 */
	public void setInternalDomainValue(int val) {
		state = (val == 0) ? 1 : -1;
		trailAndRecompute();
		solver.propagationTimer.push(this);
	}

	public void removeDomainValue(int val) {
		int amin = getDomainMin();
		int amax = getDomainMax();
		if (val < amin || val > amax)
			return;
		// Removing the single remaining value empties the domain; otherwise the variable binds to
		// the other value, 1 - val.
		if (amin == amax && val == amax) {
			traceFail();
		}
		setInternalDomainValue(1 - val);
	}

	/**
	 * Once bound, the only removed value is the opposite of the bound value; it is returned when
	 * it lies above val, else val comes back unchanged.
	 */
	public int getNextDeltaHigher(int val) {
		if (isBound()) {
			int cand = 1 - getDomainValue();
			if (val < cand)
				return cand;
		}
		return val;
	}

	/**
	 * The domain is either {0,1} or a single value, so min and max together list every member.
	 */
	public boolean isInDomain(int val) {
		return val == getDomainMin() || val == getDomainMax();
	}

	public int getNextHigher(int val) {
		int amin = getDomainMin();
		if (val < amin)
			return amin;
		int amax = getDomainMax();
		if (val < amax)
			return amax;
		return val;
	}

	public int getNextLower(int val) {
		int amax = getDomainMax();
		if (val > amax)
			return amax;
		int amin = getDomainMin();
		if (val > amin)
			return amin;
		return val;
	}

	public final IlcIterator domainIterator() {
		return new DomainIterator();
	}

	public final IlcIterator deltaIterator() {
		return removedIterator();
	}

	public final IlcIterator removedIterator() {
		return new DeltaIterator();
	}

	/**
	 * Yields at most one value: lastDelta starts at -1 and after one nextValue holds 0 or 1, so
	 * hasNext turns false. Nothing is yielded while unbound.
	 */
	final class DeltaIterator extends EmptyDeltaIterator {
		private final BoolVar owner;

		private int lastDelta;

		DeltaIterator() {
			owner = BoolVar.this;
			lastDelta = -1;
		}

		public boolean hasNext() {
			return lastDelta < 0 && owner.isBound();
		}

		public int nextValue() {
			if (!hasNext())
				throw new NoSuchElementException("No more delta for " + owner);
			else
				return lastDelta = 1 - owner.getDomainValue();
		}

	}

	private final class DomainIterator extends IlcIterator {
		private final BoolVar owner;

		private int current;

		DomainIterator() {
			owner = BoolVar.this;
			// Starts one below the minimum so the first nextValue returns the minimum itself.
			current = getDomainMin() - 1;
		}

		public boolean hasNext() {
			return current < owner.getDomainMax();
		}

		public int nextValue() {
			if (!hasNext())
				throw new NoSuchElementException("No more value for "
						+ owner.toString());
			return ++current;
		}

		public void remove() {
			// Removes the value last returned by nextValue, which binds the variable to the other
			// value.
			owner.removeDomainValue(current);
		}

	}

	private static final class RestoreAction extends IlcReversibleAction {
		BoolVar variable;

		RestoreAction(BoolVar bintvar) {
			variable = bintvar;
		}

		public void restore(IlcSolver solver) {
			restoreState(variable);
		}

	}

	private DemonList demons;

	private RestoreAction restoreAction;

	void reset() {
		propagate();
	}

	void propagate() {
		if (solver.traceProcess) {
			System.out.println("Processing Var " + this);
		}
		demons.propagateAll(solver);
	}

	public int getNbOfConstraints() {
		return demons.size();
	}

	/**
	 * Demons are recorded only while unbound; once bound, a registration is dropped.
	 */
	public void whenValue(IlcDemon dmn) {
		if (!isBound()) {
			demons.addDemon(solver, dmn);
		}
	}

	/**
	 * With two values every range or domain change is a binding, so these events share the value
	 * demon list.
	 */
	public void whenRange(IlcDemon dmn) {
		whenValue(dmn);
	}

	public void whenDomain(IlcDemon dmn) {
		whenValue(dmn);
	}

	static void restoreState(BoolVar boolvar) {
		boolvar.unbind();
	}

}
