/*
 * Keeps a snapshot of solver variables, with one element per variable holding its bounds, set
 * contents, value or per-value counts. makeSolutionElement picks a factory by the storable's exact
 * runtime class, and the typed accessors look an element up in _map by the variable itself and
 * cast it to the expected element kind. Each element pairs store, which reads the variable's
 * current domain into its fields, with restore, which narrows the domain back, and commit, which
 * applies the saved state through the variable's setters. copyElementsFrom rebuilds elements
 * against the counterparts a copy manager supplies.
 */
package ilog.solver;

import ilog.concert.IloAnyVar;
import ilog.concert.IloCopyManager;
import ilog.concert.IloDecVar;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntVar;
import ilog.concert.IloNumVar;
import ilog.concert.IloRuntimeException;
import ilog.concert.IloSolution;
import ilog.concert.IloStorable;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Class <code>IlcSolution</code> is the solution implementation for IlcSolver.
 * 
 * @see #intElement
 */

public class IlcSolution extends IloSolution {

	/* Inner class Element, IntElement, etc ... */

	/**
	 * Interface <tt>Element</tt> is a solution element that can also
	 * be copied through a copy manager.
	 */
	public interface Element extends IloSolution.Element {
		/**
		 * Builds an element of the same kind for the copy manager's counterpart of this element's
		 * variable, carrying over the saved state.
		 */
		IlcSolution.Element makeCopy(IloCopyManager m) throws IloException;
	}

	/**
	 * Abstract class <tt>ElementFactory</tt> is used to create a solution
	 * element from an arbitrary object. <tt>makeSolutionElement</tt>
	 * uses it to create the proper element for a storable.
	 * One can always modify the way elements are created by 
	 * extending this class and calling <tt>registerFactory</tt>
	 * to register the factory in charge of the kind of object.
	 * @see IlcSolution#registerFactory
	 */
	public static abstract class ElementFactory {
		protected ElementFactory() {
		}
		/**
		 * Called with storables of the exact class this factory was registered for; the built-in
		 * factories cast without checking, so a mismatched storable raises ClassCastException.
		 */
		public abstract IlcSolution.Element build(IloStorable s);
	}

	/**
	 * Creates empty solution.
	 * An empty solution does not contain any variable. 
	 */
	IlcSolution() {
		// Each variable class is resolved by name once and cached in a static field, then every
		// new solution registers the six built-in factories in its own map, where a later
		// registerFactory call for the same class replaces them.
		registerFactory(intVarClass == null ?
			intVarClass = classForName("ilog.solver.IlcIntVar") : intVarClass,
			new IntFactory());
		registerFactory(numVarClass == null ?
			numVarClass = classForName("ilog.solver.IlcNumVar") : numVarClass,
			new NumFactory());
		registerFactory(decVarClass == null ?
			decVarClass = classForName("ilog.solver.IlcDecVar") : decVarClass,
			new DecFactory());
		registerFactory(intSetVarClass == null ?
			intSetVarClass = classForName("ilog.solver.IlcIntSetVar") :
			intSetVarClass,
			new IntSetFactory());
		registerFactory(anyVarClass == null ?
			anyVarClass = classForName("ilog.solver.IlcAnyVar") :
			anyVarClass,
			new AnyFactory());
		registerFactory(intBagVarClass == null ?
			intBagVarClass = classForName("ilog.solver.IlcIntBagVar") :
			intBagVarClass,
			new IntBagFactory());
	}

