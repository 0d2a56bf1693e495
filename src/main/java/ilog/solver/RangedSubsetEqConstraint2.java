/*
 * Keeps set var1 equal to the elements j of set var2 whose function value f(j) lies in [min, max].
 * post adds the cardinality bound |var1| <= |var2| and attaches delta demons to both sets and a
 * range demon to each f(j) for j possible in var2. propagate performs a full sweep of both sets.
 * The demons apply the same rules to single changes. isViolated checks the required elements of
 * each set against those rules.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToIntExprFunction;

/**
 * RangedSubsetEq Constraint 2
 */

class RangedSubsetEqConstraint2 extends IlcConstraint {
	protected IlcIntSetVar _var1;
	protected IlcIntSetVar _var2;
	protected IloIntToIntExprFunction _func;
	protected int _min;
	protected int _max;

	RangedSubsetEqConstraint2(IloIntSetVar v1, IloIntSetVar v2,
							  IloIntToIntExprFunction f, int min, int max) {
		_var1 = (IlcIntSetVar)v1;
		_var2 = (IlcIntSetVar)v2;
		_func = f;
		_min = min;
		_max = max;
	}

	public Object extract(IlcSolver solver) throws IloException {
		// Both set variables must be extracted as IntSetVarImpl, and the function is wrapped so it
		// yields solver expressions for each index.
		IntSetVarImpl var1 = (IntSetVarImpl)_var1.getExtracted(solver);
		IntSetVarImpl var2 = (IntSetVarImpl)_var2.getExtracted(solver);
		ExprFunctionAdapter func = new ExprFunctionAdapter(solver, _func);
		return new RangedSubsetEqPropagator(var1, var2, func, _min, _max);
	}

	public synchronized String toString() {
		StringBuffer s = new StringBuffer();
		s.append("rangedSubsetEq(");
		s.append(_var1);
		s.append(", ");
		s.append(_var2);
		s.append(", ");
		s.append(_func);
		s.append(", ");
		s.append(_min);
		s.append(", ");
		s.append(_max);
		s.append(")");
		return s.toString();
	}

	public IloCopyable makeCopy(IloCopyManager m) throws IloException {
		IloIntSetVar v1 = (IloIntSetVar)m.getCopy(_var1);
		IloIntSetVar v2 = (IloIntSetVar)m.getCopy(_var2);
		IloCPModeler modeler = (IloCPModeler)m.getModeler();
		IloAddable cstr = modeler.rangedSubsetEq(v1, v2, _func, _min, _max);
		cstr.setName(getName());
		return cstr;
	}

