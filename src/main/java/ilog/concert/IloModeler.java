/*
 * Declares what a model builder offers on top of IloModel: it creates variables, builds numeric
 * and integer expressions from them, turns expressions into constraints, and creates objectives.
 * Every method is abstract and declares the checked IloException, so all of this work is done by
 * an implementing class. The results chain together: variables from numVar, intVar or boolVar feed
 * scalProd, sum, diff and prod, and the resulting expressions feed eq, le, ge, range or an
 * objective. Each add-prefixed method takes the same parameters and returns the same type as its
 * plain counterpart.
 */
package ilog.concert;

public interface IloModeler extends IloModel {
	/**
	 * Creates a single numeric variable with bounds dMin and dMax and an IloNumVarType such as
	 * Float, Int or Bool. The overload without strName leaves any naming to the implementation.
	 */
	public IloNumVar numVar(double dMin, double dMax, IloNumVarType type, String strName) throws IloException;
	public IloNumVar numVar(double dMin, double dMax, IloNumVarType type) throws IloException;
	
	/**
	 * These array forms take a size plus one bound and one type per element, with an optional name
	 * array. The size and the lengths of the arrays are separate arguments, and nothing in the
	 * signature requires them to match.
	 */
	public IloNumVar[] numVarArray(int size, double[] dMin, double[] dMax, IloNumVarType[] type, String[] strNames) throws IloException;
	public IloNumVar[] numVarArray(int size, double[] dMin, double[] dMax, IloNumVarType[] type) throws IloException;
	
	/**
	 * Here dMin, dMax and type are passed once for the whole array, unlike the per-element arrays
	 * above. Only the names are still given as an array.
	 */
	public IloNumVar[] numVarArray(int size, double dMin, double dMax, IloNumVarType type, String[] name) throws IloException;
	public IloNumVar[] numVarArray(int size, double dMin, double dMax, IloNumVarType type) throws IloException;
	
	/**
	 * These overloads take no IloNumVarType argument, so the type these variables get is decided
	 * by the implementation.
	 */
	public IloNumVar numVar(double dMin, double dMax, String strName) throws IloException;
	public IloNumVar numVar(double dMin, double dMax) throws IloException;
	public IloNumVar[] numVarArray(int size, double dMin, double dMax) throws IloException;
	public IloNumVar[] numVarArray(int size, double dMin, double dMax, String[] strNames) throws IloException;
	public IloNumVar[] numVarArray(int size, double[] dMin, double[] dMax, String[] strNames) throws IloException;
	public IloNumVar[] numVarArray(int size, double[] dMin, double[] dMax) throws IloException;
	
	/**
	 * The integer counterparts take int bounds and return IloIntVar. The bounds are again either
	 * shared scalars or per-element arrays, and names are optional.
	 */
	public IloIntVar intVar(int iMin, int iMax, String strName) throws IloException;
	public IloIntVar intVar(int iMin, int iMax) throws IloException;
	public IloIntVar[] intVarArray(int size, int min, int max) throws IloException;
	public IloIntVar[] intVarArray(int size, int min, int max, String[] strNames) throws IloException;
	public IloIntVar[] intVarArray(int size, int[] min, int[] max) throws IloException;
	public IloIntVar[] intVarArray(int size, int[] min, int[] max, String[] strNames) throws IloException;
	
	/**
	 * Boolean variables take no bounds and are returned as IloIntVar, the same type that intVar
	 * returns.
	 */
	public IloIntVar boolVar(String strName) throws IloException;
	public IloIntVar boolVar() throws IloException;
	public IloIntVar[] boolVarArray(int size) throws IloException;
	public IloIntVar[] boolVarArray(int size, String[] strNames) throws IloException;
	