	/**
	 * Registers an element factory.
	 * You can use this method to customize the creation of elements by
	 * registering per Class elements factories. For example,
	 * if you had created a custom variable and wanted to create 
	 * proper solution for it, you may register a factory for it
	 * with this method. <br>
	 * The following example registers a factory for IlcNumVar:
	 * <br><br>
	 * <pre>
	 *  ...
	 *  class NumElementFactory extends IlcSolution.ElementFactory {
	 *  public IlcSolution.Element build(IloStorable obj) {
	 *      return new NumElement((IlcNumVar) obj);
	 *  }
	 *  }
	 * 
	 *  IlcSolution s = ...
	 *  ...
	 *  s.registerFactory(IlcNumVar.class, new NumElementFactory());
	 *  ...
	 * </pre>
	 * @param c The exact class of the <tt>IloStorable</tt> objects handled
	 * @param f An <tt>IlcSolution.ElementFactory</tt> object
	 */
	public void registerFactory(Class c, ElementFactory f) {
		// Keys are exact classes and the map holds one factory per key, so registering a class
		// again keeps only the last factory.
		factories.put(c, f);
	}

	public IloSolution.Element makeSolutionElement(IloStorable s)
		throws IloException {
		// Lookup uses getClass rather than instanceof, so a subclass of a registered class with no
		// factory of its own ends in the IloException below.
		Class c = s.getClass();
		if (factories.containsKey(c)) {
			ElementFactory e = (ElementFactory) factories.get(c);
			return e.build(s);
		} else {
			throw new IloException(
				"Solution not supported for the object of class "
					+ s.getClass());
		}
	}

	/**
	 * Each copy is keyed in _map by the storable the copy manager produced, so an entry whose copy
	 * maps to the same storable replaces the earlier one.
	 */
	void copyElementsFrom(IloCopyManager m, IlcSolution s) throws IloException {
		// Each source element must implement IlcSolution.Element, or the cast fails with
		// ClassCastException.
		for (Iterator e = s.elementsIterator(); e.hasNext();) {
			IlcSolution.Element elt = (IlcSolution.Element) e.next();
			IlcSolution.Element copyelt = (IlcSolution.Element) elt.makeCopy(m);
			_map.put(copyelt.getStorable(), copyelt);
		}
	}

	/**
	 * Returns null when v has no element here, which makes every accessor below throw
	 * NullPointerException, and an element of another kind raises ClassCastException; v must have
	 * been added to the solution first.
	 */
	IntElement intElement(IloIntVar v) {
		return (IntElement) _map.get(v);
	}
	public int getMin(IloIntVar v) {
		return intElement(v).min;
	}
	/**
	 * Nothing keeps min <= max; setting min above max makes isBound false and makes commit skip
	 * setMax.
	 */
	public void setMin(IloIntVar v, int val) {
		intElement(v).min = val;
	}
	public int getMax(IloIntVar v) {
		return intElement(v).max;
	}
	public void setMax(IloIntVar v, int val) {
		intElement(v).max = val;
	}
	/**
	 * Returns the stored array itself, which is null unless setValues ran after the last store.
	 */
	public int[] getValues(IloIntVar v) {
		return intElement(v).values;
	}
	/**
	 * Pins the range to one value, so setValue(v, 5) sets min = max = 5 and isBound and getValue
	 * then report 5.
	 */
	public void setValue(IloIntVar v, int val) {
		IntElement elt = intElement(v);
		elt.min = val;
		elt.max = val;
	}
	public void setRange(IloIntVar v, int min, int max) {
		IntElement elt = intElement(v);
		elt.min = min;
		elt.max = max;
	}
	/**
	 * Bound means min equals max; with the default range -Integer.MAX_VALUE..Integer.MAX_VALUE
	 * this throws ExpressionNotBound.
	 */
	public int getValue(IloIntVar v) throws IloRuntimeException {
		IntElement elt = intElement(v);
		if (elt.min == elt.max)
			return elt.min;
		else
			throw new IlcSolverRuntimeError.ExpressionNotBound();
	}
	public boolean isBound(IloIntVar v) throws IloRuntimeException {
		IntElement elt = intElement(v);
		return (elt.min == elt.max);
	}

