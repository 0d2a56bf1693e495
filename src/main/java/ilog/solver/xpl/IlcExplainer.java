/*
 * Explains why a set of solver constraints fails, or why a query cannot be added to them, by
 * adding the constraints one at a time inside a search and recording each constraint right after
 * which failure appears. whyNot runs a DetectAndBacktrack goal, and its ExplainGoal base reads the
 * model through a ConstraintIterator that flattens nested models into a buffer. FindConflictGoal,
 * ExploreGoal and TestGoal form the choice made for each constraint: ExploreGoal adds it, and
 * TestGoal handles the branch where it is left out. After each culprit the search backtracks to a
 * depth chosen by nextTestDepth, adds the recorded culprits first, and resumes, so later failures
 * yield further conflict members. The four ExplainGoal subclasses differ only in that choice of
 * depth.
 */
package ilog.solver.xpl;

import ilog.concert.IloException;
import ilog.concert.IloModel;
import ilog.concert.IloRuntimeException;
import ilog.concert.IloSolverException;
import ilog.concert.model.IlcModel;
import ilog.solver.IlcConstraint;
import ilog.solver.IlcGoal;
import ilog.solver.IlcIntVar;
import ilog.solver.IlcRevInt;
import ilog.solver.IlcSolver;

import java.io.PrintStream;
import java.util.Iterator;

/**
 *  ILOG Solver interface to the search-based Explainer package
 */

public class IlcExplainer {

/**
 * Trace levels for ExplainGoal. Any level other than ShowNothing prints each try, test and culprit
 * step, and the other levels add showState dumps where they are compared, so a trace stream must
 * be set before raising the level.
 */
public static int ShowNothing = 0;
public static int ShowDecisions = 1;
public static int ShowDomains = 2;
public static int ShowResult = 3;
public static int ShowInit = 4;


	/** Explainer utility.
     * Returns a reason why <code>query</code> follows from
     * <code>constraints</code>, i.e. why its negation is impossible.
     * @param solver the solver to which the constraints should be added.
     * @param constraints the constraints to explain with.
     * @param query the constraint for which an explanation is requested.
     * @exception IloException if a problem occurs during extraction of the
     *            reason
     */
    public IlcModel why(IlcSolver solver, IloModel constraints, IlcConstraint query)
      throws IloException
    {
      // The negated query is refuted instead, so a conflict found means the constraints together
      // with not(query) cannot hold.
      return whyNot(solver, constraints, solver.not(query));
    }

    /** Explainer utility.
     * Returns a reason why <code>constraints</code> fail in
     * <code>solver</code>.
     * @param solver the solver to which the constraints should be added.
     * @param constraints the constraints to explain with.
     * @exception IloException if a problem occurs during extraction of the
     *            reason
     */
    public IlcModel whyFail(IlcSolver solver, IloModel constraints)
      throws IloException
    {
      // A null query makes execute start directly with FindConflictGoal over the constraints
      // alone.
      return whyNot(solver, constraints, null);
    }

    /** Explainer utility.
     * Returns a reason why the addition of <code>query</code> to
     * <code>constraints</code> is impossible.
     * @param solver the solver to which the constraints should be added.
     * @param constraints the constraints to explain with.
     * @param query the constraint for which an explanation is requested.
     * @exception IloException if a problem occurs during extraction of the
     *            reason
     */

