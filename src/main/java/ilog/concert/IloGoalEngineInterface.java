package ilog.concert;

/** 
 *  The definition of a constraint programming problem 
 *  usually begins with the generation of explicit variables 
 *  and constraints (before the solving process begins) 
 *  that constitute together with the implicit resolution model
 *  the root of a search tree.
 * <p>
 * When the solving process starts, the expert in constraint programming 
 * generates sub-goals from this root, using and nesting <code>IloGoal</code> 
 * objects during the search.
 * The interface <code>IloGoalEngineInterface</code> provides all the methods 
 * necessary for reaching any node of the search tree.
 * In a sense, the methods correspond to a <i>constructively recursive</i> 
 * exploration of the search tree.
 * <p><code>IloGoalEngineInterface</code> is implemented by the 
 * <code>IlcGoalEngineInterface</code> class. 
 * <p>
 * Note that many goal methods offer signatures for goals of the following types:
 * <ul>
 * <li><code>IloGoal</code>
 * <li><code>IloAny[]</code>
 * <li>Any existing subclass of <code>IlcAny[]</code>
 * <li><code>IloInt[]</code>
 * <li>Any existing subclass <code>IloNumExpr[]</code>
 * <li><code>IloNumExpr[]</code>
 * </ul>
 * @see IloIntExpr
 * @see IloIntVar
 * @see IloNumExpr
 * @see IloNumVar
 * @see IlcGoal
 * @see IlcGoalEngineInterface
 */

public interface IloGoalEngineInterface {

    /**
     * Always succeeds.
     * @see IlcSucceedGoal
     */
    public IloGoal succeedGoal();
    /**
     * Always fails.
     * @see IlcFailGoal
     */
    public IloGoal failGoal();
    /**
     * Fails the nth time it is satisfied.
     * The same iloGoal can be reused after a failure of the solve operation, 
     * but not after a success of the solve operation.
     * The value of n must be greater or equal to 1.
     * 
     * <p>If n is less than or equal to 0, 
     * this goal always fails 
     * (see <code>IloGoalEngineInterface.fail</code>). 
     * <p>If n is greater than 0, 
     * this goal fails the n first time and then succeeds 
     * (see <code>IloGoalEngineInterface.succeed</code>).
     * 
     * @see IlcGoal
     */
    public IloGoal failGoal(int n);
    /**
     * Satisfies the constraint toRespect.
     * @see IlcConstraintGoal
     */
    public IloGoal constraintGoal(IloConstraint toRespect);
    /**
     * Stores the solution.
     * The method <code>storeSolution</code> creates a goal which saves the current 
     * values of variables as known in <code>sol</code>.
     * <p>
     * Solving the problem, thanks to this goal, is equivalent to verifying that 
     * this goal is a solution to the problem represented by all the objects which form 
     * the tree node.
     * <p>
     * Only the values of the variables 
     * defined in the <i>data section</i> of this model will be stored.
     * @see IlcStoreSolutionGoal
     */
    public IloGoal storeSolution(IloSolution sol);
    /**
     * Restores the solution.
     *The method <code>restoreSolution</code> creates a goal that restores in 
     * the variable variables of <code>sol</code> the values stored for these variables in 
     * <code>sol</code>. 
     * @see IloSolution
     * @see IlcRestoreSolutionGoal
     */
    public IloGoal restoreSolution(IloSolution sol);

    
	////////////////////////////////////////////////////////
	//                                                    //
	//                   AND / OR Goals                   //
	//                                                    //
	////////////////////////////////////////////////////////
	
    /**
     * Returns a goal which is the composition of two goals with an AND operator.
     * @see IlcAndGoal
     */
    public IloGoal and(IloGoal goal0, IloGoal goal1);

    /**
     * Returns a goal which is the composition of three goals with an AND operator.
     * @see IlcAndGoal
     */
    public IloGoal and(IloGoal goal0, IloGoal goal1, IloGoal goal2);