	/**
	 * Linear numeric expressions are built here: linearNumExpr starts one, either empty or from
	 * dValue, and scalProd takes parallel arrays of variables and coefficients in either argument
	 * order. The start/end overloads limit the arrays to an index window, and whether end is
	 * inclusive is decided by the implementation.
	 */
	public IloLinearNumExpr linearNumExpr() throws IloException;
	public IloLinearNumExpr linearNumExpr(double dValue) throws IloException;
	public IloLinearNumExpr scalProd(IloNumVar[] vars, double[] coefficients) throws IloException;
	public IloLinearNumExpr scalProd(IloNumVar[] var, double[] coefficients, int start, int end) throws IloException;
	public IloLinearNumExpr scalProd(double[] coefficients, IloNumVar[] var) throws IloException;
	public IloLinearNumExpr scalProd(double[] coefficients, IloNumVar[] var, int start, int end) throws IloException;
	/**
	 * An int coefficient array is also accepted with an IloNumVar array, and the result is still
	 * an IloLinearNumExpr.
	 */
	public IloLinearNumExpr scalProd(IloNumVar[] vars, int[] coefficients) throws IloException;
	public IloLinearNumExpr scalProd(int[] coefficients, IloNumVar[] var) throws IloException;

	/**
	 * General numeric arithmetic returns a plain IloNumExpr rather than a linear type. The
	 * fixed-arity sum overloads cover two to eight expressions, and the array forms take any
	 * count, either whole or within a start/end window.
	 */
	public IloNumExpr negative(IloNumExpr expr1) throws IloException;
	public IloNumExpr sum(IloNumExpr expr1, double dValue) throws IloException;
	public IloNumExpr sum(double dValue, IloNumExpr expr1) throws IloException;
	public IloNumExpr sum(IloNumExpr expr1, IloNumExpr expr2) throws IloException;
	public IloNumExpr sum(IloNumExpr expr1, IloNumExpr expr2, IloNumExpr expr3) throws IloException;
	public IloNumExpr sum(IloNumExpr expr1, IloNumExpr expr2, IloNumExpr expr3, IloNumExpr expr4) throws IloException;
	public IloNumExpr sum(IloNumExpr expr1, IloNumExpr expr2, IloNumExpr expr3, IloNumExpr expr4, IloNumExpr expr5) throws IloException;
	public IloNumExpr sum(IloNumExpr expr1, IloNumExpr expr2, IloNumExpr expr3, IloNumExpr expr4, IloNumExpr expr5, IloNumExpr expr6) throws IloException;
	public IloNumExpr sum(IloNumExpr expr1, IloNumExpr expr2, IloNumExpr expr3, IloNumExpr expr4, IloNumExpr expr5, IloNumExpr expr6, IloNumExpr expr7) throws IloException;
	public IloNumExpr sum(IloNumExpr expr1, IloNumExpr expr2, IloNumExpr expr3, IloNumExpr expr4, IloNumExpr expr5, IloNumExpr expr6, IloNumExpr expr7, IloNumExpr expr8) throws IloException;
	public IloNumExpr sum(IloNumExpr[] vars, int start, int end) throws IloException;
	public IloNumExpr sum(IloNumExpr[] expr) throws IloException;
	public IloNumExpr diff(IloNumExpr expr1, double dValue) throws IloException;
	public IloNumExpr diff(IloNumExpr expr1, IloNumExpr expr2) throws IloException;
	public IloNumExpr diff(double dValue, IloNumExpr expr1) throws IloException;
	public IloNumExpr prod(IloNumExpr expr1, double dValue) throws IloException;
	public IloNumExpr prod(IloNumExpr expr1, IloNumExpr expr2) throws IloException;
	public IloNumExpr prod(double dValue, IloNumExpr expr1) throws IloException;
	/**
	 * square, and prod of two expressions, return the same IloNumExpr type as the linear
	 * operations. constant turns a double into an expression.
	 */
	public IloNumExpr square(IloNumExpr expr1) throws IloException;
	public IloNumExpr constant(double dValue) throws IloException;

