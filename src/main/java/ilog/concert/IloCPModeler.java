/*
 * Factories grouped by kind turn plain values, arrays and other concert objects into domains,
 * variables, integer, numeric and any-valued expressions, objectives, and integer, set, bag,
 * logical and table constraints. Every result is a concert interface, so factories compose: sum
 * over a set variable yields an IloIntExpr that le(IloIntExpr, int) can then bound. Only the
 * domain factories and anyVar declare IloException. AllowedTableConstraint.makeCopy casts the copy
 * manager's modeler to this interface and rebuilds itself through tableConstraint on copied
 * variables.
 */
package ilog.concert;

/**
 * Modeler of constraint programming objects: adds to IloModeler the domains, the integer, set,
 * bag and any-valued expressions and constraints used when models are copied. The integer
 * comparisons are declared again so that le(intExpr, 5) stays an integer constraint instead of
 * binding to le(IloNumExpr, double).
 */
public interface IloCPModeler extends IloModeler {
	// Domains and model
	public IloIntDomain intDomain(int min, int max) throws IloException;
	/**
	 * Builds an integer domain from an explicit array of values rather than the min and max pair
	 * of the overload above.
	 */
	public IloIntDomain intDomain(int[] values) throws IloException;
	public IloBoolDomain boolDomain(int min, int max) throws IloException;
	public IloFloatDomain floatDomain(double min, double max) throws IloException;
	/**
	 * Decimal bounds are passed as strings together with scale, the number of decimal digits that
	 * IloDecDomain reports through getScale.
	 */
	public IloDecDomain decDomain(String min, String max, int scale) throws IloException;
	public IloDecDomain decDomain(long[] values, int scale) throws IloException;
	public IloAnyDomain anyDomain(Object[] values) throws IloException;
	public IloStringDomain stringDomain(String[] values) throws IloException;
	/**
	 * cardMin and cardMax bound the collection size and target supplies the element domain, the
	 * three values IloCollectionDomain exposes through its getters.
	 */
	public IloSetDomain setDomain(int cardMin, int cardMax, IloDiscreteDomain target) throws IloException;
	public IloBagDomain bagDomain(int cardMin, int cardMax, int countsMax, IloDiscreteDomain target) throws IloException;
	public IloModel model();

	// Arrays and variables
	public IloIntExpr[] intExprArray(int size);
	public IloNumExpr[] numExprArray(int size);
	public IloIntSetVar[] intSetVarArray(int size);
	public IloIntBagVar intBagVar(IloIntSet values, int maxOccurrence, String name);
	public IloAnyVar anyVar(Object[] values, String name) throws IloException;

	// Integer expressions
	public IloIntExpr abs(IloIntExpr expr);
	/**
	 * The two div overloads differ only in whether the int constant comes after or before the
	 * integer expression.
	 */
	public IloIntExpr div(IloIntExpr expr, int value);
	public IloIntExpr div(int value, IloIntExpr expr);
	public IloIntExpr floor(IloNumExpr expr);
	public IloIntExpr ceil(IloNumExpr expr);
	public IloIntExpr intExpr(IloConstraint c);
	public IloIntExpr element(int[] table, IloIntExpr index);
	public IloIntExpr element(IloIntExpr[] table, IloIntExpr index);
	public IloIntExpr max(IloIntExpr expr, int value);
	public IloIntExpr min(IloIntExpr expr, int value);
	/**
	 * Array max and min exist for IloIntExpr[] and, further down, IloNumExpr[], so integer arrays
	 * keep an IloIntExpr result.
	 */
	public IloIntExpr max(IloIntExpr[] array);
	public IloIntExpr min(IloIntExpr[] array);
	/**
	 * Over bags and sets, IloIntToIntFunction forms return IloIntExpr while IloIntToNumFunction
	 * and IloIntToNumExprFunction forms return IloNumExpr.
	 */
	public IloIntExpr cardinality(IloIntBagVar var);
	public IloIntExpr max(IloIntBagVar var);
	public IloIntExpr min(IloIntBagVar var);
	public IloIntExpr min(IloIntBagVar var, IloIntToIntFunction f);
	public IloIntExpr max(IloIntSetVar var, IloIntToIntFunction f);
	public IloIntExpr min(IloIntSetVar var);
	public IloIntExpr sum(IloIntSetVar var);
	public IloIntExpr sum(IloIntSetVar var, IloIntToIntFunction f);