	public IlcModel whyNot(IlcSolver solver, IloModel constraints, IlcConstraint query)
      throws IloException
    {
      IlcGoal g = new DetectAndBacktrack(solver, constraints, query);
      // A successful solve means every constraint (and the query) was added without failure, so
      // there is nothing to explain.
      if (solver.solve(g)) {
        throw new IloSolverException.NoExplanation(query);
      }
      // After the failed search the goal holds the culprits recorded while backtracking.
      return ((ExplainGoal)g).getConflict();
    }

/**
 * Initial sizes of the culprit array, the constraint buffer and the nested model stack; each
 * doubles when full.
 */
static int initialConflictCapacity = 10;
static int constraintBufferSize = 1000;
static int iteratorStackSize = 10;

/**
 * Naming lets constraintToString and the printed conflict show this text instead of the default
 * toString.
 */
static void addNamedConstraint(IloModel constraints, IlcConstraint q, String name)
     throws IloException 
{
     q.setName(name);
     constraints.add(q);
}



/**
 * Builds y = sum(x) with x[i] fixed to 2^i and y < max, then prints the explanation of the
 * failure, or "no fail". With size 10 the sum is 1 + 2 + ... + 512 = 1023, so each max used in
 * main is too small and each call fails.
 */
static void runSumExample(int size, int max)
     throws IloException
{
   IlcSolver solver = new IlcSolver();
   IlcIntVar [] x = solver.intVarArray(size, 0, 1000000000);
   IlcIntVar y = solver.intVar(0, 1000000000, "y");

   IloModel constraints = solver.model();

   addNamedConstraint(constraints, solver.eq(y, solver.sum(x)), "y = sum(x)");
   addNamedConstraint(constraints, solver.lt(y, max), "y < " + max);

   // n doubles after each variable, so x[i] = 2^i; for size 30 the last value is 2^29 = 536870912,
   // which still fits in an int.
   int n = 1;
   for (int i = 0; i < size; i++) {
        addNamedConstraint(constraints, solver.eq(x[i], n), "x[" + i + "] = " + n);
        n *= 2;
   }

   try { 
     IlcExplainer explainer = new IlcExplainer();
     IloModel conflict = explainer.whyFail(solver, constraints);
     System.out.println("explanation for fail: ");
     for (Iterator i = conflict.iterator(); i.hasNext(); ) {
       System.out.println("  " + i.next());
     }
     System.out.println("");
   } catch (IloSolverException.NoExplanation e) {
      System.out.println("no fail");
   }
}

public static void main(String [] args) throws Exception
{
   runSumExample(10, 1);
   runSumExample(10, 15);
   runSumExample(10, 16);
   runSumExample(10, 17);
   // With 30 variables the sum is 2^30 - 1 = 1073741823, above both max and the upper bound
   // 1000000000 of y.
   runSumExample(30, 268697867);
}


/**
 * Base search goal holding the state its inner goals share: the constraint iterator, the culprit
 * list and the depth counters. IlcRevInt values are restored by the solver on backtracking, while
 * the plain int fields keep what earlier failed branches learned.
 */
public abstract class ExplainGoal
extends IlcGoal
{
    private IloModel constraints = null;
    private IlcGoal goal = null;
    private IlcConstraint query = null;
    private ConstraintIterator constraintIterator = null;
    private IlcSolver solver = null;
    private int conflictCount;
    private IlcConstraint [] conflicts = null;
    /**
     * Culprits below this reversible index are already added on the current branch, so TestGoal
     * adds only those recorded later.
     */
    private IlcRevInt conflictStart = null;
    private int traceLevel = 0;
    /**
     * Stays null until setTraceStream is called, yet every trace print uses it.
     */
    private PrintStream traceStream = null;
    
    
    public int getTraceLevel() {
        return traceLevel;
    }

    public void setTraceLevel(int level) {
        traceLevel = level;
    }
    
    public IloModel getConstraints() {
       return constraints; 
    }
    
    public IlcConstraint getQuery() {
       return query; 
    }

    public IlcSolver getSolver() {
       return solver; 
    }
    
    public IlcGoal getGoal() {
       return goal; 
    }
    
    public PrintStream getTraceStream() {
      return traceStream;
    }
    
    public void setTraceStream(PrintStream s) {
      traceStream = s;
    }

    /**
     * Depth at which TestGoal last resumed and the one before it; both are reversible and start at
     * 1, and the divide strategies use them to choose the next depth.
     */
    protected IlcRevInt _currentTestDepth = null;
    protected IlcRevInt _previousTestDepth = null;
    /**
     * Reversible count of constraints taken from the iterator on the current branch.
     */
    protected IlcRevInt _depth;
    /**
     * Plain int set by nextConstraint and TestGoal, so it survives backtracking and tells a
     * TestGoal how deep the last branch got before failing.
     */
    protected int _lastLeftDepth;
    /**
     * nextConstraint fails once the depth reaches this value; it is lowered to each culprit's
     * depth, so deeper constraints are not explored again.
     */
    protected int _maxDepth;
    /**
     * TestGoals deeper than this fail at once, carrying backtracking up to the depth nextTestDepth
     * picked.
     */
    protected int _backtrackDepth;
    
    /**
     * Resets the non-reversible state; it is called from the constructor and from execute, so each
     * solve starts with no culprits and no depth limits.
     */
    public void init()
    {
      conflictCount = 0;
      _backtrackDepth = Integer.MAX_VALUE;
      _lastLeftDepth = 0;
      _maxDepth = Integer.MAX_VALUE;
    }

    public ExplainGoal(IlcSolver s, IloModel c) {
       this(s, c, null);
    }
    
    public ExplainGoal(IlcSolver s, IloModel c, IlcConstraint q)
    {
       solver = s;
       constraints = c;
       query = q;
       goal = null;
       conflicts = new IlcConstraint [initialConflictCapacity];
       conflictStart = new IlcRevInt(0);
       _currentTestDepth = new IlcRevInt(1);
       _previousTestDepth = new IlcRevInt(1);
       _depth = new IlcRevInt(0);
       // Built once per goal; its buffer keeps every constraint read so far, across backtracking.
       constraintIterator = new ConstraintIterator(constraints, constraintBufferSize, iteratorStackSize);
       init();
    }

    public void showState()
    {
       // Does nothing by default; subclasses may override to display the state.
    }

    public String constraintToString(IlcConstraint q) 
    {
       if (q.getName() != null) {
          return q.getName();
       } else {
         return q.toString();
       }
    }
    
    /**
     * When a goal is set, solves it nested with the second argument true and fails the current
     * branch if that solve returns false.
     */
    void runPendingGoal() {
        if (goal == null) {
            return;
        }
        try {
          if (!solver.solve(goal, true)) {
              solver.fail();
          }
        } catch (IloException e) {
      	}
    }
    
    /**
     * Doubles the array when full: the 11th culprit with capacity 10 is stored after copying into
     * an array of 20.
     */
    void addConflict(IlcConstraint q) {
        if (conflicts.length <= conflictCount) {
            IlcConstraint [] newConflicts = new IlcConstraint[2 * conflictCount];
            for (int i = 0; i < conflictCount; i++) {
                newConflicts[i] = conflicts[i];
            }
            conflicts = newConflicts;
        }
        conflicts[conflictCount] = q;
        conflictCount++;
    }
    
    /**
     * Adds culprits newest first, so the last one found heads the returned model.
     */
    public IlcModel getConflict()
     throws IloException
    {
        IlcModel res = new IlcModel();
        for (int i = conflictCount - 1; i >= 0; i--) {
            res.add(conflicts[i]);
        }
        return res;
    }
    
    /**
     * Depth to backtrack to after a culprit; each subclass supplies its own rule.
     */
    abstract int nextTestDepth();
    
    public void addToSolver(IlcConstraint q) 
     throws IloException
    {
        solver.add(q);
    }
    /**
     * Returns null once the model is exhausted. Otherwise raises the reversible depth, records it
     * as the last left depth, and fails when it reaches _maxDepth; with _maxDepth 5 the fifth
     * constraint on a branch fails.
     */
    IlcConstraint nextConstraint() {
        if (!constraintIterator.hasNext()) {
            return null;
        }
        IlcConstraint q = (IlcConstraint)constraintIterator.next();
        int depth = _depth.getValue() + 1;
        _depth.setValue(solver, depth);
        _lastLeftDepth = depth;
        if (depth >= _maxDepth) {
        	if (traceLevel != ShowNothing)
               traceStream.println(
               	    depth + ": at max depth " + constraintToString(q));
            solver.fail();
        }
        return q;
    }

   public IlcGoal execute(IlcSolver s)
    {
    
        // Resetting here means a goal reused for another solve forgets earlier culprits.
        init();
        
        if (traceLevel == ShowInit) {
          traceStream.println("*** background state ***");
          showState();
        }

       	if (query == null) {
            return new FindConflictGoal();
        } else {
            // The query is added before the constraints; if that whole branch fails,
            // ReplayAndFailGoal runs as the alternative.
            return s.or(s.and(
                      new ExploreGoal(query), 
                      new FindConflictGoal()), 
                  new ReplayAndFailGoal(),
                  1);
        }
    }
    
    /**
     * Iterates depth-first over a model and its nested models, yielding constraints only. The read
     * position is reversible, so after backtracking the solver rereads constraints from the
     * buffer, while the underlying model iterators only move forward.
     */
    class ConstraintIterator implements Iterator {

       Iterator [] iteratorStack;	  // Iterator stack.
       Iterator currentIterator;  // Iterator stack top.
       int modelDepth;           // Iterator stack top pointer.
       
       IlcConstraint [] buffer;  // Buffer of constraints in models from stack.
       int bufferedCount;        // number of constraints buffered.
       /**
        * Reversible, so backtracking rewinds reading to where the branch was.
        */
       IlcRevInt readIndex;        // index of next constraint to be read from buffer.
       
       public ConstraintIterator(IloModel c, int bufferSize, int stackSize) 
       {
            modelDepth = 0;
            iteratorStack = new Iterator [stackSize];
            readIndex = new IlcRevInt(0);
            bufferedCount = 0;
            buffer = new IlcConstraint[bufferSize];
            pushModel(c);
            // Buffers one constraint ahead so hasNext can answer from the buffer alone.
            addNextConstraint();
       }

       void pushModel(IloModel c) {
          if (iteratorStack.length <= modelDepth) {
              Iterator [] newIteratorStack = new Iterator[2 * modelDepth];
              for (int i = 0; i < modelDepth; i++) {
                 newIteratorStack[i] = iteratorStack[i];
              }
              iteratorStack = newIteratorStack;
          }
          currentIterator = c.iterator();
          iteratorStack[modelDepth] = currentIterator;
          modelDepth++;
       }

       /**
        * Resumes the enclosing model's iterator, or leaves none when the outermost model ends.
        */
       void popModel() {
          modelDepth--;
          if (modelDepth > 0) {
              currentIterator = iteratorStack[modelDepth - 1];
          } else {
              currentIterator = null;
          }
       }

       /**
        * Buffers exactly one more constraint and returns, descending into nested models and
        * skipping other items; buffers nothing when every level is exhausted.
        */
       public void addNextConstraint() {
          while (modelDepth > 0) {
            while (currentIterator.hasNext()) {
              Object x = currentIterator.next();
              if (x instanceof IlcConstraint) {
          	    bufferConstraint((IlcConstraint)x);
          	    return;
              } else if (x instanceof IloModel) {
          	    pushModel((IloModel)x);
              }
            }
            popModel(); 
         }           
       }
       
       void bufferConstraint(IlcConstraint q) {
           if (buffer.length <= bufferedCount) {
              IlcConstraint [] newBuffer = new IlcConstraint[2 * bufferedCount];
              for (int i = 0; i < bufferedCount; i++) {
                  newBuffer[i] = buffer[i];
              }
              buffer = newBuffer;
           }
           buffer[bufferedCount] = q;
           bufferedCount++;
       }
       
       public boolean hasNext() {
           return readIndex.getValue() < bufferedCount;
       }
       
       public Object next() {
           int i = readIndex.getValue();
           IlcConstraint q = buffer[i++];
           readIndex.setValue(solver, i);
           // Reading the last buffered constraint triggers the next fetch, keeping hasNext
           // correct.
           if (i >= bufferedCount) {
               addNextConstraint();
           }
           return q;
       }
       
       public void remove() {
           throw new UnsupportedOperationException();
       }
    
     }

    /**
     * Final alternative: at ShowResult it adds every culprit and dumps the state, then always
     * fails so the overall solve fails and the conflict stays available.
     */
    class ReplayAndFailGoal
    extends IlcGoal
    {

        public IlcGoal execute(IlcSolver solver) 
        {
            if (traceLevel == ShowResult) {
               try {
               	   for (int i = 0; i < conflictCount; i++) {
               	     addToSolver(conflicts[i]);
               	   }
                   traceStream.println("*** argument state ***");
                   showState();
               } catch (IloException e) {
               }
            }
            solver.fail();
            return null;
         }
    }

    /**
     * Takes the next constraint and branches on it, then schedules itself again for the following
     * one; success means all constraints fit together.
     */
    public class FindConflictGoal
    extends IlcGoal
    {
        public IlcGoal execute(IlcSolver solver) 
        {
           IlcConstraint q = nextConstraint();
           if (q == null) {
               if (traceLevel == ShowDomains || traceLevel == ShowResult)	{
                 traceStream.println("*** explainable state ***");
                 showState();
               }
               // Success with current decisions.
               return null;
           }
           int depth = _depth.getValue();
           // Left branch adds q, right branch TestGoal handles its failure, and this goal then
           // continues with the next constraint.
           return solver.and(
                 solver.or(
                    new ExploreGoal(q), 
                    new TestGoal(q),
                    depth
                 ),
                 this
           );
        }
    }

    /**
     * Runs when adding q has failed somewhere below it, and decides whether q is a culprit,
     * whether to keep backtracking, or whether to retry q after adding the recorded culprits.
     */
    public class TestGoal
    extends IlcGoal
    {
        IlcConstraint q;

    
        public TestGoal(IlcConstraint q) 
        { 
           this.q = q; 
        }
            
        public IlcGoal execute(IlcSolver s) 
        {
          try {
            int depth = _depth.getValue();
            // Still below the chosen backtrack depth, so keep failing upward.
            if (depth > _backtrackDepth) {
                solver.fail();
            }
            int oldLastLeftDepth = _lastLeftDepth;
            _lastLeftDepth = depth;
            // Equal depths mean no deeper constraint was taken after q, so adding q itself caused
            // the failure.
            if (oldLastLeftDepth == depth) {
                // fail straight after culprit constraint
            	_maxDepth = depth;
            	if (traceLevel != ShowNothing)
                   traceStream.println(depth + ": culprit " + constraintToString(q));
                addConflict(q);
                // Picks the depth to resume at; e.g. DetectAndBacktrack after a culprit at depth 7
                // returns 6, so TestGoals at depth 7 and deeper then fail.
                _backtrackDepth = nextTestDepth();
                if (traceLevel == ShowDomains) showState();
                solver.fail();
            }
            // Past the culprit case, the failed branch must have gone deeper than q.
            if (oldLastLeftDepth <= depth) {
                throw new Error("TestGoal: oldLastLeftDepth <= depth");
            }
            int testDepth = _currentTestDepth.getValue();
            if (testDepth > depth) {
                throw new Error("TestGoal: testDepth > depth");
            }
            // Records a move to a deeper test depth so the divide strategies have the previous
            // one.
            if (testDepth < depth) {
                // Remember the previous test depth and move to the current depth
                _previousTestDepth.setValue(solver, testDepth);
                _currentTestDepth.setValue(solver, depth);
            }
            _backtrackDepth = nextTestDepth();
            int currentConflictStart = conflictStart.getValue();
            int i = conflictCount - 1;
            // Adds the culprits not yet added on this branch, newest first.
            while (i >= currentConflictStart) {
                IlcConstraint q1 = conflicts[i];
            	if (traceLevel != ShowNothing) {
                   traceStream.println(depth + ": test " + constraintToString(q1));
                   if (traceLevel == ShowDomains) showState();
                }
                addToSolver(q1);
                i--;
            }
            runPendingGoal();
            // Marks these culprits as added so deeper TestGoals on this branch do not add them
            // again.
            conflictStart.setValue(solver, conflictCount);
            // When the last branch failed just one level below q, q is recorded as a culprit too.
            if (oldLastLeftDepth == depth + 1) {
                // backtrack after culprit constraint
            	if (traceLevel != ShowNothing)
                   traceStream.println(depth + ": culprit " + constraintToString(q));
                _maxDepth = depth;
                addConflict(q);
                if (traceLevel == ShowDomains) showState();
                solver.fail();            	
            }
            // Clears the limit so later failures backtrack normally until another culprit is
            // found.
            _backtrackDepth = Integer.MAX_VALUE;
            // Retries q with the culprits now in place, branching again as FindConflictGoal does.
            return solver.or(
               new ExploreGoal(q),
               new TestGoal(q),
               depth
            );
          } catch (IloException e) {
            throw new IloRuntimeException(e.getMessage());
          }
        }
    }

    /**
     * Adds its constraint to the solver, prints a try line when tracing, and runs any pending
     * goal.
     */
    public class ExploreGoal
    extends IlcGoal
    {
        private IlcConstraint q = null;
        
        public ExploreGoal(IlcConstraint q1) 
        { 
           q = q1; 
        }
            
        public IlcGoal execute(IlcSolver solver) 
        {
          try {
        	if (traceLevel != ShowNothing)
               traceStream.println(_depth.getValue() + ": try " + constraintToString(q));
            addToSolver(q);
            runPendingGoal();
            return null;
          } catch (IloException e) {
            throw new IloRuntimeException(e.getMessage());
          }
        }
    }

}

/**
 * Backs up one level per culprit: depth 7 gives 6.
 */
public class DetectAndBacktrack
extends ExplainGoal
    {
      public DetectAndBacktrack(IlcSolver solver, IloModel c, IlcConstraint q) {
          super(solver, c, q);
      }
      int nextTestDepth() { return _depth.getValue() - 1; }
}

/**
 * Always resumes at depth 1, re-testing from the first constraint.
 */
public class DetectAndRestart
extends ExplainGoal
{
  public DetectAndRestart(IlcSolver solver, IloModel c, IlcConstraint q) {
      super(solver, c, q);
  }
  int nextTestDepth() { return 1; }
}

/**
 * Resumes midway between the last test depth and the current depth, e.g. depth 8 with test depth 2
 * gives 5; when the two are equal it returns the previous test depth.
 */
public class DetectAndDivide
extends ExplainGoal
{
  public DetectAndDivide(IlcSolver solver, IloModel c, IlcConstraint q) {
      super(solver, c, q);
  }
  int nextTestDepth() { 
    int depth = _depth.getValue(); 
    int testDepth = _currentTestDepth.getValue();
    if (testDepth > depth) {
    	throw new Error("DetectAndDivide: testDepth > depth");
    }
    if (testDepth < depth) {
      return (depth + testDepth) / 2;
    } else {
      return _previousTestDepth.getValue();
    }
  }
}

/**
 * Like DetectAndDivide, except that when the test depth equals the depth it halves toward the
 * previous test depth: depth 5 with previous 2 gives 3.
 */
public class TestAndDivide
extends ExplainGoal
{
  public TestAndDivide(IlcSolver solver, IloModel c, IlcConstraint q) {
      super(solver, c, q);
  }
  int nextTestDepth() { 
    int depth = _depth.getValue(); 
    int testDepth = _currentTestDepth.getValue(); 
    if (testDepth > depth) {
    	throw new Error("DetectAndDivide: testDepth > depth");
    }
    if (testDepth < depth) {
      return (depth + testDepth) / 2;
    } else {
      return (depth + _previousTestDepth.getValue()) / 2;
    }
  }
}

}
