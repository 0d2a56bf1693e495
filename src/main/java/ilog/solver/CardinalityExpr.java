/*
 * Integer expression for the size of an integer bag variable. Extraction reads the cardinality
 * from the bag's extracted collection. Copying builds a new cardinality expression over the copied
 * bag, and needCopy passes the copy check on to the bag.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;

/** 
 * The cardinality expression. It represents the cardinality of an integer bag variable.
 */

class CardinalityExpr extends IlcIntExpr {

  protected IlcIntBagVar _bagvar;

  CardinalityExpr(IloIntBagVar bagvar) {
    // The cast expects an IlcIntBagVar; any other IloIntBagVar implementation fails here with
    // ClassCastException.
    _bagvar = (IlcIntBagVar)bagvar;
  }

  /** <i>For internal use only.</i> */
  public Object extract(IlcSolver solver) throws IloException {
    // Relies on the bag's extracted object for this solver being an IntVarCollection. The
    // cardinality is taken from that object, not rebuilt here.
    return ((IntVarCollection)(_bagvar.getExtracted(solver))).getCardinality();
  }

  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append("card(");
    s.append(_bagvar);
    s.append(")");
    return s.toString();
  }

  public IloCopyable makeCopy(IloCopyManager x)
         throws  IloException {
      // The copy manager supplies the bag's copy, and the modeler builds a fresh cardinality
      // expression over it rather than cloning this object.
      IloIntBagVar newBagvar = (IloIntBagVar)x.getCopy(_bagvar);
      return ((IloCPModeler)x.getModeler()).cardinality(newBagvar);
  }

  public void needCopy(IloCopyManager.Check x)
          throws  IloCopyManager.Check {
      _bagvar.needCopy(x);
  }

}