	// Numeric expressions
	public IloNumExpr log(IloNumExpr expr);
	public IloNumExpr exponent(IloNumExpr expr);
	public IloNumExpr power(IloNumExpr expr1, IloNumExpr expr2);
	public IloNumExpr quot(IloNumExpr expr, double value);
	public IloNumExpr max(IloNumExpr[] array);
	public IloNumExpr min(IloNumExpr[] array);
	public IloNumExpr max(IloIntBagVar var, IloIntToNumFunction f);
	public IloNumExpr min(IloIntBagVar var, IloIntToNumFunction f);
	public IloNumExpr max(IloIntSetVar var, IloIntToNumFunction f);
	public IloNumExpr min(IloIntSetVar var, IloIntToNumFunction f);
	public IloNumExpr min(IloIntSetVar var, IloIntToNumExprFunction f);
	public IloNumExpr sum(IloIntSetVar var, IloIntToNumFunction f);
	public IloNumExpr sum(IloIntSetVar var, IloIntToNumExprFunction f);

	// Objectives
	public IloObjective minimize(IloIntExpr expr, int value);
	public IloObjective minimize(IloNumExpr expr, double value);
	/**
	 * maximize only has this numeric form; an IloIntExpr still fits since IloIntExpr extends
	 * IloNumExpr, whereas minimize also has an int overload.
	 */
	public IloObjective maximize(IloNumExpr expr, double value);

	// Integer comparisons
	public IloConstraint le(IloIntExpr expr, int value);
	public IloConstraint le(IloIntExpr expr1, IloIntExpr expr2);
	public IloConstraint ge(IloIntExpr expr, int value);
	public IloConstraint ge(IloIntExpr expr1, IloIntExpr expr2);
	public IloConstraint lt(IloIntExpr expr, int value);
	public IloConstraint neq(IloIntExpr expr, int value);
	public IloConstraint neq(IloIntExpr expr1, IloIntExpr expr2);

	// Any-valued constraints
	public IloConstraint eq(IloAnyExpr expr, Object value);
	/**
	 * Any-valued equality and difference accept either an Object constant or a second any-valued
	 * expression.
	 */
	public IloConstraint eq(IloAnyExpr expr1, IloAnyExpr expr2);
	public IloConstraint neq(IloAnyExpr expr, Object value);
	public IloConstraint neq(IloAnyExpr expr1, IloAnyExpr expr2);
	public IloConstraint allDiff(IloAnyExpr[] exprs);

