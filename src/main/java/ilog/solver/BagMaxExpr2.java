/*
 * Represents the maximum of an integer bag as a modeling expression. Its solver form is built from
 * the bag's extracted collection, and copying rebuilds it through the modeler.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;

/**
 * Maximum of an integer bag variable; solving is delegated to BagFunctionExpr over the extracted
 * collection.
 */
final class BagMaxExpr2 extends IlcIntExpr {
  IlcIntBagVar bagVar;

  
  public BagMaxExpr2(IloIntBagVar e) {
    super();
    bagVar = (IlcIntBagVar) e;
  }


  public Object extract(IlcSolver s) throws IloException {
    // The bag must already extract to an IntVarCollection; any other extracted type fails this
    // cast.
    IntVarCollection col = (IntVarCollection) bagVar.getExtracted(s);
    return new BagFunctionExpr(col);
  }

  public String toString() {
    if (!(_extracted instanceof FuncExpr)) {
      return(_extracted.toString());
    }
    else {
      StringBuffer s = new StringBuffer();
      s.append("max(");
      s.append(bagVar);
      s.append(")");
      return s.toString();
    }
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    // The copy manager supplies the bag's counterpart, and the modeler's max builds the new
    // expression over it.
    IloIntBagVar copy = (IloIntBagVar) manager.getCopy(bagVar);
    return ((IloCPModeler) manager.getModeler()).max(copy);
  }

  public void needCopy(IloCopyManager.Check runner) throws IloCopyManager.Check {
    bagVar.needCopy(runner);
  }

  
}
