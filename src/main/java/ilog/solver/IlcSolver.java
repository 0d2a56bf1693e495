/*
 * Acts as the single entry point of a constraint solver: it creates domains, variables,
 * expressions, constraints, goals and objectives, and it drives the search over them. Before a
 * search starts, add() only collects objects into an IlcModel. The outermost newSearch sets
 * creatingSearch, flattens that model, and turns each element into propagators, variable
 * registrations or the objective. It then builds a goal from the registered variables. next(),
 * restartSearch() and endSearch() must follow newSearch and act on the current SearchEngine, and
 * solve() wraps that sequence. Reversible actions recorded through the search put objective, head,
 * tail and extraction state back on undo.
 */
package ilog.solver;

import ilog.concert.IloAnyDomain;
import ilog.concert.IloBagDomain;
import ilog.concert.IloBoolDomain;
import ilog.concert.IloConstraint;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDecDomain;
import ilog.concert.IloDecVar;
import ilog.concert.IloDiscreteDomain;
import ilog.concert.IloException;
import ilog.concert.IloFilterLevel;
import ilog.concert.IloFloatDomain;
import ilog.concert.IloIntDomain;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntNaryOppositeTable;
import ilog.concert.IloIntNaryTable;
import ilog.concert.IloIntToNumExprFunction;
import ilog.concert.IloIntToNumFunction;
import ilog.concert.IloModel;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloSetDomain;
import ilog.concert.IloStringDomain;
import ilog.concert.model.IlcAnyDomain;
import ilog.concert.model.IlcBagDomain;
import ilog.concert.model.IlcBoolDomain;
import ilog.concert.model.IlcDecDomain;
import ilog.concert.model.IlcFloatDomain;
import ilog.concert.model.IlcIntDomain;
import ilog.concert.model.IlcModel;
import ilog.concert.model.IlcSetDomain;
import ilog.concert.model.IlcStringDomain;
import ilog.solver.xpl.IlcExplainer;

import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Public facade class. The search field, searchNesting and creatingSearch together decide whether
 * add() stores an object into the model, queues its propagator or posts it at once.
 */
public final class IlcSolver {
  private String name;
  /**
   * Created on the first call to getIntEncoder and then kept for the solver's lifetime.
   */
  private IntEncoder intEncoder;
  private static final String COPYRIGHT_NOTICE = "Copyright \ufffd 2001-2002 by Acme Solvers. All Rights Reserved. DECOMPILATION OR ALTERATION OF THE PRESENT CODE IS ILLEGAL. Acme Solvers is the author of and owns this byte-code. Its source code is a trade secret of Acme Solvers. Contact info@vendor.example for more details.";
  public static final boolean handleOverflow = true;
  public static final boolean intervalDelta = true;
  /**
   * One above Integer.MIN_VALUE, so INT_MIN and INT_MAX are exact negations of each other and
   * negating either one stays in int range.
   */
  public static final int INT_MIN = -2147483647;
  public static final int INT_MAX = 2147483647;
  private static String STARTUP_CHECK_KEY = "!2qweRSat,  1 Nov 2036 00:00:00 GMT";
  /**
   * Only traceFail changes behaviour in this class, inside fail(). The other three flags are only
   * stored here and reported by their accessors.
   */
  boolean traceVar = false;
  boolean traceProcess = false;
  boolean traceDemon = false;
  boolean traceFail = false;
  /**
   * Integer stack fed by pushTrailLevel and read back by trailSize.
   */
  ReversibleTrail trail;
  private static final int COPYRIGHT_YEAR = 2001;
  /**
   * Counts the newSearch calls not yet closed by endSearch. A value of 1 marks the outermost
   * search, which drives the objective loop in solve and the counter reset in endSearch.
   */
  int searchNesting;
  /**
   * Depth of calls to next(). It is raised before each search.next() and lowered after it.
   */
  int nextDepth;
  /**
   * Preallocated exception that fail() rethrows when fail tracing is off, so a plain failure
   * allocates nothing.
   */
  private final IlcFailException failException;
  /**
   * Created lazily by newSearch or setPropagationTimeLimit. add(IlcPPropagator) dereferences it,
   * so it must exist before a propagator is posted directly.
   */
  PropagationEngine propagationTimer;
  /**
   * Starts at -1. DefaultSearchGoal compares its own stamps with this value so that it records at
   * most one head undo and one tail undo per stamp value.
   */
  int stamp;
  int failStamp;
  /**
   * Failure and choice point counts. printInformation shows them, and they are zeroed when the
   * outermost search ends or resetState runs.
   */
  int nbOfFails;
  int nbOfChoicePoints;
  /**
   * Caps checked by incrementVariableCount and incrementConstraintCount. Zero, the value set in
   * the constructor, means no cap.
   */
  private int maxVariables;
  private int maxConstraints;
  /**
   * Current search engine, or null outside any search. add, remove, next, endSearch and the trail
   * methods all branch on it.
   */
  SearchEngine search;
  /**
   * Live constraint and variable counts, changed through incrementValue with this solver as
   * argument.
   */
  private IlcRevInt nbOfConstraints;
  private IlcRevInt nbOfVariables;
  /**
   * Holds objects added while no search runs. The outermost newSearch flattens and extracts it.
   */
  private IlcModel model;
  /**
   * True only while newSearch extracts the model. While set, addVar fills the lists below and
   * constraint extraction queues propagators instead of posting them.
   */
  private boolean creatingSearch;
  private double startTime;
  /**
   * Variables registered during extraction, one list per kind. buildDefaultGoal turns them into
   * branching goals, and VarCollectingSolution copies them into the default solution.
   */
  private ArrayList intVars;
  private ArrayList intSetVars;
  private ArrayList intBagVars;
  private ArrayList anyVars;
  private ArrayList numVars;
  private ArrayList decVars;
  /**
   * The first objective extracted in the current search, or null. A ClearObjective undo action
   * sets it back to null on backtracking.
   */
  private IlcObjective objective;
  /**
   * General-purpose map handed out by getMap. This class never reads it.
   */
  private HashMap map;
  /**
   * Propagators obtained while creatingSearch was true. They are cleared when the outermost search
   * ends and by resetState.
   */
  ArrayList pendingPropagators;
  ArrayList pendingGoals;
  boolean propagatorsAdded;
  boolean savedPropagatorsAdded;
  ArrayList savedPendingPropagators;
  boolean changed;
  /**
   * Mirror the values last passed to setDefaultPrecision, which also pushes them into num.
   */
  private int relativePrecision;
  private int absolutePrecision;
  private int guardDigits;
  private IlcNum num;
  /**
   * Per-constraint and per-class filter levels. Keys are IlcConstraint instances or Class objects,
   * and the map stays null until the first keyed setFilterLevel call.
   */
  private HashMap filterLevels;
  /**
   * A single shared SucceedGoal, created on first request.
   */
  private IlcGoal succeedGoal;
  private IloSolverFactory solverFactory;
  /**
   * Filter level used when filterLevels has no entry for a constraint or its class. It starts as
   * Basic.
   */
  private IlcFilterLevel filterLevel;
  /**
   * When non-null, the outermost newSearch(IlcGoal) collects all registered variables into it and
   * appends a goal that stores each solution found.
   */
  VarCollectingSolution defaultSolution;
  /**
   * ModelConstraint extensions registered by use(). Each outermost newSearch lets them add to the
   * model, buildDefaultGoal asks them for goals, and endSearch resets them.
   */
  ArrayList solverExtensions;
  /**
   * Holds the constraint, the expected flag and the result passed between checkConstraint and
   * CheckerGoal. startConstraintChecker creates it.
   */
  CheckerState checker;
  /**
   * DefaultSearchGoal made by the last buildDefaultGoal. addVar hands it the variables registered
   * after extraction has finished.
   */
  DefaultSearchGoal searchGoal;
  