	DecElement decElement(IloDecVar v) {
		return (DecElement) _map.get(v);
	}
	/**
	 * IloDecVar bounds live in a DecElement and IloNumVar bounds in a NumElement; which overload
	 * runs depends on the static type of v.
	 */
	public double getLB(IloDecVar v) {
		return decElement(v).lb;
	}
	public void setLB(IloDecVar v, double lb) {
		decElement(v).lb = lb;
	}
	public double getUB(IloDecVar v) {
		return decElement(v).ub;
	}
	public void setUB(IloDecVar v, double ub) {
		decElement(v).ub = ub;
	}
	public void setRange(IloDecVar v, double lb, double ub) {
		DecElement elt = decElement(v);
		elt.lb = lb;
		elt.ub = ub;
	}

	NumElement numElement(IloNumVar v) {
		return (NumElement) _map.get(v);
	}
	public double getLB(IloNumVar v) {
		return numElement(v).lb;
	}
	public void setLB(IloNumVar v, double lb) {
		numElement(v).lb = lb;
	}
	public double getUB(IloNumVar v) {
		return numElement(v).ub;
	}
	public void setUB(IloNumVar v, double ub) {
		numElement(v).ub = ub;
	}
	public void setRange(IloNumVar v, double lb, double ub) {
		NumElement elt = numElement(v);
		elt.lb = lb;
		elt.ub = ub;
	}

	IntSetElement intSetElement(IloIntSetVar v) {
		return (IntSetElement) _map.get(v);
	}
	/**
	 * Returns the stored set object itself; it is null until store or setRequiredSet has run.
	 */
	public IlcIntSet getRequiredSet(IloIntSetVar v) {
		return intSetElement(v).requiredSet;
	}
	public void setRequiredSet(IloIntSetVar v, IlcIntSet s) {
		intSetElement(v).requiredSet = s;
	}
	public IlcIntSet getPossibleSet(IloIntSetVar v) {
		return intSetElement(v).possibleSet;
	}
	public void setPossibleSet(IloIntSetVar v, IlcIntSet s) {
		intSetElement(v).possibleSet = s;
	}
	/**
	 * store records the possible set only while this flag is true; otherwise it clears it, and
	 * restore then leaves possible values alone.
	 */
	public void setSavePossibleSet(IloIntSetVar v, boolean state) {
		intSetElement(v).savePossibleSet = state;
	}
	public boolean getSavePossibleSet(IloIntSetVar v) {
		return intSetElement(v).savePossibleSet;
	}

	AnyElement anyElement(IloAnyVar v) {
		return (AnyElement) _map.get(v);
	}
	/**
	 * Returns null when the variable was unbound at the last store or has never been stored.
	 */
	public Object getValue(IloAnyVar v) {
		return anyElement(v).value;
	}
	public void setValue(IloAnyVar v, Object o) {
		anyElement(v).value = o;
	}

	IntBagElement intBagElement(IloIntBagVar v) {
		return (IntBagElement) _map.get(v);
	}
	/**
	 * getOrCreate adds a node for an unseen val with range 0..Integer.MAX_VALUE before the lower
	 * count is overwritten.
	 */
	public void setCountMin(IloIntBagVar v, int val, int min) {
		IntBagElement elt = intBagElement(v);
		IntBagElement.CountNode n = elt.getOrCreate(val);
		n.countMin = min;
	}
	public void setCountMax(IloIntBagVar v, int val, int max) {
		IntBagElement elt = intBagElement(v);
		IntBagElement.CountNode n = elt.getOrCreate(val);
		n.countMax = max;
	}
	public void setCountRange(IloIntBagVar v, int val, int min, int max) {
		IntBagElement elt = intBagElement(v);
		IntBagElement.CountNode n = elt.getOrCreate(val);
		n.countMin = min;
		n.countMax = max;
	}
	/**
	 * Reading also creates a node for an unseen val, so this returns 0 and getCountMax returns
	 * Integer.MAX_VALUE, and that default range is then applied by restore and commit.
	 */
	public int getCountMin(IloIntBagVar v, int val) {
		IntBagElement elt = intBagElement(v);
		IntBagElement.CountNode n = elt.getOrCreate(val);
		return n.countMin;
	}
	public int getCountMax(IloIntBagVar v, int val) {
		IntBagElement elt = intBagElement(v);
		IntBagElement.CountNode n = elt.getOrCreate(val);
		return n.countMax;
	}

