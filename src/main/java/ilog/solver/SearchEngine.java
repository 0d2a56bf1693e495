/*
 * Depth-first search over a goal set, using a linked chain of choice points and a trail of
 * reversible actions. The first call to next pushes a sentinel choice point with null goals; in
 * the outermost engine it also posts the solver's pending propagators. Goals run until the goal
 * set yields null, which is a solution, or until a fail exception is caught. A failure pops choice
 * points, restores the trail to each saved mark and takes the untried branch. Goals call branch to
 * push choice points. end and restart undo or hand over the trail and reset status.
 */
package ilog.solver;

import java.util.ArrayList;

class SearchEngine {

   /**
    * Status moves from INITIAL through RUNNING to FINISHED; end sets ALREADY_ENDED, and restart
    * returns to INITIAL.
    */
   private static final int STATUS_INITIAL = 0;
   private static final int STATUS_RUNNING = 1;
   private static final int STATUS_FINISHED = 2;
   private static final int STATUS_ALREADY_ENDED = 3;
    
   /**
    * Trail entry that undoes addSearchMonitor: it relinks the added monitor's next field and puts
    * back the previous head monitor.
    */
   final class MonitorRestore extends IlcReversibleAction {
      SearchMonitor  savedLink;
      SearchMonitor savedMonitor;
      SearchMonitor monitor;

      MonitorRestore(SearchMonitor link, SearchMonitor monitor, SearchMonitor m) {
	 super();
	 savedLink=link; 
	 savedMonitor=monitor;
	 this.monitor=m;
      }

      public void restore(IlcSolver solver) {
	 monitor.next=savedLink;
	 swapMonitor(SearchEngine.this, savedMonitor);
      }
   }
    
   /**
    * Immutable list node. A saved top node therefore keeps describing the whole stack as it was,
    * which lets goal state be restored by one assignment.
    */
   static final class GoalNode {
      private final IlcGoal goal;
      private final GoalNode next;
       
      public GoalNode(IlcGoal goal,GoalNode next) {
	 super();
	 this.goal= goal;
	 this.next= next;
      }
       
      static GoalNode getNext(GoalNode node) { 
	 return node.next;
      }
       
      static IlcGoal getGoal(GoalNode node) { 
	 return node.goal;
      }
   }
    
   /**
    * A null leftGoal marks the sentinel at the bottom of the chain. takeRight means the right goal
    * ran first, so backtracking runs the left goal.
    */
   static final class ChoicePoint {
      private final IlcGoal leftGoal;  
      private final IlcGoal rightGoal; 
      private final int label;
      private final int trailMark;
      private final  ChoicePoint parent;
      private final Object  goalState;
      private final boolean takeRight;
    
      public ChoicePoint(IlcGoal pg, IlcGoal dg, int label,
			 int tm, ChoicePoint parent,
			 Object gs, boolean choose) {
	 super();
	 leftGoal=pg;
	 rightGoal=dg;
	 this.label=label;
	 trailMark=tm;
	 this.parent=parent;
	 goalState=gs;
	 takeRight=choose;
      }
       
      static IlcGoal getLeftGoal(ChoicePoint cp){return cp.leftGoal; }
      static int getTrailMark(ChoicePoint cp){return cp.trailMark; }
      static ChoicePoint getParent(ChoicePoint cp){return cp.parent; }
      static Object getGoalState(ChoicePoint cp){return cp.goalState; }
      static boolean isTakeRight(ChoicePoint cp){return cp.takeRight; }
      static IlcGoal getRightGoal(ChoicePoint cp){return cp.rightGoal; }
      static int getLabel(ChoicePoint cp){return cp.label; }
   }
    
    
   /**
    * LIFO goal set whose state is just its top node. select must not be called when the stack is
    * empty.
    */
   static final class GoalStack extends IlcGoalSet {
       
      private IlcGoal initialGoal;
      private GoalNode top;
       
      GoalStack(IlcGoal initialGoal) {
	 super();
	 this.initialGoal=initialGoal;
      }
       
      public final IlcGoal select(){
	 GoalNode t=top;
	 top=GoalNode.getNext(t);
	 return GoalNode.getGoal(t);
      }
       
