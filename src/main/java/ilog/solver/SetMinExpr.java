/*
 * Integer expression built by the modeler's min(set) on a set variable: extraction wraps the
 * extracted set and the variable's possible set in a MinSetRange, and copying calls min again on
 * the copied set.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

class SetMinExpr extends IlcIntExpr {
  protected IlcIntSetVar _setvar;
  
  public SetMinExpr(IloIntSetVar set) {
   _setvar = (IlcIntSetVar) set;
  }
  
  public Object extract (IlcSolver solver) throws IloException {
    IntSetVarImpl lset = (IntSetVarImpl) _setvar.getExtracted(solver);
    return new MinSetRange(lset,(IlcIntSet)_setvar.getPossibleSet());
  }
  public String toString() {
    // The model form min(set) is printed only when _extracted is a FuncExpr; any other value
    // prints itself.
    if (!(_extracted instanceof FuncExpr))
      return _extracted.toString();
    else {
      StringBuffer buf = new StringBuffer();
      buf.append("min(");
      buf.append(_setvar); 
      buf.append(")");
      return buf.toString();
    }
  }
  public IloCopyable makeCopy(IloCopyManager manager)
    throws IloException {
    IloCPModeler modeler = (IloCPModeler) manager.getModeler();
    IloIntSetVar newSet = (IloIntSetVar) manager.getCopy(_setvar);
    return modeler.min(newSet);
  }

  public void needCopy(IloCopyManager.Check checker) throws IloCopyManager.Check {
    _setvar.needCopy(checker);
  }
}
