/*
 * Enforces that one integer set variable equals the intersection of two others, each tracked by a
 * required set and a possible set. The model constraint only stores the three variables; extract
 * resolves them to solver-side IntSetVarImpl objects and builds IntersectionPropagator. Posting
 * links each operand's cardinality to the intersection's cardinality and attaches one demon per
 * variable. A change to either operand runs a ProjectionDemon that pushes it toward the
 * intersection and the other operand. A change to the intersection runs DeltaDemon, which pushes
 * it back to both operands, while propagate makes a full pass over all three domains.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

class EqIntersection extends IlcConstraint {

   protected IlcIntSetVar _intersection;
   protected IlcIntSetVar _var1;
   protected IlcIntSetVar _var2;

   EqIntersection(IloIntSetVar intersection,
                  IloIntSetVar var1,
                  IloIntSetVar var2) {
      _intersection = (IlcIntSetVar) intersection;
      _var1 = (IlcIntSetVar) var1;
      _var2 = (IlcIntSetVar) var2;
   }

   public Object extract(IlcSolver solver) throws IloException {
      // Operands are passed in the order var1, var2, intersection, unlike the constructor, which
      // takes the intersection first.
      return new IntersectionPropagator((IntSetVarImpl) _var1.getExtracted(solver), 
                                        (IntSetVarImpl) _var2.getExtracted(solver), 
                                        (IntSetVarImpl) _intersection.getExtracted(solver));
   }

   public synchronized String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("eqIntersection(");
      sb.append(_intersection);
      sb.append(", ");
      sb.append(_var1);
      sb.append(", ");
      sb.append(_var2);
      sb.append(")");
      return sb.toString();
   }

   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      // Rebuilds through the modeler with copies of all three variables in the constructor's
      // order, and keeps the name.
      IloAddable ct = ((IloCPModeler) manager.getModeler()).eqIntersection((IloIntSetVar) manager.getCopy(_intersection), 
                                        (IloIntSetVar) manager.getCopy(_var1), 
                                        (IloIntSetVar) manager.getCopy(_var2));
      ct.setName(getName());
      return ct;
   }

   public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
      _intersection.needCopy(check);
      _var1.needCopy(check);
      _var2.needCopy(check);
   }

   static final class IntersectionPropagator extends IlcPPropagator {
      final IntSetVarImpl var1;
      final IntSetVarImpl var2;
      final IntSetVarImpl intersection;

      public IntersectionPropagator(IntSetVarImpl var1,
                                    IntSetVarImpl var2,
                                    IntSetVarImpl inter) {
         this.var1 = var1;
         this.var2 = var2;
         intersection = inter;
      }

      public final void post() {
          // Both cardinality propagators are added through var1's solver, with the intersection's
          // cardinality as the second argument of each.
          var1.getSolver().add(new GreaterEqualConstraint.GreaterEqualPropagator(var1.getCardinality(),
                                      intersection.getCardinality()));
          var1.getSolver().add(new GreaterEqualConstraint.GreaterEqualPropagator(var2.getCardinality(),
                                      intersection.getCardinality()));
          // Each operand gets its own ProjectionDemon with the roles swapped, so source is always
          // the variable that changed.
          var1.whenDomain(new ProjectionDemon(var1, var2, intersection));
          var2.whenDomain(new ProjectionDemon(var2, var1, intersection));
          intersection.whenDomain(new DeltaDemon());
      }
      
      public final void propagate() {
         // Every value the intersection may still hold is checked against both operands. Example:
         // var1 possible {1,2} required {1}, var2 possible {1,3} required {1,3}, intersection
         // possible {1,2,3}. Value 1 is required by both, so the intersection requires it; 2 and 3
         // are impossible in one operand and are removed from the intersection.
         IlcIterator it = intersection.getDomainPossibleIterator();
         while(it.hasNext()) {
            int next = it.nextValue();
            if (var1.isDomainPossible(next) && var2.isDomainPossible(next)) {
               if (var1.isDomainRequired(next) && var2.isDomainRequired(next))
                  intersection.addDomainRequired(next);
               else if (intersection.isDomainRequired(next)) {
                  var1.addDomainRequired(next);
                  var2.addDomainRequired(next);
               }
            }
            else
               intersection.removeDomainPossible(next);
         }
         // A value required by var2 but barred from the intersection cannot be in var1; the next
         // loop applies the same rule with the operands swapped.
         it = var1.getDomainPossibleIterator();
         while(it.hasNext()) {
            int next = it.nextValue();
            if (!intersection.isDomainPossible(next) && var2.isDomainRequired(next))
               var1.removeDomainPossible(next);
         }
         it = var2.getDomainPossibleIterator();
         while(it.hasNext()) {
            int next = it.nextValue();
            if (!intersection.isDomainPossible(next) && var1.isDomainRequired(next))
               var2.removeDomainPossible(next);
         }
      }
      
      /**
       * Reports a breach without changing any domain. A breach is a value the intersection
       * requires that either operand cannot take, or a value required by both operands that the
       * intersection cannot take.
       */
      public final boolean isViolated() {
         IlcIterator it = intersection.getDomainRequiredIterator();
         while(it.hasNext()) {
            int next = it.nextValue();
            if (!var1.isDomainPossible(next) || !var2.isDomainPossible(next))
               return true;
         }
         it = var1.getDomainRequiredIterator();
         while(it.hasNext()) {
            int next = it.nextValue();
            if (!intersection.isDomainPossible(next) && var2.isDomainRequired(next))
               return true;
         }
         it = var2.getDomainRequiredIterator();
         while(it.hasNext()) {
            int next = it.nextValue();
            if (!intersection.isDomainPossible(next) && var1.isDomainRequired(next))
               return true;
         }
         return false;
      }
    
      public synchronized String toString() {
         StringBuffer sb = new StringBuffer();
         sb.append("eqIntersection(");
         sb.append(intersection);
         sb.append(", ");
         sb.append(var1);
         sb.append(", ");
         sb.append(var2);
         sb.append(")");
         return sb.toString();
      }
      
      /**
       * Reacts to changes in the intersection by reading only its delta iterators, not its full
       * domains.
       */
      final class DeltaDemon extends IlcDemon {
         private final IntersectionPropagator propagator;
            
         DeltaDemon() {
            propagator = IntersectionPropagator.this;
         }
            
         public final void propagate() {
            // A value newly required in the intersection must be in both operands.
            IlcIterator it = propagator.intersection.getDeltaRequiredIterator();
            while(it.hasNext()) {
               int next = it.nextValue();
               propagator.var1.addDomainRequired(next);
               propagator.var2.addDomainRequired(next);
            }
            // For each value in the possible delta, if one operand requires it, the other operand
            // is made to exclude it; if neither requires it, nothing is deduced.
            it = propagator.intersection.getDeltaPossibleIterator();
            while(it.hasNext()) {
               int next = it.nextValue();
               if (propagator.var2.isDomainRequired(next))
                  propagator.var1.removeDomainPossible(next);
               else if (propagator.var1.isDomainRequired(next))
                  propagator.var2.removeDomainPossible(next);
            }
         }
      }
    
      /**
       * Static, so one class serves both operands; the roles of source, other and target are fixed
       * at construction.
       */
      static final class ProjectionDemon extends IlcDemon {
         final IntSetVarImpl source;
         final IntSetVarImpl other;
         final IntSetVarImpl target;
         
         ProjectionDemon(IntSetVarImpl src,
                         IntSetVarImpl oth,
                         IntSetVarImpl tg) {
            source = src;
            other = oth;
            target = tg;
         }
         
         public final void propagate() {
            // For each value in source's required delta, there are three outcomes. If other also
            // requires it, target must require it. If target cannot hold it, other must drop it.
            // Otherwise nothing changes.
            IlcIterator it = source.getDeltaRequiredIterator();
            while(it.hasNext()) {
               int next = it.nextValue();
               if (other.isDomainRequired(next))
                  target.addDomainRequired(next);
               else if (!target.isDomainPossible(next))
                  other.removeDomainPossible(next);
            }
            // Every value in source's possible delta is removed from target's possible set.
            it = source.getDeltaPossibleIterator();
            while(it.hasNext()) {
               target.removeDomainPossible(it.nextValue());
            }
         }
      }
   }
}