    /**
     * Returns a goal which is the composition of four goals with an AND operator.
     * @see IlcAndGoal
     */
    public IloGoal and(IloGoal goal0, IloGoal goal1, IloGoal goal2, IloGoal goal3);

    /**
     * Returns a goal which is the composition of five goals with an AND operator.
     * @see IlcAndGoal
     */
    public IloGoal and(IloGoal goal0, IloGoal goal1, IloGoal goal2, IloGoal goal3, IloGoal goal4);

    /**
     * Returns a goal which is the composition of six goals with an AND operator.
     * @see IlcAndGoal
     */
    public IloGoal and(IloGoal goal0, IloGoal goal1, IloGoal goal2, IloGoal goal3, IloGoal goal4,
		       IloGoal goal5);


    /**
     * Returns a goal that creates a point of choice between two goals.
     * 
     * <p>This method returns a goal which creates a choice point between goal0 and goal1. 
     * If no limit is given, the search process always selects goal0 first, 
     * and goal1 only if a backtrack is activated.
     * 
     * @see IlcOrGoal
     */
    public IloGoal or(IloGoal goal0, IloGoal goal1);

    /**
     * Returns a goal possibly creating a choice point between two goals, creating 
     * a given number of sub-goals.
     * 
     * <p>This method returns a goal which is equivalent to the OR operation between goal0 and goal1.
     * If the number of enumerated sub-goals is lower or equal to n,  
     * the search process always selects goal0 first, and goal1 only if a backtrack is activated.
     * However, if this number is greater than n, a random selection among sub-goals is performed.
     * 
     * @see IlcOrGoal
     */    
    public IloGoal or(IloGoal goal0, IloGoal goal1, int n);

    /**
     * Returns a goal which is the composition of three goals using the OR logical operator.
     * @see IlcOrGoal
     */
    public IloGoal or(IloGoal goal0, IloGoal goal1, IloGoal goal2);

    /**
     * Returns a goal which is the composition of four goals using the OR logical operator.
     * @see IlcOrGoal
     */
    public IloGoal or(IloGoal goal0, IloGoal goal1, IloGoal goal2, IloGoal goal3);

    /**
     * Returns a goal which is the composition of five goals using the OR logical operator.
     * @see IlcOrGoal
     */
    public IloGoal or(IloGoal goal0, IloGoal goal1, IloGoal goal2, IloGoal goal3, 
		      IloGoal goal4);

    /**
     * Returns a goal which is the composition of six goals using the OR logical operator.
     * @see IlcOrGoal
     */
    public IloGoal or(IloGoal goal0, IloGoal goal1, IloGoal goal2, IloGoal goal3, 
		      IloGoal goal4, IloGoal goal5);


    
	////////////////////////////////////////////////////////
	//                                                    //
	//               IntExpr Generators                   //
	//                                                    //
	////////////////////////////////////////////////////////
 
    /**
     * Returns a goal which enumerates the domains of all integer variables.
     * @see IlcIntExprGenerator
     */
    public IloGoal generate(IloIntExpr intExprs[])throws IloException;

    /**
     * Returns a goal which enumerates the domains of all integer variables.
     * @see IlcIntExprGenerator
     */
    public IloGoal generate(IloIntExpr intExprs[], 
			    IloIntChooseVariableHeuristic heuristic)
	throws IloException;

    /**
     * Returns a goal which enumerates the domains of all integer variables.
     * @see IlcIntExprGenerator
     */
    public IloGoal generate(IloIntExpr intExprs[], 
			    IloIntChooseVariableHeuristic heuristic1, 
			    IloIntChooseVariableHeuristic heuristic2)
	throws IloException;

    /**
     * Returns a goal which enumerates the domains of all integer variables.
     * @see IlcIntExprGenerator
     */
    public IloGoal generate(IloIntExpr intExprs[], 
			    IloIntChooseVariableHeuristic heuristics[])
	throws IloException;

