/*
 * Subset-or-equal constraint between two set variables that extracts to a SubsetPropagator on
 * their solver-side implementations. The propagator's post attaches one demon per direction plus
 * cardinality demons, each reacting to the latest change, while propagate makes a full pass over
 * left's possible values and then aligns cardinalities. isViolated inspects the required values of
 * left, makeOpposite gives the negated propagator on the same pair, and copying rebuilds the
 * constraint through the factory with the copied sets and the original name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

/**
 * Model-level constraint that the left set is a subset of, or equal to, the right set.
 */
class SubsetConstraints extends IlcConstraint {
   /**
    * _var1 is the side that must be contained and _var2 the containing side; every method keeps
    * this order.
    */
   protected final IlcIntSetVar _var1;
   protected final IlcIntSetVar _var2;

   SubsetConstraints(IloIntSetVar left, IloIntSetVar right) {
      _var1 = (IlcIntSetVar) left;
      _var2 = (IlcIntSetVar) right;
   }

   public Object extract(IlcSolver s) throws IloException {
      return new SubsetPropagator((IntSetVarImpl) _var1.getExtracted(s),
                                  (IntSetVarImpl) _var2.getExtracted(s));
   }

   /**
    * Values required in left are required in right, values impossible in right are removed from
    * left, and the cardinality of left stays at most that of right.
    */
   static final class SubsetPropagator extends IlcPPropagator {
      final IntSetVarImpl left, right;

      public SubsetPropagator(IntSetVarImpl left, IntSetVarImpl right) {
         this.left = left;
         this.right = right;
      }

      /**
       * Wakes the one supplied demon on any domain change of either set.
       */
      public void metaPost(IlcDemon demon) {
         left.whenDomain(demon);
         right.whenDomain(demon);
      }

      public void post() {
         left.whenDomain(new LeftDemon());
         right.whenDomain(new RightDemon());
         // Two CardinalityDemon instances are made, one per cardinality, and both run the same
         // bound exchange.
         left.getCardinality().whenRange(new CardinalityDemon());
         right.getCardinality().whenRange(new CardinalityDemon());
      }

      /**
       * Left's minimum size is a floor for right and right's maximum a ceiling for left, e.g.
       * sizes [3,5] for left and [2,4] for right both become [3,4].
       */
      void propagateCardinality() {
         right.getCardinality().setDomainMin(left.getCardinality().getDomainMin());
         left.getCardinality().setDomainMax(right.getCardinality().getDomainMax());
      }

      public void propagate() {
         IlcIterator it = left.getDomainPossibleIterator();
         while (it.hasNext()) {
            int v = it.nextValue();
            // A value right cannot take is removed from left even if left requires it; only values
            // still possible in right pass their requirement on.
            if (!right.isDomainPossible(v))
               left.removeDomainPossible(v);
            else if (left.isDomainRequired(v))
               right.addDomainRequired(v);
         }
         propagateCardinality();
      }

      /**
       * Only a required value of left that right can no longer take counts; undecided values and
       * cardinalities are not checked.
       */
      public boolean isViolated() {
         IlcIterator it = left.getDomainRequiredIterator();
         while (it.hasNext()) {
            if (!right.isDomainPossible(it.nextValue()))
               return true;
         }
         return false;
      }

      public IlcPPropagator makeOpposite() {
         return new SetNotSubsetEq.NotSubsetEqPropagator(left, right);
      }

      public synchronized String toString() {
         StringBuffer s = new StringBuffer();
         s.append("subsetEq(");
         s.append(left);
         s.append(", ");
         s.append(right);
         s.append(")");
         return s.toString();
      }

      // Values newly required in left become required in right.
      final class LeftDemon extends IlcDemon {
         public void propagate() {
            IlcIterator it = left.getDeltaRequiredIterator();
            while (it.hasNext())
               right.addDomainRequired(it.nextValue());
         }
      }

      // Values newly removed from right leave left.
      final class RightDemon extends IlcDemon {
         public void propagate() {
            IlcIterator it = right.getDeltaPossibleIterator();
            while (it.hasNext())
               left.removeDomainPossible(it.nextValue());
         }
      }

      final class CardinalityDemon extends IlcDemon {
         public void propagate() {
            propagateCardinality();
         }
      }
   }

   public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      s.append("subsetEq(");
      s.append(_var1);
      s.append(", ");
      s.append(_var2);
      s.append(")");
      return s.toString();
   }

   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloAddable result = ((IloSolverFactory) manager.getModeler()).subsetEq(
         (IloIntSetVar) manager.getCopy(_var1), (IloIntSetVar) manager.getCopy(_var2));
      // The copy keeps this constraint's name.
      result.setName(getName());
      return result;
   }

   public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
      _var1.needCopy(check);
      _var2.needCopy(check);
   }
}
