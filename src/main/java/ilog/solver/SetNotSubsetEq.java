/*
 * Constraint that the left int set variable is not a subset of, or equal to, the right one, so
 * some element of left must lie outside right. Extraction wraps the two extracted set
 * implementations in a NotSubsetEqPropagator. On post, that propagator requires left to be
 * non-empty and wakes on domain changes of both sets. Its opposite is a SubsetPropagator on the
 * same pair. Copying rebuilds the constraint through the modeler's notSubsetEq.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

class SetNotSubsetEq extends IlcConstraint{
   
   /**
    * _var1 is the set that must not be contained, and _var2 the set that must not contain it.
    */
   protected final IlcIntSetVar _var1;
   protected final IlcIntSetVar _var2;

   SetNotSubsetEq(IloIntSetVar left,IloIntSetVar right){
      super();
      _var1=(IlcIntSetVar)left;
      _var2=(IlcIntSetVar)right;
   }
   
   public Object extract(IlcSolver s) throws IloException{
      IntSetVarImpl left=(IntSetVarImpl)_var1.getExtracted(s);
      IntSetVarImpl right=(IntSetVarImpl)_var2.getExtracted(s);
      return new NotSubsetEqPropagator(left,right);
   }
   
   static final class NotSubsetEqPropagator extends IlcPPropagator {
      final IntSetVarImpl left,right;
      
      public NotSubsetEqPropagator(IntSetVarImpl left,IntSetVarImpl right) {
         super();
         this.left=left;
         this.right=right;
      }
      
      /**
       * metaPost registers the given demon on both sets, not this propagator.
       */
      public void metaPost(IlcDemon demon) {
         left.whenDomain(demon);
         right.whenDomain(demon);
      }
      
      public void post() {
         // Left must be non-empty, because the empty set is a subset of any set.
         left.getSolver().add(new IntGeConstraint.IntGreaterEqualPropagator(left.getCardinality(),1));
         left.whenDomain(this);
         right.whenDomain(this);
      }
      
      /**
       * Scans for elements still possible in left but not required in right, since only such an
       * element can show that left is not a subset. Two candidates leave nothing to deduce, so the
       * scan returns at the second one. For example, left possible {1,2} and right required {1}
       * give the single candidate 2.
       */
      public void propagate() {	
         boolean none=true;
         int result=0;
         for(IlcIterator it=left.getDomainPossibleIterator();it.hasNext();) { 
            final int i=it.nextValue();
            if(!right.isDomainRequired(i)) {
               if(none) {
                  none=false;
                  result=i;
               } else return;
            }
         }
         // With no candidate, every possible element of left is already required in right, so left
         // can only be a subset and the solver fails.
         if(none) left.getSolver().fail();
         // Only one possible candidate : place it in the opposite set
         left.addDomainRequired(result);
         right.removeDomainPossible(result);
      }
      
      /**
       * Counts as violated when every possible element of left is already required in right. This
       * includes the case where left has no possible elements.
       */
      public boolean isViolated() {
         for(IlcIterator it=left.getDomainPossibleIterator();it.hasNext();) {
            if (!right.isDomainRequired(it.nextValue())) return false;
         }
         return true;
      }
      
      /**
       * The negation of not-subset is subset, so the same left and right are handed to
       * SubsetPropagator.
       */
      public IlcPPropagator makeOpposite() { 
         return new SubsetConstraints.SubsetPropagator(left,right); 
      }
      
      public synchronized String toString() { 
         StringBuffer s = new StringBuffer();
         s.append("notSubsetEq(");
         s.append(left);
         s.append(", ");
         s.append(right);
         s.append(")");
         return s.toString();
      }
      
   }
   
   public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      s.append("notSubsetEq(");
      s.append(_var1);
      s.append(", ");
      s.append(_var2);
      s.append(")");
      return s.toString();
   }

	/**
	 * @see ilog.concert.IloCopyable#makeCopy(ilog.concert.IloCopyManager)
	 */
	public IloCopyable makeCopy(IloCopyManager manager) throws IloException
	{
		IloCPModeler modeler = (IloCPModeler) manager.getModeler();
		IloAddable result = modeler.notSubsetEq(
			(IloIntSetVar) manager.getCopy(this._var1),
			(IloIntSetVar) manager.getCopy(this._var2));
		result.setName(this.getName());
		return result;
	}

	/**
	 * @see ilog.concert.IloCopyable#needCopy(ilog.concert.IloCopyManager.Check)
	 */
	public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check
	{
		this._var1.needCopy(check);
		this._var2.needCopy(check);
	}


}
