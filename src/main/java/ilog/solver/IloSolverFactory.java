/*
 * Adapts the IloCPModeler and IloGoalEngineInterface modeling calls onto one IlcSolver held in the
 * final field solver. Most public methods downcast their Ilo-typed arguments to the matching Ilc
 * implementation types, forward the call, and return the solver's result unchanged. Array
 * arguments go through private helpers that reuse the array when its runtime type already fits and
 * otherwise copy it into a new array of the Ilc type. The typed numVar overloads, the numVarArray
 * loops, the linear scalProd builders and the addEq/addLe/addGe/addRange helpers are composed here
 * from other members of this class. Arguments from any other implementation fail with
 * ClassCastException at the downcast.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloAnyChooseVariableHeuristic;
import ilog.concert.IloAnyDomain;
import ilog.concert.IloAnyExpr;
import ilog.concert.IloAnySelectValueHeuristic;
import ilog.concert.IloAnyVar;
import ilog.concert.IloBagDomain;
import ilog.concert.IloBoolDomain;
import ilog.concert.IloBranchSelector;
import ilog.concert.IloCPModeler;
import ilog.concert.IloConstraint;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDecDomain;
import ilog.concert.IloDecExpr;
import ilog.concert.IloDecVar;
import ilog.concert.IloDiscreteDomain;
import ilog.concert.IloException;
import ilog.concert.IloFilterLevel;
import ilog.concert.IloFloatDomain;
import ilog.concert.IloGoal;
import ilog.concert.IloGoalEngineInterface;
import ilog.concert.IloIntBagVar;
import ilog.concert.IloIntChooseVariableHeuristic;
import ilog.concert.IloIntCollectionVar;
import ilog.concert.IloIntDomain;
import ilog.concert.IloIntEnumeratedVar;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntNaryOppositeTable;
import ilog.concert.IloIntNaryTable;
import ilog.concert.IloIntScalProd;
import ilog.concert.IloIntSelectValueHeuristic;
import ilog.concert.IloIntSet;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToIntBagVarFunction;
import ilog.concert.IloIntToIntExprFunction;
import ilog.concert.IloIntToIntFunction;
import ilog.concert.IloIntToIntSetVarFunction;
import ilog.concert.IloIntToNumExprFunction;
import ilog.concert.IloIntToNumFunction;
import ilog.concert.IloIntVar;
import ilog.concert.IloLinearIntExpr;
import ilog.concert.IloLinearNumExpr;
import ilog.concert.IloModel;
import ilog.concert.IloNumChooseVariableHeuristic;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumScalProd;
import ilog.concert.IloNumSelectBranchHeuristic;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.concert.IloObjective;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloRange;
import ilog.concert.IloSetDomain;
import ilog.concert.IloSolution;
import ilog.concert.IloStringDomain;
import ilog.concert.model.IlcAnyDomain;
import ilog.concert.model.IlcDecDomain;
import ilog.concert.model.IlcFloatDomain;
import ilog.concert.model.IlcIntDomain;
import ilog.concert.model.IlcModel;

import java.util.HashMap;

public final class IloSolverFactory
                implements IloCPModeler, IloGoalEngineInterface {

   /**
    * Returns the argument as an IlcNumExpr[] for the solver calls that take numeric expression
    * arrays. A null array, or one whose runtime component type is already IlcNumExpr or a subtype,
    * is returned as the same object, so the solver works on the caller's own array. Otherwise a
    * new array of equal length is filled by System.arraycopy. For example, an IloNumExpr[3]
    * holding three IlcNumExpr objects yields a fresh IlcNumExpr[3] with the same three references.
    */
   private final IlcNumExpr[]
   castNumExprs(IloNumExpr[] array) {
      // By Java array covariance this test also accepts arrays of any subtype of IlcNumExpr, and
      // casting null to an array type yields null without throwing.
      if (array == null || array instanceof IlcNumExpr[])
         return (IlcNumExpr[])array;
      IlcNumExpr[] other = new IlcNumExpr[array.length];
      // Null elements copy as null. An element that is not an IlcNumExpr makes arraycopy throw
      // ArrayStoreException, and the elements before it may already have been copied into the
      // discarded array.
      System.arraycopy(array, 0, other, 0, array.length);
      return other;
   }
   /**
    * Applies the same reuse-or-copy conversion to variable-choice heuristics for the numeric
    * generate overloads that take a heuristic array. Each element must be an
    * IlcNumChooseVariableHeuristic or null, or the copy fails with ArrayStoreException.
    */
   private final IlcNumChooseVariableHeuristic[]
   castNumChooseHeuristics(IloNumChooseVariableHeuristic[] array) {
      if (array == null || array instanceof IlcNumChooseVariableHeuristic[])
         return (IlcNumChooseVariableHeuristic[])array;
      IlcNumChooseVariableHeuristic[] other =
         new IlcNumChooseVariableHeuristic[array.length];
      System.arraycopy(array, 0, other, 0, array.length);
      return other;
   }
   /**
    * Converts integer expression arrays for element, prod, sum, max, min, allDiff, inverse,
    * distribute, generate and generateBounds. An empty IloIntExpr[] fails the instanceof test and
    * comes back as a new empty IlcIntExpr[], because arraycopy copies zero elements.
    */
   private final IlcIntExpr[]
   castIntExprs(IloIntExpr[] array) {
      if (array == null || array instanceof IlcIntExpr[])
         return (IlcIntExpr[])array;
      IlcIntExpr[] other = new IlcIntExpr[array.length];
      System.arraycopy(array, 0, other, 0, array.length);
      return other;
   }
   /**
    * Reuse-or-copy conversion for the integer generate overloads that take an array of
    * variable-choice heuristics. The array keeps its order, so heuristic i of the input stays at
    * index i.
    */
   private final IlcIntChooseVariableHeuristic[]
   castIntChooseHeuristics(IloIntChooseVariableHeuristic[] array) {
      if (array == null || array instanceof IlcIntChooseVariableHeuristic[])
         return (IlcIntChooseVariableHeuristic[])array;
      IlcIntChooseVariableHeuristic[] other =
         new IlcIntChooseVariableHeuristic[array.length];
      System.arraycopy(array, 0, other, 0, array.length);
      return other;
   }
   /**
    * Converts set-variable arrays for allNullIntersect and generate. When the input already is an
    * IlcIntSetVar[], the solver receives the caller's array itself, so later writes to it by the
    * caller remain visible through that reference.
    */
   private final IlcIntSetVar[]
   castIntSetVars
   (IloIntSetVar[] array) {
      if (array == null || array instanceof IlcIntSetVar[])
         return (IlcIntSetVar[])array;
      IlcIntSetVar[] other = new IlcIntSetVar[array.length];
      System.arraycopy(array, 0, other, 0, array.length);
      return other;
   }
   /**
    * Converts bag-variable arrays for the array form of generate. The conversion rules match
    * castNumExprs: a null input stays null, and a non-Ilc element raises ArrayStoreException
    * during the copy.
    */
   private final IlcIntBagVar[] 
   castIntBagVars
   (IloIntBagVar[] array) {
      if (array == null || array instanceof IlcIntBagVar[])
         return (IlcIntBagVar[])array;
      IlcIntBagVar[] other = new IlcIntBagVar[array.length];
      System.arraycopy(array, 0, other, 0, array.length);
      return other;
   }
   /**
    * Converts arrays of object-valued variables for the any-variable generate goals. A new array
    * is allocated only when the runtime type is not already IlcAnyVar[].
    */
   private final IlcAnyVar[]
   castAnyVars
   (IloAnyVar[] array) {
      if (array == null || array instanceof IlcAnyVar[])
         return (IlcAnyVar[])array;
      IlcAnyVar[] other = new IlcAnyVar[array.length];
      System.arraycopy(array, 0, other, 0, array.length);
      return other;
   }
   /**
    * Converts arrays of object-valued expressions. It is used only by allDiff(IloAnyExpr[]).
    */
   private final IlcAnyExpr[]
   castAnyExprs
   (IloAnyExpr[] array) {
      if (array == null || array instanceof IlcAnyExpr[])
         return (IlcAnyExpr[])array;
      IlcAnyExpr[] other = new IlcAnyExpr[array.length];
      System.arraycopy(array, 0, other, 0, array.length);
      return other;
   }
   /**
    * Converts arrays of any-variable choice heuristics for the generate overloads that accept
    * several heuristics in one array.
    */
   private final IlcAnyChooseVariableHeuristic[] 
   castAnyChooseHeuristics
   (IloAnyChooseVariableHeuristic[] array) {
      if (array == null || array instanceof IlcAnyChooseVariableHeuristic[])
         return (IlcAnyChooseVariableHeuristic[])array;
      IlcAnyChooseVariableHeuristic[] other =
         new IlcAnyChooseVariableHeuristic[array.length];
      System.arraycopy(array, 0, other, 0, array.length);
      return other;
   }

   /**
    * Converts the arrays given to add and remove. Those overloads pass startIndex and count
    * unchanged alongside the reused or copied array.
    */
   private final IlcAddable[]
   castAddables
   (IloAddable[] array) {
      // Under covariance, an IloAddable[] that was created as an IlcAddable[] passes this check
      // and is handed on without copying.
      if (array == null || array instanceof IlcAddable[])
      	 return (IlcAddable[])array;
      IlcAddable[] other = new IlcAddable[array.length];
      System.arraycopy(array, 0, other, 0, array.length);
      return other;
   }

   /**
    * Converts to the interface array type IlcIntCollectionVarInterface[] used by the table and
    * compatibility constraints. Set and bag variables can share one input array only if each
    * element implements that interface.
    */
   private final IlcIntCollectionVarInterface[]
      castIntCollectionVars
         (IloIntCollectionVar[] array) {
      if (array == null || array instanceof IlcIntCollectionVarInterface[])
         return (IlcIntCollectionVarInterface[])array;
      IlcIntCollectionVarInterface[] other =
         new IlcIntCollectionVarInterface[array.length];
      System.arraycopy(array, 0, other, 0, array.length);
      return other;
   }

   // factory
   
   public IlcSolver getSolver() {
      // Returns the wrapped solver itself rather than a copy, so the caller can use solver
      // operations that this class does not mirror. Any change made that way is also seen through
      // this factory.
      return solver;
   }
   
   /**
    * Prints through the solver's current model. This is the only synchronized method here, and the
    * lock it takes is this factory's monitor, so other members do not wait on it.
    */
   public synchronized String toString() {
      return solver.getModel().toString();
   }
   
   public void printModel() {
      // Forwards printing of the model to the solver with no arguments.
      solver.printModel();
   }

   /**
    * Wraps an existing solver without creating a new one. makeCopy uses this constructor, so two
    * factories can end up sharing one solver. A null solver is stored as given and fails with
    * NullPointerException on the first delegated call.
    */
   public IloSolverFactory(IlcSolver solver) {
      this.solver = solver;
   }
   public IloSolverFactory() {
      // Passes this factory to the new solver's constructor, and the field is assigned only after
      // that constructor returns. The IlcSolver constructor must therefore not call back into
      // members here that read solver, because the field is still null at that point.
      this.solver = new IlcSolver(this);
   }

   // model
   public void setFilterLevel(Class name, IloFilterLevel filterLevel) {
      // Sets a filter level keyed by a Class object. The level must be an IlcFilterLevel, while
      // null passes the cast as is.
      solver.setFilterLevel(name, (IlcFilterLevel)filterLevel);
   }
   public void setFilterLevel(IloFilterLevel filterLevel) {
      // Solver-wide form of setFilterLevel; the same downcast of the level applies.
      solver.setFilterLevel((IlcFilterLevel)filterLevel);
   }
   public IloFilterLevel getFilterLevel() {
      // Returns whatever level the solver reports, typed as the Ilo interface.
      return solver.getFilterLevel();
   }
   public void setFilterLevel(IloConstraint constraint,
                              IloFilterLevel filterLevel) {
      // Per-constraint form. Both the constraint and the level are downcast, so each must come
      // from the Ilc implementation.
      solver.setFilterLevel((IlcConstraint)constraint,
                            (IlcFilterLevel)filterLevel);
   }
   public IloFilterLevel getFilterLevel(IloConstraint resource) {
      // Queries the level for one constraint. The parameter named resource is only the constraint
      // whose level is read.
      return solver.getFilterLevel((IlcConstraint)resource);
   }

   public HashMap getMap() {
      // Returns the HashMap produced by solver.getMap. The raw type means its keys and values are
      // unchecked Objects.
      return solver.getMap();
   }

   public IloModel importModel
   (IloModel model) throws IloException {
      // Passes the model to the solver without a cast, so any IloModel implementation reaches
      // importModel.
      return solver.importModel(model);
   }

   public IloCopyable getImportedCopy
   (IloCopyable original) throws IloException {
      // The original must be an IlcExtractable even though the parameter type is IloCopyable, or
      // the cast throws.
      return solver.getImportedCopy((IlcExtractable)original);
   }

   public IloGoal storeSolution(IloSolution solution) {
      // Returns a goal built by the solver rather than acting on the solution at once. The
      // solution must be an IlcSolution.
      return solver.storeSolution((IlcSolution)solution);
   }

   public IloGoal restoreSolution(IloSolution solution) {
      // Counterpart of storeSolution; the argument is downcast the same way and the result is
      // likewise a goal.
      return solver.restoreSolution((IlcSolution)solution);
   }

   public IloSolution defaultSolution() {
      // Returns the solver's default solution object, typed as IloSolution.
      return solver.defaultSolution();
   }


   public IloModel model() {
      // Returns the solver's model.
      return solver.model();
   }

   // domains

   public IloIntDomain intDomain(int mini,
                                 int maxi) throws IloException {
      // Forwards the bounds mini and maxi unchanged; this method adds no ordering or range check.
      return solver.intDomain(mini, maxi);
   }
   public IloIntDomain intDomain(int[] values) throws IloException {
      // Builds an enumerated integer domain from the given values array.
      return solver.intDomain(values);
   }
   public IloBoolDomain boolDomain() throws IloException {
      // Boolean domain with no explicit bounds.
      return solver.boolDomain();
   }
   public IloBoolDomain boolDomain(int mini,
                                   int maxi) throws IloException {
      // Boolean domain restricted by the given integer bounds, forwarded as given.
      return solver.boolDomain(mini, maxi);
   }
   public IloFloatDomain floatDomain(double mini,
                                     double maxi) throws IloException {
      // Floating-point interval domain; the double bounds are forwarded unchanged.
      return solver.floatDomain(mini, maxi);
   }
   public IloDecDomain decDomain(long mini,
                                 long maxi,
                                 int precision) throws IloException{
      // Decimal domain from long bounds and a precision, all forwarded unchanged to the solver.
      return solver.decDomain(mini, maxi, precision);
   }
   public IloDecDomain decDomain(String mini,
                                 String maxi,
                                 int precision) throws IloException {
      // Same as the long form but with textual bounds; parsing the strings is left to the solver.
      return solver.decDomain(mini, maxi, precision);
   }
   public IloDecDomain decDomain(String[] values,
                                 int precision) throws IloException {
      // Enumerated decimal domain given as strings, plus a precision.
      return solver.decDomain(values, precision);
   }
   public IloDecDomain decDomain(long[] values,
                                 int precision) throws IloException {
      // Enumerated decimal domain given as longs, plus a precision.
      return solver.decDomain(values, precision);
   }
   public IloAnyDomain anyDomain(Object[] values) throws IloException {
      // Domain of arbitrary objects; the values array is handed over as is.
      return solver.anyDomain(values);
   }

   public IloStringDomain stringDomain(String[] values)throws IloException {
     // Domain of string values; the array is forwarded without a cast or copy.
     return solver.stringDomain(values);
   }
   public IloSetDomain setDomain(int card,
                                 int extent,
                                 IloDiscreteDomain domain)
   throws IloException {
      // Set domain built from card, extent and a base domain. The base domain is passed uncast, so
      // any IloDiscreteDomain reaches the solver.
      return solver.setDomain(card, extent, domain);
   }

   public IloBagDomain bagDomain(int nbVal,
                                 int valCard,
                                 IloDiscreteDomain domain)
   throws IloException {
      // Bag domain built from nbVal, valCard and a base domain.
      return solver.bagDomain(nbVal, valCard, domain);
   }
   public IloBagDomain bagDomain(int nbVal,
                                 int valCard,
                                 int extent,
                                 IloDiscreteDomain domain)
   throws IloException {
      // Bag domain with an extra extent argument; the other arguments are the same as in the
      // three-argument form.
      return solver.bagDomain(nbVal, valCard, extent, domain);
   }

   // vars
  public IloIntExpr constant(int value, String name) {
       // Named integer constant; the int and the name go straight to the solver.
       return solver.constant(value, name);
  }

   public IloIntExpr constant(int value) {
      // Unnamed integer constant. The double overload near the end of the class returns a numeric
      // constant instead, chosen by the argument type at compile time.
      return solver.constant(value);
   }
   
   public IloIntVar boolVar()
   throws IloException {
      // A Boolean variable with the solver's default naming and domain.
      return solver.boolVar();
   }

   public IloIntVar boolVar(String name)
   throws IloException {
      // Named Boolean variable. numVar with a type other than Float or Int ends up here.
      return solver.boolVar(name);
   }
   
   public IloIntVar boolVar(IloBoolDomain domain)
   throws IloException {
      // Boolean variable over a domain that is passed uncast.
      return solver.boolVar(domain);
   }

   public IloIntVar[] boolVarArray(int nb)
   throws IloException {
      // Array of nb Boolean variables created by the solver.
      return solver.boolVarArray(nb);
   }
   
   public IloIntVar[] boolVarArray(int nb, String[] names)
   throws IloException {
      // Array of nb Boolean variables together with a names array, both forwarded unchanged.
      return solver.boolVarArray(nb, names);
   }
   
   public IloIntVar intVar(int min,
                           int max)
   throws IloException {
      // Integer variable over the interval min..max. The typed numVar overload calls the named
      // form below after rounding its double bounds.
      return solver.intVar(min, max);
   }
   
   public IloIntVar intVar(int min, int max, String name)
   throws IloException {
     // Named interval variable; the typed numVar(min, max, Int, name) call path reaches this
     // method.
     return solver.intVar(min, max, name);
   }

   public IloIntEnumeratedVar intVar(int[] domain, String name)
   throws IloException {
      // Enumerated integer variable with a name. The return type is IloIntEnumeratedVar instead of
      // IloIntVar.
      return solver.intVar(domain, name);
   }
   public IloIntEnumeratedVar intVar(int[] domain)
   throws IloException {
      // Unnamed enumerated integer variable over the listed values.
      return solver.intVar(domain);
   }

   public IloIntVar intVar(IloIntDomain domain, String name) {
      // Variable over a prebuilt domain, which must be an IlcIntDomain from the concert model
      // package.
      return solver.intVar((IlcIntDomain)domain, name);
   }

   public IloIntVar intVar(IloIntDomain domain) {
      // Unnamed form of the prebuilt-domain variable; the same domain cast applies.
      return solver.intVar((IlcIntDomain)domain);
   }
   
   public IloIntVar[] intVarArray(int nb, int min, int max)
   throws IloException {
      // nb variables that share the single interval min..max.
      return solver.intVarArray(nb, min, max);
   }
   
   public IloIntVar[] 
   intVarArray(int nb, int min, int max, String name)
   throws IloException {
      // Shares one interval and takes a single name argument for the whole array.
      return solver.intVarArray(nb, min, max, name);
   }

   public IloIntVar[] intVarArray(int nb, int[] domain)
   throws IloException {
      // nb variables that share one enumerated domain.
      return solver.intVarArray(nb, domain);
   }

   public IloIntVar[] intVarArray(int nb, int[] domain, String name)
   throws IloException {
      // Enumerated shared domain plus a single name, all forwarded unchanged.
      return solver.intVarArray(nb, domain, name);
   }

   public IloIntVar[] 
   intVarArray(int nb, int min, int max, String[] names)
   throws IloException {
      // Shared interval with per-variable names.
      return solver.intVarArray(nb, min, max, names);
   }
   
   public IloIntVar[] intVarArray(int nb, int[] min, int[] max)
   throws IloException {
      // Per-index bounds: variable i uses min[i] and max[i] as interpreted by the solver.
      return solver.intVarArray(nb, min, max);
   }
   
   public IloIntVar[] intVarArray(int nb, int[] min, int[] max, String[] names)
   throws IloException {
      // Per-index bounds plus per-index names.
      return solver.intVarArray(nb, min, max, names);
   }
   
   public IloIntVar[] intVarArray(int nb) {
      // Array of length nb from the solver. The numVarArray(nb) counterpart is used below as a
      // container whose slots are overwritten.
      return solver.intVarArray(nb);
   }

   public IloIntExpr[] intExprArray(int nb) {
      // Array of integer expressions with length nb, created by the solver.
      return solver.intExprArray(nb);
   }

   // ints

   public IloConstraint member(IloIntExpr var, int[] set) {
      // Membership of an integer expression in a literal int array.
      return solver.member((IlcIntExpr)var, set);
   }

   public IloIntExpr element(int[] table, IloIntExpr index) {
      // Expression whose value is table at position index; the int table is forwarded without
      // copying.
      return solver.element(table, (IlcIntExpr)index);
   }

   public IloIntExpr element(IloIntExpr[] table, IloIntExpr index) {
      // Same lookup over a table of expressions, converted by castIntExprs first.
      return solver.element(castIntExprs(table), (IlcIntExpr)index);
   }

   public IloIntScalProd scalProd(int rhs) {
      // Starts an integer scalar product whose constant is rhs. linearIntExpr and the integer
      // scalProd builders below start from scalProd(0).
      return solver.scalProd(rhs);
   }
   
   public void addTo(IloIntScalProd scalProd,
                     IloIntExpr expr,
                     int factor) {
      // Adds factor times expr to the given scalar product in place, so this method returns
      // nothing. Both objects must be Ilc implementations.
      solver.addTo((IlcIntScalProd)scalProd, (IlcIntExpr)expr, factor);
   }
   
   public IloIntExpr sum(IloIntExpr expr, int value) {
      // Sum of an expression and an int constant.
      return solver.sum((IlcIntExpr)expr, value);
   }

   public IloIntExpr sum(IloIntExpr expr1, IloIntExpr expr2) {
      // Sum of two integer expressions; the fixed-arity overloads from 3 to 8 operands below
      // downcast each argument the same way.
      return solver.sum((IlcIntExpr)expr1, (IlcIntExpr)expr2);
   }

   public IloIntExpr sum(IloIntExpr expr1, IloIntExpr expr2, IloIntExpr expr3) {
      // Three-operand sum; a null operand passes the cast and reaches the solver as null.
      return solver.sum((IlcIntExpr)expr1, (IlcIntExpr)expr2, (IlcIntExpr)expr3);
   }

   public IloIntExpr sum(IloIntExpr expr1, IloIntExpr expr2, IloIntExpr expr3, IloIntExpr expr4) {
      // Four-operand sum, forwarded to the solver overload of the same arity.
      return solver.sum((IlcIntExpr)expr1, (IlcIntExpr)expr2, (IlcIntExpr)expr3, (IlcIntExpr)expr4);
   }

   public IloIntExpr sum(IloIntExpr expr1,
                            IloIntExpr expr2,
                            IloIntExpr expr3,
                            IloIntExpr expr4, IloIntExpr expr5) {
      // Five-operand sum, forwarded to the solver overload of the same arity.
      return solver.sum((IlcIntExpr)expr1, (IlcIntExpr)expr2, (IlcIntExpr)expr3, (IlcIntExpr)expr4, (IlcIntExpr)expr5);
   }

   public IloIntExpr sum(IloIntExpr expr1,
                            IloIntExpr expr2,
                            IloIntExpr expr3,
                            IloIntExpr expr4, IloIntExpr expr5, IloIntExpr expr6) {
      // Six-operand sum, forwarded to the solver overload of the same arity.
      return solver.sum((IlcIntExpr)expr1, (IlcIntExpr)expr2, (IlcIntExpr)expr3, (IlcIntExpr)expr4, (IlcIntExpr)expr5, (IlcIntExpr)expr6);
   }

   public IloIntExpr sum(IloIntExpr expr1,
                            IloIntExpr expr2,
                            IloIntExpr expr3,
                            IloIntExpr expr4, IloIntExpr expr5, IloIntExpr expr6, IloIntExpr expr7) {
      // Seven-operand sum, forwarded to the solver overload of the same arity.
      return solver.sum((IlcIntExpr)expr1, (IlcIntExpr)expr2, (IlcIntExpr)expr3, (IlcIntExpr)expr4, (IlcIntExpr)expr5, (IlcIntExpr)expr6, (IlcIntExpr)expr7);
   }

   public IloIntExpr  
   sum(IloIntExpr expr1, IloIntExpr expr2,
       IloIntExpr expr3, IloIntExpr expr4, IloIntExpr expr5,
       IloIntExpr expr6, IloIntExpr expr7, IloIntExpr expr8) {
      // Eight-operand sum. Longer sums use sum(IloIntExpr[]) instead.
      return solver.sum((IlcIntExpr)expr1, (IlcIntExpr)expr2, (IlcIntExpr)expr3, (IlcIntExpr)expr4, (IlcIntExpr)expr5, (IlcIntExpr)expr6, (IlcIntExpr)expr7, (IlcIntExpr)expr8);
   }

   public IloIntExpr sum(int value, IloIntExpr expr) {
      // Sum with the constant first, forwarded in the same operand order.
      return solver.sum(value, (IlcIntExpr)expr);
   }

   public IloIntExpr diff(IloIntExpr expr, int value) {
      // Difference expr minus value.
      return solver.diff((IlcIntExpr)expr, value);
   }

   public IloIntExpr diff(IloIntExpr expr1, IloIntExpr expr2) {
      // Difference of two expressions; operand order is kept because subtraction depends on it.
      return solver.diff((IlcIntExpr)expr1, (IlcIntExpr)expr2);
   }

   public IloIntExpr diff(int value, IloIntExpr expr) {
      // Difference value minus expr.
      return solver.diff(value, (IlcIntExpr)expr);
   }

   public IloIntExpr prod(IloIntExpr expr, int value) {
      // Product of an expression and an int factor.
      return solver.prod((IlcIntExpr)expr, value);
   }

   public IloIntExpr prod(IloIntExpr expr1, IloIntExpr expr2) {
      // Product of two integer expressions.
      return solver.prod((IlcIntExpr)expr1, (IlcIntExpr)expr2);
   }

   public IloIntExpr prod(int value, IloIntExpr expr) {
      // Product with the constant first; the order is kept as given.
      return solver.prod(value, (IlcIntExpr)expr);
   }

   public IloIntExpr prod(IloIntExpr[] array, int[] coef) {
      // Scalar product of an expression array with coefficients. Only the expression array is
      // converted, and the coef array is shared as is.
      return solver.prod(castIntExprs(array), coef);
   }

   public IloIntExpr prod(int[] coef, IloIntExpr[] array) {
      // Coefficients-first form, forwarded in that same order.
      return solver.prod(coef, castIntExprs(array));
   }

   public IloIntExpr prod(IloIntExpr[] array, IloIntExpr[] array2) {
      // Pairwise product of two expression arrays, each converted separately, so one may be reused
      // while the other is copied.
      return solver.prod(castIntExprs(array), castIntExprs(array2));
   }

   public IloIntExpr square(IloIntExpr expr) {
      // Square of an integer expression.
      return solver.square((IlcIntExpr)expr);
   }

   public IloIntExpr div(IloIntExpr expr1, IloIntExpr expr2) {
      // Integer division of two expressions, in the given order.
      return solver.div((IlcIntExpr)expr1, (IlcIntExpr)expr2);
   }

   public IloIntExpr div(int value, IloIntExpr expr) {
      // Division of a constant by an expression.
      return solver.div(value, (IlcIntExpr)expr);
   }

   public IloIntExpr div(IloIntExpr expr, int value) {
      // Division of an expression by a constant; a zero value is forwarded without a check here.
      return solver.div((IlcIntExpr)expr, value);
   }

   public IloIntExpr sum(IloIntExpr[] array) {
      // Sum over a whole expression array.
      return solver.sum(castIntExprs(array));
   }

   public IloIntExpr sum(IloIntExpr[] array, int start, int count) {
      // Sum over count elements starting at start. The range is forwarded unchanged, and the whole
      // array is still converted.
      return solver.sum(castIntExprs(array), start, count);
   }

   public IloIntExpr max(IloIntExpr expr1, IloIntExpr expr2) {
      // Maximum of two expressions.
      return solver.max((IlcIntExpr)expr1, (IlcIntExpr)expr2);
   }

   public IloIntExpr max(IloIntExpr expr, int value) {
      // Maximum of an expression and a constant.
      return solver.max((IlcIntExpr)expr, value);
   }

   public IloIntExpr max(int value, IloIntExpr expr) {
      // Passes the operands as (expr, value) to reuse the expression-first overload; the maximum
      // of two operands does not depend on their order.
      return solver.max((IlcIntExpr)expr, value);
   }

   public IloIntExpr max(IloIntExpr[] array) {
      // Maximum over an expression array.
      return solver.max(castIntExprs(array));
   }

   public IloIntExpr min(IloIntExpr expr1, IloIntExpr expr2) {
      // Minimum of two expressions.
      return solver.min((IlcIntExpr)expr1, (IlcIntExpr)expr2);
   }

   public IloIntExpr min(IloIntExpr expr, int value) {
      // Minimum of an expression and a constant.
      return solver.min((IlcIntExpr)expr, value);
   }

   public IloIntExpr min(int value, IloIntExpr expr) {
      // Swaps the operands into the expression-first overload, which is valid because min is
      // symmetric.
      return solver.min((IlcIntExpr)expr, value);
   }

   public IloIntExpr min(IloIntExpr[] array) {
      // Minimum over an expression array.
      return solver.min(castIntExprs(array));
   }

   public IloIntExpr abs(IloIntExpr expr) {
      // Absolute value of an integer expression.
      return solver.abs((IlcIntExpr)expr);
   }

   public IloIntExpr negative(IloIntExpr expr) {
      // Negation of an integer expression.
      return solver.negative((IlcIntExpr)expr);
   }

   public IloIntExpr floor(IloNumExpr expr) {
      // Integer expression from a numeric one; the argument must be an IlcNumExpr.
      return solver.floor((IlcNumExpr)expr);
   }

   public IloIntExpr ceil(IloNumExpr expr) {
      // Integer expression from a numeric one via ceil, with the same cast rule.
      return solver.ceil((IlcNumExpr)expr);
   }

   public IloIntExpr rint(IloNumExpr expr) {
      // Integer expression from a numeric one via rint, with the same cast rule.
      return solver.rint((IlcNumExpr)expr);
   }

   public IloObjective minimize(IloIntExpr expr) {
      // Objective built from an integer expression; this method does not add it to the model.
      return solver.minimize((IlcIntExpr)expr);
   }

   public IloObjective minimize(IloIntExpr expr, int value) {
      // Minimization objective with an extra int value forwarded to the solver.
      return solver.minimize((IlcIntExpr)expr, value);
   }

   public IloObjective maximize(IloIntExpr expr) {
      // Maximization counterpart of minimize(IloIntExpr).
      return solver.maximize((IlcIntExpr)expr);
   }

   public IloObjective maximize(IloIntExpr expr, int value) {
      // Maximization objective with an extra int value, forwarded as given.
      return solver.maximize((IlcIntExpr)expr, value);
   }

   // constraints

   public IloConstraint or(IloConstraint c1, IloConstraint c2) {
      // Disjunction of two constraints; both must be IlcConstraint instances.
      return solver.or((IlcConstraint)c1, (IlcConstraint)c2);
   }

   public IloConstraint and(IloConstraint c1, IloConstraint c2) {
      // Conjunction of two constraints. The goal overload and(IloGoal, IloGoal) further down is
      // chosen when goals are passed.
      return solver.and((IlcConstraint)c1, (IlcConstraint)c2);
   }

   public IloConstraint not(IloConstraint c) {
      // Negation of a constraint.
      return solver.not((IlcConstraint)c);
   }

   public IloConstraint imply(IloConstraint c1, IloConstraint c2) {
      // Implication with c1 as premise and c2 as conclusion; the order is kept.
      return solver.imply((IlcConstraint)c1, (IlcConstraint)c2);
   }

   public IloConstraint ifThenElse(IloConstraint c1,
                                   IloConstraint c2,
                                   IloConstraint c3) {
      // Three-way conditional over c1, c2 and c3, forwarded in that order.
      return solver.ifThenElse((IlcConstraint)c1, (IlcConstraint)c2,
                               (IlcConstraint)c3);
   }

   public IloConstraint equiv(IloConstraint c1, IloConstraint c2) {
      // Equivalence of two constraints.
      return solver.equiv((IlcConstraint)c1, (IlcConstraint)c2);
   }

   public IloConstraint xor(IloConstraint c1, IloConstraint c2) {
      // Exclusive-or of two constraints.
      return solver.xor((IlcConstraint)c1, (IlcConstraint)c2);
   }

   public IloConstraint allDiff(IloIntExpr[] array) {
      // All-different over integer expressions, converted by castIntExprs first.
      return solver.allDiff(castIntExprs(array));
   }

   public IloConstraint 
   inverse(IloIntExpr[] vars1, IloIntExpr[] vars2) {
      // Pairs two expression arrays, converting each independently.
      return solver.inverse(castIntExprs(vars1), castIntExprs(vars2));
   }

   public IloConstraint 
   presentValue(IloNumExpr amount,
                IloNumExpr rate,
                IloNumExpr payments,
                IloNumExpr increase,
                IloIntExpr term,
                IloIntExpr type,
                double result) {
      // Forwards seven arguments in the declared order: four numeric expressions, two integer
      // expressions and a double result.
      return solver.presentValue((IlcNumExpr)amount,
                                 (IlcNumExpr)rate,
                                 (IlcNumExpr)payments,
                                 (IlcNumExpr)increase,
                                 (IlcIntExpr)term,
                                 (IlcIntExpr)type,
                                 result);
   }

   public IloConstraint 
   fixedRateMortgage(IloNumExpr amount,
                     IloNumExpr rate,
                     IloNumExpr payments,
                     IloNumExpr increase,
                     IloIntExpr term,
                     IloIntExpr type,
                     double result) {
      // Same argument shape and cast pattern as presentValue, forwarded to the solver's
      // fixedRateMortgage.
      return solver.fixedRateMortgage((IlcNumExpr)amount,
                                      (IlcNumExpr)rate,
                                      (IlcNumExpr)payments,
                                      (IlcNumExpr)increase,
                                      (IlcIntExpr)term,
                                      (IlcIntExpr)type,
                                      result);
   }

   public IloConstraint distribute(IloIntExpr[] vars,
                                     int[] keys,
                                     IloIntExpr[] card) {
      // The solver receives the card array first, then keys, then vars, which is the reverse of
      // this method's parameter order for the two arrays.
      return solver.distribute(castIntExprs(card), keys,
                               castIntExprs(vars));
   }
 
   public IloConstraint distribute(IloIntExpr var,
                                     int key,
                                     IloIntExpr[] card) {
      // Single-variable form with one key; only the card array needs conversion.
      return solver.distribute((IlcIntExpr)var, key,
                               castIntExprs(card));
   }
 
   public IloConstraint 
   distribute(IloIntExpr[] card, IloIntExpr[] vars) {
      // Keyless form; card and vars are forwarded in the order this method declares them.
      return solver.distribute(castIntExprs(card),
                               castIntExprs(vars));
   }

   public IloConstraint eq(IloIntExpr expr, int value) {
      // Equality between an integer expression and a constant.
      return solver.eq((IlcIntExpr)expr, value);
   }

   public IloConstraint eq(IloIntExpr expr1, IloIntExpr expr2) {
      // Equality between two integer expressions. The numeric eq(IloNumExpr, IloNumExpr) further
      // down is chosen only when the static types are IloNumExpr.
      return solver.eq((IlcIntExpr)expr1, (IlcIntExpr)expr2);
   }

   public IloConstraint eq(int value, IloIntExpr expr) {
      // Constant-first equality, forwarded in the same order.
      return solver.eq(value, (IlcIntExpr)expr);
   }

   public IloConstraint eqRound(IloDecExpr expr, IloNumExpr value) {
      // Rounded comparison between a decimal expression and a numeric expression; the first must
      // be an IlcDecExpr.
      return solver.eqRound((IlcDecExpr)expr, (IlcNumExpr)value);
   }

   public IloConstraint geRound(IloDecExpr expr, IloNumExpr value) {
      // Rounded greater-or-equal, with the same casts as eqRound.
      return solver.geRound((IlcDecExpr)expr, (IlcNumExpr)value);
   }

   public IloConstraint gtRound(IloDecExpr expr, IloNumExpr value) {
      // Rounded strict greater-than.
      return solver.gtRound((IlcDecExpr)expr, (IlcNumExpr)value);
   }

   public IloConstraint leRound(IloDecExpr expr, IloNumExpr value) {
      // Rounded less-or-equal.
      return solver.leRound((IlcDecExpr)expr, (IlcNumExpr)value);
   }

   public IloConstraint ltRound(IloDecExpr expr, IloNumExpr value) {
      // Rounded strict less-than.
      return solver.ltRound((IlcDecExpr)expr, (IlcNumExpr)value);
   }

   public IloConstraint decIndex(IloDecVar dec, IloIntExpr index)
   throws IloException {
      // Links a decimal variable to an index expression; the declared IloException is whatever the
      // solver raises.
      return solver.decIndex((IlcDecVar)dec, (IlcIntExpr)index);
   }

   public IloConstraint ge(IloIntExpr expr, int value) {
      // Integer greater-or-equal against a constant.
      return solver.ge((IlcIntExpr)expr, value);
   }

   public IloConstraint ge(IloIntExpr expr1, IloIntExpr expr2) {
      // Integer greater-or-equal between two expressions.
      return  solver.ge((IlcIntExpr)expr1, (IlcIntExpr)expr2);
   }

   public IloConstraint ge(int value, IloIntExpr expr) {
      // Constant-first greater-or-equal.
      return  solver.ge(value, (IlcIntExpr)expr);
   }

   public IloConstraint gt(IloIntExpr expr, int value) {
      // Integer strict greater-than against a constant.
      return solver.gt((IlcIntExpr)expr, value);
   }

   public IloConstraint gt(IloIntExpr expr1, IloIntExpr expr2) {
      // Integer strict greater-than between two expressions.
      return solver.gt((IlcIntExpr)expr1, (IlcIntExpr)expr2);
   }

   public IloConstraint gt(int value, IloIntExpr expr) {
      // Constant-first strict greater-than.
      return solver.gt(value, (IlcIntExpr)expr);
   }

   public IloConstraint le(IloIntExpr expr, int value) {
      // Integer less-or-equal against a constant.
      return solver.le((IlcIntExpr)expr, value);
   }

   public IloConstraint le(IloIntExpr expr1, IloIntExpr expr2) {
      // Integer less-or-equal between two expressions.
      return solver.le((IlcIntExpr)expr1, (IlcIntExpr)expr2);
   }

   public IloConstraint le(int value, IloIntExpr expr) {
      // Constant-first less-or-equal.
      return solver.le(value, (IlcIntExpr)expr);
   }

   public IloConstraint lt(IloIntExpr expr, int value) {
      // Integer strict less-than against a constant.
      return solver.lt((IlcIntExpr)expr, value);
   }

   public IloConstraint lt(IloIntExpr expr1, IloIntExpr expr2) {
      // Integer strict less-than between two expressions.
      return solver.lt((IlcIntExpr)expr1, (IlcIntExpr)expr2);
   }

   public IloConstraint lt(int value, IloIntExpr expr) {
      // Constant-first strict less-than.
      return solver.lt(value, (IlcIntExpr)expr);
   }

   public IloConstraint neq(IloIntExpr expr, int value) {
      // Integer inequality against a constant.
      return solver.neq((IlcIntExpr)expr, value);
   }

   public IloConstraint neq(IloIntExpr expr1, IloIntExpr expr2) {
      // Integer inequality between two expressions.
      return solver.neq((IlcIntExpr)expr1, (IlcIntExpr)expr2);
   }

   public IloConstraint neq(int value, IloIntExpr expr) {
      // Constant-first inequality.
      return solver.neq(value, (IlcIntExpr)expr);
   }

   public IloConstraint element(IloIntExpr result,
                                   IloIntExpr index,
                                   int[] array) {
      // Constraint form of element: result relates to array at index. It returns a constraint,
      // unlike element(int[], IloIntExpr), which returns an expression.
      return solver.element((IlcIntExpr)result, (IlcIntExpr)index, array);
   }

   public IloConstraint element(IloIntExpr result,
                                IloIntExpr index,
                                IloIntToIntFunction function) {
      // Element over an int-to-int function, which must be an IlcIntToIntFunction.
      return solver.element((IlcIntExpr)result, (IlcIntExpr)index, (IlcIntToIntFunction)function);
   }
   public IloConstraint element(IloIntExpr result,
                                IloIntExpr index,
                                IloIntToIntExprFunction function) {
      // Element over an int-to-expression function, which must be an IlcIntToIntExprFunction.
      return solver.element((IlcIntExpr)result, (IlcIntExpr)index, (IlcIntToIntExprFunction)function);
   }

   public IloConstraint compatibilityConstraint(IloIntCollectionVar []x, IloIntNaryOppositeTable relation) {
      // The opposite table is passed uncast; only the variable array is converted.
      return solver.compatibilityConstraint(castIntCollectionVars(x), relation);
   }

   public IloConstraint compatibilityConstraint(IloIntCollectionVar []x, IloIntNaryTable relation) {
      // Positive-table form of compatibilityConstraint.
      return solver.compatibilityConstraint(castIntCollectionVars(x), relation);
   }

   public IloConstraint compatibilityConstraint(IloIntCollectionVar x[], IloIntNaryTable relation, int maxTuple) {
      // Adds a maxTuple limit that is forwarded unchanged.
      return solver.compatibilityConstraint(castIntCollectionVars(x), relation, maxTuple);
   }

   public IloConstraint tableConstraint(IloIntCollectionVar []x, IloIntNaryTable relation) {
      // Table constraint over a positive table.
      return solver.tableConstraint(castIntCollectionVars(x), relation);
   }

   public IloConstraint tableConstraint(IloIntCollectionVar[] x, IloIntNaryOppositeTable relation) {
      // Table constraint over an opposite table, taking a different solver overload from the
      // positive-table form.
      return solver.tableConstraint(castIntCollectionVars(x), relation);
   }

   public IloConstraint andRequireConstraint(IloIntCollectionVar []x, IloIntNaryTable relation) {
      // Forwards to the solver's andRequireConstraint with the converted variables and the
      // relation.
      return solver.andRequireConstraint(castIntCollectionVars(x), relation);
   }

   public IloConstraint orRequireConstraint(IloIntCollectionVar []x, IloIntNaryTable relation) {
      // Forwards to the solver's orRequireConstraint with the same argument handling.
      return solver.orRequireConstraint(castIntCollectionVars(x), relation);
   }

   public IloIntNaryTable intTable(int arity) {
      // Creates an integer table of the given arity for the table-based constraints above.
      return solver.intTable(arity);
   }

   // any vars

   public IloAnyExpr anyConst(Object value, String name)
   throws IloException {
      // Named constant over an arbitrary object value.
      return solver.anyConst(value, name);
   }
   
   public IloAnyExpr anyConst(Object value)
   throws IloException {
      // Unnamed object constant.
      return solver.anyConst(value);
   }

   public IloAnyVar anyVar(IloAnyDomain domain, String name)
   throws IloException {
      // Object-valued variable over an IlcAnyDomain.
      return solver.anyVar((IlcAnyDomain)domain, name);
   }
   public IloAnyVar anyVar(IloAnyDomain domain)
   throws IloException {
      // Unnamed form of the domain-based any variable.
      return solver.anyVar((IlcAnyDomain)domain);
   }
   public IloAnyVar anyVar(Object[] values, String name)
   throws IloException {
      // Object-valued variable over a values array, with a name.
      return solver.anyVar(values, name);
   }
   public IloAnyVar anyVar(Object[] values)
   throws IloException {
      // Unnamed form of the values-array variable.
      return solver.anyVar(values);
   }
   public IloAnyVar[] anyVarArray(int nb, IloAnyDomain domain)
   throws IloException {
      // nb object-valued variables that all use one domain.
      return solver.anyVarArray(nb, (IlcAnyDomain)domain);
   }

   public IloAnyExpr[] anyExprArray(int nb)
   {
      // Array of object-valued expressions of length nb.
      return solver.anyExprArray(nb);
   }

   // any var constraints
   public IloConstraint eq(IloAnyExpr expr, Object value) {
      // Equality of an object expression with a value; the value is forwarded uncast.
      return solver.eq((IlcAnyExpr)expr, value);
   }
   public IloConstraint eq(Object value, IloAnyExpr expr) {
      // Value-first equality, forwarded in the same order.
      return solver.eq(value, (IlcAnyExpr)expr);
   }
   public IloConstraint eq(IloAnyExpr expr1, IloAnyExpr expr2) {
      // Equality of two object expressions.
      return solver.eq((IlcAnyExpr)expr1, (IlcAnyExpr)expr2);
   }

   public IloConstraint neq(IloAnyExpr expr, Object value) {
      // Object inequality against a value.
      return solver.neq((IlcAnyExpr)expr, value);
   }
   public IloConstraint neq(Object value, IloAnyExpr expr) {
      // Value-first object inequality.
      return solver.neq(value, (IlcAnyExpr)expr);
   }
   public IloConstraint neq(IloAnyExpr expr1, IloAnyExpr expr2) {
      // Inequality of two object expressions.
      return solver.neq((IlcAnyExpr)expr1, (IlcAnyExpr)expr2);
   }
   public IloConstraint element(IloAnyExpr expr, IloIntExpr index, Object[] values) {
      // Object element constraint: expr relates to values at index.
      return solver.element((IlcAnyExpr)expr, (IlcIntExpr)index, values);
   }

   public IloConstraint allDiff(IloAnyExpr[] array) {
      // All-different over object expressions, converted by castAnyExprs.
      return solver.allDiff(castAnyExprs(array));
   }

   // any var goals

   public IloGoal generate(IloAnyVar[] array)
   throws IloException {
      // Goal over object variables using the solver's default heuristics.
      return solver.generate(castAnyVars(array));
   }

   public IloGoal
   generate(IloAnyVar[] vars,
            IloAnyChooseVariableHeuristic h1)
   throws IloException {
      // Adds one variable-choice heuristic.
      return solver.generate(castAnyVars(vars), (IlcAnyChooseVariableHeuristic)h1);
   }

   public IloGoal
   generate(IloAnyVar[] vars,
            IloAnyChooseVariableHeuristic h1,
            IloAnyChooseVariableHeuristic h2)
   throws IloException {
      // Two variable-choice heuristics, passed in the given order.
      return solver.generate(castAnyVars(vars), (IlcAnyChooseVariableHeuristic)h1, (IlcAnyChooseVariableHeuristic)h2);
   }

   public IloGoal
   generate(IloAnyVar[] vars,
                 IloAnyChooseVariableHeuristic[] h)
   throws IloException {
      // Any number of variable-choice heuristics supplied as an array.
      return solver.generate(castAnyVars(vars), castAnyChooseHeuristics(h));
   }

   public IloGoal
   generate(IloAnyVar[] array,
            IloAnyChooseVariableHeuristic ch,
            IloAnySelectValueHeuristic sh)
   throws IloException {
      // One choice heuristic plus a value-selection heuristic.
      return solver.generate(castAnyVars(array), (IlcAnyChooseVariableHeuristic)ch, (IlcAnySelectValueHeuristic)sh);
   }

   public IloGoal
   generate(IloAnyVar[] vars,
            IloAnyChooseVariableHeuristic h1,
            IloAnyChooseVariableHeuristic h2,
            IloAnySelectValueHeuristic h)
   throws IloException {
      // Two choice heuristics plus a value-selection heuristic.
      return solver.generate(castAnyVars(vars), (IlcAnyChooseVariableHeuristic)h1, (IlcAnyChooseVariableHeuristic)h2,
                             (IlcAnySelectValueHeuristic)h);
   }

   public IloGoal
   generate(IloAnyVar[] vars,
                 IloAnyChooseVariableHeuristic[] h1,
                 IloAnySelectValueHeuristic sh)
   throws IloException {
      // Array of choice heuristics plus a value-selection heuristic.
      return solver.generate(castAnyVars(vars), castAnyChooseHeuristics(h1), (IlcAnySelectValueHeuristic)sh);
   }

   public IloGoal generate(IloAnyVar var)
   throws IloException {
      // Goal over a single object variable.
      return solver.generate((IlcAnyVar)var);
   }

   public IloGoal generate(IloAnyVar var,
                           IloAnySelectValueHeuristic sh)
   throws IloException {
      // Single object variable with a value-selection heuristic.
      return solver.generate((IlcAnyVar)var, (IlcAnySelectValueHeuristic)sh);
   }

   public IloGoal setValue(IloAnyVar var, Object value) {
      // Goal that assigns the given object value to the variable.
      return solver.setValue((IlcAnyVar)var, value);
   }

   public IloGoal removeValue(IloAnyVar var, Object value) {
      // Goal that removes the given object value from the variable's domain.
      return solver.removeValue((IlcAnyVar)var, value);
   }

   // any var heuristics

   public IloAnyChooseVariableHeuristic chooseAnyMinSize() {
      // Returns the solver's chooseAnyMinSize heuristic object for use in the generate overloads
      // above.
      return solver.chooseAnyMinSize();
   }

   public IloAnyChooseVariableHeuristic chooseAnyMaxSize() {
      // Returns the solver's chooseAnyMaxSize heuristic object.
      return solver.chooseAnyMaxSize();
   }


   // integer goals

   public IloGoal generate(IloIntExpr[] array)
   throws IloException {
      // Integer generate goal. The array is of expressions, not only variables, and is converted
      // by castIntExprs.
      return solver.generate(castIntExprs(array));
   }

   public IloGoal
   generate(IloIntExpr[] vars,
            IloIntChooseVariableHeuristic h1)
   throws IloException {
      // Adds one integer variable-choice heuristic.
      return solver.generate(castIntExprs(vars), (IlcIntChooseVariableHeuristic)h1);
   }

   public IloGoal
   generate(IloIntExpr[] vars,
            IloIntChooseVariableHeuristic h1,
            IloIntChooseVariableHeuristic h2)
   throws IloException {
      // Two integer variable-choice heuristics in the given order.
      return solver.generate(castIntExprs(vars), (IlcIntChooseVariableHeuristic)h1, (IlcIntChooseVariableHeuristic)h2);
   }

   public IloGoal
   generate(IloIntExpr[] vars,
                 IloIntChooseVariableHeuristic[] h)
   throws IloException {
      // Array of integer variable-choice heuristics.
      return solver.generate(castIntExprs(vars), castIntChooseHeuristics(h));
   }

   public IloGoal
   generate(IloIntExpr[] array,
            IloIntSelectValueHeuristic sh)
   throws IloException {
      // Value-selection heuristic only; this form has no object-variable counterpart above.
      return solver.generate(castIntExprs(array), (IlcIntSelectValueHeuristic)sh);
   }

   public IloGoal
   generate(IloIntExpr[] array,
            IloIntChooseVariableHeuristic ch,
            IloIntSelectValueHeuristic sh)
   throws IloException {
      // One choice heuristic plus one value heuristic.
      return solver.generate(castIntExprs(array), (IlcIntChooseVariableHeuristic)ch, (IlcIntSelectValueHeuristic)sh);
   }

   public IloGoal
   generate(IloIntExpr[] vars,
            IloIntChooseVariableHeuristic h1,
            IloIntChooseVariableHeuristic h2,
            IloIntSelectValueHeuristic h)
   throws IloException {
      // Two choice heuristics plus one value heuristic.
      return solver.generate(castIntExprs(vars), (IlcIntChooseVariableHeuristic)h1, (IlcIntChooseVariableHeuristic)h2,
                             (IlcIntSelectValueHeuristic)h);
   }

   public IloGoal
   generate(IloIntExpr[] vars,
                 IloIntChooseVariableHeuristic[] h1,
                 IloIntSelectValueHeuristic sh)
   throws IloException {
      // Heuristic array plus a value heuristic.
      return solver.generate(castIntExprs(vars), castIntChooseHeuristics(h1), (IlcIntSelectValueHeuristic)sh);
   }

   public IloGoal generate(IloIntExpr var)
   throws IloException {
      // Goal over a single integer expression.
      return solver.generate((IlcIntExpr)var);
   }

   public IloGoal generate(IloIntExpr var,
                           IloIntSelectValueHeuristic sh)
   throws IloException {
      // Single expression with a value heuristic.
      return solver.generate((IlcIntExpr)var, (IlcIntSelectValueHeuristic)sh);
   }

   public IloGoal generateBounds(IloIntExpr[] array)
   throws IloException {
      // Forwards the converted array to the solver's generateBounds.
      return solver.generateBounds(castIntExprs(array));
   }

   public IloGoal generateBounds(IloIntExpr var)
   throws IloException {
      // Single-expression form of generateBounds.
      return solver.generateBounds((IlcIntExpr)var);
   }

   public IloGoal and(IloGoal g1, IloGoal g2) {
      // Goal conjunction of two goals, each of which must be an IlcGoal.
      return solver.and((IlcGoal)g1, (IlcGoal)g2);
   }

   public IloGoal and(IloGoal g1, IloGoal g2, IloGoal g3) {
      // Three goals, forwarded in the given order.
      return solver.and((IlcGoal)g1, (IlcGoal)g2, (IlcGoal)g3);
   }

   public IloGoal
   and(IloGoal g1, IloGoal g2, IloGoal g3, IloGoal g4) {
      // Four goals, forwarded in the given order.
      return solver.and((IlcGoal)g1, (IlcGoal)g2, (IlcGoal)g3, (IlcGoal)g4);
   }

   public IloGoal
   and(IloGoal g1, IloGoal g2,
                  IloGoal g3, IloGoal g4,
                  IloGoal g5) {
      // Five goals, forwarded in the given order.
      return solver.and((IlcGoal)g1, (IlcGoal)g2,
                        (IlcGoal)g3, (IlcGoal)g4,
                        (IlcGoal)g5);
   }

   public IloGoal
   and(IloGoal g1, IloGoal g2,
                  IloGoal g3, IloGoal g4,
                  IloGoal g5, IloGoal g6) {
      // Six goals. No array overload of goal and exists here, so longer chains need nesting.
      return solver.and((IlcGoal)g1, (IlcGoal)g2,
                        (IlcGoal)g3, (IlcGoal)g4,
                        (IlcGoal)g5, (IlcGoal)g6);
   }

   public IloGoal or(IloGoal g1, IloGoal g2) {
      // Goal disjunction of two goals.
      return solver.or((IlcGoal)g1, (IlcGoal)g2);
   }

   public IloGoal or(IloGoal g1, IloGoal g2, int cut) {
      // Two-goal disjunction with an int cut argument, forwarded unchanged.
      return solver.or((IlcGoal)g1, (IlcGoal)g2, cut);
   }

   public IloGoal or(IloGoal g1, IloGoal g2, IloGoal g3) {
      // Three-goal disjunction.
      return solver.or((IlcGoal)g1, (IlcGoal)g2, (IlcGoal)g3);
   }

   public IloGoal
   or(IloGoal g1, IloGoal g2, IloGoal g3, IloGoal g4) {
      // Four-goal disjunction.
      return solver.or((IlcGoal)g1, (IlcGoal)g2, (IlcGoal)g3, (IlcGoal)g4);
   }

   public IloGoal
   or(IloGoal g1, IloGoal g2,
                  IloGoal g3, IloGoal g4,
                  IloGoal g5) {
      // Five-goal disjunction.
      return solver.or((IlcGoal)g1, (IlcGoal)g2,
                       (IlcGoal)g3, (IlcGoal)g4,
                       (IlcGoal)g5);
   }

   public IloGoal
   or(IloGoal g1, IloGoal g2,
                 IloGoal g3, IloGoal g4,
                 IloGoal g5, IloGoal g6) {
      // Six-goal disjunction, the largest fixed arity offered.
      return solver.or((IlcGoal)g1, (IlcGoal)g2,
                       (IlcGoal)g3, (IlcGoal)g4,
                       (IlcGoal)g5, (IlcGoal)g6);
   }

   public IloGoal setValue(IloIntExpr var, int value) {
      // Goal that sets an integer expression to value.
      return solver.setValue((IlcIntExpr)var, value);
   }

   public IloGoal removeValue(IloIntExpr var, int value) {
      // Goal that removes value from an integer expression.
      return solver.removeValue((IlcIntExpr)var, value);
   }

   /**
    * Goal that sets the lower bound of an integer expression; the numeric form is setLB.
    */
   public IloGoal setMin(IloIntExpr var, int value) {
      return solver.setMin((IlcIntExpr)var, value);
   }

   /**
    * Goal that sets the upper bound of an integer expression; the numeric form is setUB.
    */
   public IloGoal setMax(IloIntExpr var, int value) {
      return solver.setMax((IlcIntExpr)var, value);
   }

   public IloIntChooseVariableHeuristic chooseIntMaxMax() {
      // Each of the following integer and numeric heuristic accessors returns the solver's
      // heuristic object of the same name, for the generate overloads.
      return solver.chooseIntMaxMax();
   }

   public IloIntChooseVariableHeuristic chooseIntMaxMin() {
      return solver.chooseIntMaxMin();
   }

   public IloIntChooseVariableHeuristic chooseIntMaxSize() {
      return solver.chooseIntMaxSize();
   }

   public IloIntChooseVariableHeuristic chooseIntMinMax() {
      return solver.chooseIntMinMax();
   }

   public IloIntChooseVariableHeuristic chooseIntMinSize() {
      return solver.chooseIntMinSize();
   }

   public IloIntChooseVariableHeuristic chooseIntMinMin() {
      return solver.chooseIntMinMin();
   }

   public IloIntSelectValueHeuristic selectIntMinValue() {
      // Value-selection heuristic for integer generate goals.
      return solver.selectIntMinValue();
   }

   public IloIntSelectValueHeuristic selectIntMaxValue() {
      // Counterpart of selectIntMinValue.
      return solver.selectIntMaxValue();
   }

   public IloNumChooseVariableHeuristic chooseNumMaxMax() {
      // Numeric variable-choice heuristics, parallel to the integer ones above.
      return solver.chooseNumMaxMax();
   }

   public IloNumChooseVariableHeuristic chooseNumMaxMin() {
      return solver.chooseNumMaxMin();
   }

   public IloNumChooseVariableHeuristic chooseNumMaxSize() {
      return solver.chooseNumMaxSize();
   }

   public IloNumChooseVariableHeuristic chooseNumMinMax() {
      return solver.chooseNumMinMax();
   }

   public IloNumChooseVariableHeuristic chooseNumMinSize() {
      return solver.chooseNumMinSize();
   }

   public IloNumChooseVariableHeuristic chooseNumMinMin() {
     return solver.chooseNumMinMin();
   }
   
   public IloNumSelectBranchHeuristic selectNumMinBranch() {
      // Branch heuristics for the numeric dichotomize and generate goals.
      return solver.selectNumMinBranch();
   }

   public IloNumSelectBranchHeuristic selectNumMaxBranch() {
      // Counterpart of selectNumMinBranch.
      return solver.selectNumMaxBranch();
   }

   public IloAddable[] addableArray(int nb) {
      // Array of addables of length nb, created by the solver.
      return solver.addableArray(nb);
   }

   public IloAddable add(IloAddable c) throws IloException{
      // Adds one constraint, objective or other addable to the solver's model, and returns
      // whatever the solver returns. addRange casts that return value to IloRange.
      return solver.add((IlcAddable)c);
   }

   public IloAddable[] add(IloAddable[] array)
   throws IloException {
      // Adds every element of the converted array.
      return solver.add(castAddables(array));
   }

   public IloAddable[] add(IloAddable[] array,
                           int startIndex,
                           int count)
   throws IloException {
      // Adds count elements starting at startIndex; the bounds are not checked here.
      return solver.add(castAddables(array), startIndex, count);
   }

   public IloAddable remove(IloAddable c) throws IloException {
      // Removes one addable from the model.
      return solver.remove((IlcAddable)c);
   }

   public IloAddable[] remove(IloAddable[] array)
   throws IloException {
      // Removes every element of the converted array.
      return solver.remove(castAddables(array));
   }

   public IloAddable[] remove(IloAddable[] array,
                              int startIndex,
                              int count)
   throws IloException {
      // Ranged removal, with startIndex and count forwarded unchanged.
      return solver.remove(castAddables(array), startIndex, count);
   }

   public String getName() {
      // Name of the solver, not one held by this factory.
      return solver.getName();
   }

   public void setName(String name) {
      // Renames the solver; this factory has no name field of its own.
      solver.setName(name);
   }

   // Copyable

   public IloCopyable makeCopy(IloCopyManager manager) 
   throws IloException {
      // The copy wraps this factory's own solver instance rather than a new one, so both factories
      // delegate to the same object.
      IloSolverFactory copy = new IloSolverFactory(solver);
      // The copy manager receives the model returned by getModel. Its result, cast to IloModel, is
      // installed through setModel on that shared solver.
      copy.setModel((IloModel)manager.getCopy(getModel()));
      return copy;
   }

   public void needCopy(IloCopyManager.Check check)
   throws IloCopyManager.Check {
      // Delegates the copy check to the current model; a raised Check propagates to the caller
      // unchanged.
      getModel().needCopy(check);
   }
   
   // Iterateur
   public java.util.Iterator iterator() {
      // Raw iterator from the solver; elements are untyped Objects.
      return solver.iterator();
   }

   public IloModel getModel() {
      // Model as reported by the solver. makeCopy and needCopy both read it through this method.
      return solver.getModel();
   }

   public void setModel(IloModel model) {
      // The model must be an IlcModel, or the cast throws; makeCopy calls this method with the
      // manager's copy.
      solver.setModel((IlcModel)model);
   }

   // sets


   public IloIntSet intSet(int min, int max) {
      // Integer set spanning min..max.
      return solver.intSet(min, max);
   }

   public IloIntSet intSet(int[] values) {
      // Integer set built from explicit values.
      return solver.intSet(values);
   }
   
   public IloIntSetVar intSetVar(IloIntSet set, String name) {
      // Set variable over a prebuilt IlcIntSet, with a name.
      return solver.intSetVar((IlcIntSet)set, name);
   }

   public IloIntSetVar intSetVar(IloIntSet set) {
      // Unnamed form over a prebuilt set.
      return solver.intSetVar((IlcIntSet)set);
   }

   public IloIntSetVar intSetVar(int mini, int maxi) {
      // Set variable whose candidate elements span mini..maxi.
      return solver.intSetVar(mini, maxi);
   }

   public IloIntSetVar intSetVar(int mini, int maxi, String name) {
      // Named form of the interval set variable.
      return solver.intSetVar(mini, maxi, name);
   }

   public IloIntSetVar intSetVar(int[] values) {
      // Set variable over explicit values.
      return solver.intSetVar(values);
   }

   public IloIntSetVar intSetVar(int[] values, String name) {
      // Named form over explicit values.
      return solver.intSetVar(values, name);
   }
   
   public IloIntSetVar intSetVar(IloIntSet vPossible,
                                 IloIntSet vRequired,
                                 String name) {
      // Set variable with separate possible and required sets, both downcast to IlcIntSet.
      return solver.intSetVar((IlcIntSet)vPossible,
                              (IlcIntSet)vRequired, name);
   }

   public IloIntSetVar intSetVar(IloIntSet vPossible,
                                 IloIntSet vRequired) {
      // Unnamed possible/required form.
      return solver.intSetVar((IlcIntSet)vPossible,
                              (IlcIntSet)vRequired);
   }

   public IloIntSetVar intSetVar(int[] vPossible,
                                 int[] vRequired) {
      // Possible/required form taking int arrays instead of set objects.
      return solver.intSetVar(vPossible, vRequired);
   }

   public IloIntSetVar intSetVar(int[] vPossible,
                                 int[] vRequired, String name) {
      // Named possible/required form with int arrays.
      return solver.intSetVar(vPossible, vRequired, name);
   }

   public IloIntSetVar[] intSetVarArray(int nb) {
      // Array of nb set variables.
      return solver.intSetVarArray(nb);
   }

   public IloConstraint intersect(IloIntSetVar var1, IloIntSetVar var2) {
      // Forwards to the solver's intersect with the two set variables in the given order.
      return solver.intersect((IlcIntSetVar)var1, (IlcIntSetVar)var2);
   }

   public IloConstraint nullIntersect(IloIntSetVar var1, IloIntSetVar var2) {
      // Forwards to the solver's nullIntersect for two set variables.
      return solver.nullIntersect((IlcIntSetVar)var1, (IlcIntSetVar)var2);
   }

   public IloConstraint allNullIntersect(IloIntSetVar[] array) {
      // Array form of the intersection constraint, converted by castIntSetVars.
      return solver.allNullIntersect(castIntSetVars(array));
   }

   public IloConstraint eqUnion(IloIntSetVar var1, IloIntSetVar var2,
                                IloIntSetVar var) {
      // Union constraint over three set variables, forwarded in order var1, var2, var.
      return solver.eqUnion((IlcIntSetVar)var1, (IlcIntSetVar)var2,
                            (IlcIntSetVar)var);
   }

   public IloConstraint eqUnion(IloIntSetVar var, IloIntSetVar set,
                                IloIntToIntFunction f) {
      // Union form over an int-to-int function, which must be an IlcIntToIntFunction.
      return solver.eqUnion((IlcIntSetVar)var, (IlcIntSetVar)set, (IlcIntToIntFunction)f);
   }

   public IloConstraint eqUnion(IloIntSetVar var, IloIntSetVar set,
                                IloIntToIntExprFunction f) {
      // Union form over an int-to-expression function.
      return solver.eqUnion((IlcIntSetVar)var, (IlcIntSetVar)set, (IlcIntToIntExprFunction)f);
   }

   public IloConstraint eqUnion(IloIntSetVar var, IloIntSetVar set,
                                IloIntToIntSetVarFunction f) {
      // Union form over an int-to-set-variable function.
      return solver.eqUnion((IlcIntSetVar)var, (IlcIntSetVar)set, (IlcIntToIntSetVarFunction)f);
   }

   public IloConstraint eqIntersection(IloIntSetVar var1, IloIntSetVar var2,
                                       IloIntSetVar var) {
      // Intersection constraint over three set variables, in the given order.
      return solver.eqIntersection((IlcIntSetVar)var1, (IlcIntSetVar)var2,
                                   (IlcIntSetVar)var);
   }


   public IloConstraint member(IloIntExpr var,
                               IloIntSetVar set) {
      // Integer expression belongs to a set variable; the literal-array form of member is above.
      return solver.member((IlcIntExpr)var, (IlcIntSetVar)set);
   }

   public IloConstraint member(int var,
                               IloIntSetVar set) {
      // Constant belongs to a set variable.
      return solver.member(var, (IlcIntSetVar)set);
   }

   public IloConstraint notMember(IloIntExpr var,
                                  IloIntSetVar set) {
      // Expression does not belong to a set variable.
      return solver.notMember((IlcIntExpr)var, (IlcIntSetVar)set);
   }

   public IloConstraint notMember(int value,
                                  IloIntSetVar set) {
      // Constant does not belong to a set variable.
      return solver.notMember(value, (IlcIntSetVar)set);
   }

   public IloConstraint eq(IloIntSetVar set1,
                           IloIntSetVar set2) {
      // Equality of two set variables.
      return solver.eq((IlcIntSetVar)set1, (IlcIntSetVar)set2);
   }

   public IloConstraint eq(IloIntSetVar set1,
                           IloIntSet vector2) {
      // Set variable equal to a fixed IlcIntSet.
      return solver.eq((IlcIntSetVar)set1, (IlcIntSet)vector2);
   }

   public IloConstraint eq(IloIntSet vector1,
                           IloIntSetVar set2) {
     // Set-first form of set equality.
     return solver.eq((IlcIntSet)vector1, (IlcIntSetVar)set2);
   }

   public IloConstraint neq(IloIntSetVar set1,
                            IloIntSetVar set2) {
      // Inequality of two set variables.
      return solver.neq((IlcIntSetVar)set1, (IlcIntSetVar)set2);
   }

   public IloConstraint neq(IloIntSetVar set1,
                            IloIntSet vector2) {
      // Set variable different from a fixed set.
      return solver.neq((IlcIntSetVar)set1, (IlcIntSet)vector2);
   }

   public IloConstraint neq(IloIntSet vector1,
                            IloIntSetVar set2) {
     // Set-first form of set inequality.
     return solver.neq((IlcIntSet)vector1, (IlcIntSetVar)set2);
   }

   public IloConstraint subsetEq(IloIntSetVar var1, IloIntSetVar var2) {
      // Forwards to the solver's subsetEq; argument order matters because the relation is not
      // symmetric.
      return solver.subsetEq((IlcIntSetVar)var1, (IlcIntSetVar)var2);
   }

   public IloConstraint
   rangedSubsetEq(IloIntSetVar var1, IloIntSetVar var2, IloIntToIntFunction f, int l, int u) {
      // Ranged form with an int function and int bounds l and u, both forwarded unchanged.
      return solver.rangedSubsetEq((IlcIntSetVar)var1, (IlcIntSetVar)var2, (IlcIntToIntFunction)f, l, u);
   }

   public IloConstraint
   rangedSubsetEq(IloIntSetVar var1, IloIntSetVar var2, IloIntToIntExprFunction f, int l, int u) {
      // Ranged form with an int-to-expression function.
      return solver.rangedSubsetEq((IlcIntSetVar)var1, (IlcIntSetVar)var2, (IlcIntToIntExprFunction)f, l, u);
   }

   public IloConstraint
   rangedSubsetEq(IloIntSetVar var1, IloIntSetVar var2, IloIntToNumFunction f, double l, double u) {
     // Numeric ranged form. The function is passed without a cast, unlike the integer variants,
     // and the bounds are doubles.
     return solver.rangedSubsetEq((IlcIntSetVar)var1, (IlcIntSetVar)var2, f, l, u);
   }

   public IloConstraint
   rangedSubsetEq(IloIntSetVar var1, IloIntSetVar var2, IloIntToNumExprFunction f, double l, double u) {
     // Numeric ranged form with an expression-valued function, also passed uncast.
     return solver.rangedSubsetEq((IlcIntSetVar)var1, (IlcIntSetVar)var2, f, l, u);
   }

   public IloConstraint notSubsetEq(IloIntSetVar var1, IloIntSetVar var2) {
      // Forwards to the solver's notSubsetEq with the operands in the given order.
      return solver.notSubsetEq((IlcIntSetVar)var1, (IlcIntSetVar)var2);
   }

   public IloConstraint symDiff(IloIntSetVar var1, IloIntSetVar var2, IloIntSetVar var) {
      // Symmetric-difference constraint over three set variables.
      return solver.symDiff((IlcIntSetVar)var1, (IlcIntSetVar)var2, (IlcIntSetVar)var);
   }

   public IloIntExpr cardinality(IloIntSetVar setVar) {
      // Cardinality expression of a set variable.
      return solver.cardinality((IlcIntSetVar)setVar);
   }

   public IloConstraint element(IloIntSetVar eg,
                                IloIntExpr index,
                                IloIntToIntSetVarFunction function) {
      // Set-valued element: eg relates to function at index.
      return solver.element((IlcIntSetVar)eg, (IlcIntExpr)index, (IlcIntToIntSetVarFunction)function);
   }

   public IloGoal generate(IloIntSetVar var) throws IloException {
      // Goal over one set variable.
      return solver.generate((IlcIntSetVar)var);
   }

   public IloGoal generate(IloIntSetVar[] vars) throws IloException {
      // Goal over a converted array of set variables.
      return solver.generate(castIntSetVars(vars));
   }

   public IloGoal removePossible(IloIntSetVar var, int value)
      throws IloException {
      // Goal that removes value from the possible elements of var.
      return solver.removePossible((IlcIntSetVar)var, value);
   }

   public IloGoal addRequired(IloIntSetVar var, int value)
      throws IloException {
      // Goal that adds value to the required elements of var.
      return solver.addRequired((IlcIntSetVar)var, value);
   }

   public IloIntExpr max(IloIntSetVar var) {
      // Forwards to the solver's max for a set variable.
      return solver.max((IlcIntSetVar)var);
   }

   public IloIntExpr max(IloIntSetVar var, IloIntToIntFunction f) {
      // Forwards to the solver's max with an int function, which must be an IlcIntToIntFunction.
      return solver.max((IlcIntSetVar)var, (IlcIntToIntFunction)f);
   }

   public IloIntExpr max(IloIntSetVar var, IloIntToIntExprFunction f) {
      // Int-to-expression form of max over a set.
      return solver.max((IlcIntSetVar)var, (IlcIntToIntExprFunction)f);
   }

   public IloNumExpr max(IloIntSetVar var, IloIntToNumFunction f) {
      // Numeric result; the function is passed uncast, so any IloIntToNumFunction reaches the
      // solver.
      return solver.max((IlcIntSetVar)var, f);
   }

   public IloNumExpr max(IloIntSetVar var, IloIntToNumExprFunction f) {
      // Numeric result with an expression-valued function, passed uncast.
      return solver.max((IlcIntSetVar)var, f);
   }

   public IloIntExpr min(IloIntSetVar var) {
      // Forwards to the solver's min for a set variable.
      return solver.min((IlcIntSetVar)var);
   }

   public IloIntExpr min(IloIntSetVar var, IloIntToIntFunction f) {
      // Forwards to the solver's min with an int function.
      return solver.min((IlcIntSetVar)var, (IlcIntToIntFunction)f);
   }

   public IloIntExpr min(IloIntSetVar var, IloIntToIntExprFunction f) {
      // Int-to-expression form of min over a set.
      return solver.min((IlcIntSetVar)var, (IlcIntToIntExprFunction)f);
   }

   public IloNumExpr min(IloIntSetVar var, IloIntToNumFunction f) {
      // Numeric result with an uncast function.
      return solver.min((IlcIntSetVar)var, f);
   }

   public IloNumExpr min(IloIntSetVar var, IloIntToNumExprFunction f) {
      // Numeric result with an uncast expression-valued function.
      return solver.min((IlcIntSetVar)var, f);
   }

   public IloIntExpr sum(IloIntSetVar var) {
      // Forwards to the solver's sum for a set variable.
      return solver.sum((IlcIntSetVar)var);
   }

   public IloIntExpr sum(IloIntSetVar var, IloIntToIntFunction f) {
      // Forwards to the solver's sum with an int function.
      return solver.sum((IlcIntSetVar)var, (IlcIntToIntFunction)f);
   }

   public IloIntExpr sum(IloIntSetVar var, IloIntToIntExprFunction f) {
      // Int-to-expression form of sum over a set.
      return solver.sum((IlcIntSetVar)var, (IlcIntToIntExprFunction)f);
   }

   public IloNumExpr sum(IloIntSetVar var, IloIntToNumFunction f) {
      // Numeric result with an uncast function.
      return solver.sum((IlcIntSetVar)var, f);
   }

   public IloNumExpr sum(IloIntSetVar var, IloIntToNumExprFunction f) {
      // Numeric result with an uncast expression-valued function.
      return solver.sum((IlcIntSetVar)var, f);
   }


   // bags

   public IloIntBagVar intBagVar(IloIntSet values, int maxOccurrence, String name) {
      // Bag variable over a value set with a maxOccurrence argument and a name.
      return solver.intBagVar((IlcIntSet)values, maxOccurrence, name);
   }

   public IloIntBagVar intBagVar(IloIntSet values, int maxOccurrence) {
      // Unnamed bag variable.
      return solver.intBagVar((IlcIntSet)values, maxOccurrence);
   }

   public IloIntExpr cardinality(IloIntBagVar var) {
      // Forwards to the solver's cardinality for a bag variable, which is a separate overload from
      // the set form.
      return solver.cardinality((IlcIntBagVar)var);
   }

   public IloIntExpr count(IloIntBagVar var, int value) {
      // Forwards to the solver's count with a bag variable and an int value.
      return solver.count((IlcIntBagVar)var, value);
   }

   public IloConstraint element(IloIntBagVar eg,
                                IloIntExpr index,
                                IloIntToIntBagVarFunction function) {
      // Bag-valued element: eg relates to function at index.
      return solver.element((IlcIntBagVar)eg, (IlcIntExpr)index, (IlcIntToIntBagVarFunction)function);
   }

   public IloConstraint member(int e, IloIntBagVar bag) {
      // Constant belongs to the bag.
      return solver.member(e, (IlcIntBagVar)bag);
   }

   public IloConstraint notMember(int e, IloIntBagVar bag) {
      // Constant does not belong to the bag.
      return solver.notMember(e, (IlcIntBagVar)bag);
   }

   public IloConstraint eq(IloIntBagVar bag1, IloIntBagVar bag2) {
      // Equality of two bags.
      return solver.eq((IlcIntBagVar)bag1, (IlcIntBagVar)bag2);
   }

   public IloConstraint neq(IloIntBagVar bag1, IloIntBagVar bag2) {
      // Inequality of two bags.
      return solver.neq((IlcIntBagVar)bag1, (IlcIntBagVar)bag2);
   }

   public IloConstraint map(IloIntSetVar setvar, IloIntBagVar bagvar) {
      // Forwards to the solver's map with a set variable and a bag variable.
      return solver.map((IlcIntSetVar)setvar, (IlcIntBagVar)bagvar);
   }

   public IloConstraint sumEq(IloIntBagVar var1,
                              IloIntBagVar val,
                              IloIntBagVar var) {
      // Forwards to the solver's sumEq with three bag variables in the given order.
      return solver.sumEq((IlcIntBagVar)var1, (IlcIntBagVar)val, (IlcIntBagVar)var);
   }

   public IloConstraint minEq(IloIntBagVar var1,
                              IloIntBagVar val,
                              IloIntBagVar var) {
      // Forwards to the solver's minEq with three bag variables in the given order.
      return solver.minEq((IlcIntBagVar)var1, (IlcIntBagVar)val, (IlcIntBagVar)var);
   }

   public IloConstraint maxEq(IloIntBagVar var1,
                              IloIntBagVar val,
                              IloIntBagVar var) {
      // Forwards to the solver's maxEq with three bag variables in the given order.
      return solver.maxEq((IlcIntBagVar)var1, (IlcIntBagVar)val, (IlcIntBagVar)var);
   }

   public IloGoal generate(IloIntBagVar var) throws IloException {
      // Goal over one bag variable.
      return solver.generate((IlcIntBagVar)var);
   }

   public IloGoal generate(IloIntBagVar[] vars) throws IloException {
      // Goal over a converted array of bag variables.
      return solver.generate(castIntBagVars(vars));
   }

   public IloIntExpr max(IloIntBagVar var) {
      // Bag counterparts of the set max/min/sum expressions. The numeric variants pass the
      // function uncast, as the set versions do.
      return solver.max((IlcIntBagVar)var);
   }

   public IloIntExpr max(IloIntBagVar var, IloIntToIntFunction f) {
      return solver.max((IlcIntBagVar)var, (IlcIntToIntFunction)f);
   }

   public IloNumExpr max(IloIntBagVar var, IloIntToNumFunction f) {
      return solver.max((IlcIntBagVar)var, f);
   }

   public IloIntExpr min(IloIntBagVar var) {
      return solver.min((IlcIntBagVar)var);
   }

   public IloIntExpr min(IloIntBagVar var, IloIntToIntFunction f) {
      return solver.min((IlcIntBagVar)var, (IlcIntToIntFunction)f);
   }

   public IloNumExpr min(IloIntBagVar var, IloIntToNumFunction f) {
      return solver.min((IlcIntBagVar)var, f);
   }

   public IloIntExpr sum(IloIntBagVar var) {
      return solver.sum((IlcIntBagVar)var);
   }

   public IloIntExpr sum(IloIntBagVar var, IloIntToIntFunction f) {
      return solver.sum((IlcIntBagVar)var, (IlcIntToIntFunction)f);
   }

   public IloNumExpr sum(IloIntBagVar var, IloIntToNumFunction f) {
      return solver.sum((IlcIntBagVar)var, f);
   }

   // numeric vars

   public IloNumVar numVar(double min, double max, String name)
   throws IloException {
      // Named numeric variable over min..max. It is the Float branch target of the typed numVar
      // overload.
      return solver.numVar(min, max, name);
   }

   public IloNumVar numVar(double min, double max)
   throws IloException {
      // Unnamed numeric interval variable, used by numVarArray(nb, min[], max[]).
      return solver.numVar(min, max);
   }

   public IloNumVar numVar(IloFloatDomain domain, String name) {
      // Variable over a prebuilt float domain, which must be an IlcFloatDomain.
      return solver.numVar((IlcFloatDomain)domain, name);
   }

   public IloNumVar numVar(IloFloatDomain domain) {
      // Unnamed form over a prebuilt float domain.
      return solver.numVar((IlcFloatDomain)domain);
   }

   public IloNumVar[] numVarArray(int nb, double min, double max)
   throws IloException {
      // nb numeric variables over one interval; numVarArray with names builds on this overload.
      return solver.numVarArray(nb, min, max);
   }

   public IloNumVar[] numVarArray(int nb, double min, double max, String name)
   throws IloException {
      // Shared interval plus a single name argument.
      return solver.numVarArray(nb, min, max, name);
   }

   public IloNumVar[] numVarArray(int nb)
   throws IloException {
      // Array of length nb from the solver. The two array-bound overloads below overwrite its
      // slots.
      return solver.numVarArray(nb);
   }

   public IloNumExpr[] numExprArray(int nb) {
      // Array of numeric expressions of length nb.
      return solver.numExprArray(nb);
   }

   // numeric expressions

   public void addTo(IloNumScalProd scalProd,
                     IloNumExpr expr,
                     double factor) {
      // Adds factor times a numeric expression to the product in place. The numeric scalProd
      // builders call it with each variable cast to IlcNumExpr.
      solver.addTo((IlcNumScalProd)scalProd, (IlcNumExpr)expr, factor);
   }

   public void addTo(IloNumScalProd scalProd,
                     IloIntExpr expr,
                     double factor) {
      // Adds an integer expression with a double factor to a numeric scalar product, in place.
      solver.addTo((IlcNumScalProd)scalProd, (IlcIntExpr)expr, factor);
   }

   public IloNumScalProd scalProd(double constant) {
     // Starts a numeric scalar product with the given constant. A double argument selects this
     // overload over scalProd(int).
     return solver.scalProd(constant);
   }

   public IloNumExpr max(IloNumExpr expr1, IloNumExpr expr2) {
      // Maximum of two numeric expressions.
      return solver.max((IlcNumExpr)expr1, (IlcNumExpr)expr2);
   }

   public IloNumExpr max(IloNumExpr expr, double value) {
      // Maximum of a numeric expression and a constant.
      return solver.max((IlcNumExpr)expr, value);
   }

   public IloNumExpr max(double value, IloNumExpr expr) {
      // Operands swapped into the expression-first overload; valid because max is symmetric.
      return solver.max((IlcNumExpr)expr, value);
   }

   public IloNumExpr max(IloNumExpr[] array) {
      // Maximum over a converted numeric array.
      return solver.max(castNumExprs(array));
   }

   public IloNumExpr min(IloNumExpr expr1, IloNumExpr expr2) {
      // Minimum of two numeric expressions.
      return solver.min((IlcNumExpr)expr1, (IlcNumExpr)expr2);
   }

   public IloNumExpr min(IloNumExpr expr, double value) {
      // Minimum of a numeric expression and a constant.
      return solver.min((IlcNumExpr)expr, value);
   }

   public IloNumExpr min(double value, IloNumExpr expr) {
      // Swapped into the expression-first overload, as for max.
      return solver.min((IlcNumExpr)expr, value);
   }

   public IloNumExpr min(IloNumExpr[] array) {
      // Minimum over a converted numeric array.
      return solver.min(castNumExprs(array));
   }

   public IloNumExpr abs(IloNumExpr expr) {
      // Absolute value of a numeric expression.
      return solver.abs((IlcNumExpr)expr);
   }

   public IloNumExpr log(IloNumExpr expr) {
      // Forwards to the solver's log for a numeric expression; domain handling happens in the
      // solver.
      return solver.log((IlcNumExpr)expr);
   }

   public IloNumExpr exponent(IloNumExpr expr) {
      // Forwards to the solver's exponent for a numeric expression.
      return solver.exponent((IlcNumExpr)expr);
   }

   public IloNumExpr negative(IloNumExpr expr) {
      // Negation of a numeric expression.
      return solver.negative((IlcNumExpr)expr);
   }

   public IloNumExpr square(IloNumExpr expr) {
      // Square of a numeric expression.
      return solver.square((IlcNumExpr)expr);
   }

   public IloNumExpr sum(IloNumExpr expr, double value) {
      // Numeric expression plus a constant.
      return solver.sum((IlcNumExpr)expr, value);
   }

   public IloNumExpr sum(IloNumExpr expr1, IloNumExpr expr2) {
      // Sum of two numeric expressions; the 3- to 8-operand overloads further down cast each
      // argument the same way.
      return solver.sum((IlcNumExpr)expr1, (IlcNumExpr)expr2);
   }

   public IloNumExpr sum(double value, IloNumExpr expr) {
      // Constant-first numeric sum.
      return solver.sum(value, (IlcNumExpr)expr);
   }

   public IloNumExpr sum(IloNumExpr[] array) {
      // Sum over a converted numeric array.
      return solver.sum(castNumExprs(array));
   }

   public IloNumExpr sum(IloNumExpr[] array, int start, int count) {
      // Sum over count elements from start, forwarded unchanged.
      return solver.sum(castNumExprs(array), start, count);
   }

   public IloNumExpr diff(IloNumExpr expr, double value) {
      // Numeric difference expr minus value.
      return solver.diff((IlcNumExpr)expr, value);
   }

   public IloNumExpr diff(IloNumExpr expr1, IloNumExpr expr2) {
      // Difference of two numeric expressions, in the given order.
      return solver.diff((IlcNumExpr)expr1, (IlcNumExpr)expr2);
   }

   public IloNumExpr diff(double value, IloNumExpr expr) {
      // Difference value minus expr.
      return solver.diff(value, (IlcNumExpr)expr);
   }

   public IloNumExpr prod(IloNumExpr expr, double value) {
      // Numeric product with a constant.
      return solver.prod((IlcNumExpr)expr, value);
   }

   public IloNumExpr prod(IloNumExpr expr1, IloNumExpr expr2) {
      // Product of two numeric expressions.
      return solver.prod((IlcNumExpr)expr1, (IlcNumExpr)expr2);
   }

   public IloNumExpr prod(double value, IloNumExpr expr) {
      // Constant-first numeric product.
      return solver.prod(value, (IlcNumExpr)expr);
   }

   public IloNumExpr prod(double[] values, IloNumExpr[] exprs) {
      // Scalar product with coefficients first; only the expression array is converted.
      return solver.prod(values, castNumExprs(exprs));
   }

   public IloNumExpr prod(IloNumExpr[] exprs, double[] values) {
      // Expressions-first scalar product.
      return solver.prod(castNumExprs(exprs), values);
   }

   public IloNumExpr prod(IloNumExpr[] exprs, IloNumExpr[] exprs2) {
      // Pairwise product of two numeric arrays, each converted separately.
      return solver.prod(castNumExprs(exprs), castNumExprs(exprs2));
   }

   public IloNumExpr power(IloNumExpr expr1, IloNumExpr expr2) {
      // Forwards to the solver's power with two numeric expressions, base then exponent.
      return solver.power((IlcNumExpr)expr1, (IlcNumExpr)expr2);
   }

   public IloNumExpr power(double value, IloNumExpr expr) {
      // Constant base with an expression exponent.
      return solver.power(value, (IlcNumExpr)expr);
   }

   public IloNumExpr power(IloNumExpr expr, int exp) {
      // Expression base with an int exponent.
      return solver.power((IlcNumExpr)expr, exp);
   }

   public IloNumExpr quot(IloNumExpr expr1, IloNumExpr expr2) {
      // Quotient of two numeric expressions.
      return solver.quot((IlcNumExpr)expr1, (IlcNumExpr)expr2);
   }

   public IloNumExpr quot(IloNumExpr expr, double value) {
      // Expression divided by a constant; zero is forwarded without a check here.
      return solver.quot((IlcNumExpr)expr, value);
   }

   public IloNumExpr quot(double value, IloNumExpr expr) {
      // Constant divided by an expression.
      return solver.quot(value, (IlcNumExpr)expr);
   }

   // optims
   public IloObjective minimize(IloNumExpr expr) {
      // Numeric minimization objective, not added to the model; addMinimize adds one.
      return solver.minimize((IlcNumExpr)expr);
   }

   public IloObjective minimize(IloNumExpr expr, double value) {
      // Minimization objective with an extra double value forwarded to the solver.
      return solver.minimize((IlcNumExpr)expr, value);
   }

   public IloObjective maximize(IloNumExpr expr) {
      // Numeric maximization objective, not added to the model.
      return solver.maximize((IlcNumExpr)expr);
   }

   public IloObjective maximize(IloNumExpr expr, double value) {
      // Maximization objective with an extra double value.
      return solver.maximize((IlcNumExpr)expr, value);
   }

   // numeric constraints
   public IloConstraint element(IloNumExpr result,
                                   IloIntExpr index,
                                   double[] array) {
      // Numeric element: result relates to array at index.
      return solver.element((IlcNumExpr)result, (IlcIntExpr)index, array);
   }

    public IloConstraint element(IloNumExpr result,
                                 IloIntExpr index,
                                 IloIntToNumFunction f) {
      // Numeric element over a function passed uncast.
      return solver.element((IlcNumExpr)result, (IlcIntExpr)index, f);
    }

    public IloConstraint element(IloNumExpr result,
                                 IloIntExpr index,
                                 IloIntToNumExprFunction f) {
      // Numeric element over an expression-valued function, passed uncast.
      return solver.element((IlcNumExpr)result, (IlcIntExpr)index, f);
    }

   // numeric goals
   public IloGoal setLB(IloNumExpr var, double min) {
      // Goal setting the lower bound of a numeric expression to min.
      return solver.setLB((IlcNumExpr)var, min);
   }

   public IloGoal setUB(IloNumExpr var, double max) {
      // Goal setting the upper bound of a numeric expression to max.
      return solver.setUB((IlcNumExpr)var, max);
   }

   public IloGoal generateBounds(IloNumExpr[] array, double precision)
   throws IloException {
      // Numeric generateBounds with a precision, forwarded unchanged.
      return solver.generateBounds(castNumExprs(array), precision);
   }

   public IloGoal generateBounds(IloNumExpr var, double precision)
   throws IloException {
      // Single-expression numeric generateBounds.
      return solver.generateBounds((IlcNumExpr)var, precision);
   }

   public IloGoal dichotomize(IloNumExpr[] array) throws IloException {
      // Forwards to the solver's dichotomize for a converted numeric array.
      return solver.dichotomize(castNumExprs(array));
   }

   public IloGoal dichotomize(IloNumExpr[] array,
                              IloNumSelectBranchHeuristic h)
   throws IloException {
      // dichotomize with a branch-selection heuristic.
      return solver.dichotomize(castNumExprs(array), (IlcNumSelectBranchHeuristic)h);
   }

   public IloGoal dichotomize(IloNumExpr var) throws IloException {
      // Single-expression form of dichotomize.
      return solver.dichotomize((IlcNumExpr)var);
   }

   public IloGoal dichotomize(IloNumExpr var,
                              IloNumSelectBranchHeuristic h)
   throws IloException {
      // Single-expression form of dichotomize with a heuristic.
      return solver.dichotomize((IlcNumExpr)var, (IlcNumSelectBranchHeuristic)h);
   }

   public IloGoal generate(IloNumExpr var) throws IloException {
      // Numeric generate goal for one expression.
      return solver.generate((IlcNumExpr)var);
   }

   public IloGoal generate(IloNumExpr var, IloNumSelectBranchHeuristic h)
   throws IloException {
      // Single expression with a branch heuristic.
      return solver.generate((IlcNumExpr)var, (IlcNumSelectBranchHeuristic)h);
   }

   public IloGoal generate(IloNumExpr[] array) throws IloException {
      // Numeric generate over a converted array.
      return solver.generate(castNumExprs(array));
   }

   public IloGoal
   generate(IloNumExpr[] array,
            IloNumChooseVariableHeuristic ch) throws IloException {
      // Adds one numeric choice heuristic.
      return solver.generate(castNumExprs(array), (IlcNumChooseVariableHeuristic)ch);
   }

   public IloGoal
   generate(IloNumExpr[] vars,
            IloNumChooseVariableHeuristic h1,
            IloNumChooseVariableHeuristic h2) throws IloException {
      // Two numeric choice heuristics, in order.
      return solver.generate(castNumExprs(vars), (IlcNumChooseVariableHeuristic)h1, (IlcNumChooseVariableHeuristic)h2);
   }

   public IloGoal
   generate(IloNumExpr[] vars,
            IloNumChooseVariableHeuristic[] h) throws IloException {
      // Array of numeric choice heuristics, converted by castNumChooseHeuristics.
      return solver.generate(castNumExprs(vars), castNumChooseHeuristics(h));
   }

   public IloGoal
   generate(IloNumExpr[] array,
            IloNumSelectBranchHeuristic sh) throws IloException {
      // Branch heuristic only.
      return solver.generate(castNumExprs(array), (IlcNumSelectBranchHeuristic)sh);
   }

   public IloGoal
   generate(IloNumExpr[] array,
            IloNumChooseVariableHeuristic ch,
            IloNumSelectBranchHeuristic sh) throws IloException {
      // One choice heuristic plus a branch heuristic.
      return solver.generate(castNumExprs(array), (IlcNumChooseVariableHeuristic)ch,
                             (IlcNumSelectBranchHeuristic)sh);
   }

   public IloGoal
   generate(IloNumExpr[] vars,
            IloNumChooseVariableHeuristic h1,
            IloNumChooseVariableHeuristic h2,
            IloNumSelectBranchHeuristic h) throws IloException {
      // Two choice heuristics plus a branch heuristic.
      return solver.generate(castNumExprs(vars), (IlcNumChooseVariableHeuristic)h1, (IlcNumChooseVariableHeuristic)h2, (IlcNumSelectBranchHeuristic)h);
   }

   public IloGoal
   generate(IloNumExpr[] vars,
                 IloNumChooseVariableHeuristic[] h1,
                 IloNumSelectBranchHeuristic sh) throws IloException {
      // Heuristic array plus a branch heuristic.
      return solver.generate(castNumExprs(vars), castNumChooseHeuristics(h1), (IlcNumSelectBranchHeuristic)sh);
   }

   // selector goal

   public IloGoal apply
   (IloBranchSelector selector, IloGoal goal) throws IloException {
      // Wraps a goal with a branch selector; the selector must be an IlcBranchSelector.
      return solver.apply((IlcBranchSelector)selector, (IlcGoal)goal);
   }

   public IloIntExpr intExpr(IloConstraint c) {
      // Integer expression derived from a constraint by the solver.
      return solver.intExpr((IlcConstraint)c);
   }

   public IloConstraint trueConstraint() {
      // Constant constraint from the solver's trueConstraint.
      return solver.trueConstraint();
   }
   public IloConstraint falseConstraint() {
      // Constant constraint from the solver's falseConstraint.
      return solver.falseConstraint();
   }

   public IloGoal succeedGoal() {
      // Constant goal from the solver's succeedGoal.
      return solver.succeedGoal();
   }
   public IloGoal failGoal() {
      // Constant goal from the solver's failGoal.
      return solver.failGoal();
   }

   public IloGoal failGoal(int num) {
      // failGoal with an int argument forwarded unchanged.
      return solver.failGoal(num);
   }

   public IloGoal constraintGoal(IloConstraint c) {   
      // Wraps a constraint as a goal; the constraint must be an IlcConstraint.
      return solver.constraintGoal((IlcConstraint)c);
   }

   // constants

   public IloNumExpr constant(double value) {
      // Numeric constant. A double literal selects this overload over constant(int).
      return solver.constant(value);
   }
   public IloNumExpr constant(double value, String name) {
      // Named numeric constant.
      return solver.constant(value, name);
   }

   public IloNumVar numVar(double min,
                           double max,
                           IloNumVarType type,
                           String name)
   throws IloException {
      // The type is compared by reference, so only the predefined Float and Int instances match
      // their branches; any other value, including null, falls through to a Boolean variable.
      if (type == IloNumVarType.Float) {
         // The Float branch keeps the double bounds exactly as given.
         return numVar(min, max, name);
      } else if (type == IloNumVarType.Int) {
         // clamp the rounded bounds to the int range
         double imin = Math.ceil(min);
         // Integer bounds are the integers inside the interval. For min -2.5 and max 3.7 the
         // rounding gives -2 and 3; for min -1e12 the lower bound becomes Integer.MIN_VALUE.
         if (imin < Integer.MIN_VALUE) imin = Integer.MIN_VALUE;
         double imax = Math.floor(max);
         if (imax > Integer.MAX_VALUE) imax = Integer.MAX_VALUE;
         // The narrowing casts also saturate, so a min above Integer.MAX_VALUE becomes MAX_VALUE.
         // An interval with no integer, such as 2.3..2.7, gives 3..2 and is passed on unchanged.
         return intVar((int) imin, (int) imax, name);
      } else {
         // min and max are ignored on this path; only the name is used.
         return boolVar(name);
      }
   }

   public IloNumVar numVar(double min,
                           double max,
                           IloNumVarType type)
   throws IloException {
      // Delegates with a null name.
      return numVar(min, max, type, null);
   }

   public IloNumVar[] numVarArray(int nb,
                                  double min,
                                  double max,
                                  IloNumVarType type)
   throws IloException {
      // A negative nb throws NegativeArraySizeException here. Each slot gets a separately created
      // variable with the same bounds and type.
      IloNumVar[] result = new IloNumVar[nb];
      for (int i = 0; i < nb; i++) {
         result[i] = numVar(min, max, type);
      }
      return result;
   }

   public IloNumVar[] numVarArray(int nb,
                                  double min,
                                  double max,
                                  IloNumVarType type,
                                  String[] names)
   throws IloException {
      // names must hold at least nb entries or the loop throws ArrayIndexOutOfBoundsException.
      // Names are applied after all variables exist, so a failure leaves earlier ones named.
      IloNumVar[] result = numVarArray(nb, min, max, type);
      for (int i = 0; i < nb; i++) {
         result[i].setName(names[i]);
      }
      return result;
   }

   public IloNumVar[] numVarArray(int nb,
                                  double[] min,
                                  double[] max,
                                  IloNumVarType[] type,
                                  String[] names)
      throws IloException {
      // Builds the variables with the per-index typed overload below, then names them one by one.
      IloNumVar[] result = numVarArray(nb, min, max, type);
      for (int i = 0; i < nb; i++) {
         result[i].setName(names[i]);
      }
      return result;
   }

   public IloNumVar[] numVarArray(int nb,
                                  double[] min,
                                  double[] max,
                                  IloNumVarType[] type)
   throws IloException {
      // Each slot i uses min[i], max[i] and type[i]. All input arrays need at least nb entries.
      IloNumVar[] result = new IloNumVar[nb];
      for (int i = 0; i < nb; i++) {
         // For min {0.5, 0}, max {4.2, 1} and types {Int, Float}, slot 0 gets integer bounds 1..4
         // and slot 1 gets a float 0..1.
         result[i] = numVar(min[i], max[i], type[i]);
      }
      return result;
   }

   public IloNumVar[] numVarArray(int nb,
                                  double min,
                                  double max,
                                  String[] names)
   throws IloException {
      // Relies on the solver's array holding at least nb variables before setName runs on each
      // slot.
      IloNumVar[] result = numVarArray(nb, min, max);
      for (int i = 0; i < nb; i++) {
         result[i].setName(names[i]);
      }
      return result;
   }

   public IloNumVar[] numVarArray(int nb,
                                  double[] min,
                                  double[] max,
                                  String[] names)
      throws IloException {
      // The solver's array is used only as a container, and each of the first nb slots is replaced
      // by a new named variable built from min[i] and max[i].
      IloNumVar[] result = numVarArray(nb);
      for (int i = 0; i < nb; i++) {
         // min, max and names all need at least nb entries.
         result[i] = numVar(min[i], max[i], names[i]);
      }
      return result;
   }

   public IloNumVar[] numVarArray(int nb, double[] min, double[] max)
      throws IloException {
      IloNumVar[] result = numVarArray(nb);
      // Same overwrite scheme without names; min and max need at least nb entries.
      for (int i = 0; i < nb; i++) {
         result[i] = numVar(min[i], max[i]);
      }
      return result;
   }

   // decimals

   public IloDecExpr decConst(String value, int precision)
   throws IloException {
      // Decimal constant from text with the given precision.
      return solver.decConst(value, precision);
   }

   public IloDecExpr decConst(long value, int precision)
   throws IloException {
      // Decimal constant from a long with the given precision.
      return solver.decConst(value, precision);
   }

   public IloDecVar decVar(String min,
                            String max,
                            int precision,
                            String name)
   throws IloException {
      // Named decimal variable with textual bounds.
      return solver.decVar(min, max, precision, name);
   }

   public IloDecVar decVar(String min,
                            String max,
                            int precision)
   throws IloException {
      // Unnamed decimal variable with textual bounds.
      return solver.decVar(min, max, precision);
   }

   public IloDecVar decVar(long min,
                            long max,
                            int precision,
                            String name)
   throws IloException {
      // Named decimal variable with long bounds.
      return solver.decVar(min, max, precision, name);
   }

   public IloDecVar decVar(long min, long max, int precision)
   throws IloException {
      // Unnamed decimal variable with long bounds.
      return solver.decVar(min, max, precision);
   }

   public IloDecVar decVar(long[] values, int precision)
   throws IloException {
      // Enumerated decimal variable from long values.
      return solver.decVar(values, precision);
   }

   public IloDecVar
   decVar(long[] values, int precision, String name)
   throws IloException {
      // Named enumerated decimal variable from long values.
      return solver.decVar(values, precision, name);
   }

   public IloDecVar
   decVar(String[] values, int precision, String name)
   throws IloException {
        // Named enumerated decimal variable from string values.
        return solver.decVar(values, precision, name);
   }

   public IloDecVar decVar(String[] values, int precision)
   throws IloException {
      // Unnamed enumerated decimal variable from string values.
      return solver.decVar(values, precision);
   }

   public IloDecVar decVar(IloDecDomain domain, String name)
   throws IloException {
      // Decimal variable over an IlcDecDomain.
      return solver.decVar((IlcDecDomain)domain, name);
   }

   public IloDecVar decVar(IloDecDomain domain)
   throws IloException {
      // Unnamed form over a prebuilt decimal domain.
      return solver.decVar((IlcDecDomain)domain);
   }

   public IloDecVar[] decVarArray(int count)
   throws IloException {
      // Array of count decimal variables.
      return solver.decVarArray(count);
   }


   public IloNumExpr sum(IloNumExpr expr1,
                            IloNumExpr expr2,
                            IloNumExpr expr3) {
      // Three-operand numeric sum, each operand downcast to IlcNumExpr.
      return solver.sum((IlcNumExpr)expr1, (IlcNumExpr)expr2, (IlcNumExpr)expr3);
   }

   public IloNumExpr sum(IloNumExpr expr1,
                            IloNumExpr expr2,
                            IloNumExpr expr3,
                            IloNumExpr expr4) {
      // Four-operand numeric sum, forwarded to the solver overload of the same arity.
      return solver.sum((IlcNumExpr)expr1, (IlcNumExpr)expr2, (IlcNumExpr)expr3, (IlcNumExpr)expr4);
   }

   public IloNumExpr sum(IloNumExpr expr1,
                            IloNumExpr expr2,
                            IloNumExpr expr3,
                            IloNumExpr expr4,
                            IloNumExpr expr5) {
      // Five-operand numeric sum, forwarded to the solver overload of the same arity.
      return solver.sum((IlcNumExpr)expr1, (IlcNumExpr)expr2, (IlcNumExpr)expr3, (IlcNumExpr)expr4, (IlcNumExpr)expr5);
   }

   public IloNumExpr sum(IloNumExpr expr1,
                            IloNumExpr expr2,
                            IloNumExpr expr3,
                            IloNumExpr expr4,
                            IloNumExpr expr5,
                            IloNumExpr expr6) {
      // Six-operand numeric sum, forwarded to the solver overload of the same arity.
      return solver.sum((IlcNumExpr)expr1, (IlcNumExpr)expr2, (IlcNumExpr)expr3, (IlcNumExpr)expr4, (IlcNumExpr)expr5, (IlcNumExpr)expr6);
   }

   public IloNumExpr sum(IloNumExpr expr1,
                         IloNumExpr expr2,
                         IloNumExpr expr3,
                         IloNumExpr expr4,
                         IloNumExpr expr5,
                         IloNumExpr expr6,
                         IloNumExpr expr7) {
      // Seven-operand numeric sum, forwarded to the solver overload of the same arity.
      return solver.sum((IlcNumExpr)expr1, (IlcNumExpr)expr2, (IlcNumExpr)expr3, (IlcNumExpr)expr4, (IlcNumExpr)expr5, (IlcNumExpr)expr6, (IlcNumExpr)expr7);
   }

   public IloNumExpr sum(IloNumExpr expr1, IloNumExpr expr2,
                         IloNumExpr expr3, IloNumExpr expr4,
                         IloNumExpr expr5, IloNumExpr expr6,
                         IloNumExpr expr7, IloNumExpr expr8) {
      // Eight-operand numeric sum; longer sums go through sum(IloNumExpr[]).
      return solver.sum((IlcNumExpr)expr1, (IlcNumExpr)expr2,
                        (IlcNumExpr)expr3, (IlcNumExpr)expr4,
                        (IlcNumExpr)expr5, (IlcNumExpr)expr6,
                        (IlcNumExpr)expr7, (IlcNumExpr)expr8);
   }


   // linear

   // empty
   public IloLinearNumExpr linearNumExpr()
   throws IloException {
      // The literal 0.0 selects scalProd(double), giving a numeric linear expression with constant
      // 0 and no terms.
      return scalProd(0.0);
   }
   public IloLinearNumExpr linearNumExpr(double constant)
   throws IloException {
      // Same as linearNumExpr() but starting from the given constant.
      return scalProd(constant);
   }
   
   public IloLinearNumExpr scalProd(IloNumVar[] vars,
                                    double[] coefs) {
      // Uses coefs.length as the term count, so vars needs at least that many entries and any
      // extra variables are ignored.
      return scalProd(vars, coefs, 0, coefs.length);
   }

   public IloLinearNumExpr scalProd(IloNumVar[] vars,
                                    double[] coefs,
                                    int start,
                                    int nb) {
      // Starts from an empty product, so nb equal to 0 returns just the constant 0.
      IloNumScalProd result = scalProd(0.0);
      for (int i = start; i < start + nb; i++) {
         // For vars {x, y, z}, coefs {2, 3, 5}, start 1 and nb 2, the loop adds 3y and 5z.
         // start+nb must not exceed either array's length, and each variable must be an
         // IlcNumExpr.
         addTo(result, (IlcNumExpr)vars[i], coefs[i]);
      }
      return result;
   }

   public IloLinearNumExpr scalProd(double[] coefs,
                                    IloNumVar[]  vars) {
      // Swaps the argument order into the vars-first overload.
      return scalProd(vars, coefs);
   }
   
   public IloLinearNumExpr scalProd(double[] coefs,
                                    IloNumVar[]  vars,
                                    int start,
                                    int nb) {
      // Ranged coefficient-first form, forwarded with start and nb unchanged.
      return scalProd(vars, coefs, start, nb);
   }

   public IloLinearNumExpr scalProd(IloNumVar[] vars, int[] coefs) 
   throws IloException {
      // Unlike the overloads above, terms are added through addTerm on the linear expression
      // instead of addTo.
      IloLinearNumExpr sop = scalProd(0.0);
      for (int i = 0; i < coefs.length; i++) {
         // Each int coefficient is widened to double; vars must be at least as long as coefs.
         sop.addTerm((double)coefs[i], vars[i]);
      }
      return sop;
   }
   
   public IloLinearNumExpr scalProd(int[] coefs, IloNumVar[] vars) 
   throws IloException {
      // Swaps the argument order into the int-coefficient form above.
      return scalProd(vars, coefs);
   }

   // integer
   // empty
   public IloLinearIntExpr linearIntExpr()
   throws IloException {
      // The int literal 0 selects scalProd(int), so the result is an integer scalar product.
      return (IloLinearIntExpr)scalProd(0);
   }
   public IloLinearIntExpr linearIntExpr(int constant)
   throws IloException {
      // Integer linear expression starting from the given constant.
      return (IloLinearIntExpr)scalProd(constant);
   }
   
   public IloLinearIntExpr scalProd(IloIntVar[] vars,
                                    int[] coefs) {
      // Term count comes from coefs.length, as in the numeric form.
      return scalProd(vars, coefs, 0, coefs.length);
   }

   public IloLinearIntExpr scalProd(IloIntVar[] vars,
                                    int[] coefs,
                                    int start,
                                    int nb) {
      // For vars {a, b}, coefs {4, -1}, start 0 and nb 2, the result is the integer expression 4a
      // - b plus constant 0.
      IloIntScalProd result = scalProd(0);
      for (int i = start; i < start + nb; i++) {
         addTo(result, vars[i], coefs[i]);
      }
      return result;
   }

   public IloLinearIntExpr scalProd(int[] coefs,
                                    IloIntVar[]  vars) {
      // Swaps the argument order into the vars-first integer overload.
      return scalProd(vars, coefs);
   }
   
   public IloLinearIntExpr scalProd(int[] coefs,
                                    IloIntVar[]  vars,
                                    int start,
                                    int nb) {
      // Ranged integer form with start and nb forwarded unchanged.
      return scalProd(vars, coefs, start, nb);
   }


   // numeric constraints

   // =
   public IloConstraint eq(IloNumExpr e1, IloNumExpr e2)
      throws IloException {
      // Numeric equality of two expressions; it returns a general constraint, not a range.
      return solver.eq((IlcNumExpr)e1, (IlcNumExpr)e2);
   }

   public IloConstraint eq(IloNumExpr e1, IloNumExpr e2, String name)
   throws IloException {
      // Named numeric equality between two expressions.
      return solver.eq((IlcNumExpr)e1, (IlcNumExpr)e2, name);
   }

   public IloRange eq(IloNumExpr expr, double value)
   throws IloException {
      // Expression-against-constant equality; the result type is IloRange.
      return solver.eq((IlcNumExpr)expr, value);
   }

   public IloRange eq(IloNumExpr expr, double value, String name)
   throws IloException {
      // Named range equality.
      return solver.eq((IlcNumExpr)expr, value, name);
   }

   public IloRange eq(double value, IloNumExpr expr)
   throws IloException {
      // Constant-first range equality.
      return solver.eq(value, (IlcNumExpr)expr);
   }

   public IloRange eq(double value, IloNumExpr expr, String name)
   throws IloException {
      // Named constant-first range equality.
      return solver.eq(value, (IlcNumExpr)expr, name);
   }
   // <=
   public IloConstraint le(IloNumExpr e1, IloNumExpr e2)
      throws IloException {
      // Numeric less-or-equal between two expressions.
      return solver.le((IlcNumExpr)e1, (IlcNumExpr)e2);
   }

   public IloConstraint le(IloNumExpr e1, IloNumExpr e2, String name)
   throws IloException {
      // Named form of the two-expression less-or-equal.
      return solver.le((IlcNumExpr)e1, (IlcNumExpr)e2, name);
   }

   public IloRange le(IloNumExpr expr, double value)
   throws IloException {
      // Range form against a constant.
      return solver.le((IlcNumExpr)expr, value);
   }

   public IloRange le(IloNumExpr expr, double value, String name)
   throws IloException {
      // Named range less-or-equal.
      return solver.le((IlcNumExpr)expr, value, name);
   }

   public IloRange le(double value, IloNumExpr expr)
   throws IloException {
      // Constant-first range less-or-equal, forwarded in that order.
      return solver.le(value, (IlcNumExpr)expr);
   }

   public IloRange le(double value, IloNumExpr expr, String name)
   throws IloException {
      // Named constant-first range less-or-equal.
      return solver.le(value, (IlcNumExpr)expr, name);
   }
   // >=
   public IloConstraint ge(IloNumExpr e1, IloNumExpr e2)
      throws IloException {
      // Numeric greater-or-equal between two expressions.
      return solver.ge((IlcNumExpr)e1, (IlcNumExpr)e2);
   }

   public IloConstraint ge(IloNumExpr e1, IloNumExpr e2, String name)
   throws IloException {
      // Named form of the two-expression greater-or-equal.
      return solver.ge((IlcNumExpr)e1, (IlcNumExpr)e2, name);
   }

   public IloRange ge(IloNumExpr expr, double value) throws IloException {
      // Range form against a constant.
      return solver.ge((IlcNumExpr)expr, value);
   }

   public IloRange ge(IloNumExpr expr, double value, String name)
   throws IloException {
      // Named range greater-or-equal.
      return solver.ge((IlcNumExpr)expr, value, name);
   }

   public IloRange ge(double value, IloNumExpr expr) throws IloException {
      // Constant-first range greater-or-equal.
      return solver.ge(value, (IlcNumExpr)expr);
   }

   public IloRange ge(double value, IloNumExpr expr, String name)
   throws IloException {
      // Named constant-first range greater-or-equal.
      return solver.ge(value, (IlcNumExpr)expr, name);
   }

   // ranges

   public IloRange range(double min,
                         IloNumExpr expr,
                         double max)
   throws IloException {
     // Explicit null name, so this overload and the named one reach the same solver method.
     return solver.range(min, (IlcNumExpr)expr, max, null);
   }

   public IloRange range(double min,
                         IloNumExpr expr,
                         double max,
                         String name)
   throws IloException {
      // Range min <= expr <= max as built by the solver; the bounds are not compared here.
      return solver.range(min, (IlcNumExpr)expr, max, name);
   }


   public IloRange range(IloNumExpr expr, double value) 
   throws IloException {
      // Range form taking one expression and one value.
      return solver.range((IlcNumExpr)expr, value);
   }
  
   public IloRange addRange(double min,
                            IloNumExpr expr,
                            double max)
   throws IloException {
      // Delegates with a null name.
      return addRange(min, expr, max, null);
   }

   public IloRange addRange(double min,
                            IloNumExpr expr,
                            double max,
                            String name)
   throws IloException {
      // Builds the range and adds it in one step. The value add returns is cast to IloRange, so it
      // must be an IloRange instance.
      return (IloRange)add(range(min, expr, max, name));
   }
   

   public IloConstraint addEq(IloNumExpr e1,
                              IloNumExpr e2)
   throws IloException {
      // Each add helper builds the constraint first and then adds it. If add throws, the built
      // constraint is not returned to the caller.
      IloConstraint result = eq(e1, e2);
      // add's own return value is ignored; the caller gets the constraint built on the previous
      // line.
      add(result);
      return result;
   }

   public IloConstraint addEq(IloNumExpr e1,
                              IloNumExpr e2,
                              String name)
   throws IloException {
      // Same build-then-add pattern, with a name.
      IloConstraint result = eq(e1, e2, name);
      add(result);
      return result;
   }

   public IloRange addEq(IloNumExpr expr, double value)
   throws IloException {
      // Range equality built, then added, then returned.
      IloRange result = eq(expr, value);
      add(result);
      return result;
   }

   public IloRange addEq(IloNumExpr expr,
                         double value,
                         String name)
   throws IloException {
      // Named range equality, built and added.
      IloRange result = eq(expr, value, name);
      add(result);
      return result;
   }

   public IloRange addEq(double value, IloNumExpr expr)
   throws IloException {
      // Constant-first range equality, built and added.
      IloRange result = eq(value, expr);
      add(result);
      return result;
   }

   public IloRange addEq(double value,
                         IloNumExpr expr,
                         String name)
   throws IloException {
      // Named constant-first equality, built and added.
      IloRange result = eq(value, expr, name);
      add(result);
      return result;
   }
   
   public IloConstraint addLe(IloNumExpr e1,
                              IloNumExpr e2)
   throws IloException {
      // Less-or-equal between expressions, built then added.
      IloConstraint result = le(e1, e2);
      add(result);
      return result;
   }

   public IloConstraint addLe(IloNumExpr e1,
                              IloNumExpr e2,
                              String name)
   throws IloException {
      // Named form, built then added.
      IloConstraint result = le(e1, e2, name);
      add(result);
      return result;
   }

   public IloRange addLe(IloNumExpr expr, double value)
   throws IloException {
      // Range less-or-equal, built then added.
      IloRange result = le(expr, value);
      add(result);
      return result;
   }

   public IloRange addLe(IloNumExpr expr,
                         double value,
                         String name)
   throws IloException {
      // Named range less-or-equal, built then added.
      IloRange result = le(expr, value, name);
      add(result);
      return result;
   }

   public IloRange addLe(double value, IloNumExpr expr)
   throws IloException {
      // Constant-first range less-or-equal, built then added.
      IloRange result = le(value, expr);
      add(result);
      return result;
   }

   public IloRange addLe(double value,
                         IloNumExpr expr,
                         String name)
   throws IloException {
      // Named constant-first range less-or-equal, built then added.
      IloRange result = le(value, expr, name);
      add(result);
      return result;
   }

   public IloConstraint addGe(IloNumExpr e1,
                              IloNumExpr e2)
   throws IloException {
      // Greater-or-equal between expressions, built then added.
      IloConstraint result = ge(e1, e2);
      add(result);
      return result;
   }

   public IloConstraint addGe(IloNumExpr e1,
                              IloNumExpr e2,
                              String name)
   throws IloException {
      // Named form, built then added.
      IloConstraint result = ge(e1, e2, name);
      add(result);
      return result;
   }
   
   public IloRange addGe(IloNumExpr expr, double value)
   throws IloException {
      // Range greater-or-equal, built then added.
      IloRange result = ge(expr, value);
      add(result);
      return result;
   }

   public IloRange addGe(IloNumExpr expr,
                         double value,
                         String name)
   throws IloException {
      // Named range greater-or-equal, built then added.
      IloRange result = ge(expr, value, name);
      add(result);
      return result;
   }

   public IloRange addGe(double value, IloNumExpr expr)
   throws IloException {
      // Constant-first range greater-or-equal, built then added.
      IloRange result = ge(value, expr);
      add(result);
      return result;
   }

   public IloRange addGe(double value,
                         IloNumExpr expr,
                         String name)
   throws IloException {
      // Named constant-first range greater-or-equal, built then added.
      IloRange result = ge(value, expr, name);
      add(result);
      return result;
   }

   // objectives

   public IloObjective objective(IloObjectiveSense sense,
                                 IloNumExpr expr) {
      // Objective with an explicit sense; the sense is forwarded uncast.
      return solver.objective(sense, (IlcNumExpr)expr);
   }

   public IloObjective objective(IloObjectiveSense sense,
                                 IloNumExpr expr,
                                 String name) {
      // Named objective with an explicit sense.
      return solver.objective(sense, (IlcNumExpr)expr, name);
   }

   public IloObjective maximize(IloNumExpr expr, String name) {
      // Named maximization objective, not added to the model.
      return solver.maximize((IlcNumExpr)expr, name);
   }

   public IloObjective maximize(IloNumExpr expr, double value, String name) {
      // Named maximization objective with an extra double value.
      return solver.maximize((IlcNumExpr)expr, value, name);
   }

   public IloObjective minimize(IloNumExpr expr, String name) {
      // Named minimization objective, not added to the model.
      return solver.minimize((IlcNumExpr)expr, name);
   }

   public IloObjective minimize(IloNumExpr expr, double value, String name) {
      // Named minimization objective with an extra double value.
      return solver.minimize((IlcNumExpr)expr, value, name);
   }

   public IloObjective addMaximize(IloNumExpr expr)
   throws IloException {
      // Unlike the add helpers above, the add-objective forms delegate whole to the solver instead
      // of calling add here.
      return solver.addMaximize((IlcNumExpr)expr);
   }

   public IloObjective addMaximize(IloNumExpr expr, String name)
   throws IloException {
      // Named form of addMaximize, delegated whole.
      return solver.addMaximize((IlcNumExpr)expr, name);
   }

   public IloObjective addMinimize(IloNumExpr expr)
   throws IloException {
      // Delegated whole, like addMaximize.
      return solver.addMinimize((IlcNumExpr)expr);
   }

   public IloObjective addMinimize(IloNumExpr expr, String name)
   throws IloException {
      // Named form of addMinimize, delegated whole.
      return solver.addMinimize((IlcNumExpr)expr, name);
   }

   public IloObjective addObjective(IloObjectiveSense sense,
                                               IloNumExpr expr)
   throws IloException {
      // Sense-based form, delegated whole.
      return solver.addObjective(sense, (IlcNumExpr)expr);
   }

   public IloObjective addObjective(IloObjectiveSense sense,
                                               IloNumExpr expr,
                                               String name)
   throws IloException {
      // Named sense-based form, delegated whole.
      return solver.addObjective(sense, (IlcNumExpr)expr, name);
   }


   public void newSearch() throws IloException {
      // The search calls below forward to the solver; any ordering between newSearch, next and
      // endSearch is enforced there, not here.
      solver.newSearch();
   }

   public void newSearch(IloGoal goal) throws IloException {
      // Starts a search with an explicit goal, which must be an IlcGoal.
      solver.newSearch((IlcGoal)goal);
   }

   public boolean next() throws IloException {
      // Returns the solver's boolean result of next.
      return solver.next();
   }

   public void restartSearch() throws IloException {
      // Forwards to the solver's restartSearch.
      solver.restartSearch();
   }

   public void endSearch() throws IloException {
      // Forwards to the solver's endSearch.
      solver.endSearch();
   }

   public boolean propagate() throws IloException {
      // Returns the solver's boolean result of propagate.
      return solver.propagate();
   }

   public boolean solve(IloGoal goal) throws IloException {
      // Solves with an explicit goal.
      return solver.solve((IlcGoal)goal);
   }

   public boolean solve() throws IloException {
      // Forwards to the solver's solve with no goal.
      return solver.solve();
   }
   public boolean solve(boolean inversed) throws IloException {
      // Boolean flag forwarded to the solver unchanged.
      return solver.solve(inversed);
   }
   public boolean solve(IloGoal goal, boolean inversed) throws IloException {
      // Goal plus the boolean flag, both forwarded.
      return solver.solve((IlcGoal)goal, inversed);
   }

   public void printInformation(java.io.PrintStream os) {
      // Writes solver information to the given stream.
      solver.printInformation(os);
   }

   public void printInformation() {
      // Stream-less form, leaving the destination to the solver.
      solver.printInformation();
   }

   public IloModel why(IloConstraint resource) throws IloException {
      // Returns a model computed by the solver for the given constraint.
      return solver.why((IlcConstraint)resource);
   }

   public IloModel whyNot(IloConstraint resource) throws IloException{
      // whyNot counterpart of why, with the same argument cast.
      return solver.whyNot((IlcConstraint)resource);
   }

   public IloModel whyFail() throws IloException{
      // Returns the solver's whyFail model; this form takes no argument.
      return solver.whyFail();
   }

   /**
    * Assigned once, by a constructor, and read by nearly every method; after construction this
    * factory holds no other state.
    */
   private final IlcSolver solver;
}