    /**
     * Returns a goal which enumerates the domains of all integer variables.
     * @see IlcIntExprGenerator
     */
    public IloGoal generate(IloIntExpr intExprs[], 
			    IloIntChooseVariableHeuristic heuristic,
			    IloIntSelectValueHeuristic valHeuristic)
	throws IloException;

    /**
     * Returns a goal which enumerates the domains of all integer variables.
     * @see IlcIntExprGenerator
     */
    public IloGoal generate(IloIntExpr intExprs[], 
			    IloIntChooseVariableHeuristic heuristic1, 
			    IloIntChooseVariableHeuristic heuristic2,
			    IloIntSelectValueHeuristic valHeuristic)
	throws IloException;

    /**
     * Returns a goal which enumerates the domains of all integer variables.
     * @see IlcIntExprGenerator
     */
    public IloGoal generate(IloIntExpr intExprs[], 
			    IloIntChooseVariableHeuristic heuristics[],
			    IloIntSelectValueHeuristic valHeuristic)
	throws IloException;

    /**
     * Returns a goal which enumerates the domain of an integer variable.
     * @see IlcIntExprGenerator
     */
    public IloGoal generate(IloIntExpr intExpr )throws IloException;

    /**
     * Returns a goal which enumerates the domain of an integer variable.
     * @see IlcIntExprGenerator
     */
    public IloGoal generate(IloIntExpr intExpr, 
			    IloIntSelectValueHeuristic valHeuristic )
	throws IloException;

    /**
     * Returns a goal which enumerates the bounds domains of all integer variables.
     * @see IlcIntExprGenerator
     */
    public IloGoal generateBounds(IloIntExpr intExprs[])throws IloException;

    /**
     * Returns a goal which enumerates the bounds domains of all integer variables.
     * @see IlcIntExprGenerator
     */
    public IloGoal generateBounds(IloIntExpr intExpr)throws IloException;

    /**
     * Returns a goal which assigns a value to an integer variable. 
     * @see IlcForceValueGoal
     */
    public IloGoal setValue(IloIntExpr intExpr, int value);

    /**
     * Returns a goal which removes a value in the domain 
     * of an integer variable.
     * @see IlcRemoveValueGoal
     */
    public IloGoal removeValue(IloIntExpr intExpr, int value);

    /**
     * Returns a goal that forces the minimum of the
     * domain of an integer variable.
     * @see IlcForceMinGoal
     */
    
    public IloGoal setMin(IloIntExpr intExpr, int value);

    /**
     * Returns a goal that forces the maximum of the 
     * domain of an integer variable.
     * @see IlcForceMaxGoal
     */
    public IloGoal setMax(IloIntExpr intExpr, int value);


    
    /* Choose int variable heuristic */
    /**
     * Returns the heuristic that chooses the next integer variable that has 
     * the maximum regret (between the maximum and the minimum).
     * <p>  
     * The regret means the  variable that has minimum lower bound, 
     * with the highest  difference between the minimum  and the second minimum. 
     * In case there are several variables matching the criteria, one of the 
     * variables is chosen.
     * @see IlcDecreasingMaxMax
     */
    public IloIntChooseVariableHeuristic chooseIntMaxMax();

    /**
     * Returns the heuristic that chooses the next integer variable that has 
     * the maximum regret (between the maximum and the minimum).
     * <p>  The regret means the  variable that has minimum lower bound, 
     * with the highest  difference between the maximum and second maximum. 
     * In case there are several variables matching the criteria, one of the 
     * variables is chosen. 
     * @see IlcDecreasingMaxMin
     */
    public IloIntChooseVariableHeuristic chooseIntMaxMin();

    /**
     * Returns the heuristic that chooses the next integer variable that has 
     * the maximum regret (between the maximum and the minimum).
     * <p>  The regret means the  variable that has minimum lower bound, 
     * with the highest  difference between the maximum and the minimum. 
     * In case there are several variables matching the criteria, one of the 
     * variables is chosen. 
     * @see IlcDecreasingMaxSize
     */
    public IloIntChooseVariableHeuristic chooseIntMaxSize();