      public final void add(IlcGoal g){
	 top= new GoalNode(g,top);
      }
       
      public final void restart(){
	 // The null pushed below the initial goal acts as a bottom marker. When select returns it,
	 // next sees a null goal and reports a solution.
	 add(null);
	 add(initialGoal);
      }
       
      public final void reset(){
	 top=null;
      }
       
      public final Object state(){
	 return top;
      }
       
      public final void state(Object o){
	 top=(GoalNode)o;
      }
   }

  
    
   private IlcSolver solver; // the local solver
   private SearchEngine parent; // the parent search engine
   /** Top of the choice point stack; <tt>null</tt> until the search is
       first started and after a restart of a running search. */
   private ChoicePoint choices;
   private Trail trail;
   private IlcGoalSet goals;
   private IlcGoal pending;
   private int trailMark;
   private int status;
   private SearchMonitor monitor;
   private boolean firstGoalPending;
   private ArrayList selectors;
   /**
    * Number of active selectors; entries are inserted and removed at this index.
    */
   private int selectorCount;
   private IlcRevInt branchCount;
   private IlcRevInt rightBranchCount;

   int getBranchCount(){
      return branchCount.getValue();
   }
    
   int getRightBranchCount(){ 
      return rightBranchCount.getValue();
   }
    
   void pushSelector(IlcBranchSelector s){
      selectors.add(selectorCount++,s);
      // The push is recorded on the trail. discardSelector and addSelector below change the list
      // without recording anything.
      recordUndo(new IlcBranchSelector.UndoPush());
   }
    
   IlcBranchSelector popSelector(){
      if (selectorCount == 0) return null;
      IlcBranchSelector ret=(IlcBranchSelector)selectors.remove(--selectorCount);
      recordUndo(new IlcBranchSelector.UndoPop(ret));
      return ret;
   }
    
   void discardSelector(){
      selectors.remove(--selectorCount);
   }
    
   void addSelector(IlcBranchSelector ret){
      selectors.add(selectorCount++,ret);
   }

   void setGoalSet(IlcGoalSet goals){
      this.goals=goals;
   }

   SearchEngine(IlcSolver solver, IlcGoalSet goals) throws IlcSolverError {
      super();
      // The engine must be created at the solver's expected nesting depth. It then becomes the
      // solver's current search and keeps the previous one as parent.
      if (solver.searchNesting != solver.nextDepth) 
	 throw new IlcSolverError.WrongSearchNesting();
      this.solver=solver;
      parent= this.solver.search;
      this.solver.search= this;
      choices=null;
      
      trail=new Trail();
      this.goals=goals;
      status=STATUS_INITIAL;
      monitor=null;
      firstGoalPending=true;
      selectors = new ArrayList();
      selectorCount=0;
      branchCount=new IlcRevInt();
      rightBranchCount=new IlcRevInt();
   }

   /**
    * Pops and restores trail entries, newest first, until the trail size equals t. For size 10 and
    * t=7, three entries are undone; a t at or above the size undoes nothing.
    */
   private void restoreTo(int t){
      IlcSolver solver=this.solver;
      t=trail.size()-t;
      while (t > 0){
	 trail.pop().restore(this.solver);
	 t--;
      }
   }

