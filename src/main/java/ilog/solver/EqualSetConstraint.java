/*
 * Constraint that a set variable equals a constant integer set. extract pairs the extracted set
 * variable with the extracted constant set in a SetEqualPropagator. post adds a cardinality
 * equality to the solver. propagate removes each possible element not in the constant set and
 * requires each element that is. isViolated checks both conditions without changing any domain,
 * and makeOpposite supplies the propagator for the negated constraint.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSet;
import ilog.concert.IloIntSetVar;

class EqualSetConstraint extends IlcConstraint {
  
    protected IlcIntSetVar _setVar;
    protected IlcIntSet _set;
  
    EqualSetConstraint(IloIntSetVar setVar,
                      IloIntSet set) {
        _setVar = (IlcIntSetVar) setVar;
        _set = (IlcIntSet) set;
    }
    
    public Object extract(IlcSolver solver) throws IloException{
        IntSetVarImpl setVarExt = (IntSetVarImpl) _setVar.getExtracted(solver);
        ExtractedIntSet  setExt = (ExtractedIntSet)  _set.getExtracted(solver);
        return new SetEqualPropagator(setVarExt,setExt);
    }
    
    public synchronized String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append(_setVar);
        sb.append(" == ");
        sb.append(_set);
        return sb.toString();
    }

    public IloCopyable makeCopy(IloCopyManager context) throws IloException {
      IloAddable clone
        = ((IloCPModeler)context.getModeler()).eq(
              (IloIntSetVar)context.getCopy(_setVar),
              (IloIntSet)context.getCopy(_set)            );
      clone.setName(getName());
   
      return clone;
    }
    
    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
	   _setVar.needCopy(check);
    }

static final class SetEqualPropagator extends IlcPPropagator {
    IntSetVarImpl  setVar;
    ExtractedIntSet set;
    
    public SetEqualPropagator(IntSetVarImpl setVar, ExtractedIntSet set){
        this.setVar = setVar;
        this.set = set;
   }

    public void metaPost(IlcDemon demon) {
      setVar.whenDomain(demon);
    }

    public void post(){
        // The cardinality is fixed to the constant set's size through a separate constraint added
        // to the solver, not by this propagator.
        setVar.getSolver().add(setVar.getCardinality().eq(set.getDomainSize()));
    }
    
    public void propagate(){
        // The first pass trims the possible domain and the second fills the required one. For
        // example, possible {1, 2, 3, 4} and set {2, 3} end with both possible and required equal
        // to {2, 3}.
        IlcIterator it = setVar.getDomainPossibleIterator();
        while(it.hasNext()){
            int element = it.nextValue();
            if (!set.isInSet(element))
                setVar.removeDomainPossible(element);
        }
        it = set.getIterator();
        while(it.hasNext()){
            setVar.addDomainRequired(it.nextValue());
        }
    }

    public boolean isViolated(){
       // The constraint is broken when a required element is missing from the constant set.
       // It is also broken when an element of the constant set is no longer possible.
       IlcIterator it = setVar.getDomainRequiredIterator();
       while(it.hasNext()){
          if (!set.isInSet(it.nextValue())) {
             return true;
          }
       }
       // This counts how many constant-set elements are still possible; fewer than the set size
       // means one was lost. For example, set {2, 3} with possible {1, 2} gives found = 1 < 2.
       int found = 0;
       it = setVar.getDomainPossibleIterator();
       while(it.hasNext()){
          if (set.isInSet(it.nextValue())) {
             found++;
          }
       }
       return found < set.getDomainSize();
    }

    public IlcPPropagator makeOpposite(){
       return new NotEqualSetConstraint.SetEqualOpposite(setVar,set);
    }

    public synchronized String toString(){
       StringBuffer sb = new StringBuffer();
       sb.append(setVar);
       sb.append(" eq ");
       sb.append(set);
       return sb.toString();
    }
 };

}
