/*
 * Constraint over three int bag variables in which the first bag's count for each value is tied to
 * the minimum of the second and third bags' counts. Extraction fetches the three extracted
 * IntVarCollections and builds a single propagator by chaining AndPropagators. The chain holds a
 * cardinality bound, zero minimums for values outside the first bag's value range, and per-value
 * rules inside that range. Copying goes through the modeler's minEq with copied bags and the same
 * name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;

/**
  * Internal use only.
  */
class MinEqBagConstraint extends IlcConstraint {

   /**
    * Order matters: firstBag is the result side, and the other two are the operands of the
    * minimum.
    */
   IlcIntBagVar firstBag, secondBag, thirdBag;

   MinEqBagConstraint(IlcIntBagVar bagVar1,
                      IlcIntBagVar bagVar2,
                      IlcIntBagVar bagVar3) {
      super();
      firstBag  = bagVar1;
      secondBag = bagVar2;
      thirdBag  = bagVar3;      
   }
   public Object extract(IlcSolver s) throws IloException {
      IntVarCollection vc1 = 
         (IntVarCollection)firstBag.getExtracted(s);
      IntVarCollection vc2 = 
         (IntVarCollection)secondBag.getExtracted(s);
      IntVarCollection vc3 = 
         (IntVarCollection)thirdBag.getExtracted(s);
      // The chain starts from cardinality(first) <= min(cardinality(second), cardinality(third)).
      // Each later step wraps the current prop in a new AndPropagator, so the final object carries
      // every rule added below.
      IlcPPropagator prop = new LessEqualConstraint.LessEqualPropagator(vc1.cardinality,new MinVarExpr(vc2.cardinality,vc3.cardinality));
      // For values of the second and third bags lying outside the first bag's range, the minimum
      // of the two counts must be zero, since the first bag could not represent it.
      for (int i = vc2.minValue; i < vc1.minValue; i++){
	 prop = new AndConstraint.AndPropagator(s,prop,new ValueConstraints.EqIntPropagator(new MinVarExpr(vc2.varOf(i),vc3.varOf(i)),0));
      }
      for (int i = vc3.minValue; i < vc1.minValue; i++){
	 prop = new AndConstraint.AndPropagator(s,prop,new ValueConstraints.EqIntPropagator(new MinVarExpr(vc2.varOf(i),vc3.varOf(i)),0));
      }
      for (int i = vc1.maxValue + 1; i <= vc2.maxValue; i++){
	 prop = new AndConstraint.AndPropagator(s,prop,new ValueConstraints.EqIntPropagator(new MinVarExpr(vc2.varOf(i),vc3.varOf(i)),0));
      }
      for (int i = vc1.maxValue + 1; i <= vc3.maxValue; i++){
	 prop = new AndConstraint.AndPropagator(s,prop,new ValueConstraints.EqIntPropagator(new MinVarExpr(vc2.varOf(i),vc3.varOf(i)),0));
      }
      // For each value i in the first bag's range, the rule depends on which bags contain i. If
      // both the second and third contain it, the first's count for i equals their minimum. If
      // only one contains it, the first's count is forced to 0. In both of these cases the first
      // bag must also contain i, or IloException is thrown. If neither contains it, the first's
      // count, when present, is forced to 0.
      for (int i = vc1.minValue; i <= vc1.maxValue; i++){
        if (!vc2.containsValue(i)){
	  if (!vc3.containsValue(i)){
	     //i not in the collections !!
	     if (vc1.containsValue(i)){ //illegal i should be minimum of vc2 and vc3
	        prop = new AndConstraint.AndPropagator(s,prop,new ValueConstraints.EqIntPropagator(vc1.varOf(i),0));
	     }
	  }
	  else {
	     if (!vc1.containsValue(i)){ //illegal
	        throw new IloException("problem");
	     }
	     else {
	        prop = new AndConstraint.AndPropagator(s,prop,new ValueConstraints.EqIntPropagator(vc1.varOf(i),0));
	     }
	  }
	}
        else{
	  if (!vc3.containsValue(i)){//illegal
	     if (!vc1.containsValue(i)){ //illegal
	        throw new IloException("problem");
	     }
	     else {
	        prop = new AndConstraint.AndPropagator(s,prop,new ValueConstraints.EqIntPropagator(vc1.varOf(i),0));
	     }
	  }
	  else {
	     if (!vc1.containsValue(i)){ //illegal
	        throw new IloException("problem");
	     }
	     else {
                prop = new AndConstraint.AndPropagator(s,prop,new EqConstraints.EqPropagator(vc1.varOf(i),new MinVarExpr(vc2.varOf(i),vc3.varOf(i))));
	     }
	  }
        }
      }
      // Returns the combined propagator, which the solver then uses as this constraint's
      // propagation.
      return prop;
   }
   public synchronized String toString() {
      StringBuffer s = new StringBuffer();
      s.append("minEq(");
      s.append(firstBag);
      s.append(", ");
      s.append(secondBag);
      s.append(", ");
      s.append(thirdBag);
      s.append(")");
      return s.toString();
   }

	/**
	 * @see ilog.concert.IloCopyable#makeCopy(ilog.concert.IloCopyManager)
	 */
	public IloCopyable makeCopy(IloCopyManager manager) throws IloException
	{
		IloIntBagVar copy1 = (IloIntBagVar) manager.getCopy(this.firstBag);
		IloIntBagVar copy2 = (IloIntBagVar) manager.getCopy(this.secondBag);
		IloIntBagVar copy3 = (IloIntBagVar) manager.getCopy(this.thirdBag);
		IloCPModeler modeler = (IloCPModeler) manager.getModeler();
		IloAddable result = modeler.minEq(copy1, copy2, copy3);
		result.setName(this.getName());
		return result;
	}

	/**
	 * @see ilog.concert.IloCopyable#needCopy(ilog.concert.IloCopyManager.Check)
	 */
	public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check
	{
		this.firstBag.needCopy(check);
		this.secondBag.needCopy(check);
		this.thirdBag.needCopy(check);
	}

}
