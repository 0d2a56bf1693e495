/*
 * Describes a minimization objective over a numeric expression with a fixed improvement step. The
 * model object cannot be changed after construction. extract turns the expression into its solver
 * form and returns a listener that tightens the search as solutions arrive. The listener remembers
 * the best upper bound seen at a solution. Each time a search node opens, it caps the expression
 * at that best value minus the step.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.IloObjectiveSense;

class MinimizeObjective extends IlcObjective {
   protected final IlcNumExpr _exp;
   protected final double _step;

    public IloObjectiveSense getSense() throws IloException {
        return IloObjectiveSense.Minimize;
    }

    /**
     * Sense, expression and clearing are fixed at construction, so each of these mutators throws
     * UnsupportedOperationException.
     */
    public void setSense(IloObjectiveSense sense) throws IloException {
        throw new UnsupportedOperationException();
    }

    public IloNumExpr getExpr() throws IloException {
        return _exp;
    }
    
    public void setExpr(IloNumExpr exp) throws IloException {
        throw new UnsupportedOperationException();
    }
    
    public void clearExpr() throws IloException {
        throw new UnsupportedOperationException();
    }
           MinimizeObjective(IlcNumExpr exp, double step, String name){
               super(name);
               _exp = exp;
               _step = step;
           }
  
   MinimizeObjective(IlcNumExpr exp, double step){
       this(exp,step,null);
   }
    public Object extract(IlcSolver solver) throws IloException {
        PNumExpr pe=_exp.getPNumExp(solver);
        return new StepMinimizeListener(pe,_step);
    }
     
    public synchronized String toString(){
    StringBuffer b = new StringBuffer();
    b.append("minimize(");
    b.append(_exp);
    b.append(", ");
    b.append(_step);
    b.append(") ");
    return b.toString();
  }
  
  /**
   * Rebuilt through the target modeler's minimize, with the copied expression and the same step.
   */
  public IloCopyable makeCopy(IloCopyManager manager) throws IloException { 
      return ((IloCPModeler)manager.getModeler()).minimize((IloNumExpr)manager.getCopy(_exp),_step);
  }
  
  public void needCopy(IloCopyManager.Check manager) throws IloCopyManager.Check { 
      _exp.needCopy(manager);
  }
  
  /**
   * Registers the expression at construction. bestValue and bound both start at Double.MAX_VALUE,
   * so nothing is cut before the first solution.
   */
  static final class StepMinimizeListener extends IlcAbstractGoalLimit{
      PNumExpr expr;
      double bestValue;
      double bound;
      double step;
      public StepMinimizeListener(PNumExpr expr, double step){
          expr.register();
          this.expr = expr; 
          this.step = step; 
          bestValue = Double.MAX_VALUE;
          bound     = bestValue;
      }
      
      /**
       * Runs when a node opens and lowers the upper bound only if it is still above the current
       * bound.
       */
      public void whenOpen(){
          if(expr.getDomainUB() > bound) expr.setDomainUB(bound);
      }
      
      public void whenFail(){ 
      }
      
      /**
       * A solution counts as a new record only when its upper bound is strictly lower. For
       * example, with step 1 and a solution at 10, bestValue becomes 10 and bound becomes 9, so
       * later nodes must reach 9 or less.
       */
      public void whenSolution(){
          if(expr.getDomainUB() < bestValue){
              bestValue = expr.getDomainUB();
              bound     = bestValue - step;
	      
          }
      }
      
      
      public void whenBacktrack(){ 
      }
      
      public void whenRestart(){
          // On restart the bound is the best value, so the best solution can be found again and,
          // counted as a new record, makes later solutions improve on it.
          bound     = bestValue++; 
      }                            
  } 
  
}
