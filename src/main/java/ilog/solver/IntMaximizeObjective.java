package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloNumExpr;
import ilog.concert.IloObjectiveSense;

/**
 * Maximization over an integer expression in which each new solution must beat the best so far by
 * at least _step; the mirror of IntMinimizeObjective.
 */
class IntMaximizeObjective extends IlcObjective {

   /**
    * Null after clearExpr. setExpr stores only IlcIntExpr values.
    */
   protected IlcIntExpr _exp = null;
   protected final int _step;
   
   /** Gets the sense of this objective function.
    *  @return The constant refering a maximization.
    *  @see ilog.concert.IloObjectiveSense
    */
   public IloObjectiveSense getSense() throws IloException {
      return IloObjectiveSense.Maximize;
   }
   
   /** Sets the sense of this objective function.
    *  Not supported: always throws an UnsupportedOperationException.
    *  @param sense    New sense for this objective function.
    *  @see ilog.concert.IloObjectiveSense
    */
   public void setSense(IloObjectiveSense sense) throws IloException {
      throw new UnsupportedOperationException();
   }
   
   /** Gets the expression of this objective.
    *  @return The expression of this objective.
    */
   public IloNumExpr getExpr() throws IloException {
      return _exp;
   }
   
   /** Sets the expression of this objective.
    *  Only integer expressions are accepted; others cause an
    *  UnsupportedOperationException.
    *  @param expr New expression for this objective.
    */
   public void setExpr(IloNumExpr expr) throws IloException {
      // Only integer expressions are kept, because extract needs an IlcIntExpr.
      if ( expr instanceof IlcIntExpr ) {
         _exp = (IlcIntExpr) expr;
         return;
      }
      throw new UnsupportedOperationException();
   }
   
   /** Clears the expression of this objective. */
   public void clearExpr() throws IloException {
      _exp = null;
   }

   /**
    * The cast throws ClassCastException unless the expression is an IlcIntExpr.
    */
   IntMaximizeObjective(IloIntExpr exp, int step) {
      _exp = (IlcIntExpr) exp;
      _step = step;
   }
   
   /**
    * The extracted object is a search listener rather than a constraint. It bounds the objective
    * through search events.
    */
   public Object extract(IlcSolver s) throws IloException {
      // Each extraction builds a new listener, so its best value and bound start from the
      // no-solution state.
      PIntExpression pe = _exp.getPIntExp(s);
      return new ObjectiveListener(pe,_step);
   }

   public synchronized String toString() {
      StringBuffer s = new StringBuffer();    
      s. append("maximize(");
      s.append(_exp);
      s.append(", ");
      s.append(_step);
      s.append(") ");
      return s.toString();
   }

   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloSolverFactory m = (IloSolverFactory) manager.getModeler();
      IloIntExpr e = (IloIntExpr) manager.getCopy(_exp);
      // The copy is rebuilt from the copied expression with the same step.
      return m.maximize(e,_step);
   }
   
   public void needCopy(IloCopyManager.Check iterator) throws IloCopyManager.Check {
      _exp.needCopy(iterator); 
   }
   
   /** Set a strict lowerbound on Seach Objective. */
   
   static final class ObjectiveListener extends IlcAbstractGoalLimit {
      
      final PIntExpression intDomain;
      final int step;
      
      int bestValue;
      int bound;
      
      public ObjectiveListener(PIntExpression id, int step) {
         id.register();
         this.intDomain = id;
         this.step = step;
         // -MAX_VALUE means no solution yet, so whenOpen cannot restrict the domain before the
         // first solution.
         this.bestValue = -Integer.MAX_VALUE;
         this.bound = -Integer.MAX_VALUE;
      }
      
      public void whenOpen() {
         // On each opened node the objective's minimum is raised to bound.
         if (intDomain.getDomainMin() < bound) {
            intDomain.setDomainMin(bound);
         }
      }
      
      /**
       * Failures and backtracks leave the best value and the bound unchanged, so the bound only
       * rises between restarts.
       */
      public void whenFail() { }
      
      /**
       * Only a solution whose minimum beats the best so far moves the bound. For example, a best
       * of 50 with step 5 makes 55 the new floor.
       */
      public void whenSolution() {
         if (intDomain.getDomainMin() > bestValue) {
            bestValue = intDomain.getDomainMin();
            bound  = bestValue + step;
         }
      }
      
      public void whenBacktrack() { }
      
      /**
       * bound takes the best so far, and then bestValue drops by one. After a restart, a solution
       * equal to the previous best is therefore allowed by whenOpen and recorded again.
       */
      public void whenRestart() {
         bound = bestValue--;
      }
   }
   
}