	/**
	 * Integer arithmetic largely mirrors the numeric block, with int constants and IloIntExpr or
	 * IloLinearIntExpr results, so integer models can stay in the integer types. Unlike the
	 * numeric block, scalProd here takes only int coefficients with IloIntVar arrays.
	 */
	public IloLinearIntExpr linearIntExpr() throws IloException;
	public IloLinearIntExpr linearIntExpr(int iValue) throws IloException;
	public IloLinearIntExpr scalProd(int[] coefficients, IloIntVar[] var) throws IloException;
	public IloLinearIntExpr scalProd(int[] coefficients, IloIntVar[] var, int start, int end) throws IloException;
	public IloLinearIntExpr scalProd(IloIntVar[] var, int[] coefficients) throws IloException;
	public IloLinearIntExpr scalProd(IloIntVar[] var, int[] coefficients, int start, int end) throws IloException;
	public IloIntExpr negative(IloIntExpr expr1) throws IloException;
	public IloIntExpr sum(IloIntExpr expr1, int dValue) throws IloException;
	public IloIntExpr sum(int dValue, IloIntExpr expr1) throws IloException;
	public IloIntExpr sum(IloIntExpr expr1, IloIntExpr expr2) throws IloException;
	public IloIntExpr sum(IloIntExpr expr1, IloIntExpr expr2, IloIntExpr expr3) throws IloException;
	public IloIntExpr sum(IloIntExpr expr1, IloIntExpr expr2, IloIntExpr expr3, IloIntExpr expr4) throws IloException;
	public IloIntExpr sum(IloIntExpr expr1, IloIntExpr expr2, IloIntExpr expr3, IloIntExpr expr4, IloIntExpr expr5) throws IloException;
	public IloIntExpr sum(IloIntExpr expr1, IloIntExpr expr2, IloIntExpr expr3, IloIntExpr expr4, IloIntExpr expr5, IloIntExpr expr6) throws IloException;
	public IloIntExpr sum(IloIntExpr expr1, IloIntExpr expr2, IloIntExpr expr3, IloIntExpr expr4, IloIntExpr expr5, IloIntExpr expr6, IloIntExpr expr7) throws IloException;
	public IloIntExpr sum(IloIntExpr expr1, IloIntExpr expr2, IloIntExpr expr3, IloIntExpr expr4, IloIntExpr expr5, IloIntExpr expr6, IloIntExpr expr7, IloIntExpr expr8) throws IloException;
	public IloIntExpr sum(IloIntExpr[] vars, int start, int end) throws IloException;
	public IloIntExpr sum(IloIntExpr[] expr) throws IloException;
	public IloIntExpr diff(IloIntExpr expr1, int dValue) throws IloException;
	public IloIntExpr diff(IloIntExpr expr1, IloIntExpr expr2) throws IloException;
	public IloIntExpr diff(int iValue, IloIntExpr expr1) throws IloException;
	public IloIntExpr prod(IloIntExpr expr1, int dValue) throws IloException;
	public IloIntExpr prod(IloIntExpr expr1, IloIntExpr expr2) throws IloException;
	public IloIntExpr prod(int iValue, IloIntExpr expr1) throws IloException;
	public IloIntExpr square(IloIntExpr expr1) throws IloException;
	public IloIntExpr constant(int iValue) throws IloException; 
	
