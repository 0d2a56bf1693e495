package ilog.concert;

/**
 * The class <code>IloIntNaryTable</code> is used to set positive tuple constraints
 * in constraint programming.
 * Instances of the class <code>IloIntNaryTable</code> are tables of tuples, 
 * that is arrays of tuples with more than two dimensions.
 * <p>
 * When a positive tuple constraint is posted, any tuple in the table is authorized. 
 * </p><p>
 * Example:
 * </p><pre>
 * <code>IloSolver s = new IloSolver();
 * IloIntVar v1 = s.intVar(0, 2);
 * IloIntVar v2 = s.intVar(0, 2);
 * IloIntVar v3 = s.intVar(0, 2);
 * IloIntExpr[] vc = new IloIntExpr[]{v1, v2, v3);
 * IloIntNaryTable t = new IloIntNaryTable(new int[][] {
 * 						{0,0,0}, {0,1,1}});
 * s.add(s.inDomain(vc, t));</code>
 * </pre>
 * 
 * <p>
 * In this example, the last two lines specify that all instantiations of tuples
 * <code>(v1, v2, v3)</code>
 * for which the instantiation is not (0,0,0) or (0,1,1) is forbidden. 
 * On the contrary, the instantiation (0,0,0) and (0,1,1) can be assigned to the tuple.
 * </p>
 * <p>
 * To set an opposite constraint, use 
 * <code>IloIntNaryOppositeTable</code> instead,
 * which is built as follows:
 * <code>
 * </code><pre> new IloIntNaryOppositeTable(new IloIntNaryTable(new int[][] {
 * 						{0,0,0}, {0,1,1}}); </pre>
 * </p><p>
 * <code>IloIntNaryOppositeTable</code> is the opposite of 
 * <code>IloIntNaryTable</code>, meaning that one defines prohibited
 * tuples.
 */
public class IloIntNaryTable {

	/**
	 * This holds one array per dimension, indexed by value minus _xMin, each slot heading a chain
	 * of tuples that have that value.
	 */
	IloNaryTableSupportSet[][] supportSets;
	/**
	 * The lower bound for each dimension, or, more exactly, the minimum value
	 * for each dimension. The indexes start from 0.
	 */
	public int[] _xMin;
	/**
	 * The upper bound for each dimension.
	 */
	public int[] _xMax;
	int[] dimSizes;
	int dimensionCount;
	boolean closed;

	/**
	 * The iterator walks the unsorted tuple list from the newest added tuple back to the oldest;
	 * remove is not supported.
	 */
	public class Iterator implements java.util.Iterator {
		
		public Iterator() {
			cursor = tuples;
		}

		public boolean hasNext() {
			return cursor != null;
		}

		public Object next() {
			// The returned array is the stored copy itself, so changing it changes the table's
			// tuple.
			int answer[] = cursor.tuple;
			cursor = cursor.next;
		return answer;
		}

		public void remove() throws UnsupportedOperationException {
			throw new UnsupportedOperationException();
		}
		
		TupleNode cursor;
	}
	
	/**
	 * Creates instances of the class <code>IloIntNaryTable</code>
	 * which represent <i>n</i>-dimensional tuple tables.
	 */
	public IloIntNaryTable(int dimension) {
		closed = false;
		tuples = null;
		dimensionCount = dimension;
		_xMin = new int [dimensionCount];
		_xMax = new int [dimensionCount];
		dimSizes = new int [dimensionCount];
		supportSets = new IloNaryTableSupportSet[dimensionCount][];
		for (int i = 0; i < dimensionCount; i++) {
			// Min starts at MAX_VALUE and max at -MAX_VALUE, so the first added tuple sets both
			// bounds.
			_xMin[i] = Integer.MAX_VALUE;
			_xMax[i] = -Integer.MAX_VALUE;
		}
	}

	/**
	 * Creates instances of the class <code>IloIntNaryTable</code>
	 * which represent <i>n</i>-dimensional tuple tables.
	 */
	public IloIntNaryTable(IloIntDomain[] variables) {
		closed = false;
		tuples = null;
		dimensionCount = variables.length;
		_xMin = new int [dimensionCount];
		_xMax = new int [dimensionCount];
		dimSizes = new int [dimensionCount];
		supportSets = new IloNaryTableSupportSet[dimensionCount][];
		for (int i = 0; i < variables.length; i++) {
			// Starting min at the domain max and max at the domain min lets added tuples narrow
			// the bounds to the values actually used.
			_xMin[i] = variables[i].getMax();
			_xMax[i] = variables[i].getMin();
		}
	}