   public boolean next() throws IlcSolverError {
      IlcGoal g;
    
      if (status == STATUS_INITIAL){
	 goals.restart();
	 trailMark = trail.size();
	 choices= new ChoicePoint(null,null,0,trailMark,choices,goals.state(),false);
	 solver.stamp++;
	 // Only the outermost engine posts the solver's pending propagators. It first saves the flag
	 // and list so that restart can reinstate them.
	 if (parent == null) { 
	    solver.savedPropagatorsAdded = solver.propagatorsAdded;
	    solver.savedPendingPropagators = solver.pendingPropagators;
	    if (solver.propagatorsAdded) {
	       try{
		  int size = solver.pendingPropagators.size();
		  for (int i=0; i<size; i++)
		     solver.add((IlcPPropagator)(solver.pendingPropagators.get(i)));
	       }catch (IlcFailException e){ /* a problem occured */
		  onFailure();
                   
		  if (monitor != null)
		     monitor.onFail();
		  solver.nbOfFails++;
		  solver.failStamp++;
		  // A failure while posting must find only the sentinel on the chain; it then ends the
		  // search with no solution.
		  if (ChoicePoint.getLeftGoal(choices) != null)
		     throw new IlcSolverRuntimeError.InconsistentStatus("Wrong status, the search is in a inconsistent state");
		  restoreTo(ChoicePoint.getTrailMark(choices));
		  goals.reset();
		  status = STATUS_FINISHED;
		  return false;
	       }
	       solver.propagatorsAdded = false;
	       solver.pendingPropagators = new ArrayList();
	    } 
	 }
      }else if (status == STATUS_RUNNING){
	 ChoicePoint cp = choices;
	 // When resuming after a solution, a sentinel on top means no alternative remains.
	 if (ChoicePoint.getLeftGoal(cp) == null) {
	    restoreTo(ChoicePoint.getTrailMark(cp));
	    goals.reset();
	    status=STATUS_FINISHED;
	    return false;
	 } 
	 solver.failStamp++;
	 solver.stamp++;
	 choices=ChoicePoint.getParent(cp);
	 restoreTo(ChoicePoint.getTrailMark(cp));
	 goals.state(ChoicePoint.getGoalState(cp));
	 // The branch not taken when the choice point was made runs now.
	 if (!ChoicePoint.isTakeRight(cp)) {
	    rightBranchCount.incrementValue(solver,1);
	    pending = ChoicePoint.getRightGoal(cp);
	 } else
	    pending= ChoicePoint.getLeftGoal(cp);
	 branchCount.incrementValue(solver,1);
	 if (monitor != null)
	    monitor.onBacktrack();
	 firstGoalPending = true;
      } else if (status == STATUS_FINISHED)
	 return false;
      else if (status == STATUS_ALREADY_ENDED)
	 throw new IlcSolverError.AlreadyEndedSearch();
      else
	 throw new IlcSolverRuntimeError.InconsistentStatus("Wrong status, the search is in a inconsistent state");
        
      IlcGoal g1=null;
      for (;;) {
	 try{
	    if (pending != null){
	       g = pending;
	       pending = null;
	    }else
	       g=goals.select();
	   
	    // This loop returns on its first pass. The outer loop runs again only after a failure has
	    // set pending to an alternative branch.
	    for (;;){
	       while(g!= null){
		  if (firstGoalPending && (monitor != null)){
		     monitor.onBeginBranch();
		     firstGoalPending=false;
		  }
		  // A goal may call branch, which pushes a choice point and sets pending. A non-null
		  // returned goal is pushed onto the goal set.
		  g1=g.execute(solver);
		  if (g1 != null)
		     goals.add(g1);
		  if (pending != null) {
		     g = pending;
		     pending = null;
		  } else
		     g=goals.select();
	       }
	       status = STATUS_RUNNING;
	       if (monitor != null)
		  monitor.onSolution();
	       return true;
	    }
	 } catch (IlcFailException e){ 
	    onFailure();
	    if (monitor != null)
	       monitor.onFail();
	    solver.nbOfFails++;
	    solver.failStamp++;
	    // Label 0 backtracks to the newest choice point. Otherwise choice points are popped until
	    // one with that label is reached, and only its alternative runs. With labels 2 then 5 on
	    // the chain and label 5 failing, the label-2 point is discarded. If no point matches,
	    // popping reaches the sentinel and the search finishes.
	    int l = (int) (e.getLabel()); 
	    boolean n= false;
	    while (!n){
	       ChoicePoint cp = choices;
	       if (ChoicePoint.getLeftGoal(cp) == null){ // The tree is exhausted
		  restoreTo(ChoicePoint.getTrailMark(cp));
		  goals.reset();
		  status = STATUS_FINISHED;
		  return false;
	       }
	       solver.stamp++;
	       choices = ChoicePoint.getParent(cp);

	       if (l == 0 || l == ChoicePoint.getLabel(cp))
		  n = true;

	       restoreTo(ChoicePoint.getTrailMark(cp));
	       goals.state(ChoicePoint.getGoalState(cp));
                
	       if (!ChoicePoint.isTakeRight(cp)) {
		  rightBranchCount.incrementValue(solver,1);
		  pending = ChoicePoint.getRightGoal(cp);
	       } else
		  pending = ChoicePoint.getLeftGoal(cp);
	       branchCount.incrementValue(solver,1);
	       if (monitor != null){
		  monitor.onBacktrack();
		  firstGoalPending = true;
	       }
	    }
	 }
      }
   }