    /**
     * Returns the heuristic that chooses the next integer variable that has 
     * the minimum regret (between the maximum and the minimum). 
     * <p>The regret means the  variable that has minimum lower bound, 
     * with the lowest  difference between the maximum and second maximum. 
     * In case there are several variables matching the criteria, one of the 
     * variables is chosen. 
     * @see IlcDecreasingMinMax
     */
    public IloIntChooseVariableHeuristic chooseIntMinMax();

    /**
     * Returns the heuristic that chooses the next integer variable that has 
     * the minimum regret (between the maximum and the minimum).
     * <p>The regret means  the  variable that  has  minimum lower bound, 
     * with the lowest  difference between the minimum and second minimum. 
     * In case there are several variables matching the criteria, one of 
     * the variables is chosen. 
     * @see IlcDecreasingMinMin
     */
    public IloIntChooseVariableHeuristic chooseIntMinMin();

    /**
     * Returns the heuristic that chooses the next integer variable that has 
     * the minimum regret (between the maximum and the minimum).
     * <p>The regret means the  variable that has minimum lower bound, 
     * with the lowest  difference between the maximum and the minimum. 
     * In case there are several variables matching the criteria, one of 
     * the variables is chosen. 
     * @see IlcDecreasingMinSize
     */
    public IloIntChooseVariableHeuristic chooseIntMinSize();


    
    /**
     * Returns the heuristic that chooses the values of the next integer variable in increasing order.
     * @see IlcIncreasingValue
     */
    public IloIntSelectValueHeuristic selectIntMinValue();
    /**
     * Returns the heuristic that chooses the values of the next integer variable in decreasing order.
     * @see IlcDecreasingValue
     */
    public IloIntSelectValueHeuristic selectIntMaxValue();


    
	////////////////////////////////////////////////////////
	//                                                    //
	//                  NumExpr Generators                //
	//                                                    //
	////////////////////////////////////////////////////////
 