	/**
	 * Creates instances of the class <code>IloIntNaryTable</code>
	 * which represent <i>n</i>-dimensional tuple tables.
	 */
	public IloIntNaryTable(int[][] tupleSet) {
		// Each row is one allowed tuple, so the dimension is the row length; the table is closed.
		this(tupleSet[0].length);
		try {
			for (int i = 0; i < tupleSet.length; i++) add(tupleSet[i]);
		} catch (CloneNotSupportedException e) {
			throw new IloRuntimeException(e.getMessage());
		}
		close();
	}
	
	/**
	 * Adds a tuple to the n-dimensional tuple table.
	 */
	public void add(int[] tuple) throws CloneNotSupportedException {
		if (tuple.length != dimensionCount) throw
		   	new IloRuntimeException("a tuple must have the same dimension as the table");
		if (closed) throw
		   new IloRuntimeException("A tuple cannot be added to a table that is already closed");
		// The tuple is cloned, so the caller may reuse its array after add.
		int[] nt = (int[]) tuple.clone();
		tuples = new TupleNode(nt, tuples);
		for (int i = 0; i < dimensionCount; i++) {
			if (_xMin[i] > tuple[i]) _xMin[i] = tuple[i];
			if (_xMax[i] < tuple[i]) _xMax[i] = tuple[i];
		}
	}
	
	/**
	 * The method <code>close</code> finalizes the closure of a tuple table.
	 * A tuple table must be closed before it is used for posting a constraint
	 * but once it is closed, it cannot be modified.
	 */
	public synchronized void close() {
		if (closed) return;
		closed = true;
		// An empty table gets the bounds [0,0], so each dimension has a single empty support slot.
		if (tuples == null) {
			for (int n = 0; n < dimensionCount; n++) {
				_xMax[n] = 0;
				_xMin[n] = 0;
			}
		}
		for (int n = 0; n < dimensionCount; n++) {
			dimSizes[n] = _xMax[n] - _xMin[n] + 1;
			supportSets[n] = new IloNaryTableSupportSet[dimSizes[n]];
		}
		TupleNode tn = tuples;
		while (tn != null) {
			// Supports are built only at close, after the bounds are final, because slot indexes
			// depend on _xMin.
			insertTuple(tn.tuple);
			tn = tn.next;
		}
	}

	void insertTuple(int[] tuple) {
		IloNaryTableSupportSet support = new IloNaryTableSupportSet(tuple);
		for (int n = 0; n < dimensionCount; n++) {
			// The slot index is the value's offset from the dimension minimum, always in range
			// after close.
			int i = tuple[n] - _xMin[n];
			if (supportSets[n][i] != null) {
				// A new support that sorts before the current head becomes the new head, so each
				// chain stays ordered.
				if(supportSets[n][i].lessThanFirst(support, n)) {
					supportSets[n][i].addBefore(support, n);
					supportSets[n][i] = support;}
				else {supportSets[n][i].add(support, n);}
			} else supportSets[n][i] = support;
		}
	}

	public IloIntNaryOppositeTable opposite() {
		return new IloIntNaryOppositeTable(this);
	}

	public IloNaryTableSupportSet firstSupport(int n, int v) {
		// Out-of-range values have no support and return null instead of going out of the array's
		// bounds.
		if ((v < _xMin[n]) || (v > _xMax[n])) return null;
		return supportSets[n][v - _xMin[n]];
	}	

	public IloNaryTableSupportSet nextCircularSupport(int n, int v,
							  IloNaryTableSupportSet last) {
		// At the end of a chain this wraps round to the first support for value v.
		if (last.nextSets[n] == null) return firstSupport(n, v);
		return last.nextSets[n];
	}	

	public IloNaryTableSupportSet nextSupport(int n, int v, IloNaryTableSupportSet last) {
		return last.nextSets[n];
	}


	public synchronized String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("table(");
		sb.append(dimensionCount);
		sb.append(")");
		return sb.toString();
	}

	TupleNode tuples;
	
	public void aff() {
		if (!closed) {
			System.out.print("table not closed");
		} else {
			for (int n = 0; n < dimensionCount; n++) {
				System.out.print("array" + n + "[");
				System.out.print(_xMin[n]);
				System.out.print(", ");
				System.out.print(_xMax[n]);
				System.out.println(")]");
				for (int v = _xMin[n]; v <= _xMax[n]; v++) {
					int i = v - _xMin[n];
					if (supportSets[n][i] != null) {
						System.out.println("Value " + v);
						supportSets[n][i].aff(n);
					}
				}
			}
		}
	}

	class TupleNode {
		
		TupleNode(int[] tuple, TupleNode next) {
			this.next = next;
			this.tuple = tuple;
		}
		
		TupleNode next;
		int[] tuple;

	}
	
}