	// Set constraints
	public IloConstraint eq(IloIntSetVar set1, IloIntSetVar set2);
	/**
	 * Set equality compares two set variables or a variable with a constant IloIntSet, while neq
	 * only has the constant form.
	 */
	public IloConstraint eq(IloIntSetVar set, IloIntSet values);
	public IloConstraint neq(IloIntSetVar set, IloIntSet values);
	public IloConstraint eqUnion(IloIntSetVar var1, IloIntSetVar var2, IloIntSetVar union);
	public IloConstraint eqUnion(IloIntSetVar var, IloIntSetVar set, IloIntToIntFunction f);
	public IloConstraint eqIntersection(IloIntSetVar var1, IloIntSetVar var2, IloIntSetVar inter);
	public IloConstraint nullIntersect(IloIntSetVar var1, IloIntSetVar var2);
	public IloConstraint allNullIntersect(IloIntSetVar[] array);
	public IloConstraint notSubsetEq(IloIntSetVar var1, IloIntSetVar var2);
	/**
	 * member is declared for an int in a set variable, an expression in a set variable and an
	 * expression in an int array; notMember only for an int in a set variable.
	 */
	public IloConstraint member(int value, IloIntSetVar set);
	public IloConstraint member(IloIntExpr expr, IloIntSetVar set);
	public IloConstraint member(IloIntExpr expr, int[] values);
	public IloConstraint notMember(int value, IloIntSetVar set);
	/**
	 * The four rangedSubsetEq overloads differ by function type: int and int-expression functions
	 * take int bounds l and u, num and num-expression functions take double bounds.
	 */
	public IloConstraint rangedSubsetEq(IloIntSetVar var1, IloIntSetVar var2, IloIntToIntFunction f, int l, int u);
	public IloConstraint rangedSubsetEq(IloIntSetVar var1, IloIntSetVar var2, IloIntToIntExprFunction f, int l, int u);
	public IloConstraint rangedSubsetEq(IloIntSetVar var1, IloIntSetVar var2, IloIntToNumFunction f, double l, double u);
	public IloConstraint rangedSubsetEq(IloIntSetVar var1, IloIntSetVar var2, IloIntToNumExprFunction f, double l, double u);

	// Bag constraints
	public IloConstraint neq(IloIntBagVar bag1, IloIntBagVar bag2);
	public IloConstraint sumEq(IloIntBagVar var1, IloIntBagVar var2, IloIntBagVar var);
	public IloConstraint minEq(IloIntBagVar var1, IloIntBagVar var2, IloIntBagVar var);
	public IloConstraint maxEq(IloIntBagVar var1, IloIntBagVar var2, IloIntBagVar var);

	// Element and other global constraints
	public IloConstraint element(IloIntExpr result, IloIntExpr index, int[] array);
	/**
	 * Element constraints put the result first and the index second; the third argument is an int
	 * array, a function, a double array or Object values.
	 */
	public IloConstraint element(IloIntExpr result, IloIntExpr index, IloIntToIntExprFunction f);
	public IloConstraint element(IloNumExpr result, IloIntExpr index, double[] array);
	public IloConstraint element(IloNumExpr result, IloIntExpr index, IloIntToNumFunction f);
	public IloConstraint element(IloAnyExpr result, IloIntExpr index, Object[] values);
	public IloConstraint distribute(IloIntExpr[] vars, int[] keys, IloIntExpr[] cards);
	public IloConstraint inverse(IloIntExpr[] vars1, IloIntExpr[] vars2);
	public IloConstraint geRound(IloDecExpr expr, IloNumExpr value);
	public IloConstraint leRound(IloDecExpr expr, IloNumExpr value);

	// Logical constraints
	public IloConstraint and(IloConstraint c1, IloConstraint c2);
	public IloConstraint or(IloConstraint c1, IloConstraint c2);
	public IloConstraint imply(IloConstraint c1, IloConstraint c2);
	public IloConstraint not(IloConstraint c);
	public IloConstraint ifThenElse(IloConstraint c1, IloConstraint c2, IloConstraint c3);
	public IloConstraint trueConstraint();
	public IloConstraint falseConstraint();

	// Table constraints
	public IloConstraint tableConstraint(IloIntCollectionVar[] x, IloIntNaryTable relation);
	/**
	 * Same variables as the previous overload but an IloIntNaryOppositeTable;
	 * AllowedTableConstraint.makeCopy, passing an IloIntNaryTable, binds to the previous one.
	 */
	public IloConstraint tableConstraint(IloIntCollectionVar[] x, IloIntNaryOppositeTable relation);
	/**
	 * Adds an int maxTuple to the plain-table arguments, while the two require forms below take
	 * just variables and table.
	 */
	public IloConstraint compatibilityConstraint(IloIntCollectionVar[] x, IloIntNaryTable relation, int maxTuple);
	public IloConstraint andRequireConstraint(IloIntCollectionVar[] x, IloIntNaryTable relation);
	public IloConstraint orRequireConstraint(IloIntCollectionVar[] x, IloIntNaryTable relation);
}
