/*
 * Model-level negation of another constraint. Extraction fetches the wrapped constraint's
 * propagator for the given solver and returns that propagator's opposite. Copying builds not(...)
 * over the copy of the inner constraint through the copy manager's modeler.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloConstraint;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

/** Opposite IlcPropagator */

final class NotConstraint extends IlcConstraint {
   
   protected IlcConstraint _constraint = null;

   public NotConstraint(IloConstraint c) {
      // The cast requires c to be an IlcConstraint, otherwise ClassCastException.
      _constraint = (IlcConstraint)c;
   }
   
   public Object extract(IlcSolver solver) throws IloException {
      return _constraint.getPropagator(solver).getOpposite();
   }
   
   public String toString() {
      StringBuffer s = new StringBuffer();
      s.append("not(");
      s.append(_constraint);
      s.append(")");
      return s.toString();
   }
   
   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloCPModeler m = (IloCPModeler) manager.getModeler();
      IloConstraint c = (IloConstraint) manager.getCopy(_constraint);
      IloAddable result = m.not(c);
      // The copy takes this wrapper's name, not the inner constraint's name.
      result.setName(getName());
      return result;
   }
   
   public void needCopy(IloCopyManager.Check iterator) throws IloCopyManager.Check {
      // Delegates to the inner constraint, because it is the only model object this wrapper holds.
      _constraint.needCopy(iterator); 
   }
};