    /**
     * Returns the heuristic that chooses, among the float variables, 
     * the one with the greatest regret.
     * 
     * <p>The regret means the  variable that has minimum lower bound, 
     * with the highest  difference between the maximum and second maximum. 
     * In case there are several variables matching the criteria, one of 
     * the variables is chosen. 
     * @see IlcDecreasingMaxMax
     */
    public IloNumChooseVariableHeuristic chooseNumMaxMax();
    /**
     * Returns the heuristic that chooses, among the float variables, 
     * the one with the greatest regret. 
     * 
     * <p>The regret means the  variable that has minimum lower bound, 
     * with the highest  difference between the minimum  and the second minimum. 
     * In case there are several variables matching the criteria, one of the 
     * variables is chosen. 
     * @see IlcDecreasingMaxMin
     */
    public IloNumChooseVariableHeuristic chooseNumMaxMin();
    /**
     * Returns the heuristic that chooses, among the float variables, 
     * the one with the greatest regret. 
     *  
     * <p>The regret means the  variable that has minimum lower bound, 
     * with the highest  difference between the maximum and the minimum. 
     * In case there are several variables matching the criteria, one of the 
     * variables is chosen. 
     * @see IlcDecreasingMaxSize
     */
    public IloNumChooseVariableHeuristic chooseNumMaxSize();
    /**
     * Returns the heuristic that chooses, among the float variables, 
     * the one with the lowest regret. 
     *  
     * <p>The regret means the  variable that has minimum lower bound, 
     * with the lowest  difference between the maximum and second maximum. 
     * In case there are several variables matching the criteria, one of the 
     * variables is chosen. 
     * @see IlcDecreasingMinMax
     */
    public IloNumChooseVariableHeuristic chooseNumMinMax();
    /**
     * Returns the heuristic that chooses, among the float variables, 
     * the one with the lowest regret. 
     * 
     * <p>The regret means the  variable that  has  minimum lower bound, 
     * with the lowest  difference between the minimum and second minimum. 
     * In case there are several variables matching the criteria, one of 
     * the variables is chosen. 
     * @see IlcDecreasingMinMin
     */
    public IloNumChooseVariableHeuristic chooseNumMinMin();
    /**
     * Returns the heuristic that chooses, among the float variables, 
     * the one with the lowest regret. 
     * 
     * <p>The regret means the  variable that has minimum lower bound, 
     * with the lowest  difference between the maximum and the minimum. 
     * In case there are several variables matching the criteria, one of 
     * the variables is chosen.
     * @see IlcDecreasingMinSize
     */
    public IloNumChooseVariableHeuristic chooseNumMinSize();


    
    /**
     * Returns the heuristic that applies a branch-and-bound goal starting 
     * from the minimum value of a float variable.
     * @see IlcBranchSelectBranchHeuristic
     */
    public IloNumSelectBranchHeuristic selectNumMinBranch();
    /**
     * Returns the heuristic that applies a branch-and-bound goal 
     * starting from the maximum value of a float variable.
     * @see IlcBranchSelectBranchHeuristic
     */
    public IloNumSelectBranchHeuristic selectNumMaxBranch();


    
    /**
     * Returns a goal which enumerates the bounds of all float expressions
     * of the array <code>arguments</code>.
     */
    public IloGoal  generateBounds (IloNumExpr arguments[], double precision)
	throws IloException;
    /**
     * Returns a goal which enumerates the bounds of the float expression
     * <code>argument</code>.
     */
    public IloGoal  generateBounds (IloNumExpr argument, double precision)
	throws IloException;
    /**
     * Returns a goal which splits the domains of all float expressions
     * of the array <code>arguments</code> by dichotomy.
     */
    public IloGoal  dichotomize (IloNumExpr arguments[])
	throws IloException;
    /**
     * Returns a goal which splits the domains of all float expressions
     * of the array <code>arguments</code> by dichotomy, using the branch
     * heuristic <code>c</code>.
     */
    public IloGoal  dichotomize (IloNumExpr arguments[],
			      IloNumSelectBranchHeuristic c)
	throws IloException;
    /**
     * Returns a goal which splits the domain of the float expression
     * <code>argument</code> by dichotomy.
     */
    public IloGoal  dichotomize (IloNumExpr argument)
	throws IloException;
    /**
     * Returns a goal which splits the domain of the float expression
     * <code>argument</code> by dichotomy, using the branch heuristic <code>c</code>.
     */
    public IloGoal  dichotomize (IloNumExpr argument,
			      IloNumSelectBranchHeuristic c)
	throws IloException;
    /**
     * Generates and enumerates the float expression <code>argument</code>.
     * @see IlcNumExprGenerator
     */
    public IloGoal  generate (IloNumExpr argument)
	throws IloException;
    /**
     * Generates and enumerates the float expression <code>argument</code>,
     * using the branch heuristic <code>c</code>.
     * @see IlcNumExprGenerator
     */
    public IloGoal  generate (IloNumExpr argument,
			      IloNumSelectBranchHeuristic c)
	throws IloException;
    /**
     * Generates and enumerates the objects of type <code>IloNumExpr</code> argument 
     * included in the collection <code>arguments</code>, if their values are not known.
     * 
     * <p>Each domain partition constraint generated is the result of a dichotomy in the search space.
     * Once this step finished, each <code>IloNumExpr</code> contained in 
     * the array <code>arguments</code>  instantiated (when the minimum and the maximum values 
     * of the interval match). 
     * If more than one subsets are involved, the system selects the one to enumerate randomly.
     * @see IlcNumExprGenerator
     */
    public IloGoal  generate (IloNumExpr arguments[])
	throws IloException;
    /**
     * Generates and enumerates the objects of type <code>IloNumExpr</code> argument 
     * included in the collection <code>arguments</code>, if their values are not known.
     * 
     * <p>Each domain partition constraint generated is the result of a dichotomy in the search space.
     * Once this step finished, each <code>IloNumExpr</code> contained in 
     * the array <code>arguments</code>  instantiated (when the minimum and the maximum values 
     * of the interval match). 
     * If more than one subsets are involved, the system applies the choice heuristics of 
     * <code>c</code> to the collection <code>arguments</code>, 
     * then the selection to the list obtained.
     * @see IlcNumExprGenerator
     */
    public IloGoal  generate (IloNumExpr arguments[],
			      IloNumChooseVariableHeuristic  c)
	throws IloException;
    /**
     * Generates and enumerates the objects of type <code>IloNumExpr</code> argument 
     * included in the collection <code>arguments</code>, if their values are not known.
     * 
     * <p>Each domain partition constraint generated is the result of a dichotomy in the search space.
     * Once this step finished, each <code>IloNumExpr</code> contained in 
     * the array <code>arguments</code>  instantiated (when the minimum and the maximum values 
     * of the interval match). 
     * If more than one subsets are involved, the system applies the choice heuristics of  
     * the tables c and d to the collection <code>arguments</code>, 
     * then the selection to the list obtained.
     * @see IlcNumExprGenerator
     */
    public IloGoal  generate (IloNumExpr arguments[],
			      IloNumChooseVariableHeuristic c,
			      IloNumChooseVariableHeuristic d)
	throws IloException;
    /**
     * Generates and enumerates the objects of type <code>IloNumExpr</code> argument 
     * included in the collection <code>arguments</code>, if their values are not known.
     * 
     * <p>Each domain partition constraint generated is the result of a dichotomy in the search space.
     * Once this step finished, each <code>IloNumExpr</code> contained in 
     * the array <code>arguments</code>  instantiated (when the minimum and the maximum values 
     * of the interval match). 
     * If more than one subsets are involved, the system applies the choice heuristics of 
     * the tables c to the collection <code>arguments</code>.
     * @see IlcNumExprGenerator
     */
    public IloGoal  generate (IloNumExpr arguments[],
			      IloNumChooseVariableHeuristic[] c)
	throws IloException;
    /**
     * Generates and enumerates the objects of type <code>IloNumExpr</code> argument 
     * included in the collection <code>arguments</code>, if their values are not known.
     * 
     * <p>Each domain partition constraint generated is the result of a dichotomy in the search space.
     * Once this step finished, each <code>IloNumExpr</code> contained in 
     * the array <code>arguments</code>  instantiated (when the minimum and the maximum values 
     * of the interval match). 
     * If more than one subsets are involved, the system applies 
     * the choice heuristics of the table <code>c</code>
     * to the collection <code>arguments</code>, then the selection to the list obtained.
     * @see IlcNumExprGenerator
     */
    public IloGoal  generate (IloNumExpr arguments[],
			      IloNumSelectBranchHeuristic c)
	throws IloException;
    /**
     * Generates and enumerates the objects of type <code>IloNumExpr</code> argument 
     * included in the collection <code>arguments</code>, if their values are not known.
     * 
     * <p>Each domain partition constraint generated is the result of a dichotomy in the search space.
     * Once this step finished, each <code>IloNumExpr</code> contained in 
     * the array <code>arguments</code>  instantiated (when the minimum and the maximum values 
     * of the interval match). 
     * If more than one subsets are involved, the system applies 
     * the choice heuristics of table <code>c</code>, then <code>d</code>, 
     * then the selection to the list obtained.
     * @see IlcNumExprGenerator
     */
    public IloGoal  generate (IloNumExpr arguments[],
			      IloNumChooseVariableHeuristic c, 
			      IloNumSelectBranchHeuristic d)
	throws IloException;
		
