/*
 * Keeps an integer variable's domain and name in the model and turns them into a solver variable
 * on extraction: a range variable when the domain lists no values, an enumerated one when it does.
 * Before extraction, setMin and setMax narrow the model domain by removing the interval cut off
 * beyond the new bound. Renaming also renames the extracted variable once one exists. Copying
 * rebuilds the variable through the copy manager's modeler and carries over any value list.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntCollectionVar;
import ilog.concert.IloIntDomain;
import ilog.concert.IloIntEnumeratedVar;
import ilog.concert.IloIntVar;
import ilog.concert.IloStorable;
import ilog.concert.model.IlcIntDomain;

/**
 * Integer variable of the model. Its domain is kept in the model; the extracted variable is an
 * interval variable, or an enumerated one when the domain lists its values.
 */
public class IlcIntVar extends IlcIntExpr
  implements IloIntEnumeratedVar, IloIntCollectionVar, IlcIntCollectionVarInterface, IloStorable, IlcInstantiable {
  private IloIntDomain domain;
  private String name;

  public IlcIntVar(int min, int max) throws IloException {
    this(min, max, null);
  }

  public IlcIntVar(int min, int max, String name) throws IloException {
    this(new IlcIntDomain(min, max), name);
  }

  public IlcIntVar(int[] values) throws IloException {
    this(values, null);
  }

  public IlcIntVar(int[] values, String name) throws IloException {
    this(new IlcIntDomain(values), name);
  }

  public IlcIntVar(IloIntDomain domain, String name) {
    this.domain = domain;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
    if (_extracted instanceof IlcPIntAbstractVar)
      ((IlcPIntAbstractVar)_extracted).setName(name);
  }

  public Object extract(IlcSolver s) throws IloException {
    // The variable is registered with the solver before its solver form is built; a null value
    // list from the domain means a plain min..max range.
    s.addVar(this);
    int[] values = domain.getValues();
    if (values == null)
      return IlcPIntAbstractVar.intVar(s, domain.getMin(), domain.getMax(), name);
    return IlcPIntAbstractVar.intVar(s, values, name);
  }

  // Model domain

  public int getMin() { return domain.getMin(); }
  public int getMax() { return domain.getMax(); }
  public int[] getValues() { return domain.getValues(); }

  public void setValues(int[] values) throws IloException {
    domain.setValues(values);
  }

  public void setMin(int v) throws IloException {
    // Only a real raise touches the domain: with min 0, setMin(5) removes 0..4, while setMin(0) or
    // lower changes nothing.
    if (v > domain.getMin())
      domain.removeInterval(domain.getMin(), v - 1);
  }

  public void setMax(int v) throws IloException {
    // The mirror case: with max 10, setMax(7) removes 8..10, and any v at or above max leaves the
    // domain as it is.
    if (v < domain.getMax())
      domain.removeInterval(v + 1, domain.getMax());
  }

  public IlcGoal initDefaultGoal(IlcSolver s) {
    return s.generate(this);
  }

  public synchronized String toString() {
    if (_extracted instanceof PIntExpression)
      return _extracted.toString();
    // Before extraction this prints the name, or nothing when it is null, followed directly by the
    // model domain.
    return (name != null ? name : "") + domain;
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    // The copy starts as a range over min..max; when the domain lists values, the next step
    // narrows it to those values.
    IloIntVar v = ((IloCPModeler)manager.getModeler()).intVar(domain.getMin(), domain.getMax(), name);
    if (domain.getValues() != null)
      ((IloIntEnumeratedVar)v).setValues(domain.getValues());
    return v;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    // A variable is never a ground term, so that check is answered at once by throwing; any other
    // check returns without visiting anything.
    if (check instanceof IloCopyManager.ExistGroundTerm)
      throw check;
  }
}
