/*
 * Forwards post, metaPost, propagate and isViolated to the propagator that the wrapped constraint
 * returns for its own solver. That propagator is fetched again on each call rather than kept.
 */
package ilog.solver;

class DelegatingPropagator extends IlcPPropagator{
   IlcConstraint constraint;
    
   IlcSolver getConstraintSolver() {
      return constraint.getSolver();
   }

   DelegatingPropagator(IlcConstraint constraint) {
      super();
      this.constraint = constraint;
   }

   public void metaPost(IlcDemon d){
      constraint.getPropagator(getConstraintSolver()).metaPost(d);
   }
    
   public void post(){
      constraint.getPropagator(getConstraintSolver()).post();
   }
	
   public void propagate(){
      constraint.getPropagator(getConstraintSolver()).propagate();
   }
    
   public boolean isViolated(){
      return constraint.getPropagator(getConstraintSolver()).isViolated();
   }
}