	/**
	 * Element factories keyed by the class of the storable.
	 */
	private HashMap factories = new HashMap();

	/**
	 * Debugging flag (unused).
	 */
	private final static boolean debug = false;

	/**
	 * Results of classForName, filled by the first constructor call and shared by all solutions
	 * afterwards.
	 */
	static Class intVarClass;
	static Class numVarClass;
	static Class decVarClass; 
	static Class intSetVarClass;
	static Class anyVarClass;
	static Class intBagVarClass;

	/**
	 * Loads a class by name, rethrowing a missing class as
	 * <tt>NoClassDefFoundError</tt>.
	 */
	static Class classForName(String name) {
		// Rethrowing as an Error keeps the checked exception out of the constructor's signature.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Each built-in factory casts the storable to the matching solver variable class and wraps it
	 * in a fresh element holding its default state.
	 */
	static final class IntFactory extends IlcSolution.ElementFactory {
		public IlcSolution.Element build(IloStorable s) {
			return new IntElement((IlcIntVar) s);
		}
	}

	static final class NumFactory extends IlcSolution.ElementFactory {
		public IlcSolution.Element build(IloStorable s) {
			return new NumElement((IlcNumVar) s);
		}
	}

	static final class DecFactory extends IlcSolution.ElementFactory {
		public IlcSolution.Element build(IloStorable s) {
			return new DecElement((IlcDecVar) s);
		}
	}

	static final class IntSetFactory extends IlcSolution.ElementFactory {
		public IlcSolution.Element build(IloStorable s) {
			return new IntSetElement((IlcIntSetVar) s);
		}
	}

	static final class AnyFactory extends IlcSolution.ElementFactory {
		public IlcSolution.Element build(IloStorable s) {
			return new AnyElement((IlcAnyVar) s);
		}
	}

	static final class IntBagFactory extends IlcSolution.ElementFactory {
		public IlcSolution.Element build(IloStorable s) {
			return new IntBagElement((IlcIntBagVar) s);
		}
	}

	/**
	 * IntElement.
	 */
	static final class IntElement implements IlcSolution.Element {
		/**
		 * Inclusive bounds; -Integer.MAX_VALUE and Integer.MAX_VALUE act as unset markers for
		 * restore, commit and toString.
		 */
		int min;
		int max;
		/**
		 * Explicit value list, read only by toString, getValues and makeCopy; restore and commit
		 * ignore it.
		 */
		int[] values;
		IlcIntVar variable;
		public IntElement(IlcIntVar v) {
			variable = v;
			// The lower default is -Integer.MAX_VALUE, not Integer.MIN_VALUE, so it is the exact
			// negation of the upper marker.
			min = -Integer.MAX_VALUE;
			max = Integer.MAX_VALUE;
		}
		/**
		 * Prints the value list when present, otherwise the range with unset ends left blank: min
		 * 3 and max 7 give v = (3..7), min = max = 4 gives v = (4), unset min with max 9 gives v =
		 * (..9).
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(variable);
			sb.append(" = (");
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					sb.append(values[i]);
					sb.append(" ");
				}
			} else {
				if (min != -Integer.MAX_VALUE)
					sb.append(min);
				if (min != max) {
					sb.append("..");
					if (max != Integer.MAX_VALUE)
						sb.append(max);
				}
			}
			sb.append(")");
			return sb.toString();
		}
		public IlcIntVar getVariable() {
			return variable;
		}
		/**
		 * The variable is also the key under which copyElementsFrom files the element in _map.
		 */
		public IloStorable getStorable() {
			return variable;
		}
		public int getMin() {
			return min;
		}
		public void setMin(int m) {
			min = m;
		}
		public int getMax() {
			return max;
		}
		public void setMax(int m) {
			max = m;
		}
		public int[] getValues() {
			return values;
		}
		/**
		 * Copies the caller's array, so later edits to vals do not reach this element.
		 */
		public void setValues(int[] vals) {
			values = new int[vals.length];
			System.arraycopy(vals, 0, values, 0, vals.length);
		}
		/**
		 * Captures the domain's current bounds and drops any value list set earlier.
		 */
		public void store() {
			min = variable.getDomainMin();
			max = variable.getDomainMax();
			values = null;
		}
		/**
		 * Only ends that were set narrow the domain; an end still holding its marker leaves that
		 * side untouched.
		 */
		public void restore() {
			if (min != -Integer.MAX_VALUE) {
				variable.setDomainMin(min);
			}
			if (max != Integer.MAX_VALUE) {
				variable.setDomainMax(max);
			}
		}
		/**
		 * Applies min unless it is unset, then max only when min <= max, so min 5 with max 3 runs
		 * setMin(5) alone; any IloException is rethrown unchecked as CommitFailed.
		 */
		public void commit() {
			if (min != -Integer.MAX_VALUE) {
				try {
					variable.setMin(min);
				} catch (IloException ex) {
					throw new IlcSolverRuntimeError.CommitFailed(ex.getMessage());
				}
			}
			if (min <= max) {
				try {
					variable.setMax(max);
				} catch (IloException ex) {
					throw new IlcSolverRuntimeError.CommitFailed(ex.getMessage());
				}
			}
		}
		/**
		 * The copy targets the copy manager's counterpart of the variable and duplicates the value
		 * array through setValues.
		 */
		public IlcSolution.Element makeCopy(IloCopyManager m)
			throws IloException {
			IntElement copyelt =
			(IntElement) new IntElement((IlcIntVar) m.getCopy(variable));
			copyelt.setMin(min);
			copyelt.setMax(max);
			if (values != null)
				copyelt.setValues(values);
			return copyelt;
		}
	}

	/**
	 * NumElement.
	 */
	static final class NumElement implements IlcSolution.Element {
		IlcNumVar variable;
		/**
		 * Infinite defaults mark an unset bound for restore, commit and toString.
		 */
		double lb;
		double ub;
		public NumElement(IlcNumVar v) {
			variable = v;
			lb = Double.NEGATIVE_INFINITY;
			ub = Double.POSITIVE_INFINITY;
		}
		/**
		 * Unset bounds print empty, so lb 1.5 with an infinite ub gives v = (1.5..).
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(variable);
			sb.append(" = (");
			if (lb != Double.NEGATIVE_INFINITY)
				sb.append(lb);
			if (lb != ub) {
				sb.append("..");
				if (ub != Double.POSITIVE_INFINITY)
					sb.append(ub);
			}
			sb.append(")");
			return sb.toString();
		}
		public IlcNumVar getVariable() {
			return variable;
		}
		public IloStorable getStorable() {
			return variable;
		}
		public double getLB() {
			return lb;
		}
		public void setLB(double b) {
			lb = b;
		}
		public double getUB() {
			return ub;
		}
		public void setUB(double b) {
			ub = b;
		}
		/**
		 * Overwrites both bounds with the domain's current ones, whatever was set before.
		 */
		public void store() {
			lb = variable.getDomainLB();
			ub = variable.getDomainUB();
		}
		public void restore() {
			if (lb != Double.NEGATIVE_INFINITY) {
				variable.setDomainLB(lb);
			}
			if (ub != Double.POSITIVE_INFINITY) {
				variable.setDomainUB(ub);
			}
		}
		/**
		 * Applies the upper bound before the lower one, each only when finite, wrapping
		 * IloException in CommitFailed.
		 */
		public void commit() {
			if (ub != Double.POSITIVE_INFINITY) {
				try {
					variable.setUB(ub);
				} catch (IloException ex) {
					throw new IlcSolverRuntimeError.CommitFailed(ex.getMessage());
				}
			}
			if (lb != Double.NEGATIVE_INFINITY) {
				try {
					variable.setLB(lb);
				} catch (IloException ex) {
					throw new IlcSolverRuntimeError.CommitFailed(ex.getMessage());
				}
			}
		}
		public IlcSolution.Element makeCopy(IloCopyManager m)
			throws IloException {
			NumElement copyelt =
			(NumElement) new NumElement((IlcNumVar) m.getCopy(variable));
			copyelt.setLB(lb);
			copyelt.setUB(ub);
			return copyelt;
		}
	}

	/**
	 * DecElement.
	 */
	static final class DecElement implements IlcSolution.Element {
		IlcDecVar variable;
		/**
		 * Read from the variable once at construction and used only to format the bounds in
		 * toString.
		 */
		int scale;
		double lb;
		double ub;
		public DecElement(IlcDecVar v) {
			variable = v;
			scale = v.getScale();
			lb = Double.NEGATIVE_INFINITY;
			ub = Double.POSITIVE_INFINITY;
		}
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(variable);
			sb.append(" = (");
			// The lower bound goes through IlcDec.toStringUp and the upper through
			// IlcDec.toStringDown; when both strings are equal a single value is printed without
			// the "..".
			String ls = IlcDec.toStringUp(lb, scale);
			String us = IlcDec.toStringDown(ub, scale);
			sb.append(ls);
			if (!(ls.equals(us))) {
				sb.append("..");
				sb.append(us);
			}
			sb.append(")");
			return sb.toString();
		}
		public IlcDecVar getVariable() {
			return variable;
		}
		public IloStorable getStorable() {
			return variable;
		}
		public double getLB() {
			return lb;
		}
		public void setLB(double b) {
			lb = b;
		}
		public double getUB() {
			return ub;
		}
		public void setUB(double b) {
			ub = b;
		}
		public void store() {
			lb = variable.getDomainLB();
			ub = variable.getDomainUB();
		}
		public void restore() {
			if (lb != Double.NEGATIVE_INFINITY) {
				variable.setDomainLB(lb);
			}
			if (ub != Double.POSITIVE_INFINITY) {
				variable.setDomainUB(ub);
			}
		}
		/**
		 * Same order and wrapping as in NumElement: upper bound first, then lower, skipping
		 * infinite ones.
		 */
		public void commit() {
			if (ub != Double.POSITIVE_INFINITY) {
				try {
					variable.setUB(ub);
				} catch (IloException ex) {
					throw new IlcSolverRuntimeError.CommitFailed(ex.getMessage());
				}
			}
			if (lb != Double.NEGATIVE_INFINITY) {
				try {
					variable.setLB(lb);
				} catch (IloException ex) {
					throw new IlcSolverRuntimeError.CommitFailed(ex.getMessage());
				}
			}
		}
		public IlcSolution.Element makeCopy(IloCopyManager m)
			throws IloException {
			DecElement copyelt =
			(DecElement) new DecElement((IlcDecVar) m.getCopy(variable));
			copyelt.setLB(lb);
			copyelt.setUB(ub);
			return copyelt;
		}
	}

