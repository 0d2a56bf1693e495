/*
 * Constraint that imposes nothing on the search. Extraction yields an IlcNoConstraint, and copying
 * asks the modeler for a new true constraint under the same name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

class TrueConstraint extends IlcConstraint {

   public Object extract(IlcSolver s) throws IloException {
      return new IlcNoConstraint(s);
   }

   public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      s.append("trueConstraint");
      return s.toString();
   }

   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloAddable tc =  ((IloCPModeler) manager.getModeler()).trueConstraint();
      tc.setName(getName());
      return tc;
   }

   public void needCopy(IloCopyManager.Check chk) throws IloCopyManager.Check {
      // An ExistGroundTerm check is answered by throwing it; every other check returns at once,
      // since this constraint holds no subterms.
      if (chk instanceof IloCopyManager.ExistGroundTerm) {
         throw(chk);
      }
   }

}
