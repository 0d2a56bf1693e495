/*
 * Extraction pairs the extracted set with the extracted bag, which holds one count variable per
 * value, in a MapPropagator. The propagator wakes on any domain change of either side and pushes
 * membership both ways: the set bounds each count, and each count then decides membership in the
 * set. Copying rebuilds the constraint through the modeler's map and keeps its name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;
import ilog.concert.IloIntSetVar;

/**
 * Maps a bag onto a set: a value belongs to the set exactly when it occurs at least once in the
 * bag.
 */
class SetBagMapConstraint extends IlcConstraint {
  protected IlcIntSetVar _set;
  protected IlcIntBagVar _bag;

  SetBagMapConstraint(IloIntSetVar set, IloIntBagVar bag) {
    _set = (IlcIntSetVar) set;
    _bag = (IlcIntBagVar) bag;
  }

  public Object extract(IlcSolver s) throws IloException {
    IntSetVarImpl set = (IntSetVarImpl) _set.getExtracted(s);
    IntVarCollection bag = (IntVarCollection) _bag.getExtracted(s);
    return new MapPropagator(set, bag);
  }

  static final class MapPropagator extends IlcPPropagator {
    final IntSetVarImpl set;
    final IntVarCollection bag;

    MapPropagator(IntSetVarImpl set, IntVarCollection bag) {
      this.set = set;
      this.bag = bag;
    }

    /**
     * The propagator registers itself as the demon, so it shares the same wiring on both variables
     * as metaPost.
     */
    public void post() {
      metaPost(this);
    }

    public void metaPost(IlcDemon demon) {
      set.whenDomain(demon);
      bag.whenDomain(demon);
    }

    public boolean isViolated() {
      for (int i = 0; i < bag.vars.length; i++) {
        int value = bag.getValue(i);
        // A value counted at least once but excluded from the set, or counted exactly zero but
        // required in it, breaks the mapping.
        if (bag.vars[i].getDomainMin() > 0 && !set.isDomainPossible(value) ||
            bag.vars[i].getDomainMax() == 0 && set.isDomainRequired(value))
          return true;
      }
      // A required value that the bag cannot contain at all is also a violation.
      for (IlcIterator it = set.getDomainRequiredIterator(); it.hasNext(); )
        if (!bag.containsValue(it.nextValue()))
          return true;
      return false;
    }

    public void propagate() {
      // Values the bag cannot hold leave the set.
      int v = set.getDomainMin(), max = set.getDomainMax();
      // The walk over the set's values uses getNextHigher from the minimum; a result equal to v
      // marks the last value and stops the loop.
      while (v <= max) {
        if (!bag.containsValue(v))
          set.removeDomainPossible(v);
        int next = set.getNextHigher(v);
        if (next == v) break;
        v = next;
      }
      // The set bounds each count first (excluded gives max 0, required gives min 1), and the
      // count then settles the set, so a count already known to be zero or positive decides a
      // value the set left open.
      for (int i = 0; i < bag.vars.length; i++) {
        int value = bag.getValue(i);
        IlcPIntAbstractVar count = bag.vars[i];
        if (!set.isDomainPossible(value))
          count.setDomainMax(0);
        else if (set.isDomainRequired(value))
          count.setDomainMin(1);
        if (count.getDomainMax() == 0)
          set.removeDomainPossible(value);
        else if (count.getDomainMin() > 0)
          set.addDomainRequired(value);
      }
    }

    public synchronized String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(set);
      buf.append(" map ");
      buf.append(bag);
      return buf.toString();
    }
  }

  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("map(");
    buf.append(_set);
    buf.append(", ");
    buf.append(_bag);
    buf.append(")");
    return buf.toString();
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntSetVar set = (IloIntSetVar) manager.getCopy(_set);
    IloIntBagVar bag = (IloIntBagVar) manager.getCopy(_bag);
    IloAddable ct = ((IloSolverFactory) manager.getModeler()).map(set, bag);
    ct.setName(getName());
    return ct;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _set.needCopy(check);
    _bag.needCopy(check);
  }
}
