/*
 * Models the integer constraint that one expression is at most another, and turns it into a
 * propagator that narrows both operands' bounds inside the solver. extract resolves each operand
 * to its solver-side expression and wraps the pair in LessEqualPropagator. The propagator is woken
 * on range changes of either side and cuts the bounds so the left side stays at or below the right
 * side. Copying rebuilds the constraint through the modeler's le with the copied operands.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

class LessEqualConstraint extends IlcConstraint {
   
   /**
    * Operands of left <= right, held as solver-side expressions so extract can call getPIntExp on
    * them.
    */
   protected IlcIntExpr _exp1, _exp2;
  
   LessEqualConstraint(IloIntExpr e1, IloIntExpr e2) {
      super();
      _exp1 = (IlcIntExpr) e1;
      _exp2 = (IlcIntExpr) e2;
   }
    
   public Object extract(IlcSolver solver) throws IloException {
      PIntExpression p1 = _exp1.getPIntExp(solver);
      PIntExpression p2 = _exp2.getPIntExp(solver);
      return new  LessEqualPropagator(p1,p2);
   }
   
   public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      s.append(_exp1);
      s.append(" <= ");
      s.append(_exp2);
      return s.toString();
   }
   
   public IloCopyable makeCopy(IloCopyManager m) throws IloException {
      // Operands go through the copy manager first, so the rebuilt constraint refers to their
      // copies.
      IloIntExpr l = (IloIntExpr)m.getCopy(_exp1);
      IloIntExpr r = (IloIntExpr)m.getCopy(_exp2);
      IloAddable result =  ((IloCPModeler)m.getModeler()).le(l,r);
      // Carries the name over so the copy prints and reports like the source constraint.
      result.setName(getName());
      return result;
   }
   
   public void needCopy(IloCopyManager.Check ch) throws IloCopyManager.Check {
      _exp1.needCopy(ch);
      _exp2.needCopy(ch);
   }
    
   static final class  LessEqualPropagator extends IlcPPropagator {
      final PIntExpression left;
      final PIntExpression right;

      public LessEqualPropagator (PIntExpression e1,  PIntExpression e2) {
	 super();
	 left =e1;
	 right=e2;
      }

      /**
       * Hooks an outside demon to range events of both sides, where post hooks this propagator
       * itself.
       */
      public void metaPost(IlcDemon d) {	 
	 left.whenRange(d);
	 right.whenRange(d);
      }

      public  void post(){
	 left.whenRange(this);
	 right.whenRange(this);
      }
     
      /**
       * Both sides get the same range [min of left, max of right]. With left [2,9] and right
       * [0,5], both become [2,5]. Left loses 6..9 and right loses 0..1.
       */
      public void propagate() {
	 int minLeft =left.getDomainMin();
	 int maxRight = right.getDomainMax();
	 left.setDomainRange(minLeft, maxRight);
	 right.setDomainRange(minLeft, maxRight);
      }

      /**
       * Holds only when no pair of values can satisfy the order, since even the smallest left
       * value exceeds the largest right value.
       */
      public boolean isViolated() {
	 return left.getDomainMin() > right.getDomainMax();
      }

      /**
       * The negation of left <= right is left > right, so the operand order is kept.
       */
      public IlcPPropagator makeOpposite() {
	 return new GreaterConstraint.GreaterPropagator(left,right);
      }

      public synchronized String toString() {
	 StringBuffer s = new StringBuffer();
	 s.append("(");
	 s.append(left); s.append(" <=  "); s.append(right);
	 s.append(")");
	 return s.toString();
      }
   }
}
