/*
 * Keeps a float variable's bounds and name in the model; extraction registers it with the solver
 * and creates a bounded solver variable over lb..ub, and the default goal dichotomizes it. setLB
 * and setUB refuse a bound that would cross the other one, and the min/max constructor refuses min
 * above max. Copying asks the manager's modeler for a new variable with the same bounds and name.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloFloatDomain;
import ilog.concert.IloNumVar;
import ilog.concert.IloStorable;

/**
 * Model float variable over [lb, ub]. It extracts to a BoundedDoubleVar, and the default search
 * dichotomizes it.
 */
public class IlcNumVar extends IlcNumExpr implements IloNumVar, IloStorable, IlcInstantiable {
  double lb, ub;
  String name;

  public IlcNumVar(double min, double max, String name) throws IloException {
    // Equal bounds are allowed and give a single-value domain.
    if (min > max)
      throw new IloException("Declare invalid floating interval domain.");
    lb = min;
    ub = max;
    this.name = name;
  }

  public IlcNumVar(double min, double max) throws IloException {
    this(min, max, null);
  }

  public IlcNumVar(IloFloatDomain domain, String name) {
    // These bounds are taken from the domain without any order check.
    lb = domain.getLB();
    ub = domain.getUB();
    this.name = name;
  }

  public IlcNumVar(IloFloatDomain domain) {
    this(domain, null);
  }

  public Object extract(IlcSolver s) throws IloException {
    s.addVar(this);
    return new BoundedDoubleVar(s, lb, ub);
  }

  public IlcGoal initDefaultGoal(IlcSolver s) {
    return s.dichotomize(this);
  }

  public void setName(String name) { this.name = name; }
  public String getName() { return name; }

  /** Sets the model bounds, used when a solution is committed. */
  public void setLB(double v) throws IloException {
    // Each bound is checked against the current other bound, so moving [0,1] to [5,6] needs
    // setUB(6) before setLB(5); the reverse order throws.
    if (v > ub)
      throw new IloException("Declare invalid floating interval domain.");
    lb = v;
  }

  public void setUB(double v) throws IloException {
    if (v < lb)
      throw new IloException("Declare invalid floating interval domain.");
    ub = v;
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    return ((IloCPModeler) m.getModeler()).numVar(lb, ub, name);
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    // A variable is never a ground term, so that check throws; any other check returns at once.
    if (check instanceof IloCopyManager.ExistGroundTerm)
      throw check;
  }

  /** Prints name[lb..ub], with the extracted bounds once extracted. */
  public synchronized String toString() {
    String dom;
    // An ExtractedMarker means no extraction yet, so the model bounds are printed, a single value
    // such as [2.0] when lb equals ub.
    if (_extracted instanceof ExtractedMarker)
      dom = (lb == ub) ? "[" + lb + "]" : "[" + lb + ".." + ub + "]";
    else
      dom = _extracted.toString();
    return (name == null) ? dom : name + dom;
  }
}
