/*
 * Model-side eqUnion constraint linking a union set variable, an index set variable and an
 * int-to-int function. Extraction builds a UnionIndexExpr over the two extracted set variables,
 * and copying recreates the constraint through the modeler and keeps its name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToIntFunction;

class UnionIndexConstraint extends IlcConstraint { 
    
  protected IlcIntSetVar _union;    
  protected IlcIntSetVar _index;
  protected IloIntToIntFunction _func;
  
  UnionIndexConstraint(IloIntSetVar union, IloIntSetVar index,  IloIntToIntFunction func) {
    _union = (IlcIntSetVar)union;
    _index = (IlcIntSetVar)index;
    _func = func;
  }
    
  public Object extract(IlcSolver solver) throws IloException {
    IlcIntSetVar ivar1 = _union;
    IlcIntSetVar ivar2 = _index;
    // Both set variables must already be extracted for this solver as IntSetVarImpl instances, or
    // these casts fail.
    IntSetVarImpl setX = (IntSetVarImpl)ivar1.getExtracted(solver);
    IntSetVarImpl setY = (IntSetVarImpl)ivar2.getExtracted(solver);
    
    return new UnionIndexExpr(setX, setY, _func);
  }
    
  public synchronized String toString() {
    StringBuffer str = new StringBuffer();
    str.append("eqUnion(");
    str.append(_union);
    str.append(", ");
    str.append(_index);
    str.append(", ");
    str.append(_func);
    str.append(")");

    return str.toString();
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntSetVar union = (IloIntSetVar) manager.getCopy(_union);
    IloIntSetVar index = (IloIntSetVar) manager.getCopy(_index);
    // Only the two set variables go through the copy manager and the function is reused; setName
    // carries the name over to the copy.
    IloAddable addable = ((IloCPModeler)manager.getModeler()).eqUnion(union, index, _func);
    addable.setName(getName());
    return addable;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _union.needCopy(check);
    _index.needCopy(check);
  }
}