    /**
     * Generates and enumerates the objects of type <code>IloNumExpr</code> argument 
     * included in the collection <code>arguments</code>, if their values are not known.
     * 
     * <p>Each domain partition constraint generated is the result of a dichotomy in the search space.
     * Once this step finished, each <code>IloNumExpr</code> contained in 
     * the array <code>arguments</code>  instantiated (when the minimum and the maximum values 
     * of the interval match). 
     * If more than one subsets are involved, the system applies the choice heuristics of  
     * the tables c and d to the collection <code>arguments</code>, 
     * then the selection to the list obtained.
     * @see IlcNumExprGenerator
     */
    public IloGoal  generate (IloNumExpr arguments[],
			      IloNumChooseVariableHeuristic c,
			      IloNumChooseVariableHeuristic d,
			      IloNumSelectBranchHeuristic e)
	throws IloException;
    /**
     * Generates and enumerates the objects of type <code>IloNumExpr</code> argument 
     * included in the collection <code>arguments</code>, if their values are not known.
     * 
     * <p>Each domain partition constraint generated is the result of a dichotomy in the search space.
     * Once this step finished, each <code>IloNumExpr</code> contained in 
     * the array <code>arguments</code>  instantiated (when the minimum and the maximum values 
     * of the interval match). 
     * If more than one subsets are involved, the system applies 
     * the choice heuristics of the tables c and d, then the selection to the 
     * list obtained.
     * @see IlcNumExprGenerator
     */
    public IloGoal  generate (IloNumExpr arguments[],
			      IloNumChooseVariableHeuristic[] c,
			      IloNumSelectBranchHeuristic d)
	throws IloException;
    /**
     * Returns the goal which is the result of applying the
     * methods of search of the branch given by the parameter <code>selector</code>
     * in the search tree given by the parameter <code>root</code>. To remove the 
     * current branch selector, the user can use the function invoked
     * with the parameter <code>selector</code> equal to 0.
     * @see IlcApply
     */
    public IloGoal apply(IloBranchSelector selector, IloGoal root) throws IloException;


