package ilog.concert;

/**
 * The class <code>IloIntNaryOppositeTable</code> is used to set negative tuple constraints
 * in a <code>IloIntNaryTable</code> object in constraint programming.
 * Instances of the class <code>IloIntNaryOppositeTable</code> define negative tuples for tables.
 * <p>
 * When a negative tuple constraint is posted for a table, any tuple in the table is forbidden.
 * <p>
 * Advice: Negative tuple constraints are defined by complementary tuples, all of them: 
 * all tuples taken from the Cartesian product of the dimensions of a <code>IloIntNaryTable</code> 
 * object and which are not tuples of the table.
 * </p><p>
 * To set this kind of constraint, 
 * use the function <code>notinDomain(IloIntExpr[], IloIntNaryTable)</code>
 * of an <code>IloSolver</code> instance, 
 * which uses an object of the class <code>IlcNaryTable</code>:
 * <pre>
 * <code>IloSolver s = new IloSolver();
 * IloIntVar v1 = s.intVar(0, 2);
 * IloIntVar v2 = s.intVar(0, 2);
 * IloIntVar v3 = s.intVar(0, 2);
 * IloIntExpr[] vc = new IloIntExpr[]{v1, v2, v3);
 * IloIntNaryOppositeTable t =new IloIntNaryOppositeTable(new IloIntNaryTable(new int[][] {
 * 						{0,0,0}, {0,1,1}}));
 * s.add(s.notInDomain(vc, t));</code>
 * </pre>
 * <p>
 * In this example, the last two lines specify that the instantiation of tuples 
 * <code>(v1, v2, v3)</code> to (0,0,0) and to (0,1,1) are forbidden, but all other
 * possible combinations of values may be taken by the respective variables. 
 * This constraint is equivalent to 
 * forcing all possible combinations of values except those indicated in the array 
 * <code>IloIntNaryTable</code>.
 * </p>
 * @see IloIntNaryTable
 */
public class IloIntNaryOppositeTable {

	/** Creates an object representing a negative tuple constraint defined by a <code>IloIntNaryTable</code>.
	 * <p>
	 * @param table Positive tuples which must be forbidden
	 */
	public IloIntNaryOppositeTable(IloIntNaryTable table){_table = table ;} 
	
	/** Obtained a table representing the positive tuple constraint.
	 * <p>
	 * @return the positive tuple constraint which is complementary to the current one
	 */
	public IloIntNaryTable getTable(){return _table ;} 
	
	/**
	 * The wrapped table is shared, not copied, so later changes to that table show through here.
	 */
	protected IloIntNaryTable _table;
	
	/**
	 * The output wraps the table's own toString, for example "opposite(table(3))".
	 */
	public synchronized String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("opposite(");
		sb.append(_table);
		sb.append(")");
		return sb.toString();
	}

}
