/*
 * Constrains a bag variable to equal the bag that a function maps an index expression to.
 * Extraction wraps the function in a solver adapter and builds a propagator over the extracted bag
 * collection and the index's solver expression. That propagator removes index values whose
 * candidate bag cannot match. It then either intersects the bag with the single remaining
 * candidate, or bounds each count and the cardinality by the hull over all candidates. Copying
 * re-creates the constraint through the factory's element and reuses the same function object.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntToIntBagVarFunction;

/**
 * Element constraint over bags: the bag variable equals the bag the function gives for the index.
 */
class BagElementConstraint extends IlcConstraint {
  protected IlcIntBagVar _bagVar;
  protected IloIntToIntBagVarFunction _func;
  protected IlcIntExpr _index;

  BagElementConstraint(IloIntBagVar bagVar, IloIntToIntBagVarFunction func, IloIntExpr index) {
    _bagVar = (IlcIntBagVar) bagVar;
    _func = func;
    _index = (IlcIntExpr) index;
  }

  public Object extract(IlcSolver s) throws IloException {
    IntVarCollection bag = (IntVarCollection) _bagVar.getExtracted(s);
    return new BagElementPropagator(bag, new IntToBagVarFunctionAdapter(s, _func), _index.getPIntExp(s));
  }

  static final class BagElementPropagator extends IlcPPropagator {
    final IntVarCollection bag;
    final IlcPIntToIntBagVarFunctionInterface function;
    final PIntExpression index;

    BagElementPropagator(IntVarCollection bag, IlcPIntToIntBagVarFunctionInterface function,
                         PIntExpression index) {
      this.bag = bag;
      this.function = function;
      this.index = index;
    }

    /**
     * Posting subscribes this propagator as its own demon.
     */
    public void post() {
      metaPost(this);
    }

    public void metaPost(IlcDemon demon) {
      bag.whenDomain(demon);
      index.whenDomain(demon);
      // Candidate bags are taken from the index domain as it stands when this runs, and each one
      // is subscribed so that its changes wake the propagator.
      for (IlcIterator it = index.domainIterator(); it.hasNext(); )
        function.getValue(it.nextValue()).whenDomain(demon);
    }

    // Violated when no index value leaves a compatible bag.
    public boolean isViolated() {
      for (IlcIterator it = index.domainIterator(); it.hasNext(); )
        if (isCompatible(function.getValue(it.nextValue())))
          return false;
      return true;
    }

    // The count ranges of every value, and the cardinality ranges, of the two bags overlap.
    private boolean isCompatible(IntVarCollection other) {
      // Cardinalities are checked first. For example, a bag cardinality of [3,5] against a
      // candidate with [0,2] fails because 3 > 2.
      if (bag.cardinality.getDomainMin() > other.cardinality.getDomainMax() ||
          other.cardinality.getDomainMin() > bag.cardinality.getDomainMax())
        return false;
      for (int i = 0; i < bag.vars.length; i++) {
        int v = bag.getValue(i);
        if (bag.vars[i].getDomainMin() > other.getDomainCountMax(v) ||
            other.getDomainCountMin(v) > bag.vars[i].getDomainMax())
          return false;
      }
      // A value that the candidate must hold (count min > 0) but that this bag cannot hold at all
      // makes the pair incompatible.
      for (int i = 0; i < other.vars.length; i++)
        if (other.vars[i].getDomainMin() > 0 && !bag.containsValue(other.getValue(i)))
          return false;
      return true;
    }

    public void propagate() {
      // Each index value whose candidate bag fails isCompatible is removed from the index domain.
      for (IlcIterator it = index.domainIterator(); it.hasNext(); ) {
        int j = it.nextValue();
        if (!isCompatible(function.getValue(j)))
          index.removeDomainValue(j);
      }
      // Once pruning leaves one index value, there is a single target bag, and both sides are
      // narrowed to their intersection.
      if (index.isBound()) {
        // bag == function(index): intersect both sides value by value
        IntVarCollection other = function.getValue(index.getDomainMin());
        for (int i = 0; i < bag.vars.length; i++) {
          int v = bag.getValue(i);
          // For example, a bag count of [1,4] and a candidate count of [2,6] both become [2,4].
          int min = Math.max(bag.vars[i].getDomainMin(), other.getDomainCountMin(v));
          int max = Math.min(bag.vars[i].getDomainMax(), other.getDomainCountMax(v));
          bag.vars[i].setDomainRange(min, max);
          other.setDomainCountRange(v, min, max);
        }
        // Values that only the target can hold are forced to a count of 0.
        for (int i = 0; i < other.vars.length; i++)
          if (!bag.containsValue(other.getValue(i)))
            other.vars[i].setDomainMax(0);
        int min = Math.max(bag.cardinality.getDomainMin(), other.cardinality.getDomainMin());
        int max = Math.min(bag.cardinality.getDomainMax(), other.cardinality.getDomainMax());
        bag.cardinality.setDomainRange(min, max);
        other.cardinality.setDomainRange(min, max);
        // Returning here skips the hull step, because the intersection above is already at least
        // as tight.
        return;
      }
      // Each count, and the cardinality, stays within the hull of those of the candidate bags.
      int cardMin = Integer.MAX_VALUE, cardMax = 0;
      int[] mins = new int[bag.vars.length];
      int[] maxs = new int[bag.vars.length];
      java.util.Arrays.fill(mins, Integer.MAX_VALUE);
      for (IlcIterator it = index.domainIterator(); it.hasNext(); ) {
        IntVarCollection other = function.getValue(it.nextValue());
        cardMin = Math.min(cardMin, other.cardinality.getDomainMin());
        cardMax = Math.max(cardMax, other.cardinality.getDomainMax());
        for (int i = 0; i < bag.vars.length; i++) {
          int v = bag.getValue(i);
          mins[i] = Math.min(mins[i], other.getDomainCountMin(v));
          maxs[i] = Math.max(maxs[i], other.getDomainCountMax(v));
        }
      }
      // The hull bounds are applied only to this bag, never to the candidate bags.
      for (int i = 0; i < bag.vars.length; i++)
        bag.vars[i].setDomainRange(mins[i], maxs[i]);
      bag.cardinality.setDomainRange(cardMin, cardMax);
    }

    public synchronized String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(bag);
      buf.append(" == f[");
      buf.append(index);
      buf.append("]");
      return buf.toString();
    }
  }

  /**
   * Prints the form "bag == f[index]", the same as the propagator's text.
   */
  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(_bagVar);
    buf.append(" == f[");
    buf.append(_index);
    buf.append("]");
    return buf.toString();
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntBagVar bag = (IloIntBagVar) manager.getCopy(_bagVar);
    IloIntExpr index = (IloIntExpr) manager.getCopy(_index);
    IloAddable ct = ((IloSolverFactory) manager.getModeler()).element(bag, index, _func);
    ct.setName(getName());
    return ct;
  }

  /**
   * Only the bag and the index are checked. The function is not, since makeCopy reuses it as is.
   */
  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _bagVar.needCopy(check);
    _index.needCopy(check);
  }
}