	public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
		_var1.needCopy(check);
		_var2.needCopy(check);
	}

	static final class RangedSubsetEqPropagator extends IlcPPropagator {
		final IntSetVarImpl var1;
		final IntSetVarImpl var2;
		final ExprFunctionAdapter func;
		final int min;
		final int max;

		public RangedSubsetEqPropagator(IntSetVarImpl v1, IntSetVarImpl v2,
										ExprFunctionAdapter f, int min, int max) {
			var1 = v1;
			var2 = v2;
			func = f;
			this.min = min;
			this.max = max;
		}

		public void metaPost(IlcDemon d) {
			var1.whenDomain(d);
			var2.whenDomain(d);
		}

		public void post() {
			// Because var1 is a subset of var2, its cardinality cannot exceed var2's; this adds a
			// redundant but cheap prune.
			var1.getSolver().add(new LessEqualConstraint.LessEqualPropagator(
				var1.getCardinality(),var2.getCardinality()));
			// A bound set cannot change, so it gets no delta demon.
			if (!var1.isBound())
				var1.whenDomain(new RequiredDeltaDemon());
			if (!var2.isBound())
				var2.whenDomain(new PossibleDeltaDemon());
			// Only elements possible in var2 can ever enter var1, so only their f(j) are watched;
			// a bound f(j) never changes.
			for (IlcIterator iter = var2.getDomainPossibleIterator();
				 iter.hasNext(); ) {
				int j = iter.nextValue();
				PIntExpression eq = func.getValue(j);
				if (!eq.isBound())
					eq.whenRange(new ValueRangeDemon(j, eq));
			}
		}

		public void propagate() {
			for (IlcIterator iter = var1.getDomainPossibleIterator();
				 iter.hasNext(); ) {
				int j = iter.nextValue();
				PIntExpression eq = func.getValue(j);
				// The rules are: required in var1 forces f(j) into range and j into var2;
				// impossible in var2 or f(j) entirely outside the range removes j from var1; f(j)
				// entirely inside and j required in var2 makes j required in var1. With range
				// 2..5, f(j) in [0..9] shrinks to [2..5].
				if (var1.isDomainRequired(j)) {
					eq.setDomainRange(min, max);
					var2.addDomainRequired(j);
				} else if (!var2.isDomainPossible(j))
					var1.removeDomainPossible(j);
				else if (eq.getDomainMax() < min || eq.getDomainMin() > max)
					var1.removeDomainPossible(j);
				else if (eq.getDomainMax() <= max &&
						 eq.getDomainMin() >= min &&
						 var2.isDomainRequired(j))
					var1.addDomainRequired(j);
			}
			// The second sweep covers var2 elements already excluded from var1; these must fail
			// the range test.
			for (IlcIterator iter = var2.getDomainPossibleIterator();
				 iter.hasNext(); ) {
				int j = iter.nextValue();
				if (var1.isDomainPossible(j))
					continue;
				PIntExpression eq = func.getValue(j);
				// If such an element is required in var2, f(j) must avoid the range. With 2..5,
				// [0..9] keeps 0, 1 and 6..9.
				if (var2.isDomainRequired(j))
					eq.removeDomainInterval(min, max);
				else if (eq.getDomainMax() <= max &&
						 eq.getDomainMin() >= min)
					var2.removeDomainPossible(j);
			}
		}

		public boolean isViolated() {
			// Fails if a required element of var1 cannot meet the range or is impossible in var2.
			for (IlcIterator iter = var1.getDomainRequiredIterator();
				 iter.hasNext(); ) {
				int j = iter.nextValue();
				PIntExpression eq = func.getValue(j);
				if (eq.getDomainMax() < min || eq.getDomainMin() > max ||
					!var2.isDomainPossible(j))
					return true;
			}
			// Fails if a required element of var2 surely meets the range but is excluded from
			// var1.
			for (IlcIterator iter = var2.getDomainRequiredIterator();
				 iter.hasNext(); ) {
				int j = iter.nextValue();
				PIntExpression eq = func.getValue(j);
				if (eq.getDomainMax() <= max && eq.getDomainMin() >= min &&
					!var1.isDomainPossible(j))
					return true;
			}
			return false;
		}

		public synchronized String toString() {
			StringBuffer s = new StringBuffer();
			s.append("rangedSubsetEq(");
			s.append(var1);
			s.append(", ");
			s.append(var2);
			s.append(", ");
			s.append(func);
			s.append(", ");
			s.append(min);
			s.append(", ");
			s.append(max);
			s.append(")");
			return s.toString();
		}


		// Reacts to the changes of var1's domain.
		final class RequiredDeltaDemon extends IlcDemon {
			public void propagate() {
				// Elements newly required in var1 get f(j) forced into range and become required
				// in var2.
				for (IlcIterator iter = var1.getDeltaRequiredIterator();
					 iter.hasNext(); ) {
					int j = iter.nextValue();
					PIntExpression eq = func.getValue(j);
					eq.setDomainRange(min, max);
					var2.addDomainRequired(j);
				}
				// Elements in var1's possible delta are handled as excluded from var1. Such an
				// element either forces f(j) out of range, when required in var2, or leaves var2,
				// when f(j) is surely in range.
				for (IlcIterator iter = var1.getDeltaPossibleIterator();
					 iter.hasNext(); ) {
					int j = iter.nextValue();
					PIntExpression eq = func.getValue(j);
					if (var2.isDomainRequired(j))
						eq.removeDomainInterval(min, max);
					else if (eq.getDomainMin() >= min &&
							 eq.getDomainMax() <= max)
						var2.removeDomainPossible(j);
				}
			}
		}


		// Reacts to the changes of var2's domain.
		final class PossibleDeltaDemon extends IlcDemon {
			public void propagate() {
				// An element gone from var2 can no longer be in var1.
				for (IlcIterator iter = var2.getDeltaPossibleIterator();
					 iter.hasNext(); ) {
					int j = iter.nextValue();
					var1.removeDomainPossible(j);
				}
				// An element newly required in var2 enters var1 if f(j) is surely in range, and
				// must avoid the range if already excluded from var1.
				for (IlcIterator iter = var2.getDeltaRequiredIterator();
					 iter.hasNext(); ) {
					int j = iter.nextValue();
					PIntExpression eq = func.getValue(j);
					if (eq.getDomainMin() >= min &&
						eq.getDomainMax() <= max)
						var1.addDomainRequired(j);
					if (!var1.isDomainPossible(j))
						eq.removeDomainInterval(min, max);
				}
			}
		}


		/**
		 * Watches the bounds of f(index) and applies the range rules to that single element.
		 */
		final class ValueRangeDemon extends IlcDemon {
			final int index;
			final PIntExpression value;

			ValueRangeDemon(int i, PIntExpression v) {
				index = i;
				value = v;
			}

			public void propagate() {
				int min2 = value.getDomainMin();
				int max2 = value.getDomainMax();
				// Range 2..5 and f in [7..9] cannot meet, so index is removed from var1.
				if (max2 < min || min2 > max)
					var1.removeDomainPossible(index);
				else if (min2 >= min && max2 <= max) {
					// f entirely inside the range ties membership: required in var2 makes it
					// required in var1, and exclusion from var1 excludes it from var2.
					if (var2.isDomainRequired(index))
						var1.addDomainRequired(index);
					if (!var1.isDomainPossible(index))
						var2.removeDomainPossible(index);
				}
			}
		}
	}
}
