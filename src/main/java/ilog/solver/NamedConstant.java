/*
 * Integer constant with an optional name, extracted as a named solver constant; makeCopy produces
 * an unnamed modeler constant with the same value.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

final class NamedConstant extends IlcIntExpr {
  protected String _name = null;
  protected int _value;

  public NamedConstant(int value, String name) {
    _name = name;
    _value = value;
  }  

  public Object extract(IlcSolver solver) throws IloException {
    return IlcPIntAbstractVar.intConst(solver, _value, _name);
  }      
  
  public void setValue(int value) {_value = value;}
  public int getValue() {return _value;}
  public String getName() {return _name;}  
  public void setName(String name) {_name = name;}
  
  /**
   * Prints as name[value], or [value] when no name is set, e.g. x[3].
   */
  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    if (_name != null) buf.append(_name);
    buf.append("[");
    buf.append(_value);
    buf.append("]");
    return buf.toString();
  }
  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    return ((IloCPModeler)manager.getModeler()).constant(_value);
  }
  /**
   * Holds no subexpressions, so it reacts only to a check for ground terms, and answers it by
   * throwing the checker to signal that one exists.
   */
  public void needCopy(IloCopyManager.Check checker) throws IloCopyManager.Check {
    if (checker instanceof IloCopyManager.ExistGroundTerm) {
      throw checker;
    }
  }
}
