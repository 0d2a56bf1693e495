/*
 * Posts x <= round(exp) at the scale of x, with one propagator depending on what x extracts to.
 * LeRoundRangePropagator handles a PIntVar and narrows both sides. LeRoundPropagator handles a
 * DecimalDoubleVar and only raises the expression's lower bound. Each propagator's opposite is the
 * matching class in PropagatorFactory, which DecGtRoundConstraint also uses directly.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDecExpr;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

/**
 * Stores the decimal side and the numeric side of the constraint, exposes them through plain
 * getters, and builds a propagator only at extraction.
 */
final class DecLeRoundConstraint extends IlcConstraint {
   
   protected IlcDecExpr _v;
   protected IlcNumExpr _exp;
   
   DecLeRoundConstraint(IloDecExpr v, IloNumExpr exp) {
      _v = (IlcDecExpr)v;
      _exp = (IlcNumExpr)exp;
   }

   public IlcDecExpr getDecExpr() {return _v;}
   public IlcNumExpr getNumExpr() {return _exp;}
   
   /**
    * The decimal side's solver form decides the propagator; the expression is extracted the same
    * way in both branches.
    */
   public Object extract(IlcSolver solver) throws IloException {
      PNumExpr v = _v.getPNumExp(solver);
      
      if (v instanceof PIntVar) {
         PIntVar iv = (PIntVar) v;
         PNumExpr e = _exp.getPNumExp(solver);
         return new LeRoundRangePropagator(iv,e);
      } else {
         DecimalDoubleVar ddv = (DecimalDoubleVar) v;
         PNumExpr e = _exp.getPNumExp(solver);
         return new LeRoundPropagator(ddv,e);
      }
   }

   public synchronized String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("decLeRound(");
      sb.append(_v);
      sb.append(",");
      sb.append(_exp);
      sb.append(")");
      return sb.toString();
   }
   
   /**
    * The copy is built through IloCPModeler.leRound on copies of both sides and keeps this
    * constraint's name.
    */
   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloCPModeler m = (IloCPModeler) manager.getModeler();
      IloDecExpr l = (IloDecExpr) manager.getCopy(_v);
      IloNumExpr r = (IloNumExpr) manager.getCopy(_exp);
      IloAddable result = m.leRound(l, r);
      result.setName(getName());
      return result;
   }
   
   /**
    * Both operands are checked, so a copy is needed if either side needs one.
    */
   public void needCopy(IloCopyManager.Check iterator) throws IloCopyManager.Check {
      _v.needCopy(iterator);
      _exp.needCopy(iterator); 
   }
   
   /** PLeCstRound */
   static class LeRoundPropagator extends IlcPPropagator {
      
      final DecimalDoubleVar intDomain;
      final PNumExpr numDomain;
      
      public LeRoundPropagator(DecimalDoubleVar dd, PNumExpr o) {
         this.intDomain = dd;
         this.numDomain = o;
      }
      
      /**
       * Only e's range is watched, since propagate reads the decimal only through its rounded
       * lower bound and never writes to it.
       */
      public void metaPost(IlcDemon d) {
         numDomain.whenRange(d);
      }
      
      public void post() {
         numDomain.whenRange(this);
      }
      
      /**
       * Only e's lower bound is raised, to the decimal's getDomainRoundLB; e's upper bound is left
       * unchanged.
       */
      public void propagate() {
         numDomain.setDomainLB(intDomain.getDomainRoundLB());
      }
      
      /**
       * Violated once e cannot reach the decimal's rounded lower bound. For example, an upper
       * bound of 1.2 against a round lower bound of 1.25 gives 1.2 < 1.25, which is a violation.
       */
      public boolean isViolated() {
         return numDomain.getDomainUB() < intDomain.getDomainRoundLB();
      }
      
      /**
       * Negation yields x > round(e) for the fixed-decimal form.
       */
      public IlcPPropagator makeOpposite() {
         return new PropagatorFactory.OppositeLeRoundPropagator(intDomain,numDomain);
      }
      
      public synchronized String toString() {
         StringBuffer sb = new StringBuffer();
         sb.append("decLeRound PLeCstRound(");
         sb.append(intDomain);
         sb.append(",");
         sb.append(numDomain);
         sb.append(")");
         return sb.toString();
      }
      
   }
   
   /** PLeRound */
   static final class LeRoundRangePropagator extends IlcPPropagator {
      
      final PIntVar intDomain;
      final PNumExpr numDomain;
      
      public LeRoundRangePropagator(PIntVar iv, PNumExpr o) {
         this.intDomain = iv;
         this.numDomain = o;
      }
      
      /**
       * A demon is attached to range changes of both sides, since propagate reads and writes both.
       */
      public void metaPost(IlcDemon d) {
         intDomain.whenRange(d);
         numDomain.whenRange(d);
      }
      
      public void post() {
         intDomain.whenRange(this);
         numDomain.whenRange(this);
      }
      
      /**
       * x's upper bound is capped from e's upper bound, then e's lower bound is raised from x's
       * rounded lower bound; lower bounds of x and upper bounds of e stay as they are.
       */
      public void propagate() {
         intDomain.setDomainRoundUB(numDomain.getDomainUB());
         numDomain.setDomainLB(intDomain.getDomainRoundLB());
      }
      
      /**
       * The check is the same as in the fixed-decimal variant: the constraint fails only when e's
       * upper bound falls below x's rounded lower bound.
       */
      public boolean isViolated() {
         return numDomain.getDomainUB() < intDomain.getDomainRoundLB();
      }
      
      /**
       * The opposite is the range form of x > round(e), the same propagator DecGtRoundConstraint
       * extracts for a PIntVar.
       */
      public IlcPPropagator makeOpposite() {
         return new PropagatorFactory.OppositeLeRoundRangePropagator(intDomain,numDomain);
      }
      
      public synchronized String toString() {
         
         StringBuffer sb = new StringBuffer();
         sb.append("decLeRound PLeRound(");
         sb.append(intDomain);
         sb.append(",");
         sb.append(numDomain);
         sb.append(")");
         return sb.toString();
      }
      
   }
   
}