	/**
	 * IntSetElement.
	 */
	static final class IntSetElement implements IlcSolution.Element {
		IlcIntSetVar variable;
		/**
		 * The required set is null until store or setRequiredSet runs; the possible set stays null
		 * unless savePossibleSet was on during store.
		 */
		IlcIntSet requiredSet;
		IlcIntSet possibleSet;
		boolean savePossibleSet;
		public IntSetElement(IlcIntSetVar v) {
			variable = v;
			savePossibleSet = false;
		}
		/**
		 * Prints the required values, each followed by a space, so {1, 4} gives v = (1 4 ).
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(variable);
			sb.append(" = (");
			IlcIterator it = requiredSet.iterator();
			while (it.hasNext()) {
				int val = it.nextValue();
				sb.append(val);
				sb.append(" ");
			}
			sb.append(")");
			return sb.toString();
		}
		public IlcIntSetVar getVariable() {
			return variable;
		}
		public IloStorable getStorable() {
			return variable;
		}
		public IlcIntSet getRequiredSet() {
			return requiredSet;
		}
		public void setRequiredSet(IlcIntSet s) {
			requiredSet = s;
		}
		public IlcIntSet getPossibleSet() {
			return possibleSet;
		}
		public void setPossibleSet(IlcIntSet s) {
			possibleSet = s;
		}
		public void setSavePossibleSet(boolean state) {
			savePossibleSet = state;
		}
		public boolean getSavePossibleSet() {
			return savePossibleSet;
		}
		/**
		 * Walks each domain iterator twice, first to count the values and size the array, then
		 * with a fresh iterator to fill it, and builds an IlcIntSet from that array.
		 */
		public void store() {
			IlcIterator iter = variable.getDomainRequiredIterator();
			int t = 0;
			while (iter.hasNext()) {
				t++;
				iter.nextValue();
			}
			iter = variable.getDomainRequiredIterator();
			int[] vals = new int[t];
			int i = 0;
			while (iter.hasNext()) {
				int val = iter.nextValue();
				vals[i++] = val;
			}
			requiredSet = new IlcIntSet(vals, true);
			if (savePossibleSet) {
				iter = variable.getDomainPossibleIterator();
				t = 0;
				while (iter.hasNext()) {
					t++;
					iter.nextValue();
				}
				iter = variable.getDomainPossibleIterator();
				vals = new int[t];
				i = 0;
				while (iter.hasNext()) {
					int val = iter.nextValue();
					vals[i++] = val;
				}
				possibleSet = new IlcIntSet(vals, true);
			} else
				possibleSet = null;
		}
		/**
		 * Adds every saved required value to the domain, then, if a possible set was saved,
		 * removes each current possible value missing from it; saved possible {1,2} against a
		 * domain allowing {1,2,3} removes 3.
		 */
		public void restore() {
			IlcIterator it = requiredSet.iterator();
			while (it.hasNext()) {
				int i = it.nextValue();
				variable.addDomainRequired(i);
			}
			if (possibleSet != null) {
				it = variable.getDomainPossibleIterator();
				while (it.hasNext()) {
					int i = it.nextValue();
					if (!(possibleSet.contains(i))) {
						variable.removeDomainPossible(i);
					}
				}
			}
		}
		/**
		 * Passes both sets as saved, including a null possibleSet when it was not recorded.
		 */
		public void commit() {
			variable.setRequiredSet(requiredSet);
			variable.setPossibleSet(possibleSet);
		}
		/**
		 * Both sets are copied through the copy manager and null sets stay null; the copy's
		 * savePossibleSet starts false.
		 */
		public IlcSolution.Element makeCopy(IloCopyManager m)
			throws IloException {
			IntSetElement copyelt =
			(IntSetElement) new IntSetElement(
			(IlcIntSetVar) m.getCopy(variable));
			if (possibleSet != null)
				copyelt.setPossibleSet((IlcIntSet) m.getCopy(possibleSet));
			if (requiredSet != null)
				copyelt.setRequiredSet((IlcIntSet) m.getCopy(requiredSet));
			return copyelt;
		}
	}