	/**
	 * For comparison constraints, comparing an expression with a constant returns IloRange, while
	 * comparing two expressions returns the more general IloConstraint. Each form exists both with
	 * and without a strName.
	 */
	public IloConstraint eq(IloNumExpr expr1, IloNumExpr expr2) throws IloException;
	public IloConstraint eq(IloNumExpr expr1, IloNumExpr expr2, String strName) throws IloException;
	public IloRange eq(IloNumExpr expr1, double dValue) throws IloException;
	public IloRange eq(IloNumExpr expr1, double dValue, String strName) throws IloException;
	public IloRange eq(double dValue, IloNumExpr expr1) throws IloException;
	public IloRange eq(double dValue, IloNumExpr expr1, String strName) throws IloException;
	public IloRange le(IloNumExpr expr1, double dValue) throws IloException;
	public IloRange le(IloNumExpr expr1, double dValue, String strName) throws IloException;
	public IloConstraint le(IloNumExpr expr1, IloNumExpr expr2) throws IloException;
	public IloConstraint le(IloNumExpr expr1, IloNumExpr expr2, String strName) throws IloException;
	public IloRange le(double dValue, IloNumExpr expr1) throws IloException;
	public IloRange le(double dValue, IloNumExpr expr1, String strName) throws IloException;
	public IloRange ge(IloNumExpr expr1, double dValue) throws IloException;
	public IloRange ge(IloNumExpr expr1, double dValue, String strName) throws IloException;
	public IloConstraint ge(IloNumExpr expr1, IloNumExpr expr2) throws IloException;
	public IloConstraint ge(IloNumExpr expr1, IloNumExpr expr2, String strName) throws IloException;
	public IloRange ge(double dValue, IloNumExpr expr1) throws IloException;
	public IloRange ge(double dValue, IloNumExpr expr1, String strName) throws IloException;
	/**
	 * range places one expression between a lower and an upper constant and returns an IloRange.
	 */
	public IloRange range(double dMin, IloNumExpr expr1, double dMax) throws IloException;
	public IloRange range(double dMin, IloNumExpr expr1, double dMax, String strName) throws IloException;
	/**
	 * The add-prefixed constraint methods keep exactly the return types of eq, le, ge and range
	 * above, so a caller still gets the IloRange or IloConstraint object back.
	 */
	public IloRange addEq(IloNumExpr expr1, double dValue) throws IloException;
	public IloRange addEq(IloNumExpr expr1, double dValue, String strName) throws IloException;
	public IloConstraint addEq(IloNumExpr expr1, IloNumExpr expr2) throws IloException;
	public IloConstraint addEq(IloNumExpr expr1, IloNumExpr expr2, String strName) throws IloException;
	public IloRange addEq(double dValue, IloNumExpr expr1) throws IloException;
	public IloRange addEq(double dValue, IloNumExpr expr1, String strName) throws IloException;
	public IloRange addLe(IloNumExpr expr1, double dValue) throws IloException;
	public IloRange addLe(IloNumExpr expr1, double dValue, String strName) throws IloException;
	public IloConstraint addLe(IloNumExpr expr1, IloNumExpr expr2) throws IloException;
	public IloConstraint addLe(IloNumExpr expr1, IloNumExpr expr2, String strName) throws IloException;
	public IloRange addLe(double dValue, IloNumExpr expr1) throws IloException;
	public IloRange addLe(double dValue, IloNumExpr expr1, String strName) throws IloException;
	public IloRange addGe(IloNumExpr expr1, double dValue) throws IloException;
	public IloRange addGe(IloNumExpr expr1, double dValue, String strName) throws IloException;
	public IloConstraint addGe(IloNumExpr expr1, IloNumExpr expr2) throws IloException;
	public IloConstraint addGe(IloNumExpr expr1, IloNumExpr expr2, String strName) throws IloException;
	public IloRange addGe(double dValue, IloNumExpr expr1) throws IloException;
	public IloRange addGe(double dValue, IloNumExpr expr1, String strName) throws IloException;
	public IloRange addRange(double dMin, IloNumExpr expr1, double dMax) throws IloException;
	public IloRange addRange(double dMin, IloNumExpr expr1, double dMax, String strName) throws IloException;
	
	/**
	 * maximize and minimize fix the objective's sense, while objective takes the sense as an
	 * IloObjectiveSense such as Minimize or Maximize. All of these return an IloObjective.
	 */
	public IloObjective maximize(IloNumExpr expr) throws IloException;
	public IloObjective maximize(IloNumExpr expr, String strName) throws IloException;
	public IloObjective minimize(IloNumExpr expr) throws IloException;
	public IloObjective minimize(IloNumExpr expr, String strName) throws IloException;
	public IloObjective objective(IloObjectiveSense sense, IloNumExpr expr) throws IloException;
	public IloObjective objective(IloObjectiveSense sense, IloNumExpr expr, String strName) throws IloException;
	/**
	 * The add-prefixed objective methods take the same arguments as the plain ones and also return
	 * an IloObjective.
	 */
	public IloObjective addMaximize(IloNumExpr expr) throws IloException;
	public IloObjective addMaximize(IloNumExpr expr, String strName) throws IloException;
	public IloObjective addMinimize(IloNumExpr expr) throws IloException;
	public IloObjective addMinimize(IloNumExpr expr, String strName) throws IloException;
	public IloObjective addObjective(IloObjectiveSense sense, IloNumExpr expr) throws IloException;
	public IloObjective addObjective(IloObjectiveSense sense, IloNumExpr expr, String strName) throws IloException;

	

}
