package ilog.concert;

/** The component that constitutes, along with integer and objective variables,
    the kernel of a constraint programming problem.
 * <p>
 * Each instance of type <code>IloGoal</code> is the atomic unit in the hierarchy
 * of the description of the optimization problem.
 * Once a goal gets placed in a tree node during the search process, the 
 * goal enforces the definition domains to meet the requirements of the goal.
 * If a goal cannot be instantiated (placed in a tree node to exist), 
 * the tree node is declared "inconsistent".
 * For details concerning goal instantiation, 
 * see the class <code>IloGoalEngineInterface</code>.
 * Classes that implement this interface for different solvers 
 * are presented with the descriptions of functions for the goals 
 * that those solvers accept.
 * <p>Methods for creating goals are available in class 
 * <code>IloGoalEngineInterface</code>.
 * <p>Note that many goal methods offer signatures for goals of the following types:
 * <ul>
 * <li><code>IloGoal</code>
 * <li><code>IloAny[]</code>
 * <li>Any existing subclass of <code>IloAny[]</code>
 * <li><code>IloInt[]</code>
 * <li>Any existing subclass <code>IloNumExpr[]</code>
 * <li><code>IloNumExpr[]</code>
 * </ul>
 * 
 * @see IloIntExpr
 * @see IloIntVar
 * @see IloNumExpr
 * @see IloNumVar
 */
public interface IloGoal {  }