   public void end() throws IlcSolverError {
      if (status == STATUS_ALREADY_ENDED)
	 throw new IlcSolverError.AlreadyEndedSearch();
      // The outermost engine undoes everything. A nested engine appends its trail to the parent's,
      // so its changes stay until the parent backtracks past them.
      if (trail != null)
	 if (parent == null)
	    restoreTo(0);
	 else
	    parent.trail.append(trail);
      trail = null;
      goals.reset();
      solver.search = parent;
      status = STATUS_ALREADY_ENDED;
      monitor = null;
      solver.stamp++;
      solver.failStamp++;
      selectors.clear();
      selectorCount=0;
      branchCount=new IlcRevInt();
      rightBranchCount=new IlcRevInt();
   }

   public void restart() throws IlcSolverError {
      solver.stamp++;
      solver.failStamp++;
      // The stamps are incremented even when this check then throws.
      if (status == STATUS_ALREADY_ENDED)
	 throw new IlcSolverError.AlreadyEndedSearch();
      if (status == STATUS_RUNNING){
	 // A running search is undone back to the mark taken on the first next. choices is cleared so
	 // the next call builds a new sentinel.
	 restoreTo(trailMark);
	 choices=null;
	 goals.reset();
      }
      status = STATUS_INITIAL;
      if (parent == null){
	 solver.propagatorsAdded = solver.savedPropagatorsAdded;
	 solver.pendingPropagators = solver.savedPendingPropagators;
      }
      if (monitor != null)
	 monitor.onRestart();
   }
    
   void onFailure(){
	
   }

   void recordUndo( IlcReversibleAction a){
      trail.push(a);
   }
    
   /**
    * Combines each selector's verdict: 1 runs the right goal first, 2 fails the right goal, 3
    * fails the left goal, and 4 fails both. The choice point saves the trail size and goal state
    * so backtracking resumes here. The method returns null so next pushes nothing extra, while
    * pending carries the branch to run.
    */
   IlcGoal branch(IlcGoal pg,IlcGoal dg,int label) {
      int temp=0;

      for (int i=0;i < selectorCount; i++){
	 IlcBranchSelector ifc=(IlcBranchSelector)(selectors.get(i));
	 int i1=ifc.whenChoicePoint(solver);
	 temp= IlcBranchSelector.combine(temp,i1);
      }
      boolean take = false;
      IlcGoal g1=pg;
      IlcGoal g2=dg;
      switch (temp){
	 case 2: g2=solver.failGoal(); break;
	 case 1: take=true;break;
	 case 3: g1=solver.failGoal(); break;
	 case 4: g2=solver.failGoal(); g1=solver.failGoal(); break;
      }
      choices= new ChoicePoint(g1,g2,label,trail.size(),choices,goals.state(),take);
      solver.stamp++;
      solver.nbOfChoicePoints++;
      firstGoalPending = true;
      branchCount.incrementValue(solver,1);
      if (monitor != null)
	 monitor.onChoicePoint();
      if (take){
	 rightBranchCount.incrementValue(solver,1);
	 pending=g2;
      }else
	 pending=g1;
      return null;
   }
    
   void addGoal(IlcGoal g){
      goals.add(g);
   }

   /**
    * Monitors form a linked list with the newest at the head. The link is recorded on the trail,
    * so backtracking past this point removes the monitor again.
    */
   public void addSearchMonitor(SearchMonitor m) { 
      recordUndo(new MonitorRestore(m.next,monitor,m));
      m.next=monitor;
      monitor=m;
   }
    
   static SearchMonitor swapMonitor(SearchEngine s, SearchMonitor m) {
      s.monitor = m;
      return m;
   }
}
