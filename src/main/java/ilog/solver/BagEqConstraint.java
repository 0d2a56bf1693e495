/*
 * Enforces equality of two bag variables by building one conjunction of simple propagators over
 * their extracted collections. The conjunction starts with equal cardinalities. Then, for each
 * value in the combined value range, it adds equal counts when both bags can hold the value, or a
 * count of 0 when only one can. Copying goes through the factory's eq and keeps the name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;

/**
 * Bag equality: equal cardinalities and, for every value, equal occurrence counts in the two bags.
 */
class BagEqConstraint extends IlcConstraint {

   protected IlcIntBagVar _bag1, _bag2;

   public BagEqConstraint(IloIntBagVar exp1, IloIntBagVar exp2) {
      super();
      _bag1 = (IlcIntBagVar) exp1;
      _bag2 = (IlcIntBagVar) exp2;
   }

   public Object extract(IlcSolver s) throws IloException {
     IntVarCollection col1 = (IntVarCollection) _bag1.getExtracted(s);
     IntVarCollection col2 = (IntVarCollection) _bag2.getExtracted(s);
     IlcPPropagator p = new EqConstraints.EqPropagator(col1.cardinality, col2.cardinality);
     // The loop covers the hull of both value ranges. For example, [1,3] and [2,5] give the values
     // 1..5.
     int imin = Math.min(col1.minValue, col2.minValue);
     int imax = Math.max(col1.maxValue, col2.maxValue);
     // A value held by one bag only must occur 0 times there.
     for (int i = imin; i <= imax; i++) {
       if (col1.containsValue(i)) {
         // Each value wraps the chain so far in a new AndPropagator, so the result nests one layer
         // per contributing value.
         if (col2.containsValue(i))
           p = new AndConstraint.AndPropagator(s, p, new EqConstraints.EqPropagator(col1.varOf(i), col2.varOf(i)));
         else
           p = new AndConstraint.AndPropagator(s, p, new ValueConstraints.EqIntPropagator(col1.varOf(i), 0));
       }
       else if (col2.containsValue(i))
         p = new AndConstraint.AndPropagator(s, p, new ValueConstraints.EqIntPropagator(col2.varOf(i), 0));
     }
     return p;
   }

   public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      s.append(_bag1);
      s.append(" == ");
      s.append(_bag2);
      return s.toString();
   }

   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloIntBagVar c1 = (IloIntBagVar) manager.getCopy(_bag1);
      IloIntBagVar c2 = (IloIntBagVar) manager.getCopy(_bag2);
      IloAddable eq = ((IloSolverFactory) manager.getModeler()).eq(c1, c2);
      eq.setName(getName());
      return eq;
   }

   public void needCopy(IloCopyManager.Check runner) throws IloCopyManager.Check {
      _bag1.needCopy(runner);
      _bag2.needCopy(runner);
   }

}
