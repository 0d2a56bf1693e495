/*
 * Posts inequality between two integer bags as one disjunction of propagators over their extracted
 * collections, and rebuilds the constraint through the modeler when copied.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;

class BagNeqConstraint extends IlcConstraint {
   
   protected IlcIntBagVar _bag1, _bag2;
   
   public BagNeqConstraint(IloIntBagVar exp1, IloIntBagVar exp2) {
      super();
      _bag1 = (IlcIntBagVar) exp1;
      _bag2 = (IlcIntBagVar) exp2;
   }

   public Object extract(IlcSolver s) throws IloException {
     IntVarCollection col1 = (IntVarCollection) _bag1.getExtracted(s);
     IntVarCollection col2 = (IntVarCollection) _bag2.getExtracted(s);
     // The chain starts from "the cardinalities differ". Each later step wraps the chain so far in
     // an OrPropagator, so any one satisfied alternative is enough.
     IlcPPropagator p = new NotEqualConstraint3.NotEqualPropagator(col1.cardinality, col2.cardinality);
     int imin = Math.min(col1.minValue, col2.minValue);
     int imax = Math.max(col1.maxValue, col2.maxValue);
     // Scans every value in the union of both value ranges; e.g. ranges 1..3 and 2..5 give i =
     // 1..5.
     for (int i = imin; i <= imax; i++) {
       // A value present in both collections makes the bags differ if its two count variables
       // differ. A value present in only one makes them differ if that collection's count for it
       // is not zero.
       if (col1.containsValue(i)) {
         if (col2.containsValue(i)) {
           p = new OrConstraint.OrPropagator(s, p, new NotEqualConstraint3.NotEqualPropagator(col1.varOf(i), col2.varOf(i)));
         }
         else
           if (col1.containsValue(i))
             p = new OrConstraint.OrPropagator(s, p, new NotEqualConstraint2.NotEqualPropagator(col1.varOf(i), 0));             
       }
       else {
         if (col2.containsValue(i))
           p =  new OrConstraint.OrPropagator(s, p, new NotEqualConstraint2.NotEqualPropagator(col2.varOf(i), 0));
       }
     }
     return p;
     
   }

   public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      s.append(_bag1);
      s.append(" != ");
      s.append(_bag2);
      return s.toString();
   }

   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloIntBagVar c1 = (IloIntBagVar) manager.getCopy(_bag1);
      IloIntBagVar c2 = (IloIntBagVar) manager.getCopy(_bag2);
      IloAddable neq = ((IloCPModeler) manager.getModeler()).neq(c1, c2);
      neq.setName(getName());
      return neq;
   }

   public void needCopy(IloCopyManager.Check runner) throws IloCopyManager.Check {
      _bag1.needCopy(runner);
      _bag2.needCopy(runner);
   }

}