  public String getName()
  {
    return name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  /**
   * Returns the factory passed to the constructor if there is one. Otherwise, on the first call,
   * it creates a factory bound to this solver and keeps it.
   */
  public IloSolverFactory getSolverFactory()
  {
    if (solverFactory == null) {
      solverFactory = new IloSolverFactory(this);
    }
    return solverFactory;
  }
  
  public IntEncoder getIntEncoder()
  {
    if (intEncoder == null) {
      intEncoder = new IntEncoder(this);
    }
    return intEncoder;
  }
  
  public IlcSolver()
    throws IloException
  {
    this(null);
  }
  
  /**
   * Sets up empty variable lists, an empty model, zeroed counters and a default precision of 8, 8
   * and 1. The trail, the zero caps and the shared fail exception are assigned before the early
   * return, so those exist in every case.
   */
  public IlcSolver(IloSolverFactory solverFactory)
  {
    trail = new ReversibleTrail();
    maxVariables = 0;
    maxConstraints = 0;
    failException = new IlcFailException();
    // A rejected startup check leaves the solver uninitialized.
    if (EvaluationLicense.isExpired(STARTUP_CHECK_KEY)) {
      return;
    }
    searchNesting = 0;
    nextDepth = 0;
    propagationTimer = null;
    stamp = -1;
    nbOfFails = 0;
    nbOfChoicePoints = 0;
    search = null;
    failStamp = 1;
    nbOfConstraints = new IlcRevInt(0);
    nbOfVariables = new IlcRevInt(0);
    // Reference point for getElapsedTime. resetState takes a new one.
    startTime = System.currentTimeMillis();
    model = new IlcModel();
    creatingSearch = false;
    intVars = new ArrayList();
    intSetVars = new ArrayList();
    intBagVars = new ArrayList();
    anyVars = new ArrayList();
    numVars = new ArrayList();
    decVars = new ArrayList();
    objective = null;
    map = new HashMap();
    pendingPropagators = new ArrayList();
    
    propagatorsAdded = false;
    
    this.solverFactory = solverFactory;
    
    // num is still null at this point, so this call creates the IlcNum with relative 8, absolute 8
    // and one guard digit.
    setDefaultPrecision(8, 8, 1);
    filterLevels = null;
    
    solverExtensions = new ArrayList();
    succeedGoal = null;
    filterLevel = IloFilterLevel.Basic;
  }
  
  /**
   * The returned goal calls buildDefaultGoal only when it executes. It therefore covers the
   * variables registered by that time, not only those known now.
   */
  public IlcGoal defaultGoal()
    throws IloException
  {
    return new DefaultGoal();
  }
  
  public boolean solve(IlcGoal goal)
    throws IloException
  {
    return solve(goal, false);
  }
  
  public boolean solve()
    throws IloException
  {
    return solve(null, false);
  }
  
  public boolean solve(boolean discardOlderSolutions)
    throws IloException
  {
    return solve(null, discardOlderSolutions);
  }
  
  /**
   * Runs a search whose goal is the shared succeed goal. The result only shows whether extracting
   * and propagating the model succeeds, and no default branching goal is built.
   */
  public boolean propagate()
    throws IloException
  {
    return solve(succeedGoal(), false);
  }
  
  /**
   * Opens a search on goal, or on the default goal when goal is null. It consumes solutions,
   * closes the search, and returns whether a solution was found.
   */
  public boolean solve(IlcGoal goal, boolean discardOlderSolutions)
    throws IloException
  {
    newSearch(goal);
    int n = 0;
    boolean found;
    // With an objective in the outermost search, next() is called until it fails. For example,
    // three improving solutions give four calls, the last one returning false, and found ends up
    // true.
    if ((objective != null) && (searchNesting == 1))
    {
      found = false;
      while (next()) {
        found = true;
      }
      if (found)
      {
        // After the search is exhausted, restartSearch rewinds it. Unless older solutions are to
        // be discarded, one more next() then runs before endSearch, and its result is not checked.
        restartSearch();
        if (!discardOlderSolutions) {
          next();
        }
      }
    }
    else
    {
      // Without an objective, or inside a nested search, only the first solution is sought.
      // discardOlderSolutions then rewinds the search once that solution is found.
      found = next();
      if ((found) && (discardOlderSolutions)) {
        restartSearch();
      }
    }
    endSearch();
    return found;
  }
  
  public void newSearch()
    throws IloException
  {
    newSearch((IlcGoal)null);
  }
  
  /**
   * In the outermost call, extracts the model into a new engine under creatingSearch, builds the
   * goal and attaches the objective. In a nested call it only makes a new engine whose goal stack
   * holds the goal.
   */
  public void newSearch(IlcGoal goal)
    throws IloException
  {
    if (search == null)
    {
      // Reuses a timer created earlier by setPropagationTimeLimit. Only resetTime is called on it
      // here, not setTimeLimit.
      if (propagationTimer == null) {
        propagationTimer = new PropagationEngine(this);
      }
      propagationTimer.resetTime();
      SearchEngine s = new SearchEngine(this, null);
      // From here until the flag is cleared, addVar fills the variable lists and constraint
      // propagators are queued instead of posted.
      creatingSearch = true;
      boolean failed = true;
      try
      {
        // Extensions add their own parts to the model first, so those parts are extracted together
        // with the user's model.
        for (Iterator it = solverExtensions.iterator(); it.hasNext();) {
          ((ModelConstraint)it.next()).addToModel(model);
        }
        addModel(model);
        failed = false;
      }
      catch (IlcFailException e) {}
      creatingSearch = false;
      
      // Built after extraction, so the variable lists already hold every variable registered while
      // extracting.
      IlcGoal g = goal == null ? buildDefaultGoal() : goal;
      // Also runs after extraction, so the default solution sees the same variables as the default
      // goal.
      if (defaultSolution != null) {
        defaultSolution.collectVars();
      }
      if (failed) {
        // An inconsistent model gets a goal that fails at once, so next() returns false instead of
        // searching.
        g = new FailGoal();
      }
      if (defaultSolution != null) {
        // The store goal runs after g succeeds and saves each solution into the default solution.
        g = and(g, storeSolution(defaultSolution));
      }
      s.setGoalSet(new SearchEngine.GoalStack(g));
      // The objective acts as a search monitor only for the outermost search. Nested searches run
      // without it.
      if ((objective != null) && 
        (searchNesting == 0)) {
        s.addSearchMonitor((IlcAbstractGoalLimit)objective.getExtracted(this));
      }
    }
    else
    {
      // Nested search: there is no extraction, no objective and no default-solution storing. Only
      // a new engine is made, holding the goal.
      IlcGoal g = goal == null ? buildDefaultGoal() : goal;
      SearchEngine s = new SearchEngine(this, new SearchEngine.GoalStack(g));
    }
    // Raised in both branches. endSearch lowers it again.
    searchNesting += 1;
  }
  
  /**
   * Works like newSearch(IlcGoal), but with a goal set built by the caller. No default goal and no
   * default-solution storing are added, and a failed extraction replaces the set with a fail goal.
   */
  public void newSearch(IlcGoalSet goalSet)
    throws IloException
  {
    // Null is rejected up front because both branches pass the set straight to SearchEngine.
    if (goalSet == null) {
      throw new NullPointerException("IlcGoalSet must be non null");
    }
    if (search == null)
    {
      if (propagationTimer == null) {
        propagationTimer = new PropagationEngine(this);
      }
      propagationTimer.resetTime();
      SearchEngine s = new SearchEngine(this, goalSet);
      creatingSearch = true;
      boolean failed = true;
      try
      {
        for (Iterator it = solverExtensions.iterator(); it.hasNext();) {
          ((ModelConstraint)it.next()).addToModel(model);
        }
        addModel(model);
        failed = false;
      }
      catch (IlcFailException e) {}
      creatingSearch = false;
      if (failed)
      {
        IlcGoal g = failGoal();
        s.setGoalSet(new SearchEngine.GoalStack(g));
      }
      if ((objective != null) && 
        (searchNesting == 0)) {
        s.addSearchMonitor((IlcAbstractGoalLimit)objective.getExtracted(this));
      }
    }
    else
    {
      SearchEngine s = new SearchEngine(this, goalSet);
    }
    searchNesting += 1;
  }
  
  /**
   * Resumes the current search to its next solution and returns whether one was found. Calling it
   * before newSearch throws NoSearchToNext.
   */
  public boolean next()
    throws IloException
  {
    if (search == null) {
      throw new IlcSolverError.NoSearchToNext();
    }
    nextDepth += 1;
    boolean res = search.next();
    nextDepth -= 1;
    return res;
  }
  
  public void restartSearch()
    throws IloException
  {
    if (search == null) {
      throw new IlcSolverError.NoSearchToRestart();
    }
    search.restart();
  }
  
  /**
   * Closes the innermost search. Counters and pending propagators are cleared only when the
   * outermost search ends, so the statistics of nested searches add up into the outer one.
   */
  public void endSearch()
    throws IloException
  {
    if (search == null) {
      throw new IlcSolverError.NoSearchToEnd();
    }
    if (searchNesting == 1)
    {
      // The check comes before the decrement, so this branch runs when leaving nesting level 1,
      // the outermost search.
      pendingPropagators.clear();
      nbOfFails = 0;
      nbOfChoicePoints = 0;
    }
    searchNesting -= 1;
    search.end();
    // Extensions are reset after every search end, nested ones included.
    for (Iterator it = solverExtensions.iterator(); it.hasNext();) {
      ((ModelConstraint)it.next()).reset();
    }
  }
  
  /**
   * Can be called before any search. The timer it creates is reused by the next outermost
   * newSearch.
   */
  public void setPropagationTimeLimit(int timeLimit)
  {
    if (propagationTimer == null) {
      propagationTimer = new PropagationEngine(this);
    }
    propagationTimer.setTimeLimit(timeLimit);
  }
  
  public boolean propagationHasBeenInterrupted()
  {
    // False when no timer exists yet.
    return (propagationTimer != null) && (propagationTimer.hasBeenInterrupted());
  }
  
  /**
   * Opens a search whose goal is a CheckerGoal. After this, checkConstraint can be called
   * repeatedly, and endConstraintChecker must close the search.
   */
  public void startConstraintChecker()
    throws IloException
  {
    if (checker == null) {
      checker = new CheckerState();
    }
    newSearch(new CheckerGoal());
  }
  
  /**
   * Stores the constraint and the flag where CheckerGoal reads them, then calls next() so that
   * goal runs a nested solve. The nested result comes back through checker.result.
   * startConstraintChecker must be called first, because checker is null until then.
   */
  public boolean checkConstraint(IlcConstraint ctr, boolean expected)
    throws IloException
  {
    checker.constraint = ctr;
    checker.expected = expected;
    next();
    return checker.result;
  }
  
  public void endConstraintChecker()
    throws IloException
  {
    endSearch();
  }
  
  /**
   * Hands the action to the current search's recordUndo. This is only allowed while a search is
   * open.
   */
  public void addReversibleAction(IlcReversibleAction action)
    throws IlcSolverRuntimeError
  {
    if (search == null) {
      throw new IlcSolverRuntimeError.AddReversibleActionWithoutSearch();
    }
    search.recordUndo(action);
  }
  
  /**
   * Pushes level onto the trail, with the same open-search requirement as addReversibleAction.
   */
  void pushTrailLevel(int level)
    throws IlcSolverRuntimeError
  {
    if (search == null) {
      throw new IlcSolverRuntimeError.AddReversibleActionWithoutSearch();
    }
    trail.push(level);
  }
  
  /**
   * Returns whatever trail.pop() yields, so each call pops an entry pushed by pushTrailLevel.
   */
  int trailSize()
  {
    return trail.pop();
  }
  
  public SearchEngine getSearch()
  {
    return search;
  }
  
  /**
   * Branch count of the current search, or -1 when no search is open.
   */
  public int getDepth()
  {
    if (search != null) {
      return search.getBranchCount();
    }
    return -1;
  }
  
  /**
   * Right-branch count of the current search, reported as the number of discrepancies, or -1
   * outside a search.
   */
  public int getNumberOfDiscrepancies()
  {
    if (search != null) {
      return search.getRightBranchCount();
    }
    return -1;
  }
  
  public void setTraceVar(boolean switcher)
  {
    traceVar = switcher;
  }
  
  public boolean isTraceVarOn()
  {
    return traceVar;
  }
  
  public void setTraceProcess(boolean switcher)
  {
    traceProcess = switcher;
  }
  
  public boolean isTraceProcessOn()
  {
    return traceProcess;
  }
  
  public void setTraceDemon(boolean switcher)
  {
    traceDemon = switcher;
  }
  
  public boolean isTraceDemonOn()
  {
    return traceDemon;
  }
  
  public void setTraceFail(boolean switcher)
  {
    traceFail = switcher;
  }
  
  public boolean isTraceFailOn()
  {
    return traceFail;
  }
  
  /**
   * Sets all four trace flags at once. isTraceAllOn is true only when each of them is on.
   */
  public void setTraceAll(boolean switcher)
  {
    traceVar = switcher;
    traceProcess = switcher;
    traceDemon = switcher;
    traceFail = switcher;
  }
  
  public boolean isTraceAllOn()
  {
    return (traceVar) && (traceProcess) && (traceDemon) && (traceFail);
  }
  
  /**
   * Aborts the current propagation or goal by throwing. With fail tracing on, it prints and throws
   * a new exception; otherwise it throws the shared preallocated one.
   */
  public void fail()
  {
    if (traceFail)
    {
      System.out.println("fail");
      throw new IlcFailException();
    }
    throw failException;
  }
  
  /**
   * Always allocates, because the exception carries the code. With tracing on, it prints the code
   * as fail(code).
   */
  public void fail(int code)
  {
    if (traceFail) {
      System.out.println(new StringBuffer().append("fail(").append(code).append(")").toString());
    }
    throw new IlcFailException(code);
  }
  
  public void printModel()
  {
    System.out.println(model);
  }
  
  /**
   * Prints fails, choice points, constraints, variables and elapsed seconds. Seconds are formatted
   * in the default locale with at most two fraction digits, so 1234 ms prints as 1.23.
   */
  public void printInformation(PrintStream output)
  {
    double t = getElapsedTime();
    output.println(new StringBuffer().append("Number of fails:         ").append(getNbOfFails()).toString());
    output.println(new StringBuffer().append("Number of choice points: ").append(getNbOfChoicePoints()).toString());
    output.println(new StringBuffer().append("Number of constraints:   ").append(getNbOfConstraints()).toString());
    output.println(new StringBuffer().append("Number of variables:     ").append(getNbOfVariables()).toString());
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(2);
    output.println(new StringBuffer().append("Elapsed time:            ").append(nf.format(t)).toString());
  }
  
  public void printInformation()
  {
    printInformation(System.out);
  }
  
  public HashMap getMap()
  {
    return map;
  }
  
  /**
   * Posts and propagates one propagator under the propagation engine's lock. On failure the engine
   * is reset instead of unlocked, and the failure is rethrown to the caller. propagationTimer must
   * already exist.
   */
  public void add(IlcPPropagator p)
  {
    propagationTimer.lock();
    try
    {
      p.post();
      p.propagate();
    }
    catch (IlcFailException e)
    {
      propagationTimer.reset();
      throw e;
    }
    propagationTimer.unlock();
  }
  
  /**
   * Seconds since construction or the last resetState. For example, 2500 ms gives 2.5.
   */
  public double getElapsedTime()
  {
    return (System.currentTimeMillis() - startTime) * 0.001D;
  }
  
  public int getNbOfFails()
  {
    return nbOfFails;
  }
  
  public int getNbOfChoicePoints()
  {
    return nbOfChoicePoints;
  }
  
  public int getNbOfVariables()
  {
    return nbOfVariables.getValue();
  }
  
  public int getNbOfConstraints()
  {
    return nbOfConstraints.getValue();
  }
  
  public int getStamp()
  {
    return stamp;
  }
  
  /**
   * Uses one value for both relative and absolute precision, with one guard digit.
   */
  public void setDefaultPrecision(int relative)
  {
    setDefaultPrecision(relative, relative);
  }
  
  public void setDefaultPrecision(int relative, int absolute)
  {
    setDefaultPrecision(relative, absolute, 1);
  }
  
  /**
   * Creates the shared IlcNum on the first call and updates it afterwards. It then mirrors the
   * three values for the getters.
   */
  public void setDefaultPrecision(int relative, int absolute, int guard)
  {
    if (num == null) {
      num = new IlcNum(relative, absolute, guard);
    } else {
      num.setPrecision(relative, absolute, guard);
    }
    relativePrecision = relative;
    absolutePrecision = absolute;
    guardDigits = guard;
  }
  
  public IlcNum getNum()
  {
    return num;
  }
  
  public int getDefaultRelativePrecision()
  {
    return relativePrecision;
  }
  
  public int getDefaultGuardDigits()
  {
    return guardDigits;
  }
  
  public int getDefaultAbsolutePrecision()
  {
    return absolutePrecision;
  }
  
  public int getFailStamp()
  {
    return failStamp;
  }
  
  /**
   * Refuses to go past maxVariables when a cap is set. With a cap of 100 and 100 variables
   * counted, the next call throws naming 101. With a cap of zero it always counts.
   */
  void incrementVariableCount()
  {
    if ((maxVariables != 0) && (nbOfVariables.getValue() >= maxVariables)) {
      throw new IlcSolverRuntimeError.StudentLicense(new StringBuffer().append("too many variables: ").append(maxVariables + 1).toString());
    }
    nbOfVariables.incrementValue(this, 1);
  }
  
  /**
   * Lowers the count with no check.
   */
  void decrementVariableCount()
  {
    nbOfVariables.incrementValue(this, -1);
  }
  
  /**
   * Same cap rule as for variables. With a cap of 50 and 50 constraints counted, the next call
   * throws naming 51.
   */
  void incrementConstraintCount()
  {
    if ((maxConstraints != 0) && (nbOfConstraints.getValue() >= maxConstraints)) {
      throw new IlcSolverRuntimeError.StudentLicense(new StringBuffer().append("too many constraints: ").append(maxConstraints + 1).toString());
    }
    nbOfConstraints.incrementValue(this, 1);
  }
  
  void decrementConstraintCount()
  {
    nbOfConstraints.incrementValue(this, -1);
  }
  
  /**
   * Returns the search bookkeeping to its initial state: counters, stamps, timer, search, filter
   * levels and extensions. The model, the variable lists, the precision, the map and the factory
   * are kept.
   */
  void resetState()
  {
    searchNesting = 0;
    nextDepth = 0;
    propagationTimer = null;
    stamp = -1;
    nbOfFails = 0;
    nbOfChoicePoints = 0;
    search = null;
    failStamp = 1;
    nbOfConstraints = new IlcRevInt(0);
    nbOfVariables = new IlcRevInt(0);
    startTime = System.currentTimeMillis();
    pendingPropagators.clear();
    filterLevels = null;
    filterLevel = IloFilterLevel.Basic;
    solverExtensions.clear();
  }
  
  /**
   * Sets the level for all constraints of exactly this class. getFilterLevel compares getClass()
   * results, so subclasses are not covered.
   */
  public void setFilterLevel(Class constraintClass, IlcFilterLevel l)
  {
    if (filterLevels == null) {
      filterLevels = new HashMap();
    }
    filterLevels.put(constraintClass, l);
  }
  
  /**
   * Global default, used when no per-constraint or per-class entry matches.
   */
  public void setFilterLevel(IlcFilterLevel l)
  {
    filterLevel = l;
  }
  
  public IlcFilterLevel getFilterLevel()
  {
    return filterLevel;
  }
  
  /**
   * Sets the level for one constraint instance. This entry takes precedence over an entry for its
   * class.
   */
  public void setFilterLevel(IlcConstraint ctr, IlcFilterLevel l)
  {
    if (filterLevels == null) {
      filterLevels = new HashMap();
    }
    filterLevels.put(ctr, l);
  }
  
  /**
   * Looks up the instance first, then its exact runtime class, then the global level. For example,
   * with a class entry of level L and no instance entry the result is L, while a subclass without
   * its own entry falls back to the global level.
   */
  public IlcFilterLevel getFilterLevel(IlcConstraint ctr)
  {
    if (filterLevels != null)
    {
      if (filterLevels.containsKey(ctr)) {
        return (IlcFilterLevel)filterLevels.get(ctr);
      }
      Class ctrClass = ctr.getClass();
      if (filterLevels.containsKey(ctrClass)) {
        return (IlcFilterLevel)filterLevels.get(ctrClass);
      }
    }
    return getFilterLevel();
  }
  
  /**
   * Registers an extension and also adds it like any addable. Outside a search it lands in the
   * model; inside one it is extracted at once.
   */
  public void use(ModelConstraint extension)
  {
    solverExtensions.add(extension);
    add(extension);
  }
  
  /**
   * True when any registered extension says it can post the addable. addCopyable then leaves such
   * objectives to that extension.
   */
  boolean isHandledBySolverExtension(IlcAddable addable)
  {
    if (solverExtensions != null)
    {
      for (Iterator it = solverExtensions.iterator(); it.hasNext();) {
        if (((ModelConstraint)it.next()).isPostable(addable)) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Builds the default branching goal by placing one goal per non-empty variable kind in front of
   * a new DefaultSearchGoal. Each step wraps the previous result, so goals run in this order:
   * extension goals (last registered first), any vars, bag vars, set vars, int vars, dec vars, num
   * vars, and finally the DefaultSearchGoal for later variables.
   */
  IlcGoal buildDefaultGoal()
  {
    // Kept in a field so that addVar can append variables created after this point.
    searchGoal = new DefaultSearchGoal(this);
    
    IlcGoal result = searchGoal;
    
    int nNumVars = numVars.size();
    if (nNumVars > 0)
    {
      IlcNumVar[] arrayNumVars = new IlcNumVar[nNumVars];
      for (int i = 0; i < nNumVars; i++) {
        arrayNumVars[i] = ((IlcNumVar)numVars.get(i));
      }
      // Num variables are split by dichotomy instead of being enumerated value by value.
      result = and(dichotomize(arrayNumVars), result);
    }
    int nDecVars = decVars.size();
    if (nDecVars > 0)
    {
      IlcDecVar[] arrayDecVars = new IlcDecVar[nDecVars];
      for (int i = 0; i < nDecVars; i++) {
        arrayDecVars[i] = ((IlcDecVar)decVars.get(i));
      }
      result = and(dichotomize(arrayDecVars), result);
    }
    int nIntVars = intVars.size();
    if (nIntVars > 0)
    {
      IlcIntVar[] arrayIntVars = new IlcIntVar[nIntVars];
      for (int i = 0; i < nIntVars; i++) {
        arrayIntVars[i] = ((IlcIntVar)intVars.get(i));
      }
      // Int variables are generated smallest-domain first.
      result = and(generate(arrayIntVars, chooseIntMinSize()), result);
    }
    int nSetVars = intSetVars.size();
    if (nSetVars > 0)
    {
      IlcIntSetVar[] arraySetVars = new IlcIntSetVar[nSetVars];
      for (int i = 0; i < nSetVars; i++) {
        arraySetVars[i] = ((IlcIntSetVar)intSetVars.get(i));
      }
      result = and(generate(arraySetVars), result);
    }
    int nBagVars = intBagVars.size();
    if (nBagVars > 0)
    {
      IlcIntBagVar[] arrayBagVars = new IlcIntBagVar[nBagVars];
      // Walking the bags from last to first while prepending leaves them in list order. For
      // example, bags b0 and b1 give and(b0, and(b1, rest)).
      for (int i = nBagVars - 1; i >= 0; i--) {
        result = and(((IlcIntBagVar)intBagVars.get(i)).initDefaultGoal(this), result);
      }
    }
    int nAnyVars = anyVars.size();
    if (nAnyVars > 0)
    {
      IlcAnyVar[] arrayAnyVars = new IlcAnyVar[nAnyVars];
      for (int i = 0; i < nAnyVars; i++) {
        arrayAnyVars[i] = ((IlcAnyVar)anyVars.get(i));
      }
      // Any-typed variables are also generated smallest-domain first.
      result = and(generate(arrayAnyVars, chooseAnyMinSize()), result);
    }
    for (Iterator it = solverExtensions.iterator(); it.hasNext();) {
      // Each extension goal is prepended, so the extension registered last runs first.
      result = and(((ModelConstraint)it.next()).createGoal(), result);
    }
    return result;
  }
  
  /**
   * Returns a new empty model on each call, not the solver's own model, which getModel returns.
   */
  public IloModel model()
  {
    return new IlcModel();
  }
  
  public IloIntDomain intDomain(int min, int max)
    throws IloException
  {
    return new IlcIntDomain(min, max);
  }
  
  public IloIntDomain intDomain(int[] values)
    throws IloException
  {
    return new IlcIntDomain(values);
  }
  
  public IloBoolDomain boolDomain()
    throws IloException
  {
    return new IlcBoolDomain();
  }
  
  public IloBoolDomain boolDomain(int min, int max)
    throws IloException
  {
    return new IlcBoolDomain(min, max);
  }
  
  public IloFloatDomain floatDomain(double low, double up)
    throws IloException
  {
    return new IlcFloatDomain(low, up);
  }
  
  public IloDecDomain decDomain(String low, String up, int scale)
    throws IloException
  {
    return new IlcDecDomain(low, up, scale);
  }
  
  public IloDecDomain decDomain(long low, long up, int scale)
    throws IloException
  {
    return new IlcDecDomain(low, up, scale);
  }
  
  public IloDecDomain decDomain(String[] values, int scale)
    throws IloException
  {
    return new IlcDecDomain(values, scale);
  }
  
  public IloDecDomain decDomain(long[] values, int scale)
    throws IloException
  {
    return new IlcDecDomain(values, scale);
  }
  
  public IloAnyDomain anyDomain(Object[] values)
    throws IloException
  {
    return new IlcAnyDomain(values);
  }
  
  public IloStringDomain stringDomain(String[] values)
    throws IloException
  {
    return new IlcStringDomain(values);
  }
  
  public IloSetDomain setDomain(int minCard, int maxCard, IloDiscreteDomain elementDomain)
    throws IloException
  {
    return new IlcSetDomain(minCard, maxCard, elementDomain);
  }
  
  /**
   * Uses maxCard as the maximum value too. The four-argument form sets the maximum value
   * separately.
   */
  public IloBagDomain bagDomain(int minCard, int maxCard, IloDiscreteDomain elementDomain)
    throws IloException
  {
    return new IlcBagDomain(minCard, maxCard, maxCard, elementDomain);
  }
  
  public IloBagDomain bagDomain(int minCard, int maxCard, int maxValue, IloDiscreteDomain elementDomain)
    throws IloException
  {
    return new IlcBagDomain(minCard, maxCard, maxValue, elementDomain);
  }
  
  /**
   * Like most factories below, binds the new object to this solver through resetExtracted(this)
   * before returning it. ExtractedReset calls the same method when undone.
   */
  public IlcIntExpr constant(int value, String name)
  {
    IlcIntExpr result = new NamedConstant(value, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr constant(int value)
  {
    return constant(value, null);
  }
  
  public IlcIntVar boolVar()
    throws IloException
  {
    return boolVar((String)null);
  }
  
  /**
   * A boolean variable is an int variable with domain 0..1; the name is set afterwards.
   */
  public IlcIntVar boolVar(String name)
    throws IloException
  {
    IlcIntVar v = boolVar(boolDomain(0, 1));
    v.setName(name);
    return v;
  }
  
  public IlcIntVar boolVar(IloBoolDomain domain)
    throws IloException
  {
    return intVar(domain);
  }
  
  /**
   * intVarArray(size) only allocates the array. Each slot is then filled with its own 0..1
   * variable.
   */
  public IlcIntVar[] boolVarArray(int size)
    throws IloException
  {
    IlcIntVar[] result = intVarArray(size);
    
    for (int i = 0; i < size; i++) {
      result[i] = boolVar(boolDomain(0, 1));
    }
    return result;
  }
  
  /**
   * names must hold at least size entries.
   */
  public IlcIntVar[] boolVarArray(int size, String[] names)
    throws IloException
  {
    IlcIntVar[] result = intVarArray(size);
    
    for (int i = 0; i < size; i++)
    {
      result[i] = boolVar(boolDomain(0, 1));
      result[i].setName(names[i]);
    }
    return result;
  }
  
  public IlcIntVar intVar(int min, int max)
    throws IloException
  {
    IlcIntVar result = new IlcIntVar(min, max, null);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntVar intVar(int min, int max, String name)
    throws IloException
  {
    IlcIntVar result = new IlcIntVar(min, max, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntVar intVar(int[] values, String name)
    throws IloException
  {
    IlcIntVar result = new IlcIntVar(values, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntVar intVar(int[] values)
    throws IloException
  {
    IlcIntVar result = new IlcIntVar(values, null);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntVar intVar(IloIntDomain domain, String name)
  {
    IlcIntVar result = new IlcIntVar(domain, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntVar intVar(IloIntDomain domain)
  {
    IlcIntVar result = new IlcIntVar(domain, null);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Each slot gets its own variable with the same bounds.
   */
  public IlcIntVar[] intVarArray(int size, int min, int max)
    throws IloException
  {
    IlcIntVar[] result = new IlcIntVar[size];
    
    for (int i = 0; i < size; i++)
    {
      result[i] = new IlcIntVar(min, max);
      result[i].resetExtracted(this);
    }
    return result;
  }
  
  public IlcIntVar[] intVarArray(int size, int min, int max, String[] names)
    throws IloException
  {
    IlcIntVar[] result = new IlcIntVar[size];
    
    for (int i = 0; i < size; i++)
    {
      result[i] = new IlcIntVar(min, max, names[i]);
      result[i].resetExtracted(this);
    }
    return result;
  }
  
  /**
   * Every variable in the array receives the same name.
   */
  public IlcIntVar[] intVarArray(int size, int min, int max, String name)
    throws IloException
  {
    IlcIntVar[] result = new IlcIntVar[size];
    
    for (int i = 0; i < size; i++)
    {
      result[i] = new IlcIntVar(min, max, name);
      result[i].resetExtracted(this);
    }
    return result;
  }
  
  /**
   * min and max give per-index bounds and must each hold at least size entries.
   */
  public IlcIntVar[] intVarArray(int size, int[] min, int[] max)
    throws IloException
  {
    IlcIntVar[] result = new IlcIntVar[size];
    
    for (int i = 0; i < size; i++)
    {
      result[i] = new IlcIntVar(min[i], max[i]);
      result[i].resetExtracted(this);
    }
    return result;
  }
  
  public IlcIntVar[] intVarArray(int size, int[] min, int[] max, String[] names)
    throws IloException
  {
    IlcIntVar[] result = new IlcIntVar[size];
    
    for (int i = 0; i < size; i++)
    {
      result[i] = new IlcIntVar(min[i], max[i], names[i]);
      result[i].resetExtracted(this);
    }
    return result;
  }
  
  /**
   * Each slot gets its own variable over the same value list.
   */
  public IlcIntVar[] intVarArray(int size, int[] values)
    throws IloException
  {
    IlcIntVar[] result = new IlcIntVar[size];
    for (int i = 0; i < size; i++)
    {
      result[i] = new IlcIntVar(values);
      result[i].resetExtracted(this);
    }
    return result;
  }
  
  public IlcIntVar[] intVarArray(int size, int[] values, String name)
    throws IloException
  {
    IlcIntVar[] result = new IlcIntVar[size];
    
    for (int i = 0; i < size; i++)
    {
      result[i] = new IlcIntVar(values, name);
      result[i].resetExtracted(this);
    }
    return result;
  }
  
  /**
   * Returns an array of nulls for the caller to fill.
   */
  public IlcIntVar[] intVarArray(int size)
  {
    IlcIntVar[] result = new IlcIntVar[size];
    return result;
  }
  
  /**
   * Turns a constraint into an int expression. equiv and xor below compare two such expressions.
   */
  public IlcIntExpr intExpr(IlcConstraint ctr)
  {
    IlcIntExpr result = new ConstraintIntExpr(ctr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr[] intExprArray(int size)
  {
    IlcIntExpr[] result = new IlcIntExpr[size];
    return result;
  }
  
  public IlcConstraint member(IlcIntExpr x, int[] values)
  {
    IlcConstraint result = new MemberConstraint2(x, values);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr element(int[] values, IlcIntExpr index)
  {
    IlcIntExpr result = new ElementIntExpr(values, index);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr element(IlcIntExpr[] vars, IlcIntExpr index)
  {
    IlcIntExpr result = new ElementExpr(vars, index);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntScalProd scalProd(int constant)
  {
    IlcIntScalProd result = new IlcIntScalProd(constant);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * IlcIntScalProd.addTo takes the factor first, the reverse of this method's parameter order.
   */
  public void addTo(IlcIntScalProd prod, IlcIntExpr expr, int factor)
  {
    prod.addTo(factor, expr);
  }
  
  /**
   * Builds constant + expr as a scalar product whose constant term is constant. Unlike the
   * multi-expression sums, this form skips normalize().
   */
  public IlcIntExpr sum(IlcIntExpr expr, int constant)
  {
    IlcIntScalProd result = new IlcIntScalProd(constant);
    result.addTo(1, expr);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * The fixed-arity sums below all add each expression with factor 1 and then call normalize().
   * The array forms do not normalize.
   */
  public IlcIntExpr sum(IlcIntExpr x1, IlcIntExpr x2)
  {
    IlcIntScalProd result = new IlcIntScalProd();
    result.addTo(1, x1);
    result.addTo(1, x2);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr sum(IlcIntExpr x1, IlcIntExpr x2, IlcIntExpr x3)
  {
    IlcIntScalProd result = new IlcIntScalProd();
    result.addTo(1, x1);
    result.addTo(1, x2);
    result.addTo(1, x3);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr sum(IlcIntExpr x1, IlcIntExpr x2, IlcIntExpr x3, IlcIntExpr x4)
  {
    IlcIntScalProd result = new IlcIntScalProd();
    result.addTo(1, x1);
    result.addTo(1, x2);
    result.addTo(1, x3);
    result.addTo(1, x4);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr sum(IlcIntExpr x1, IlcIntExpr x2, IlcIntExpr x3, IlcIntExpr x4, IlcIntExpr x5)
  {
    IlcIntScalProd result = new IlcIntScalProd();
    result.addTo(1, x1);
    result.addTo(1, x2);
    result.addTo(1, x3);
    result.addTo(1, x4);
    result.addTo(1, x5);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr sum(IlcIntExpr x1, IlcIntExpr x2, IlcIntExpr x3, IlcIntExpr x4, IlcIntExpr x5, IlcIntExpr x6)
  {
    IlcIntScalProd result = new IlcIntScalProd();
    result.addTo(1, x1);
    result.addTo(1, x2);
    result.addTo(1, x3);
    result.addTo(1, x4);
    result.addTo(1, x5);
    result.addTo(1, x6);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr sum(IlcIntExpr x1, IlcIntExpr x2, IlcIntExpr x3, IlcIntExpr x4, IlcIntExpr x5, IlcIntExpr x6, IlcIntExpr x7)
  {
    IlcIntScalProd result = new IlcIntScalProd();
    result.addTo(1, x1);
    result.addTo(1, x2);
    result.addTo(1, x3);
    result.addTo(1, x4);
    result.addTo(1, x5);
    result.addTo(1, x6);
    result.addTo(1, x7);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr sum(IlcIntExpr x1, IlcIntExpr x2, IlcIntExpr x3, IlcIntExpr x4, IlcIntExpr x5, IlcIntExpr x6, IlcIntExpr x7, IlcIntExpr x8)
  {
    IlcIntScalProd result = new IlcIntScalProd();
    result.addTo(1, x1);
    result.addTo(1, x2);
    result.addTo(1, x3);
    result.addTo(1, x4);
    result.addTo(1, x5);
    result.addTo(1, x6);
    result.addTo(1, x7);
    result.addTo(1, x8);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr sum(int constant, IlcIntExpr expr)
  {
    return sum(expr, constant);
  }
  
  /**
   * Stores expr - constant as expr plus a constant term of -constant. For example, diff(x, 3)
   * becomes x + (-3).
   */
  public IlcIntExpr diff(IlcIntExpr expr, int constant)
  {
    IlcIntScalProd result = new IlcIntScalProd(-constant);
    result.addTo(1, expr);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Builds expr1 - expr2 with factors +1 and -1, then normalizes.
   */
  public IlcIntExpr diff(IlcIntExpr expr1, IlcIntExpr expr2)
  {
    IlcIntScalProd result = new IlcIntScalProd();
    result.addTo(1, expr1);
    result.addTo(-1, expr2);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Builds constant - expr with constant term constant and factor -1 on expr.
   */
  public IlcIntExpr diff(int constant, IlcIntExpr expr)
  {
    IlcIntScalProd result = new IlcIntScalProd(constant);
    result.addTo(-1, expr);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * A constant factor keeps the expression linear, so a scalar product is enough. Two expressions
   * need the nonlinear product below.
   */
  public IlcIntExpr prod(IlcIntExpr expr, int constant)
  {
    IlcIntScalProd result = new IlcIntScalProd();
    result.addTo(constant, expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr prod(IlcIntExpr expr1, IlcIntExpr expr2)
  {
    IlcIntExpr result = new IntProdExpr(expr1, expr2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr prod(int constant, IlcIntExpr expr)
  {
    return prod(expr, constant);
  }
  
  /**
   * Pairs coefficients and expressions by index, up to the shorter array. With three expressions
   * and two coefficients, only the first two terms are used.
   */
  public IlcIntExpr prod(IlcIntExpr[] exprs, int[] coeffs)
  {
    IlcIntScalProd result = new IlcIntScalProd();
    int n = Math.min(coeffs.length, exprs.length);
    for (int i = 0; i < n; i++) {
      result.addTo(coeffs[i], exprs[i]);
    }
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr prod(int[] coeffs, IlcIntExpr[] exprs)
  {
    return prod(exprs, coeffs);
  }
  
  /**
   * Sum of pairwise products, again cut to the shorter array. Each term is a nonlinear product
   * expression.
   */
  public IlcIntExpr prod(IlcIntExpr[] exprs1, IlcIntExpr[] exprs2)
  {
    IlcIntScalProd result = new IlcIntScalProd();
    int n = Math.min(exprs1.length, exprs2.length);
    for (int i = 0; i < n; i++) {
      result.addTo(1, prod(exprs1[i], exprs2[i]));
    }
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr square(IlcIntExpr x)
  {
    IlcIntExpr result = new IntSquareExpr(x);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr div(IlcIntExpr expr1, IlcIntExpr expr2)
  {
    IlcIntExpr result = new IntDivExpr2(expr1, expr2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr div(IlcIntExpr expr, int constant)
  {
    IlcIntExpr result = new DivIntExpr(expr, constant);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr div(int constant, IlcIntExpr expr)
  {
    IlcIntExpr result = new IntDivExpr(constant, expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr sum(IlcIntExpr[] exprs)
  {
    IlcIntScalProd result = new IlcIntScalProd();
    int n = exprs.length;
    for (int i = 0; i < n; i++) {
      result.addTo(1, exprs[i]);
    }
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * end is a count, not an index. The loop covers start to start + end - 1, so start 2 and end 3
   * sum indices 2, 3 and 4.
   */
  public IlcIntExpr sum(IlcIntExpr[] exprs, int start, int end)
  {
    IlcIntScalProd result = new IlcIntScalProd();
    for (int i = start; i < start + end; i++) {
      result.addTo(1, exprs[i]);
    }
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * The two expressions are wrapped into an array for the n-ary max.
   */
  public IlcIntExpr max(IlcIntExpr x1, IlcIntExpr x2)
  {
    IlcIntExpr result = new MaxExpr(new IlcIntExpr[] { x1, x2 });
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr max(IlcIntExpr x, int constant)
  {
    IlcIntExpr result = new MaxIntExpr(x, constant);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr max(int constant, IlcIntExpr x)
  {
    return max(x, constant);
  }
  
  public IlcIntExpr max(IlcIntExpr[] exprs)
  {
    IlcIntExpr result = new MaxExpr(exprs);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Same array wrapping as for max, here for the n-ary min.
   */
  public IlcIntExpr min(IlcIntExpr x1, IlcIntExpr x2)
  {
    IlcIntExpr result = new MinArrayExpr2(new IlcIntExpr[] { x1, x2 });
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr min(IlcIntExpr expr, int constant)
  {
    IlcIntExpr result = new MinExpr(expr, constant);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr min(int constant, IlcIntExpr expr)
  {
    return min(expr, constant);
  }
  
  public IlcIntExpr min(IlcIntExpr[] exprs)
  {
    IlcIntExpr result = new MinArrayExpr2(exprs);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr abs(IlcIntExpr expr)
  {
    IlcIntExpr result = new AbsExpr(expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr negative(IlcIntExpr expr)
  {
    IlcIntExpr result = new NegExpr(expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr floor(IlcNumExpr expr)
  {
    IlcIntExpr result = new FloorExpr(expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr ceil(IlcNumExpr expr)
  {
    IlcIntExpr result = new CeilExpr(expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr rint(IlcNumExpr expr)
  {
    IlcIntExpr result = new RintExpr(expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcObjective minimize(IlcIntExpr expr)
  {
    return minimize(expr, 1);
  }
  
  public IlcObjective minimize(IlcIntExpr expr, int factor)
  {
    IlcObjective result = new IntMinimizeObjective(expr, factor);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcObjective maximize(IlcIntExpr expr)
  {
    return maximize(expr, 1);
  }
  
  public IlcObjective maximize(IlcIntExpr expr, int factor)
  {
    IlcObjective result = new IntMaximizeObjective(expr, factor);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint trueConstraint()
  {
    IlcConstraint result = new TrueConstraint();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint falseConstraint()
  {
    IlcConstraint result = new FalseConstraintDef();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint or(IlcConstraint c1, IlcConstraint c2)
  {
    IlcConstraint result = new OrConstraint(c1, c2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint and(IlcConstraint c1, IlcConstraint c2)
  {
    IlcConstraint result = new AndConstraint(c1, c2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint not(IlcConstraint ctr)
  {
    IlcConstraint result = new NotConstraint(ctr);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Holds when the expressions of the two constraints are equal.
   */
  public IlcConstraint equiv(IlcConstraint c1, IlcConstraint c2)
  {
    return eq(intExpr(c1), intExpr(c2));
  }
  
  /**
   * Holds when the expressions of the two constraints differ.
   */
  public IlcConstraint xor(IlcConstraint ctr1, IlcConstraint ctr2)
  {
    return neq(intExpr(ctr1), intExpr(ctr2));
  }
  
  public IlcConstraint imply(IlcConstraint ctr1, IlcConstraint ctr2)
  {
    IlcConstraint result = new IlcIfThen(ctr1, ctr2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint ifThenElse(IlcConstraint condition, IlcConstraint then, IlcConstraint elseCtr)
  {
    IlcConstraint result = new IlcIfThenElse(condition, then, elseCtr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint allDiff(IlcIntExpr[] exprs)
  {
    IlcConstraint result = new IntAllDiffConstraint(exprs);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint inverse(IlcIntExpr[] x, IlcIntExpr[] y)
  {
    IlcConstraint result = new InverseConstraint(x, y);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint presentValue(IlcNumExpr c, IlcNumExpr premium, IlcNumExpr payment, IlcNumExpr rate, IlcIntExpr period, IlcIntExpr time, double coeff)
  {
    IlcConstraint result = new PresentValueConstraint(c, premium, payment, rate, period, time, coeff);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Replaces rate by (1 + rate) raised to period, minus 1, then builds the same constraint as
   * presentValue. For example, rate 0.05 and period 2 give 1.1025 - 1 = 0.1025.
   */
  public IlcConstraint fixedRateMortgage(IlcNumExpr amount, IlcNumExpr premium, IlcNumExpr payment, IlcNumExpr rate, IlcIntExpr period, IlcIntExpr time, double coeff)
  {
    IlcNumExpr nrate = sum(power(sum(rate, 1.0D), period), -1.0D);
    IlcConstraint result = new PresentValueConstraint(amount, premium, payment, nrate, period, time, coeff);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * The constructor takes ps, is and cards in that order, the reverse of this method's parameters.
   */
  public IlcConstraint distribute(IlcIntExpr[] cards, int[] is, IlcIntExpr[] ps)
  {
    IlcConstraint result = new DistributeConstraint(ps, is, cards);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Single-card form: card and i are wrapped into one-element arrays.
   */
  public IlcConstraint distribute(IlcIntExpr card, int i, IlcIntExpr[] ps)
  {
    return distribute(new IlcIntExpr[] { card }, new int[] { i }, ps);
  }
  
  /**
   * Uses indices 0 to cards.length - 1 as the values. For example, three cards give is = {0, 1,
   * 2}.
   */
  public IlcConstraint distribute(IlcIntExpr[] cards, IlcIntExpr[] ps)
  {
    int dim = cards.length;
    int[] is = new int[dim];
    for (int j = 0; j < dim; j++) {
      is[j] = j;
    }
    return distribute(cards, is, ps);
  }
  
  public IlcConstraint eq(IlcIntExpr expr, int constant)
  {
    IlcConstraint result = new IntEqValueConstraint(expr, constant);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint eq(IlcIntExpr x1, IlcIntExpr x2)
  {
    IlcConstraint result = new IntEqConstraint(x1, x2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint eq(int constant, IlcIntExpr expr)
  {
    return eq(expr, constant);
  }
  
  public IlcConstraint eqRound(IlcDecExpr x, IlcNumExpr f)
  {
    IlcConstraint result = new DecEqRoundConstraint(x, f);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint geRound(IlcDecExpr x, IlcNumExpr f)
  {
    IlcConstraint result = new DecGeRoundConstraint(x, f);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint gtRound(IlcDecExpr x, IlcNumExpr f)
  {
    IlcConstraint result = new DecGtRoundConstraint(x, f);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint leRound(IlcDecExpr x, IlcNumExpr f)
  {
    IlcConstraint result = new DecLeRoundConstraint(x, f);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint ltRound(IlcDecExpr x, IlcNumExpr f)
  {
    IlcConstraint result = new DecLtRoundConstraint(x, f);
    result.resetExtracted(this);
    return result;
  }
  
  public IloConstraint decIndex(IloDecVar x, IloIntExpr index)
    throws IloException
  {
    IlcConstraint result = new DecIndexConstraint(x, index);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint ge(IlcIntExpr expr, int constant)
  {
    IlcConstraint result = new IntGeConstraint(expr, constant);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint ge(IlcIntExpr x1, IlcIntExpr x2)
  {
    IlcConstraint result = new GreaterEqualConstraint(x1, x2);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * constant >= expr is the same as expr <= constant.
   */
  public IlcConstraint ge(int constant, IlcIntExpr expr)
  {
    return le(expr, constant);
  }
  
  public IlcConstraint gt(IlcIntExpr expr, int constant)
  {
    IlcConstraint result = new IntGtConstraint(expr, constant);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint gt(IlcIntExpr x1, IlcIntExpr x2)
  {
    IlcConstraint result = new GreaterConstraint(x1, x2);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * constant > expr is built as expr < constant.
   */
  public IlcConstraint gt(int constant, IlcIntExpr expr)
  {
    return lt(expr, constant);
  }
  
  public IlcConstraint le(IlcIntExpr expr, int constant)
  {
    IlcConstraint result = new IntLeConstraint(expr, constant);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint le(IlcIntExpr x1, IlcIntExpr x2)
  {
    IlcConstraint result = new LessEqualConstraint(x1, x2);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * constant <= expr is built as expr >= constant.
   */
  public IlcConstraint le(int constant, IlcIntExpr expr)
  {
    return ge(expr, constant);
  }
  
  public IlcConstraint lt(IlcIntExpr expr, int constant)
  {
    IlcConstraint result = new LessThanConstraint(expr, constant);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint lt(IlcIntExpr x1, IlcIntExpr x2)
  {
    IlcConstraint result = new LessConstraint(x1, x2);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * constant < expr is built as expr > constant.
   */
  public IlcConstraint lt(int constant, IlcIntExpr expr)
  {
    return gt(expr, constant);
  }
  
  public IlcConstraint neq(IlcIntExpr expr, int constant)
  {
    IlcConstraint result = new NotEqualConstraint2(expr, constant);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint neq(IlcIntExpr x1, IlcIntExpr x2)
  {
    IlcConstraint result = new NotEqualConstraint3(x1, x2);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Inequality is symmetric, so the arguments are only swapped.
   */
  public IlcConstraint neq(int constant, IlcIntExpr expr)
  {
    return neq(expr, constant);
  }
  
  public IlcConstraint element(IlcIntExpr x, IlcIntExpr index, int[] table)
  {
    IlcConstraint result = new ElementConstraint3(x, table, index);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint element(IlcIntExpr x, IlcIntExpr index, IlcIntToIntFunction table)
  {
    IlcConstraint result = new IntFunctionElementConstraint(x, table, index);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint element(IlcIntExpr x, IlcIntExpr index, IlcIntToIntExprFunction table)
  {
    IlcConstraint result = new IntExprFunctionElementConstraint(x, table, index);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint compatibilityConstraint(IlcIntCollectionVarInterface[] vars, IloIntNaryOppositeTable table)
  {
    // Passes the table held inside the opposite-table wrapper to the constraint, not the wrapper
    // itself.
    IlcConstraint result = new OppositeCompatibilityConstraint(vars, table.getTable());
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint compatibilityConstraint(IlcIntCollectionVarInterface[] vars, IloIntNaryTable table)
  {
    IlcConstraint result = new CompatibilityConstraint(vars, table);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Uses the binary implementation only when algorithm is at least 2 and exactly two variables are
   * given. For example, algorithm 2 with three variables falls back to the general one.
   */
  public IlcConstraint compatibilityConstraint(IlcIntCollectionVarInterface[] vars, IloIntNaryTable table, int algorithm)
  {
    IlcConstraint result;
    if ((algorithm >= 2) && (vars.length == 2)) {
      result = new BinaryCompatibilityConstraint(vars, table);
    } else {
      result = new CompatibilityConstraint(vars, table);
    }
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint tableConstraint(IlcIntCollectionVarInterface[] vars, IloIntNaryTable table)
  {
    IlcConstraint result = new AllowedTableConstraint(vars, table);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint tableConstraint(IlcIntCollectionVarInterface[] vars, IloIntNaryOppositeTable table)
  {
    IlcConstraint result = new TableConstraint(vars, table.getTable());
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint andRequireConstraint(IlcIntCollectionVarInterface[] vars, IloIntNaryTable table)
  {
    IlcConstraint result = new AndRequireConstraint(vars, table);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint orRequireConstraint(IlcIntCollectionVarInterface[] vars, IloIntNaryTable table)
  {
    IlcConstraint result = new OrRequireConstraint(vars, table);
    result.resetExtracted(this);
    return result;
  }
  
  public IloIntNaryTable intTable(int arity)
  {
    return new IloIntNaryTable(arity);
  }
  
  /**
   * A constant is an any-variable whose domain holds only value.
   */
  public IlcAnyExpr anyConst(Object value, String name)
    throws IloException
  {
    return anyVar(new Object[] { value }, name);
  }
  
  public IlcAnyExpr anyConst(Object value)
    throws IloException
  {
    return anyVar(new Object[] { value });
  }
  
  public IlcAnyVar anyVar(IloAnyDomain domain, String name)
    throws IloException
  {
    IlcAnyVar result = new IlcAnyVar(domain, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcAnyVar anyVar(IloAnyDomain domain)
    throws IloException
  {
    IlcAnyVar result = new IlcAnyVar(domain);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcAnyVar anyVar(Object[] values, String name)
    throws IloException
  {
    IlcAnyVar result = new IlcAnyVar(values, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcAnyVar anyVar(Object[] values)
    throws IloException
  {
    IlcAnyVar result = new IlcAnyVar(values);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Every variable in the array shares the same domain object.
   */
  public IlcAnyVar[] anyVarArray(int size, IloAnyDomain domain)
    throws IloException
  {
    IlcAnyVar[] result = new IlcAnyVar[size];
    for (int i = 0; i < size; i++)
    {
      result[i] = anyVar(domain);
      result[i].resetExtracted(this);
    }
    return result;
  }
  
  public IlcAnyExpr[] anyExprArray(int size)
  {
    return new IlcAnyExpr[size];
  }
  
  public IlcConstraint eq(IlcAnyExpr var, Object value)
  {
    IlcConstraint result = new EqualsValueConstraint(var, value);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint eq(Object value, IlcAnyExpr var)
  {
    IlcConstraint result = new EqualsValueConstraint(var, value);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint eq(IlcAnyExpr var1, IlcAnyExpr var2)
  {
    IlcConstraint result = new EqConstraint(var1, var2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint neq(IlcAnyExpr var, Object value)
  {
    IlcConstraint result = new NeqConstraint(var, value);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint neq(Object value, IlcAnyExpr var)
  {
    IlcConstraint result = new NeqConstraint(var, value);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint neq(IlcAnyExpr var1, IlcAnyExpr var2)
  {
    IlcConstraint result = new NotEqualConstraint(var1, var2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint allDiff(IlcAnyExpr[] vars)
  {
    IlcConstraint result = new AnyAllDiffConstraint(vars);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint element(IlcAnyExpr var, IlcIntExpr index, Object[] array)
  {
    IlcConstraint result = new ElementConstraint4(var, array, index);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * An array of two or more variables becomes one goal over all of them, a single variable gets
   * its own instantiate goal, and an empty array gives the shared succeed goal.
   */
  public IlcGoal generate(IlcAnyVar[] vars)
  {
    int size = vars.length;
    if (size > 1) {
      return new GenerateVariablesGoal(vars);
    }
    if (size == 1) {
      return generate(vars[0]);
    }
    return succeedGoal();
  }
  
  /**
   * A null heuristic falls back to the plain form. With one variable there is nothing to choose,
   * so h is dropped.
   */
  public IlcGoal generate(IlcAnyVar[] vars, IlcAnyChooseVariableHeuristic h)
  {
    if (h == null) {
      return generate(vars);
    }
    int size = vars.length;
    if (size > 1) {
      return new GenerateVariablesGoal(vars, new IlcAnyChooseVariableHeuristic[] { h });
    }
    if (size == 1) {
      return generate(vars[0]);
    }
    return succeedGoal();
  }
  
  /**
   * When h1 is null, the call is retried with h2 alone.
   */
  public IlcGoal generate(IlcAnyVar[] vars, IlcAnyChooseVariableHeuristic h1, IlcAnyChooseVariableHeuristic h2)
  {
    if (h1 == null) {
      return generate(vars, h2);
    }
    int size = vars.length;
    if (size > 1) {
      return new GenerateVariablesGoal(vars, new IlcAnyChooseVariableHeuristic[] { h1, h2 });
    }
    if (size == 1) {
      return generate(vars[0]);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcAnyVar[] vars, IlcAnyChooseVariableHeuristic[] hs)
  {
    int size = vars.length;
    if (size > 1) {
      return new GenerateVariablesGoal(vars, hs);
    }
    if (size == 1) {
      return generate(vars[0]);
    }
    return succeedGoal();
  }
  
  /**
   * With one variable, the choice heuristic is dropped but the value selector is kept.
   */
  public IlcGoal generate(IlcAnyVar[] vars, IlcAnyChooseVariableHeuristic h, IlcAnySelectValueHeuristic select)
  {
    int size = vars.length;
    if (size > 1) {
      return new GenerateVariablesGoal(vars, new IlcAnyChooseVariableHeuristic[] { h }, select);
    }
    if (size == 1) {
      return generate(vars[0], select);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcAnyVar[] vars, IlcAnyChooseVariableHeuristic h1, IlcAnyChooseVariableHeuristic h2, IlcAnySelectValueHeuristic select)
  {
    if (h1 == null) {
      return generate(vars, h2, select);
    }
    int size = vars.length;
    if (size > 1) {
      return new GenerateVariablesGoal(vars, new IlcAnyChooseVariableHeuristic[] { h1, h2 }, select);
    }
    if (size == 1) {
      return generate(vars[0], select);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcAnyVar[] vars, IlcAnyChooseVariableHeuristic[] hs, IlcAnySelectValueHeuristic select)
  {
    int size = vars.length;
    if (size > 1) {
      return new GenerateVariablesGoal(vars, hs, select);
    }
    if (size == 1) {
      return generate(vars[0], select);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcAnyVar var)
  {
    return new AnyInstantiateGoal(var);
  }
  
  public IlcGoal generate(IlcAnyVar var, IlcAnySelectValueHeuristic select)
  {
    return new AnyInstantiateGoal(var, select);
  }
  
  /**
   * Smallest-domain-first choice, also used by buildDefaultGoal for any-typed variables.
   */
  public IlcAnyChooseVariableHeuristic chooseAnyMinSize()
  {
    return new GenerateVariablesGoal.DomainSizeHeuristic();
  }
  
  public IlcAnyChooseVariableHeuristic chooseAnyMaxSize()
  {
    return new GenerateVariablesGoal.NegDomainSizeHeuristic();
  }
  
  public IlcGoal setValue(IlcAnyVar var, Object value)
  {
    return new SetAnyValueGoal(var, value);
  }
  
  public IlcGoal removeValue(IlcAnyVar var, Object value)
  {
    return new RemoveAnyValueGoal(var, value);
  }
  
  /**
   * Same size rule as the any-variable form: two or more variables, exactly one, or none.
   */
  public IlcGoal generate(IlcIntExpr[] vars)
  {
    int size = vars.length;
    if (size > 1) {
      return new IntGenerateGoal(vars);
    }
    if (size == 1) {
      return generate(vars[0]);
    }
    return succeedGoal();
  }
  
  /**
   * A null chooser falls back to the plain form, and a single expression drops it.
   */
  public IlcGoal generate(IlcIntExpr[] vars, IlcIntChooseVariableHeuristic choose)
  {
    if (choose == null) {
      return generate(vars);
    }
    int size = vars.length;
    if (size > 1) {
      return new IntGenerateGoal(vars, new IlcIntChooseVariableHeuristic[] { choose });
    }
    if (size == 1) {
      return generate(vars[0]);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcIntExpr[] vars, IlcIntChooseVariableHeuristic choose1, IlcIntChooseVariableHeuristic choose2)
  {
    if (choose1 == null) {
      return generate(vars, choose2);
    }
    int size = vars.length;
    if (size > 1) {
      return new IntGenerateGoal(vars, new IlcIntChooseVariableHeuristic[] { choose1, choose2 });
    }
    if (size == 1) {
      return generate(vars[0]);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcIntExpr[] vars, IlcIntChooseVariableHeuristic[] chooses)
  {
    int size = vars.length;
    if (size > 1) {
      return new IntGenerateGoal(vars, chooses);
    }
    if (size == 1) {
      return generate(vars[0]);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcIntExpr[] vars, IlcIntSelectValueHeuristic select)
  {
    int size = vars.length;
    if (size > 1) {
      return new IntGenerateGoal(vars, select);
    }
    if (size == 1) {
      return generate(vars[0], select);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcIntExpr[] vars, IlcIntChooseVariableHeuristic choose, IlcIntSelectValueHeuristic select)
  {
    if (choose == null) {
      return generate(vars, select);
    }
    int size = vars.length;
    if (size > 1) {
      return new IntGenerateGoal(vars, new IlcIntChooseVariableHeuristic[] { choose }, select);
    }
    if (size == 1) {
      return generate(vars[0], select);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcIntExpr[] vars, IlcIntChooseVariableHeuristic choose1, IlcIntChooseVariableHeuristic choose2, IlcIntSelectValueHeuristic select)
  {
    if (choose1 == null) {
      return generate(vars, choose2, select);
    }
    int size = vars.length;
    if (size > 1) {
      return new IntGenerateGoal(vars, new IlcIntChooseVariableHeuristic[] { choose1, choose2 }, select);
    }
    if (size == 1) {
      return generate(vars[0], select);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcIntExpr[] vars, IlcIntChooseVariableHeuristic[] chooses, IlcIntSelectValueHeuristic select)
  {
    int size = vars.length;
    if (size > 1) {
      return new IntGenerateGoal(vars, chooses, select);
    }
    if (size == 1) {
      return generate(vars[0], select);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcIntExpr var)
  {
    return new IntInstantiateGoal(var);
  }
  
  public IlcGoal generate(IlcIntExpr var, IlcIntSelectValueHeuristic select)
  {
    return new IntInstantiateGoal(var, select);
  }
  
  /**
   * Unlike generate, there is no size check here: even a single expression goes through the array
   * goal.
   */
  public IlcGoal generateBounds(IlcIntExpr[] vars)
  {
    return new IntGenerateBoundsGoal(vars);
  }
  
  public IlcGoal generateBounds(IlcIntExpr var)
  {
    return new IntGenerateBoundsGoal(new IlcIntExpr[] { var });
  }
  
  public IlcGoal setLB(IlcNumExpr var, double bound)
  {
    return new SetLowerBoundGoal(var, bound);
  }
  
  /**
   * Goal that sets the upper bound of var.
   */
  public IlcGoal setUB(IlcNumExpr var, double bound)
  {
    return new SetMaxGoal(var, bound);
  }
  
  /**
   * Two or more expressions share one dichotomy goal, one expression gets its own, and none gives
   * the succeed goal.
   */
  public IlcGoal dichotomize(IlcNumExpr[] vars)
  {
    int size = vars.length;
    if (size > 1) {
      return new DichotomizeArrayGoal(vars);
    }
    if (size == 1) {
      return dichotomize(vars[0]);
    }
    return succeedGoal();
  }
  
  public IlcGoal dichotomize(IlcNumExpr[] vars, IlcNumSelectBranchHeuristic select)
  {
    if (select == null) {
      return dichotomize(vars);
    }
    int size = vars.length;
    if (size > 1) {
      return new DichotomizeArrayGoal(vars, select);
    }
    if (size == 1) {
      return dichotomize(vars[0], select);
    }
    return succeedGoal();
  }
  
  public IlcGoal generateBounds(IlcNumExpr[] vars, double precision)
  {
    return new GenerateBoundsGoal(vars, precision);
  }
  
  public IlcGoal generateBounds(IlcNumExpr var, double precision)
  {
    return new GenerateBoundsGoal(new IlcNumExpr[] { var }, precision);
  }
  
  public IlcGoal dichotomize(IlcNumExpr var)
  {
    return new DichotomizeGoal(var);
  }
  
  public IlcGoal dichotomize(IlcNumExpr var, IlcNumSelectBranchHeuristic select)
  {
    if (select == null) {
      return dichotomize(var);
    }
    return new DichotomizeGoal(var, select);
  }
  
  /**
   * Generating a numeric expression is the same as dichotomizing it.
   */
  public IlcGoal generate(IlcNumExpr var)
  {
    return new DichotomizeGoal(var);
  }
  
  public IlcGoal generate(IlcNumExpr var, IlcNumSelectBranchHeuristic select)
  {
    if (select == null) {
      return generate(var);
    }
    return new DichotomizeGoal(var, select);
  }
  
  /**
   * Same size rule as the int forms, with a single expression falling through to dichotomy.
   */
  public IlcGoal generate(IlcNumExpr[] vars)
  {
    int size = vars.length;
    if (size > 1) {
      return new NumGenerateGoal(vars);
    }
    if (size == 1) {
      return generate(vars[0]);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcNumExpr[] vars, IlcNumChooseVariableHeuristic choose)
  {
    if (choose == null) {
      return generate(vars);
    }
    int size = vars.length;
    if (size > 1) {
      return new NumGenerateGoal(vars, new IlcNumChooseVariableHeuristic[] { choose });
    }
    if (size == 1) {
      return generate(vars[0]);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcNumExpr[] vars, IlcNumChooseVariableHeuristic choose1, IlcNumChooseVariableHeuristic choose2)
  {
    if (choose1 == null) {
      return generate(vars, choose2);
    }
    int size = vars.length;
    if (size > 1) {
      return new NumGenerateGoal(vars, new IlcNumChooseVariableHeuristic[] { choose1, choose2 });
    }
    if (size == 1) {
      return generate(vars[0]);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcNumExpr[] vars, IlcNumChooseVariableHeuristic[] chooses)
  {
    int size = vars.length;
    if (size > 1) {
      return new NumGenerateGoal(vars, chooses);
    }
    if (size == 1) {
      return generate(vars[0]);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcNumExpr[] vars, IlcNumSelectBranchHeuristic select)
  {
    if (select == null) {
      return generate(vars);
    }
    int size = vars.length;
    if (size > 1) {
      return new NumGenerateGoal(vars, select);
    }
    if (size == 1) {
      return generate(vars[0], select);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcNumExpr[] vars, IlcNumChooseVariableHeuristic choose, IlcNumSelectBranchHeuristic select)
  {
    if (choose == null) {
      return generate(vars, select);
    }
    int size = vars.length;
    if (size > 1) {
      return new NumGenerateGoal(vars, new IlcNumChooseVariableHeuristic[] { choose }, select);
    }
    if (size == 1) {
      return generate(vars[0], select);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcNumExpr[] vars, IlcNumChooseVariableHeuristic choose1, IlcNumChooseVariableHeuristic choose2, IlcNumSelectBranchHeuristic select)
  {
    if (choose1 == null) {
      return generate(vars, choose2, select);
    }
    int size = vars.length;
    if (size > 1) {
      return new NumGenerateGoal(vars, new IlcNumChooseVariableHeuristic[] { choose1, choose2 }, select);
    }
    if (size == 1) {
      return generate(vars[0], select);
    }
    return succeedGoal();
  }
  
  public IlcGoal generate(IlcNumExpr[] vars, IlcNumChooseVariableHeuristic[] chooses, IlcNumSelectBranchHeuristic select)
  {
    int size = vars.length;
    if (size > 1) {
      return new NumGenerateGoal(vars, chooses, select);
    }
    if (size == 1) {
      return generate(vars[0], select);
    }
    return succeedGoal();
  }
  
  /**
   * Conjunctions are built from nested two-goal ChooseGoals, and the operands keep their
   * left-to-right order.
   */
  public IlcGoal and(IlcGoal g1, IlcGoal g2)
  {
    return new ChooseGoal(g1, g2);
  }
  
  public IlcGoal and(IlcGoal g1, IlcGoal g2, IlcGoal g3)
  {
    return new ChooseGoal(g1, new ChooseGoal(g2, g3));
  }
  
  public IlcGoal and(IlcGoal g1, IlcGoal g2, IlcGoal g3, IlcGoal g4)
  {
    return new ChooseGoal(g1, new ChooseGoal(g2, new ChooseGoal(g3, g4)));
  }
  
  /**
   * Five and six goals use a more balanced nesting, still in left-to-right order.
   */
  public IlcGoal and(IlcGoal g1, IlcGoal g2, IlcGoal g3, IlcGoal g4, IlcGoal g5)
  {
    return new ChooseGoal(new ChooseGoal(g1, g2), new ChooseGoal(g3, new ChooseGoal(g4, g5)));
  }
  
  public IlcGoal and(IlcGoal g1, IlcGoal g2, IlcGoal g3, IlcGoal g4, IlcGoal g5, IlcGoal g6)
  {
    return new ChooseGoal(new ChooseGoal(g1, g2), new ChooseGoal(new ChooseGoal(g3, g4), new ChooseGoal(g5, g6)));
  }
  
  /**
   * Disjunctions nest ChoiceGoals to the right. For example, or(a, b, c) is a choice between a and
   * the choice between b and c.
   */
  public IlcGoal or(IlcGoal g1, IlcGoal g2)
  {
    return new ChoiceGoal(g1, g2);
  }
  
  public IlcGoal or(IlcGoal g1, IlcGoal g2, int priority)
  {
    return new ChoiceGoal(g1, g2, priority);
  }
  
  public IlcGoal or(IlcGoal g1, IlcGoal g2, IlcGoal g3)
  {
    return new ChoiceGoal(g1, new ChoiceGoal(g2, g3));
  }
  
  public IlcGoal or(IlcGoal g1, IlcGoal g2, IlcGoal g3, IlcGoal g4)
  {
    return new ChoiceGoal(g1, new ChoiceGoal(g2, new ChoiceGoal(g3, g4)));
  }
  
  public IlcGoal or(IlcGoal g1, IlcGoal g2, IlcGoal g3, IlcGoal g4, IlcGoal g5)
  {
    return new ChoiceGoal(g1, new ChoiceGoal(g2, new ChoiceGoal(g3, new ChoiceGoal(g4, g5))));
  }
  
  public IlcGoal or(IlcGoal g1, IlcGoal g2, IlcGoal g3, IlcGoal g4, IlcGoal g5, IlcGoal g6)
  {
    return new ChoiceGoal(g1, new ChoiceGoal(g2, new ChoiceGoal(g3, new ChoiceGoal(g4, new ChoiceGoal(g5, g6)))));
  }
  
  /**
   * Runs g between the limit's activation goal and its deactivation goal, in that order.
   */
  public IlcGoal limitSearch(IlcGoal g, IlcSearchLimit limit)
  {
    return and(limit.activate(), g, limit.deactivate());
  }
  
  public IlcGoal apply(IlcBranchSelector selector, IlcGoal g)
    throws IloException
  {
    return new IlcBranchSelector.SelectorGoal(selector, g);
  }
  
  public IlcGoal setValue(IlcIntExpr var, int n)
  {
    return new SetIntValueGoal(var, n);
  }
  
  public IlcGoal removeValue(IlcIntExpr var, int n)
  {
    return new RemoveIntValueGoal(var, n);
  }
  
  public IlcGoal setMin(IlcIntExpr var, int n)
  {
    return new SetIntMinGoal(var, n);
  }
  
  public IlcGoal setMax(IlcIntExpr var, int n)
  {
    return new SetIntMaxGoal(var, n);
  }
  
  public IlcIntChooseVariableHeuristic chooseIntMaxMax()
  {
    return new IntGenerateGoal.DescendingMaxChooser();
  }
  
  public IlcIntChooseVariableHeuristic chooseIntMaxMin()
  {
    return new IntGenerateGoal.DescendingMinChooser();
  }
  
  public IlcIntChooseVariableHeuristic chooseIntMaxSize()
  {
    return new IntGenerateGoal.LargestDomainChooser();
  }
  
  public IlcIntChooseVariableHeuristic chooseIntMinMax()
  {
    return new IntGenerateGoal.MaxChooser();
  }
  
  public IlcIntChooseVariableHeuristic chooseIntMinSize()
  {
    return new IntGenerateGoal.SmallestDomainChooser();
  }
  
  public IlcIntChooseVariableHeuristic chooseIntMinMin()
  {
    return new IntGenerateGoal.MinChooser();
  }
  
  public IlcIntSelectValueHeuristic selectIntMinValue()
  {
    return new IntGenerateGoal.MinValueSelector();
  }
  
  public IlcIntSelectValueHeuristic selectIntMaxValue()
  {
    return new IntGenerateGoal.MaxValueSelector();
  }
  
  public IlcNumChooseVariableHeuristic chooseNumMaxMax()
  {
    return new NumGenerateGoal.MaxMaxChooser();
  }
  
  public IlcNumChooseVariableHeuristic chooseNumMaxMin()
  {
    return new NumGenerateGoal.MaxMinChooser();
  }
  
  public IlcNumChooseVariableHeuristic chooseNumMaxSize()
  {
    return new NumGenerateGoal.MaxSizeChooser();
  }
  
  public IlcNumChooseVariableHeuristic chooseNumMinMax()
  {
    return new NumGenerateGoal.MinMaxChooser();
  }
  
  public IlcNumChooseVariableHeuristic chooseNumMinSize()
  {
    return new NumGenerateGoal.MinSizeChooser();
  }
  
  public IlcNumChooseVariableHeuristic chooseNumMinMin()
  {
    return new NumGenerateGoal.MinMinChooser();
  }
  
  public IlcNumSelectBranchHeuristic selectNumMinBranch()
  {
    return new NumGenerateGoal.MinBranchSelector();
  }
  
  public IlcNumSelectBranchHeuristic selectNumMaxBranch()
  {
    return new NumGenerateGoal.MaxBranchSelector();
  }
  
  public IlcAddable[] addableArray(int size)
  {
    return new IlcAddable[size];
  }
  
  /**
   * Adds every element, from index 0 for array.length elements.
   */
  public IlcAddable[] add(IlcAddable[] array)
  {
    return add(array, 0, array.length);
  }
  
  /**
   * As with sum, end counts elements. For example, start 1 and end 2 add indices 1 and 2.
   */
  public IlcAddable[] add(IlcAddable[] array, int start, int end)
  {
    for (int i = start; i < start + end; i++) {
      add(array[i]);
    }
    return array;
  }
  
  /**
   * Outside a search, the addable is stored in the model, and any IloException becomes an
   * unchecked Addition error. Inside a search it is extracted right away.
   */
  public IlcAddable add(IlcAddable a)
  {
    if (search != null) {
      addCopyable(a);
    } else {
      try
      {
        model.add(a);
      }
      catch (IloException e)
      {
        throw new IlcSolverRuntimeError.Addition(e.getMessage());
      }
    }
    return a;
  }
  
  /**
   * Same split as add(IlcAddable), but an IloException from the model is passed on unchanged.
   */
  public void add(IloModel submodel)
    throws IloException
  {
    if (search != null) {
      addModel(submodel);
    } else {
      model.add(submodel);
    }
  }
  
  /**
   * The model cannot change while a search runs.
   */
  public IlcAddable remove(IlcAddable a)
    throws IloException
  {
    if (search != null) {
      throw new IlcSolverError.CannotModifyModel();
    }
    model.remove(a);
    return a;
  }
  
  public IlcAddable[] remove(IlcAddable[] array)
    throws IloException
  {
    return remove(array, 0, array.length);
  }
  
  public IlcAddable[] remove(IlcAddable[] array, int start, int end)
    throws IloException
  {
    for (int i = start; i < start + end; i++) {
      remove(array[i]);
    }
    return array;
  }
  
  /**
   * During extraction, the variable goes into the list used to build the default goal. After that
   * it is appended to the default search goal, if one exists, so later variables are still
   * instantiated. Otherwise the call does nothing.
   */
  public void addVar(IlcIntVar v)
  {
    if (creatingSearch) {
      intVars.add(v);
    } else if (searchGoal != null) {
      searchGoal.addInstantiable(v);
    }
  }
  
  /**
   * Same routing as the int-variable form, into the set-variable list.
   */
  public void addVar(IlcIntSetVar v)
  {
    if (creatingSearch) {
      intSetVars.add(v);
    } else if (searchGoal != null) {
      searchGoal.addInstantiable(v);
    }
  }
  
  /**
   * Same routing, into the bag-variable list.
   */
  public void addVar(IlcIntBagVar v)
  {
    if (creatingSearch) {
      intBagVars.add(v);
    } else if (searchGoal != null) {
      searchGoal.addInstantiable(v);
    }
  }
  
  /**
   * Same routing, into the any-variable list.
   */
  public void addVar(IlcAnyVar v)
  {
    if (creatingSearch) {
      anyVars.add(v);
    } else if (searchGoal != null) {
      searchGoal.addInstantiable(v);
    }
  }
  
  /**
   * Same routing, into the num-variable list.
   */
  public void addVar(IlcNumVar v)
  {
    if (creatingSearch) {
      numVars.add(v);
    } else if (searchGoal != null) {
      searchGoal.addInstantiable(v);
    }
  }
  
  /**
   * Same routing, into the dec-variable list.
   */
  public void addVar(IlcDecVar v)
  {
    if (creatingSearch) {
      decVars.add(v);
    } else if (searchGoal != null) {
      searchGoal.addInstantiable(v);
    }
  }
  
  /**
   * Arranges for e.resetExtracted to run when the search undoes this point. It throws when no
   * search is open.
   */
  public void registerExtracted(IlcExtractable e)
  {
    addReversibleAction(new ExtractedReset(e));
  }
  
  /**
   * Dispatches one model element by type. Submodels recurse, constraints become counted
   * propagators, the first objective is kept, and anything else is extracted through getExtracted.
   */
  private void addCopyable(IloCopyable copyable)
  {
    if ((copyable instanceof IloModel))
    {
      addModel((IloModel)copyable);
    }
    else if ((copyable instanceof IlcConstraint))
    {
      IlcPPropagator p = ((IlcConstraint)copyable).getPropagator(this);
      incrementConstraintCount();
      // During newSearch extraction the propagator is only queued. At other times, such as during
      // search, it is posted and propagated at once.
      if (creatingSearch)
      {
        pendingPropagators.add(p);
        propagatorsAdded = true;
      }
      else
      {
        add(p);
      }
    }
    else if ((copyable instanceof IlcObjective))
    {
      IlcObjective o = (IlcObjective)copyable;
      // Later objectives are ignored, and so are objectives that an extension can post.
      if ((objective == null) && (!isHandledBySolverExtension(o)))
      {
        // Recorded before the assignment, so backtracking past this point sets the objective back
        // to null.
        addReversibleAction(new ClearObjective());
        objective = o;
      }
    }
    else
    {
      ((IlcExtractable)copyable).getExtracted(this);
    }
  }
  
  /**
   * Flattens nested models depth-first. Every non-model element must be an IlcExtractable, or the
   * cast throws.
   */
  private void addModel(IloModel m)
  {
    for (Iterator it = m.iterator(); it.hasNext();)
    {
      Object next = it.next();
      if ((next instanceof IloModel)) {
        addModel((IloModel)next);
      } else {
        addCopyable((IlcExtractable)next);
      }
    }
  }
  
  private void extractModel()
    throws IloException
  {
    addModel(model);
  }
  
  public Iterator iterator()
  {
    return model.iterator();
  }
  
  public IloModel getModel()
  {
    return model;
  }
  
  /**
   * Accepts only an IlcModel; any other model fails the cast.
   */
  public void setModel(IloModel m)
  {
    model = ((IlcModel)m);
  }
  
  /**
   * Copies m into a new model through the solver factory and returns it without replacing the
   * solver's model.
   */
  public IloModel importModel(IloModel m)
    throws IloException
  {
    IlcModel im = (IlcModel)model();
    im.importModel(getSolverFactory(), m);
    return im;
  }
  
  /**
   * Same copy, but it also installs the result as the solver's model.
   */
  public void importAndSetModel(IloModel m)
    throws IloException
  {
    IlcModel im = (IlcModel)model();
    im.importModel(getSolverFactory(), m);
    setModel(im);
  }
  
  /**
   * Copies s into a new solution through the model's copy manager. It returns null when the model
   * has no copy manager.
   */
  public IlcSolution importSolution(IlcSolution s)
    throws IloException
  {
    IloCopyManager manager = model.getCopyManager();
    IlcSolution m = null;
    if (manager != null)
    {
      m = solution();
      m.copyElementsFrom(manager, s);
    }
    return m;
  }
  
  /**
   * Returns the copy that the model's copy manager holds for c, or null when there is no manager.
   */
  public IlcExtractable getImportedCopy(IloCopyable c)
    throws IloException
  {
    IloCopyManager manager = model.getCopyManager();
    if (manager != null) {
      return (IlcExtractable)manager.getCopy(c);
    }
    return null;
  }
  
  public IlcIntSet intSet(int min, int max)
  {
    IlcIntSet result = new IlcIntSet(min, max);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntSet intSet(int[] values)
  {
    IlcIntSet result = new IlcIntSet(values);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntSetVar intSetVar(IlcIntSet set, String name)
  {
    IlcIntSetVar result = new IlcIntSetVar(set, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntSetVar intSetVar(IlcIntSet set)
  {
    IlcIntSetVar result = new IlcIntSetVar(set);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * The domain is built from intSet(min, max).
   */
  public IlcIntSetVar intSetVar(int min, int max)
  {
    IlcIntSetVar result = new IlcIntSetVar(intSet(min, max));
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntSetVar intSetVar(int min, int max, String name)
  {
    IlcIntSetVar result = new IlcIntSetVar(intSet(min, max), name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntSetVar intSetVar(int[] values)
  {
    IlcIntSetVar result = new IlcIntSetVar(intSet(values));
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntSetVar intSetVar(int[] values, String name)
  {
    IlcIntSetVar result = new IlcIntSetVar(intSet(values), name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntSetVar intSetVar(IlcIntSet min, IlcIntSet max, String name)
  {
    IlcIntSetVar result = new IlcIntSetVar(min, max, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntSetVar intSetVar(IlcIntSet min, IlcIntSet max)
  {
    IlcIntSetVar result = new IlcIntSetVar(min, max);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Both int arrays are turned into int sets first.
   */
  public IlcIntSetVar intSetVar(int[] min, int[] max)
  {
    IlcIntSetVar result = new IlcIntSetVar(intSet(min), intSet(max));
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntSetVar intSetVar(int[] min, int[] max, String name)
  {
    IlcIntSetVar result = new IlcIntSetVar(intSet(min), intSet(max), name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntSetVar[] intSetVarArray(int size)
  {
    IlcIntSetVar[] result = new IlcIntSetVar[size];
    return result;
  }
  
  public IlcConstraint intersect(IlcIntSetVar v1, IlcIntSetVar v2)
  {
    IlcConstraint result = new IntersectConstraint(v1, v2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint nullIntersect(IlcIntSetVar v1, IlcIntSetVar v2)
  {
    IlcConstraint result = new NullIntersectConstraint(v1, v2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint allNullIntersect(IlcIntSetVar[] vars)
  {
    IlcConstraint result = new AllNullIntersectConstraint(vars);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint eqUnion(IlcIntSetVar result, IlcIntSetVar b, IlcIntSetVar c)
  {
    IlcConstraint out = new EqUnionConstraint(result, b, c);
    out.resetExtracted(this);
    return out;
  }
  
  public IlcConstraint eqUnion(IlcIntSetVar result, IlcIntSetVar b, IlcIntToIntFunction c)
  {
    IlcConstraint out = new UnionIndexConstraint(result, b, c);
    
    out.resetExtracted(this);
    return out;
  }
  
  public IlcConstraint eqUnion(IlcIntSetVar result, IlcIntSetVar b, IlcIntToIntExprFunction c)
  {
    IlcConstraint out = new UnionExprIndexConstraint(result, b, c);
    
    out.resetExtracted(this);
    return out;
  }
  
  public IlcConstraint eqUnion(IlcIntSetVar result, IlcIntSetVar b, IlcIntToIntSetVarFunction c)
  {
    IlcConstraint out = new UnionConstraint(result, b, c);
    
    out.resetExtracted(this);
    return out;
  }
  
  public IlcConstraint eqIntersection(IlcIntSetVar result, IlcIntSetVar b, IlcIntSetVar c)
  {
    IlcConstraint out = new EqIntersection(result, b, c);
    out.resetExtracted(this);
    return out;
  }
  
  public IlcConstraint member(IlcIntExpr var, IlcIntSetVar set)
  {
    IlcConstraint result = new MemberConstraint3(var, set);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint member(int value, IlcIntSetVar set)
  {
    IlcConstraint result = new MemberConstraint(value, set);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint notMember(IlcIntExpr var, IlcIntSetVar set)
  {
    IlcConstraint result = new NotMemberExprConstraint(var, set);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint notMember(int value, IlcIntSetVar set)
  {
    IlcConstraint result = new NotMemberValueConstraint(value, set);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint eq(IlcIntSetVar v1, IlcIntSetVar v2)
  {
    IlcConstraint result = new SetEqualityConstraint(v1, v2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint eq(IlcIntSetVar v1, IlcIntSet c)
  {
    IlcConstraint result = new EqualSetConstraint(v1, c);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint eq(IlcIntSet c, IlcIntSetVar v1)
  {
    return eq(v1, c);
  }
  
  public IlcConstraint neq(IlcIntSetVar v1, IlcIntSetVar v2)
  {
    IlcConstraint result = new Propagators(v1, v2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint neq(IlcIntSetVar v1, IlcIntSet c)
  {
    IlcConstraint result = new NotEqualSetConstraint(v1, c);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint neq(IlcIntSet c, IlcIntSetVar v1)
  {
    return neq(v1, c);
  }
  
  public IlcConstraint subsetEq(IlcIntSetVar v1, IlcIntSetVar v2)
  {
    IlcConstraint result = new SubsetConstraints(v1, v2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint rangedSubsetEq(IlcIntSetVar v1, IlcIntSetVar v2, IlcIntToIntFunction w, int min, int max)
  {
    IlcConstraint result = new RangedSubsetEq2(v1, v2, w, min, max);
    
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint rangedSubsetEq(IlcIntSetVar v1, IlcIntSetVar v2, IlcIntToIntExprFunction w, int min, int max)
  {
    IlcConstraint result = new RangedSubsetEqConstraint2(v1, v2, w, min, max);
    
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint rangedSubsetEq(IlcIntSetVar v1, IlcIntSetVar v2, IloIntToNumFunction w, double min, double max)
  {
    IlcConstraint result = new RangedSubsetEq(v1, v2, w, min, max);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint rangedSubsetEq(IlcIntSetVar v1, IlcIntSetVar v2, IloIntToNumExprFunction w, double min, double max)
  {
    IlcConstraint result = new RangedSubsetEqConstraint(v1, v2, w, min, max);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint notSubsetEq(IlcIntSetVar v1, IlcIntSetVar v2)
  {
    IlcConstraint result = new SetNotSubsetEq(v1, v2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint symDiff(IlcIntSetVar a, IlcIntSetVar b, IlcIntSetVar c)
  {
    IlcConstraint result = new SymDiffConstraint(a, b, c);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Delegates to the variable, which builds its own cardinality expression.
   */
  public IlcIntExpr cardinality(IlcIntSetVar var)
  {
    return var.cardinalityExpr(this);
  }
  
  public IlcConstraint element(IlcIntSetVar var, IlcIntExpr index, IlcIntToIntSetVarFunction fn)
  {
    IlcConstraint result = new SetElementConstraint(var, fn, index);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * A single variable is wrapped into a one-element array.
   */
  public IlcGoal generate(IlcIntSetVar v)
  {
    return generate(new IlcIntSetVar[] { v });
  }
  
  public IlcGoal generate(IlcIntSetVar[] vars)
  {
    return new SetGenerateGoal(vars);
  }
  
  public IlcGoal removePossible(IlcIntSetVar v, int value)
    throws IloException
  {
    return new RemoveSetValueGoal(v, value);
  }
  
  public IlcGoal addRequired(IlcIntSetVar v, int value)
    throws IloException
  {
    return new AddRequiredGoal(v, value);
  }
  
  public IlcIntExpr max(IlcIntSetVar var)
  {
    IlcIntExpr result = new SetMaxExpr(var);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr max(IlcIntSetVar var, IlcIntToIntFunction function)
  {
    IlcIntExpr result = new SetMaxFunctionExpr(var, function);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr max(IlcIntSetVar var, IlcIntToIntExprFunction function)
  {
    IlcIntExpr result = new SetMaxExprFunctionExpr(var, function);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr max(IlcIntSetVar var, IloIntToNumFunction function)
  {
    IlcNumExpr result = new SetMaxNumExpr(var, function);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr max(IlcIntSetVar var, IloIntToNumExprFunction function)
  {
    IlcNumExpr result = new SetMaxNumExprFunctionExpr(var, function);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr min(IlcIntSetVar var)
  {
    IlcIntExpr result = new SetMinExpr(var);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr min(IlcIntSetVar var, IlcIntToIntFunction function)
  {
    IlcIntExpr result = new SetMinFunctionExpr(var, function);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr min(IlcIntSetVar var, IlcIntToIntExprFunction function)
  {
    IlcIntExpr result = new SetMinExprFunctionExpr(var, function);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr min(IlcIntSetVar var, IloIntToNumFunction function)
  {
    IlcNumExpr result = new SetMinNumExpr(var, function);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr min(IlcIntSetVar var, IloIntToNumExprFunction function)
  {
    IlcNumExpr result = new SetMinNumExprFunctionExpr(var, function);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr sum(IlcIntSetVar var)
  {
    IlcIntExpr result = new SumSetExpr(var);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr sum(IlcIntSetVar var, IlcIntToIntFunction function)
  {
    IlcIntExpr result = new IntSetSumExpr(var, function);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr sum(IlcIntSetVar var, IlcIntToIntExprFunction function)
  {
    IlcIntExpr result = new SetSumExprFunctionExpr(var, function);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr sum(IlcIntSetVar var, IloIntToNumFunction function)
  {
    IlcNumExpr result = new SetSumFloatExpr(var, function);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr sum(IlcIntSetVar var, IloIntToNumExprFunction function)
  {
    IlcNumExpr result = new SetSumExpr(var, function);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntBagVar intBagVar(IlcIntSet cardSet, int maxValue, String name)
  {
    IlcIntBagVar result = new IlcIntBagVar(cardSet, maxValue, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntBagVar intBagVar(int[] cardSet, int maxValue, String name)
  {
    IlcIntBagVar result = new IlcIntBagVar(intSet(cardSet), maxValue, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntBagVar intBagVar(IlcIntSet cardSet, int maxValue)
  {
    IlcIntBagVar result = new IlcIntBagVar(cardSet, maxValue);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntBagVar intBagVar(int[] cardSet, int maxValue)
  {
    IlcIntBagVar result = new IlcIntBagVar(intSet(cardSet), maxValue);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr cardinality(IlcIntBagVar var)
  {
    return var.cardinalityExpr(this);
  }
  
  public IlcIntExpr count(IlcIntBagVar var, int value)
  {
    IlcIntExpr result = new BagCountExpr(var, value);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint element(IlcIntBagVar var, IlcIntExpr index, IlcIntToIntBagVarFunction function)
  {
    IlcConstraint result = new BagElementConstraint(var, function, index);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * A value is in a bag when its count there is greater than zero.
   */
  public IlcConstraint member(int value, IlcIntBagVar bag)
  {
    return gt(count(bag, value), 0);
  }
  
  /**
   * Not being in the bag means a count of exactly zero.
   */
  public IlcConstraint notMember(int value, IlcIntBagVar bag)
  {
    return eq(count(bag, value), 0);
  }
  
  public IlcConstraint eq(IlcIntBagVar bag1, IlcIntBagVar bag2)
  {
    IlcConstraint result = new BagEqConstraint(bag1, bag2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint neq(IlcIntBagVar bag1, IlcIntBagVar bag2)
  {
    IlcConstraint result = new BagNeqConstraint(bag1, bag2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint map(IlcIntSetVar set, IlcIntBagVar bag)
  {
    IlcConstraint result = new SetBagMapConstraint(set, bag);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint sumEq(IlcIntBagVar bag1, IlcIntBagVar bag2, IlcIntBagVar bag3)
  {
    IlcConstraint result = new SumEqConstraint(bag1, bag2, bag3);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint minEq(IlcIntBagVar bag1, IlcIntBagVar bag2, IlcIntBagVar bag3)
  {
    IlcConstraint result = new MinEqBagConstraint(bag1, bag2, bag3);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint maxEq(IlcIntBagVar bag1, IlcIntBagVar bag2, IlcIntBagVar bag3)
  {
    IlcConstraint result = new MaxEqConstraint(bag1, bag2, bag3);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcGoal generate(IlcIntBagVar v)
  {
    return generate(new IlcIntBagVar[] { v });
  }
  
  public IlcGoal generate(IlcIntBagVar[] vars)
  {
    return new BagGenerateGoal(vars);
  }
  
  public IlcIntExpr max(IlcIntBagVar var)
  {
    IlcIntExpr result = new BagMaxExpr2(var);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr max(IlcIntBagVar bag, IlcIntToIntFunction fn)
  {
    IlcIntExpr result = new MaxOfBag(bag, fn);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr max(IlcIntBagVar bag, IloIntToNumFunction fn)
  {
    IlcNumExpr result = new BagMaxExpr(bag, fn);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr min(IlcIntBagVar var)
  {
    IlcIntExpr result = new BagMinExpr(var);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr min(IlcIntBagVar bag, IlcIntToIntFunction fn)
  {
    IlcIntExpr result = new MinFuncBagExpr(bag, fn);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr min(IlcIntBagVar bag, IloIntToNumFunction fn)
  {
    IlcNumExpr result = new MinFunctionExpr(bag, fn);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr sum(IlcIntBagVar var)
  {
    IlcIntExpr result = new BagSumExpr(var);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcIntExpr sum(IlcIntBagVar bag, IlcIntToIntFunction fn)
  {
    IlcIntExpr result = new BagSumFunctionExpr(bag, fn);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr sum(IlcIntBagVar bag, IloIntToNumFunction fn)
  {
    IlcNumExpr result = new BagSumNumExpr(bag, fn);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr constant(double value)
  {
    IlcNumExpr result = new FloatConstant(value);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr constant(double value, String name)
  {
    IlcNumExpr result = new FloatConstant(value, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumVar numVar(double min, double max, String name)
    throws IloException
  {
    IlcNumVar result = new IlcNumVar(min, max, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumVar numVar(double min, double max)
    throws IloException
  {
    IlcNumVar result = new IlcNumVar(min, max);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumVar numVar(IloFloatDomain domain, String name)
  {
    IlcNumVar result = new IlcNumVar(domain, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumVar numVar(IloFloatDomain domain)
  {
    IlcNumVar result = new IlcNumVar(domain);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Static helper that delegates to IlcDec.round with the given scale.
   */
  public static long round(double value, int scale)
    throws IloException
  {
    return IlcDec.round(value, scale);
  }
  
  public IlcDecExpr decConst(String value, int scale)
    throws IloException
  {
    IlcDecConst result = new IlcDecConst(value, scale);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcDecExpr decConst(long value, int scale)
    throws IloException
  {
    IlcDecConst result = new IlcDecConst(value, scale);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcDecVar decVar(String min, String max, int scale, String name)
    throws IloException
  {
    IlcDecVar result = new IlcDecVar(min, max, scale, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcDecVar decVar(String min, String max, int scale)
    throws IloException
  {
    IlcDecVar result = new IlcDecVar(min, max, scale);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcDecVar decVar(long min, long max, int scale, String name)
    throws IloException
  {
    IlcDecVar result = new IlcDecVar(min, max, scale, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcDecVar decVar(long min, long max, int scale)
    throws IloException
  {
    IlcDecVar result = new IlcDecVar(min, max, scale);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcDecVar decVar(long[] values, int scale, String name)
    throws IloException
  {
    IlcDecVar result = new IlcDecVar(values, scale, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcDecVar decVar(long[] values, int scale)
    throws IloException
  {
    IlcDecVar result = new IlcDecVar(values, scale);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcDecVar decVar(String[] values, int scale)
    throws IloException
  {
    IlcDecVar result = new IlcDecVar(values, scale);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcDecVar decVar(String[] values, int scale, String name)
    throws IloException
  {
    IlcDecVar result = new IlcDecVar(values, scale, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcDecVar decVar(IloDecDomain domain, String name)
    throws IloException
  {
    IlcDecVar result = new IlcDecVar(domain, name);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcDecVar decVar(IloDecDomain domain)
    throws IloException
  {
    IlcDecVar result = new IlcDecVar(domain);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcDecVar[] decVarArray(int size)
    throws IloException
  {
    IlcDecVar[] result = new IlcDecVar[size];
    return result;
  }
  
  public IlcNumVar[] numVarArray(int size)
    throws IloException
  {
    IlcNumVar[] result = new IlcNumVar[size];
    return result;
  }
  
  /**
   * Each slot gets its own numeric variable with the same bounds.
   */
  public IlcNumVar[] numVarArray(int size, double min, double max)
    throws IloException
  {
    IlcNumVar[] result = new IlcNumVar[size];
    for (int i = 0; i < size; i++)
    {
      result[i] = new IlcNumVar(min, max);
      result[i].resetExtracted(this);
    }
    return result;
  }
  
  public IlcNumVar[] numVarArray(int size, double min, double max, String name)
    throws IloException
  {
    IlcNumVar[] result = new IlcNumVar[size];
    for (int i = 0; i < size; i++)
    {
      result[i] = new IlcNumVar(min, max, name);
      result[i].resetExtracted(this);
    }
    return result;
  }
  
  public IlcNumExpr[] numExprArray(int size)
  {
    IlcNumExpr[] result = new IlcNumExpr[size];
    return result;
  }
  
  /**
   * The factor comes first in IlcNumScalProd.addTo, the reverse of this method's parameters.
   */
  public void addTo(IlcNumScalProd prod, IlcNumExpr expr, double factor)
  {
    prod.addTo(factor, expr);
  }
  
  public void addTo(IlcNumScalProd prod, IlcIntExpr expr, double factor)
  {
    prod.addTo(factor, expr);
  }
  
  public IlcNumScalProd scalProd(double constant)
  {
    IlcNumScalProd result = new IlcNumScalProd(constant);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr max(IlcNumExpr x1, IlcNumExpr x2)
  {
    IlcFloatExpr result = new MaxArrayExpr(new IlcNumExpr[] { x1, x2 });
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr max(IlcNumExpr expr, double constant)
  {
    IlcFloatExpr result = new NumMaxConstExpr(expr, constant);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr max(double constant, IlcNumExpr x)
  {
    return max(x, constant);
  }
  
  public IlcNumExpr max(IlcNumExpr[] exprs)
  {
    IlcFloatExpr result = new MaxArrayExpr(exprs);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr min(IlcNumExpr x1, IlcNumExpr x2)
  {
    IlcFloatExpr result = new MinArrayExpr(new IlcNumExpr[] { x1, x2 });
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr min(IlcNumExpr expr, double constant)
  {
    IlcFloatExpr result = new NumMinConstExpr(expr, constant);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr min(double constant, IlcNumExpr x)
  {
    return min(x, constant);
  }
  
  public IlcNumExpr min(IlcNumExpr[] exprs)
  {
    IlcFloatExpr result = new MinArrayExpr(exprs);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr abs(IlcNumExpr expr)
  {
    IlcFloatExpr result = new NumAbsExpr(expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr log(IlcNumExpr expr)
  {
    IlcFloatExpr result = new LogExpr(expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr exponent(IlcNumExpr expr)
  {
    IlcFloatExpr result = new ExponentExpr(expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr negative(IlcNumExpr expr)
  {
    IlcFloatExpr result = new NumNegExpr(expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr square(IlcNumExpr expr)
  {
    IlcFloatExpr result = new NumSquareExpr(expr);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Builds constant + expr as a scalar product with a constant term and no normalize() call.
   */
  public IlcNumExpr sum(IlcNumExpr expr, double constant)
  {
    IlcNumScalProd result = new IlcNumScalProd(constant);
    result.addTo(1.0D, expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr sum(double constant, IlcNumExpr expr)
  {
    return sum(expr, constant);
  }
  
  /**
   * The fixed-arity numeric sums add each expression with factor 1.0 and normalize. The array
   * forms below do not.
   */
  public IlcNumExpr sum(IlcNumExpr x1, IlcNumExpr x2)
  {
    IlcNumScalProd result = new IlcNumScalProd();
    result.addTo(1.0D, x1);
    result.addTo(1.0D, x2);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr sum(IlcNumExpr x1, IlcNumExpr x2, IlcNumExpr x3)
  {
    IlcNumScalProd result = new IlcNumScalProd();
    result.addTo(1.0D, x1);
    result.addTo(1.0D, x2);
    result.addTo(1.0D, x3);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr sum(IlcNumExpr x1, IlcNumExpr x2, IlcNumExpr x3, IlcNumExpr x4)
  {
    IlcNumScalProd result = new IlcNumScalProd();
    result.addTo(1.0D, x1);
    result.addTo(1.0D, x2);
    result.addTo(1.0D, x3);
    result.addTo(1.0D, x4);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr sum(IlcNumExpr x1, IlcNumExpr x2, IlcNumExpr x3, IlcNumExpr x4, IlcNumExpr x5)
  {
    IlcNumScalProd result = new IlcNumScalProd();
    result.addTo(1.0D, x1);
    result.addTo(1.0D, x2);
    result.addTo(1.0D, x3);
    result.addTo(1.0D, x4);
    result.addTo(1.0D, x5);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr sum(IlcNumExpr x1, IlcNumExpr x2, IlcNumExpr x3, IlcNumExpr x4, IlcNumExpr x5, IlcNumExpr x6)
  {
    IlcNumScalProd result = new IlcNumScalProd();
    result.addTo(1.0D, x1);
    result.addTo(1.0D, x2);
    result.addTo(1.0D, x3);
    result.addTo(1.0D, x4);
    result.addTo(1.0D, x5);
    result.addTo(1.0D, x6);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr sum(IlcNumExpr x1, IlcNumExpr x2, IlcNumExpr x3, IlcNumExpr x4, IlcNumExpr x5, IlcNumExpr x6, IlcNumExpr x7)
  {
    IlcNumScalProd result = new IlcNumScalProd();
    result.addTo(1.0D, x1);
    result.addTo(1.0D, x2);
    result.addTo(1.0D, x3);
    result.addTo(1.0D, x4);
    result.addTo(1.0D, x5);
    result.addTo(1.0D, x6);
    result.addTo(1.0D, x7);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr sum(IlcNumExpr x1, IlcNumExpr x2, IlcNumExpr x3, IlcNumExpr x4, IlcNumExpr x5, IlcNumExpr x6, IlcNumExpr x7, IlcNumExpr x8)
  {
    IlcNumScalProd result = new IlcNumScalProd();
    result.addTo(1.0D, x1);
    result.addTo(1.0D, x2);
    result.addTo(1.0D, x3);
    result.addTo(1.0D, x4);
    result.addTo(1.0D, x5);
    result.addTo(1.0D, x6);
    result.addTo(1.0D, x7);
    result.addTo(1.0D, x8);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr sum(IlcNumExpr[] exprs)
  {
    IlcNumScalProd result = new IlcNumScalProd();
    for (int i = 0; i < exprs.length; i++)
    {
      IlcNumExpr e = exprs[i];
      result.addTo(1.0D, e);
    }
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * end is a count here too: start 0 and end 4 sum indices 0 to 3.
   */
  public IlcNumExpr sum(IlcNumExpr[] exprs, int start, int end)
  {
    IlcNumScalProd result = new IlcNumScalProd();
    for (int i = start; i < start + end; i++)
    {
      IlcNumExpr e = exprs[i];
      result.addTo(1.0D, e);
    }
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * expr - constant is stored with constant term -constant. For example, diff(x, 1.5) becomes x +
   * (-1.5).
   */
  public IlcNumExpr diff(IlcNumExpr expr, double constant)
  {
    IlcNumScalProd result = new IlcNumScalProd(-constant);
    result.addTo(1.0D, expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr diff(IlcNumExpr expr1, IlcNumExpr expr2)
  {
    IlcNumScalProd result = new IlcNumScalProd();
    result.addTo(1.0D, expr1);
    result.addTo(-1.0D, expr2);
    result.normalize();
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr diff(double constant, IlcNumExpr expr)
  {
    IlcNumScalProd result = new IlcNumScalProd(constant);
    result.addTo(-1.0D, expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr prod(IlcNumExpr expr, double constant)
  {
    IlcNumScalProd result = new IlcNumScalProd();
    result.addTo(constant, expr);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr prod(IlcNumExpr expr1, IlcNumExpr expr2)
  {
    IlcFloatExpr result = new ProductExpr3(expr1, expr2);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr prod(double constant, IlcNumExpr expr)
  {
    return prod(expr, constant);
  }
  
  /**
   * Pairs coefficients and expressions up to the shorter array, as in the int form.
   */
  public IlcNumExpr prod(double[] coeffs, IlcNumExpr[] exprs)
  {
    IlcNumScalProd result = new IlcNumScalProd();
    int n = Math.min(coeffs.length, exprs.length);
    for (int i = 0; i < n; i++) {
      result.addTo(coeffs[i], exprs[i]);
    }
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr prod(IlcNumExpr[] exprs, double[] coeffs)
  {
    return prod(coeffs, exprs);
  }
  
  public IlcNumExpr prod(IlcNumExpr[] exprs1, IlcNumExpr[] exprs2)
  {
    IlcNumScalProd result = new IlcNumScalProd();
    int n = Math.min(exprs1.length, exprs2.length);
    for (int i = 0; i < n; i++) {
      result.addTo(1.0D, prod(exprs1[i], exprs2[i]));
    }
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Integer exponent. The two forms below take an expression exponent, and a constant base k
   * raised to x.
   */
  public IlcNumExpr power(IlcNumExpr x, int k)
  {
    IlcFloatExpr result = new PowerExpr2(x, k);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr power(IlcNumExpr x, IlcNumExpr y)
  {
    IlcFloatExpr result = new PowerExpr(x, y);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr power(double k, IlcNumExpr x)
  {
    IlcFloatExpr result = new ConstPowerExpr(k, x);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Quotient of two expressions. The next two forms fix the divisor or the dividend to a constant.
   */
  public IlcNumExpr quot(IlcNumExpr x, IlcNumExpr y)
  {
    IlcFloatExpr result = new NumQuotExpr(x, y);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr quot(IlcNumExpr x, double k)
  {
    IlcFloatExpr result = new NumQuotConstExpr(x, k);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcNumExpr quot(double k, IlcNumExpr x)
  {
    IlcFloatExpr result = new ConstQuotExpr(k, x);
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint element(IlcNumExpr x, IlcIntExpr index, double[] table)
  {
    IlcConstraint result = new ElementConstraint2(x, table, index);
    
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint element(IlcNumExpr x, IlcIntExpr index, IloIntToNumFunction table)
  {
    IlcConstraint result = new ElementConstraint(x, table, index);
    
    result.resetExtracted(this);
    return result;
  }
  
  public IlcConstraint element(IlcNumExpr x, IlcIntExpr index, IloIntToNumExprFunction table)
  {
    IlcConstraint result = new NumExprFunctionElementConstraint(x, table, index);
    
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Uses the default tolerance of 0.0001 and no name.
   */
  public IlcObjective minimize(IlcNumExpr expr)
  {
    return minimize(expr, 0.0001D, null);
  }
  
  public IlcObjective minimize(IlcNumExpr expr, String name)
  {
    return minimize(expr, 0.0001D, name);
  }
  
  public IlcObjective minimize(IlcNumExpr expr, double tolerance)
  {
    return minimize(expr, tolerance, null);
  }
  
  public IlcObjective minimize(IlcNumExpr expr, double tolerance, String name)
  {
    IlcObjective result = new NumObjective(expr, IloObjectiveSense.Minimize, tolerance, name);
    
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * The caller chooses the sense, with the same default tolerance.
   */
  public IlcObjective objective(IloObjectiveSense sense, IlcNumExpr expr)
  {
    IlcObjective result = new NumObjective(expr, sense, 0.0001D, null);
    
    result.resetExtracted(this);
    return result;
  }
  
  public IlcObjective objective(IloObjectiveSense sense, IlcNumExpr expr, String name)
  {
    IlcObjective result = new NumObjective(expr, sense, 0.0001D, name);
    
    result.resetExtracted(this);
    return result;
  }
  
  public IlcObjective maximize(IlcNumExpr expr)
  {
    return maximize(expr, 0.0001D, null);
  }
  
  public IlcObjective maximize(IlcNumExpr expr, String name)
  {
    return maximize(expr, 0.0001D, name);
  }
  
  public IlcObjective maximize(IlcNumExpr expr, double tolerance)
  {
    return maximize(expr, tolerance, null);
  }
  
  public IlcObjective maximize(IlcNumExpr expr, double tolerance, String name)
  {
    IlcObjective result = new NumObjective(expr, IloObjectiveSense.Maximize, tolerance, name);
    
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Creates the objective and adds it at once. Inside a search, only the first objective extracted
   * is kept.
   */
  public IlcObjective addMaximize(IlcNumExpr expr)
    throws IloException
  {
    IlcObjective result = maximize(expr);
    add(result);
    return result;
  }
  
  public IlcObjective addMaximize(IlcNumExpr expr, String name)
    throws IloException
  {
    IlcObjective result = maximize(expr, name);
    add(result);
    return result;
  }
  
  public IlcObjective addMinimize(IlcNumExpr expr)
    throws IloException
  {
    IlcObjective result = minimize(expr);
    add(result);
    return result;
  }
  
  public IlcObjective addMinimize(IlcNumExpr expr, String name)
    throws IloException
  {
    IlcObjective result = minimize(expr, name);
    add(result);
    return result;
  }
  
  public IlcObjective addObjective(IloObjectiveSense sense, IlcNumExpr expr)
    throws IloException
  {
    IlcObjective result = objective(sense, expr);
    add(result);
    return result;
  }
  
  public IlcObjective addObjective(IloObjectiveSense sense, IlcNumExpr expr, String name)
    throws IloException
  {
    IlcObjective result = objective(sense, expr, name);
    add(result);
    return result;
  }
  
  public IlcRange range(double min, IlcNumExpr expr, double max)
    throws IloException
  {
    return range(min, expr, max, null);
  }
  
  public IlcRange range(double min, IlcNumExpr expr, double max, String name)
    throws IloException
  {
    IlcRange result = new IlcRange(min, expr, max, name);
    result.resetExtracted(this);
    return result;
  }
  
  /**
   * Symmetric range: for example, max 5 gives -5 <= expr <= 5.
   */
  public IlcRange range(IlcNumExpr expr, double max)
    throws IloException
  {
    return range(-max, expr, max, null);
  }
  
  /**
   * Equality is a range whose bounds are equal.
   */
  public IlcRange eq(IlcNumExpr expr, double value)
    throws IloException
  {
    return range(value, expr, value, null);
  }
  
  public IlcRange eq(IlcNumExpr expr, double value, String name)
    throws IloException
  {
    return range(value, expr, value, name);
  }
  
  /**
   * expr1 == expr2 becomes expr1 - expr2 == 0.
   */
  public IlcRange eq(IlcNumExpr expr1, IlcNumExpr expr2)
    throws IloException
  {
    return eq(diff(expr1, expr2), 0.0D);
  }
  
  public IlcRange eq(IlcNumExpr expr1, IlcNumExpr expr2, String name)
    throws IloException
  {
    return eq(diff(expr1, expr2), 0.0D, name);
  }
  
  public IlcRange eq(double value, IlcNumExpr expr)
    throws IloException
  {
    return eq(expr, value);
  }
  
  public IlcRange eq(double value, IlcNumExpr expr, String name)
    throws IloException
  {
    return eq(expr, value, name);
  }
  
  /**
   * Lower bound only; the upper bound is positive infinity.
   */
  public IlcRange ge(IlcNumExpr expr, double value)
    throws IloException
  {
    return range(value, expr, Double.POSITIVE_INFINITY, null);
  }
  
  public IlcRange ge(IlcNumExpr expr, double value, String name)
    throws IloException
  {
    return range(value, expr, Double.POSITIVE_INFINITY, name);
  }
  
  public IlcRange ge(IlcNumExpr expr1, IlcNumExpr expr2)
    throws IloException
  {
    return ge(diff(expr1, expr2), 0.0D);
  }
  
  public IlcRange ge(IlcNumExpr expr1, IlcNumExpr expr2, String name)
    throws IloException
  {
    return ge(diff(expr1, expr2), 0.0D, name);
  }
  
  /**
   * value >= expr is built as expr <= value.
   */
  public IlcRange ge(double value, IlcNumExpr expr)
    throws IloException
  {
    return le(expr, value);
  }
  
  public IlcRange ge(double value, IlcNumExpr expr, String name)
    throws IloException
  {
    return le(expr, value, name);
  }
  
  /**
   * Upper bound only; the lower bound is negative infinity.
   */
  public IlcRange le(IlcNumExpr expr, double value)
    throws IloException
  {
    return range(Double.NEGATIVE_INFINITY, expr, value, null);
  }
  
  public IlcRange le(IlcNumExpr expr, double value, String name)
    throws IloException
  {
    return range(Double.NEGATIVE_INFINITY, expr, value, name);
  }
  
  public IlcRange le(IlcNumExpr expr1, IlcNumExpr expr2)
    throws IloException
  {
    return le(diff(expr1, expr2), 0.0D);
  }
  
  public IlcRange le(IlcNumExpr expr1, IlcNumExpr expr2, String name)
    throws IloException
  {
    return le(diff(expr1, expr2), 0.0D, name);
  }
  
  /**
   * value <= expr is built as expr >= value.
   */
  public IlcRange le(double value, IlcNumExpr expr)
    throws IloException
  {
    return ge(expr, value);
  }
  
  public IlcRange le(double value, IlcNumExpr expr, String name)
    throws IloException
  {
    return ge(expr, value, name);
  }
  
  public IlcGoal storeSolution(IlcSolution s)
  {
    return new StoreSolutionGoal(s);
  }
  
  public IlcGoal restoreSolution(IlcSolution s)
  {
    return new RestoreSolutionGoal(s);
  }
  
  /**
   * Returns the same SucceedGoal instance on every call.
   */
  public IlcGoal succeedGoal()
  {
    if (succeedGoal == null) {
      succeedGoal = new SucceedGoal();
    }
    return succeedGoal;
  }
  
  /**
   * Returns a new FailGoal on each call, unlike the shared succeed goal.
   */
  public IlcGoal failGoal()
  {
    return new FailGoal();
  }
  
  public IlcGoal failGoal(int code)
  {
    return new FailGoal(code);
  }
  
  public IlcGoal constraintGoal(IlcConstraint ctr)
  {
    return new ConstraintGoal(ctr);
  }
  
  /**
   * Creates the default solution on the first call. From then on, the outermost newSearch(IlcGoal)
   * fills it and stores solutions into it.
   */
  public IlcSolution defaultSolution()
  {
    if (defaultSolution == null) {
      defaultSolution = new VarCollectingSolution();
    }
    return defaultSolution;
  }
  
  public IlcSolution solution()
  {
    return new IlcSolution();
  }
  
  public IlcSolution[] solutionArray(int size)
  {
    IlcSolution[] result = new IlcSolution[size];
    return result;
  }
  
  /**
   * Asks the explainer why c holds while the solver's model is temporarily replaced by an empty
   * one. The original model is put back after success and after an IloException.
   */
  public IloModel why(IlcConstraint c)
    throws IloException
  {
    IlcExplainer expl = new IlcExplainer();
    IlcModel m = (IlcModel)getModel();
    setModel(new IlcModel());
    IlcModel result;
    try
    {
      result = expl.why(this, m, c);
    }
    catch (IloException e)
    {
      setModel(m);
      throw e;
    }
    setModel(m);
    return result;
  }
  
  /**
   * Same model swap as why, for the question of why c does not hold.
   */
  public IloModel whyNot(IlcConstraint c)
    throws IloException
  {
    IlcExplainer expl = new IlcExplainer();
    IlcModel m = (IlcModel)getModel();
    setModel(new IlcModel());
    IlcModel result;
    try
    {
      result = expl.whyNot(this, m, c);
    }
    catch (IloException e)
    {
      setModel(m);
      throw e;
    }
    setModel(m);
    return result;
  }
  
  /**
   * Same model swap, asking the explainer why the model fails.
   */
  public IloModel whyFail()
    throws IloException
  {
    IlcExplainer expl = new IlcExplainer();
    IlcModel m = (IlcModel)getModel();
    setModel(new IlcModel());
    IlcModel result;
    try
    {
      result = expl.whyFail(this, m);
    }
    catch (IloException e)
    {
      setModel(m);
      throw e;
    }
    setModel(m);
    return result;
  }
  
  /**
   * Static access to the objective field, used by ClearObjective.
   */
  static IlcObjective setObjective(IlcSolver solver, IlcObjective obj)
  {
    solver.objective = obj;
    return obj;
  }
  
  /**
   * Static accessors to the variable lists, read by VarCollectingSolution.
   */
  static ArrayList getIntVars(IlcSolver s)
  {
    return s.intVars;
  }
  
  static ArrayList getIntSetVars(IlcSolver s)
  {
    return s.intSetVars;
  }
  
  static ArrayList getIntBagVars(IlcSolver s)
  {
    return s.intBagVars;
  }
  
  static ArrayList getAnyVars(IlcSolver s)
  {
    return s.anyVars;
  }
  
  static ArrayList getNumVars(IlcSolver s)
  {
    return s.numVars;
  }
  
  static ArrayList getDecVars(IlcSolver s)
  {
    return s.decVars;
  }
  
  /**
   * Goal run by the constraint-checker search. Each execution performs one nested solve for the
   * constraint in checker, then leaves a choice point so that the next next() runs it again.
   */
  class CheckerGoal
    extends IlcGoal
  {
    private final IlcSolver owner;
    
    CheckerGoal()
    {
      owner = IlcSolver.this;
    }
    
    public IlcGoal execute(IlcSolver solver)
    {
      IlcSolver.CheckerState checker = solver.checker;
      try
      {
        // checker.expected is passed as solve's discardOlderSolutions flag. An IloException from
        // the nested solve counts as false.
        checker.result = solver.solve(new ConstraintGoal(checker.constraint), checker.expected);
      }
      catch (IloException e)
      {
        checker.result = false;
      }
      // Succeeds now and keeps this goal as the other branch, which next() reaches by backtracking
      // on the following checkConstraint call.
      return solver.or(solver.succeedGoal(), this);
    }
  }
  
  /**
   * Mutable record passed between checkConstraint and CheckerGoal.
   */
  class CheckerState
  {
    IlcConstraint constraint;
    boolean expected;
    boolean result;
    private final IlcSolver owner;
    
    CheckerState()
    {
      owner = IlcSolver.this;
    }
  }
  
  /**
   * Goal holding a linked queue of variables registered after extraction. Each execution takes the
   * head variable, runs that variable's own default goal, and then runs itself again until the
   * queue is empty.
   */
  public static class DefaultSearchGoal
    extends IlcGoal
  {
    IlcSolver solver;
    /**
     * firstNode and lastNode bound the queue, and head is the next node to process.
     */
    GoalNode firstNode;
    GoalNode lastNode;
    GoalNode head;
    /**
     * Stamps of the last undo record for the tail and the head. Starting them at solver.stamp - 1
     * forces a record on the first change.
     */
    int tailStamp;
    int headStamp;
    
    /**
     * Appends a node at the tail, recording the old first and last nodes once per solver stamp. If
     * the queue was exhausted, the new node becomes the head.
     */
    void addInstantiable(IlcInstantiable i)
    {
      IlcSolver.DefaultSearchGoal.GoalNode node = new GoalNode(i, null);
      if (tailStamp != solver.stamp)
      {
        // Uses solver.search directly, so a search must be open whenever variables are appended.
        solver.search.recordUndo(new RestoreTail(firstNode, lastNode));
        tailStamp = solver.stamp;
      }
      if (lastNode == null) {
        firstNode = node;
      } else {
        // Links the node after the old tail. After a backtrack has restored an earlier tail, this
        // overwrites that tail's next link and drops the nodes added after the choice point.
        lastNode.next = node;
      }
      lastNode = node;
      if (head == null) {
        setHead(node);
      }
    }
    
    DefaultSearchGoal(IlcSolver solver)
    {
      this.solver = solver;
      firstNode = null;
      lastNode = null;
      tailStamp = (solver.stamp - 1);
      headStamp = (solver.stamp - 1);
    }
    
    /**
     * Moves the head, recording the old head for undo once per solver stamp.
     */
    void setHead(GoalNode newHead)
    {
      if (headStamp != solver.stamp)
      {
        solver.addReversibleAction(new RestoreHead(head));
        headStamp = solver.stamp;
      }
      head = newHead;
    }
    
    /**
     * Returns null when no node is left, which ends the goal. Otherwise, for a queue of A then B,
     * head moves to B and the result is and(goal for A, this).
     */
    public IlcGoal execute(IlcSolver solver)
    {
      if (head == null) {
        return null;
      }
      GoalNode node = head;
      // The head advances before A's goal runs. Variables appended by that goal are still reached,
      // through the next link or by becoming the head when it is null.
      setHead(head.next);
      return this.solver.and(node.instantiable.initDefaultGoal(this.solver), this);
    }
    
    /**
     * Undo action that puts back the head saved when the action was recorded.
     */
    final class RestoreHead
      extends IlcReversibleAction
    {
      IlcSolver.DefaultSearchGoal.GoalNode previous;
      private final IlcSolver.DefaultSearchGoal outer;
      
      RestoreHead(IlcSolver.DefaultSearchGoal.GoalNode link)
      {
        outer = IlcSolver.DefaultSearchGoal.this;
        previous = link;
      }
      
      public void restore(IlcSolver solver)
      {
        head = previous;
      }
    }
    
    /**
     * Undo action that puts back firstNode and lastNode. Node next links are left as they are.
     */
    final class RestoreTail
      extends IlcReversibleAction
    {
      IlcSolver.DefaultSearchGoal.GoalNode first;
      IlcSolver.DefaultSearchGoal.GoalNode last;
      private final IlcSolver.DefaultSearchGoal outer;
      
      RestoreTail(IlcSolver.DefaultSearchGoal.GoalNode first, IlcSolver.DefaultSearchGoal.GoalNode last)
      {
        outer = IlcSolver.DefaultSearchGoal.this;
        this.first = first;
        this.last = last;
      }
      
      public void restore(IlcSolver solver)
      {
        firstNode = first;
        lastNode = last;
      }
    }
    
    /**
     * Queue node holding one instantiable and the link to the next node.
     */
    class GoalNode
    {
      IlcInstantiable instantiable;
      GoalNode next;
      private final IlcSolver.DefaultSearchGoal outer;
      
      GoalNode(IlcInstantiable i, GoalNode n)
      {
        outer = IlcSolver.DefaultSearchGoal.this;
        instantiable = i;
        next = n;
      }
    }
  }
  
  /**
   * Builds the default goal only when executed, so it sees the variables registered by then.
   */
  static class DefaultGoal
    extends IlcGoal
  {
    public IlcGoal execute(IlcSolver solver)
    {
      return solver.buildDefaultGoal();
    }
  }
  
  /**
   * Solution that gathers every registered variable of each kind. newSearch(IlcGoal) calls
   * collectVars after extraction.
   */
  class VarCollectingSolution
    extends IlcSolution
  {
    private final IlcSolver solver;
    
    VarCollectingSolution()
    {
      solver = IlcSolver.this;
    }
    
    /**
     * Adds each variable list in turn: int, set, bag, any, num and dec. Each loop's update clause
     * performs the add.
     */
    void collectVars()
      throws IloException
    {
      Iterator it;
      for (it = IlcSolver.getIntVars(solver).iterator(); it.hasNext(); super.add((IlcIntVar)it.next())) {}
      for (it = IlcSolver.getIntSetVars(solver).iterator(); it.hasNext(); super.add((IlcIntSetVar)it.next())) {}
      for (it = IlcSolver.getIntBagVars(solver).iterator(); it.hasNext(); super.add((IlcIntBagVar)it.next())) {}
      for (it = IlcSolver.getAnyVars(solver).iterator(); it.hasNext(); super.add((IlcAnyVar)it.next())) {}
      for (it = IlcSolver.getNumVars(solver).iterator(); it.hasNext(); super.add((IlcNumVar)it.next())) {}
      for (it = IlcSolver.getDecVars(solver).iterator(); it.hasNext(); super.add((IlcDecVar)it.next())) {}
    }
  }
  
  /**
   * Undo action that sets the solver's objective back to null.
   */
  static final class ClearObjective
    extends IlcReversibleAction
  {
    public void restore(IlcSolver solver)
    {
      IlcSolver.setObjective(solver, null);
    }
  }
  
  /**
   * Undo action that calls resetExtracted on one extractable.
   */
  static final class ExtractedReset
    extends IlcReversibleAction
  {
    IlcExtractable extractable;
    
    ExtractedReset(IlcExtractable extractable)
    {
      this.extractable = extractable;
    }
    
    public void restore(IlcSolver solver)
    {
      extractable.resetExtracted(solver);
    }
  }
}