	////////////////////////////////////////////////////////
	//                                                    //
	//                   Objects Goal                     //
	//                                                    //
	////////////////////////////////////////////////////////

    /**
     * Generates and enumerates the objects of a given array.
     * @see IloAnyExprGenerator
     */
    public IloGoal generate(IloAnyVar[] arr) throws IloException;
    /**
     * Generates the objects of type <code>IloAny</code> argument 
     * included in the collection <code>arguments</code> using 
     * heuristic <code>v1</code>.
     * @see IloAnyExprGenerator
     */
    public IloGoal generate(IloAnyVar[] arr, IloAnyChooseVariableHeuristic v1)
	throws IloException;
    /**
     * Generates the array <code>arr</code> of type <code>IloAny</code> 
     * using the heuristics  <code>v1</code> and <code>v2</code>.
     * @see IloAnyExprGenerator
     */
    public IloGoal generate(IloAnyVar[] arr, 
			    IloAnyChooseVariableHeuristic v1, 
			    IloAnyChooseVariableHeuristic v2)
	throws IloException;
    /**
     * Generates the collection <code>arr</code> of type <code>IloAny</code> 
     * using the table of heuristics <code>v1</code>.
     * @see IloAnyExprGenerator
     */
    public IloGoal generate(IloAnyVar[] arr, 
			    IloAnyChooseVariableHeuristic[] v1)
	throws IloException;
    /**
     * Generates the objects of type <code>IloAny</code> argument 
     * included in the collection <code>arguments</code> using 
     * heuristic <code>v1</code> and select the value  using the heuristic given by <code>value</code>.
     * @see IloAnyExprGenerator
     */
    public IloGoal generate(IloAnyVar[] arr, 
			    IloAnyChooseVariableHeuristic v1, 
			    IloAnySelectValueHeuristic value)
	throws IloException;
    /**
     * Generates the collection <code>arr</code> of type <code>IloAny</code> 
     * using the heuristics  <code>v1</code> and <code>v2</code> and select the value 
     * using the heuristic given by <code>value</code>.
     * @see IloAnyExprGenerator
     */
    public IloGoal generate(IloAnyVar[] arr, 
			    IloAnyChooseVariableHeuristic v1, 
			    IloAnyChooseVariableHeuristic v2, 
			    IloAnySelectValueHeuristic value)
	throws IloException;
    /**
     * Generates the objects of type <code>IloAny</code> argument 
     * included in the collection <code>arguments</code> using 
     * the heuristics of table  <code>v1</code> and select the value using the 
     * heuristic given by <code>value</code>.
     * @see IloAnyExprGenerator
     */
    public IloGoal generate(IloAnyVar[] arr, 
			    IloAnyChooseVariableHeuristic[] v1, 
			    IloAnySelectValueHeuristic value)
	throws IloException;
    
