/*
 * Model-level constraint that keeps a group of set variables free of shared required values,
 * together with its solver propagator. extract maps each variable to its extracted IntSetVarImpl
 * and builds the propagator. post gives each set its own IndexDemon, which moves that set's newly
 * required values out of every other set's possible domain. propagate does the same over whole
 * required domains, and isViolated reports any value required by two different sets. makeCopy
 * rebuilds the variables through a copy manager, and needCopy checks them.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

//------------------------------------- AllNullIntersectConstraint
class AllNullIntersectConstraint extends IlcConstraint {
    protected IlcIntSetVar[] _vars;
  
    AllNullIntersectConstraint(IloIntSetVar[] vars) {
        int size = vars.length ;
        _vars = new IlcIntSetVar[size];
        for (int i = 0; i < size; i++) {
            // Each model variable must be an IlcIntSetVar, or the cast throws ClassCastException.
            _vars[i] = (IlcIntSetVar) vars[i];
        }
    }
    
    public Object extract(IlcSolver solver) throws IloException{
        IntSetVarImpl[] vsVars = new IntSetVarImpl[_vars.length];
        for (int i = 0; i < _vars.length; i++) {
            vsVars[i] = (IntSetVarImpl) _vars[i].getExtracted(solver);
        }
        // The extracted array keeps the order of _vars, so demon index i refers to the same set in
        // both.
        return new AllNullIntersectPropagator(vsVars);
    }


    public synchronized String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("allNullIntersect([");
        String sep = "";
        int size = _vars.length;
        for(int i = 0; i < size; i++) {
            buffer.append(sep);
            // The separator is set only after the first append, so there is no leading comma, e.g.
            // "allNullIntersect([a, b])".
            sep  = ", ";
            buffer.append(_vars[i]);
        }
        buffer.append("])");
        return buffer.toString();
    }
    
    public IloCopyable makeCopy(IloCopyManager context) throws IloException {
        int subsize = _vars.length;
        IloCPModeler modeler = (IloCPModeler) context.getModeler();
        IloIntSetVar[] subcpy = modeler.intSetVarArray(subsize);
        for (int i = 0; i < subsize; i++) {
            subcpy[i] = (IloIntSetVar) context.getCopy(_vars[i]);
        } 
        IloAddable clone = modeler.allNullIntersect(subcpy);  

        clone.setName(getName());
        return clone;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        int subsize = _vars.length;
        for (int i = 0; i < subsize; i++) {
          _vars[i].needCopy(check);
        } 
    }

    static final class AllNullIntersectPropagator extends IlcPPropagator{
       
       final IntSetVarImpl[] setVars;
       
       public AllNullIntersectPropagator(IntSetVarImpl[] vars){
          setVars = vars;
       }
       /**
        * A single shared demon wakes on domain changes of any set, unlike post, which creates one
        * indexed demon per set.
        */
       public void metaPost(IlcDemon demon){
          int size = setVars.length;
          for(int i = 0 ;i < size;i++){
             setVars[i].whenDomain(demon);
          }
       }

       public void post(){
          int size = setVars.length;
          for(int i = 0 ;i < size;i++){
             // Each demon remembers its index, so it scans only the changed set's delta and skips
             // that set when pruning.
             setVars[i].whenDomain(new IndexDemon(i));
          }
       }

       /**
        * Full pass over all sets: cost is the total number of required elements times the number
        * of sets, since each element is pushed to every other set.
        */
       public void propagate(){
          int size = setVars.length;
          for(int i = 0 ;i < size;i++){
             IlcIterator reqIt = setVars[i].getDomainRequiredIterator();
             while(reqIt.hasNext()){
                int element = reqIt.nextValue();
                for (int j=0;j<size;j++){
                   if (i!=j){
                      setVars[j].removeDomainPossible(element);
                   }
                }
             }
          }
       }

       public boolean isViolated(){
	  int size = setVars.length;
	  for(int i = 0 ;i < size;i++){
	     IlcIterator reqIt = setVars[i].getDomainRequiredIterator();
	     while(reqIt.hasNext()){
		int element = reqIt.nextValue();
		for (int j=0;j<size;j++){
		   // The test needs i != j because a set is naturally compatible with its own required
		   // elements.
		   if ((i!=j) && (setVars[j].isDomainRequired(element))) {
		      return true;
		   }
		}
	     }
	  }
	  return false;
       }

      public synchronized String toString(){
	 StringBuffer sb = new StringBuffer();
	 sb.append("allNullIntersect([");
	 String sep="";
	 int size = setVars.length;
	 for (int i=0;i<size;i++){
            sb.append(sep);
	    sep = ", ";
	    sb.append(setVars[i]);
	 }
	 sb.append("])");
	 return sb.toString();
      }

      final class IndexDemon extends IlcDemon{
         final int index;
         IndexDemon(int index){
            this.index = index;
         }
	 public void propagate() {
	    IntSetVarImpl[] vs = setVars;
	    int size = vs.length ;
	    int i = index ;
	    // Only the delta is read here, not the whole required domain, so the work depends on what
	    // changed.
	    IlcIterator drIt = vs[i].getDeltaRequiredIterator();
	    // Values newly required in this set are removed
	    // from the possible domains of the other sets.
	    while(drIt.hasNext()){
	       int element = drIt.nextValue();
	       for (int j=0;j<size;j++){
		  if (i!=j){
		     setVars[j].removeDomainPossible(element);
		  }
	       }
	    }
	 }
      }

       
    }
}