	/**
	 * AnyElement.
	 */
	static final class AnyElement implements IlcSolution.Element {
		IlcAnyVar variable;
		Object value;
		public AnyElement(IlcAnyVar v) {
			variable = v;
		}
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(variable);
			sb.append(" = (");
			if (value != null) {
				sb.append(value);
			}
			sb.append(")");
			return sb.toString();
		}
		public IlcAnyVar getVariable() {
			return variable;
		}
		public IloStorable getStorable() {
			return variable;
		}
		public Object getValue() {
			return value;
		}
		public void setValue(Object v) {
			value = v;
		}
		/**
		 * Records a value only when the variable is bound; null means nothing to apply for restore
		 * and commit.
		 */
		public void store() {
			if (variable.isBound())
				value = variable.getDomainValue();
			else
				value = null;
		}
		public void restore() {
			if (value != null) {
				variable.setDomainValue(value);
			}
		}
		public void commit() {
			if (value != null) {
				try {
					variable.setValue(value);
				} catch (IloException ex) {
					throw new IlcSolverRuntimeError.CommitFailed(ex.getMessage());
				}
			}
		}
		/**
		 * The value object is shared with the copy, not duplicated.
		 */
		public IlcSolution.Element makeCopy(IloCopyManager m)
			throws IloException {
			AnyElement copyelt =
			(AnyElement) new AnyElement((IlcAnyVar) m.getCopy(variable));
			copyelt.setValue(value);
			return copyelt;
		}
	}

	/**
	 * IntBagElement.
	 */
	static final class IntBagElement implements IlcSolution.Element {
		IlcIntBagVar variable;
		/**
		 * Appears only in toString and the accessors; the saved state lives in the count list.
		 */
		Object value;
		/**
		 * Node of a singly linked list holding the saved count range of one bag value.
		 */
		class CountNode {
			int key;
			int countMin;
			int countMax;
			CountNode next;
			CountNode(int k, int min, int max, CountNode n) {
				key = k;
				countMin = min;
				countMax = max;
				next = n;
			}
		}
		/**
		 * New nodes are pushed at the front, so the list runs in reverse order of insertion.
		 */
		CountNode head;
		/**
		 * Linear search by key; a missing key gets a node with range 0..Integer.MAX_VALUE pushed
		 * at the head, which keeps keys unique.
		 */
		CountNode getOrCreate(int val) {
			for (CountNode n = head; n != null; n = n.next)
				if (n.key == val)
					return n;
			head = new CountNode(val, 0, Integer.MAX_VALUE, head);
			return head;
		}
		/**
		 * prev advances only when its successor was not removed, so runs of matching nodes after
		 * the head are all unlinked; the head itself is checked last.
		 */
		void removeValue(int val) {
			CountNode prev = head;
			while (prev != null) {
				if (prev.next != null && prev.next.key == val)
					prev.next = prev.next.next;
				else
					prev = prev.next;
			}
			if (head.key == val)
				head = head.next;
		}
		public IntBagElement(IlcIntBagVar v) {
			variable = v;
		}
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(variable);
			sb.append(" = (");
			sb.append(value);
			sb.append(")");
			return sb.toString();
		}
		public IlcIntBagVar getVariable() {
			return variable;
		}
		public IloStorable getStorable() {
			return variable;
		}
		public Object getValue() {
			return value;
		}
		public void setValue(Object v) {
			value = v;
		}
		/**
		 * Updates or adds a node for each value the variable's iterator yields; nodes for values
		 * it no longer yields keep their old counts.
		 */
		public void store() {
			IlcIterator iter = variable.valueIterator();
			while (iter.hasNext()) {
				int val = iter.nextValue();
				CountNode n = getOrCreate(val);
				n.countMin = variable.getDomainCountMin(val);
				n.countMax = variable.getDomainCountMax(val);
			}
		}
		/**
		 * Applies every node's range to the domain, including default nodes created only by reads.
		 */
		public void restore() {
			CountNode n = head;
			while (n != null) {
				variable.setDomainCountRange(n.key, n.countMin, n.countMax);
				n = n.next;
			}
		}
		public void commit() {
			CountNode n = head;
			while (n != null) {
				variable.setCountRange(n.key, n.countMin, n.countMax);
				n = n.next;
			}
		}
		/**
		 * Pushing each node onto the copy's head reverses the list order while keeping keys
		 * unique; CountNode is an inner class, so nodes are built through copyelt.new to belong to
		 * the copy.
		 */
		public IlcSolution.Element makeCopy(IloCopyManager m)
			throws IloException {
			IntBagElement copyelt =
			(IntBagElement) new IntBagElement(
			(IlcIntBagVar) m.getCopy(variable));
			CountNode pcur = head;
			while (pcur != null) {
				copyelt.head =
					copyelt
			.new CountNode(
				pcur.key,
				pcur.countMin,
				pcur.countMax,
				copyelt.head);
				pcur = pcur.next;
			}
			return copyelt;
		}
	}
}