    /**
     * Generates and enumerates the objects of a given object variable.
     * @see IlocAnyVarGenerator
     */

    public IloGoal generate(IloAnyVar element) throws IloException;


    /**
     * Generates the object variable <code>element</code> of type 
     * <code>IloAny</code> using heuristic <code>value</code>.
     * @see IlocAnyVarGenerator
     */
    public IloGoal generate(IloAnyVar element, 
			    IloAnySelectValueHeuristic value) 
	throws IloException;
    /**
     * Returns a goal which forces the value of an object variable.
     * @see IlcForceAnyGoal
     */
    public IloGoal setValue(IloAnyVar element, Object value);
    /**
     * Returns a goal that removes a value from the domain of an object variable.
     * @see IlcExcludeAnyGoal
     */
    public IloGoal removeValue(IloAnyVar element, Object value);

    /**
     * Returns a heuristic for the choice of an object variable.
     * 
     * <p>This heuristic chooses an object variable with the smallest domain size.
     * @see IloIntExpr
     * @see IloIntVar
     */
    public IloAnyChooseVariableHeuristic chooseAnyMaxSize();

    /**
     * Returns a heuristic for the choice of an object variable.
     * 
     * <p>This heuristic chooses an object variable with the 
     * largest domain size.
     * @see IloIntExpr
     * @see IloIntVar
     */
    public IloAnyChooseVariableHeuristic chooseAnyMinSize();


    
    ////////////////////////////////////////////////////////
    //                                                    //
    //               General Sets Goals                   //
    //                                                    //
    ////////////////////////////////////////////////////////

    /**
     * Forcses and enumerates the values of a set variable.
     * @see IloSetVar
     */
    public IloGoal generate(IloIntSetVar setVar)
	throws IloException;
    /**
     * Forcses and enumerates the value of an array of set variables.
     * @see IloIntSetVar
     */
    public IloGoal generate(IloIntSetVar[] setVarArr)
	throws IloException;
    /**
     * Removes the possible value <code>element</code>
     * from the set variable <code>setVar</code>.
     * @see IloSetVar
     */
    public IloGoal removePossible(IloIntSetVar setVar, int element)
	throws IloException;
    /**
     * Adds the required value <code>element</code>
     * to the set variable <code>setVar</code>.
     * @see IloSetVar
     */
    public IloGoal addRequired(IloIntSetVar setVar, int element)
	throws IloException;


    
    //////////////////////////////////////////////////////////////
    //                                                          //
    //                  Bag Goals                               //
    //                                                          //
    //////////////////////////////////////////////////////////////

    /**
     * Forcses and enumerates the values of a bag variable.
     * @see IloIntBagVar
     */
    public IloGoal generate(IloIntBagVar bagVar)
	throws IloException;
    /**
     * Forcses and enumerates the value of an array of bag variables.
     * @see IloIntBagVar
     */
    public IloGoal generate(IloIntBagVar[] bagVarArr)
	throws IloException;
	
}
