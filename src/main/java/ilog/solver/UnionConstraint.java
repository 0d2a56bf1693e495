/*
 * Holds a model constraint linking a union set, an index set and a function from integers to set
 * variables. On extraction it builds a propagator over the extracted sets, with the function
 * wrapped in an adapter bound to the solver. The propagator listens to the union, the index and
 * the set of each index possible at post time. Each run makes two passes: first over the possible
 * indices, then over the possible values of the union. makeCopy rebuilds the constraint from
 * copied sets and the same function.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToIntSetVarFunction;

/**
 * Model-side constraint that the union set is the union of the sets f(j) over the values j of
 * the index set.
 */
class UnionConstraint extends IlcConstraint {
  protected IlcIntSetVar _union;
  protected IlcIntSetVar _index;
  protected IloIntToIntSetVarFunction _func;

  UnionConstraint(IloIntSetVar union, IloIntSetVar index, IloIntToIntSetVarFunction func) {
    _union = (IlcIntSetVar) union;
    _index = (IlcIntSetVar) index;
    _func = func;
  }

  public Object extract(IlcSolver solver) throws IloException {
    return new UnionPropagator((IntSetVarImpl) _union.getExtracted(solver),
                               (IntSetVarImpl) _index.getExtracted(solver),
                               new IntToSetVarFunctionAdapter(solver, _func));
  }

  /**
   * A chosen set lies inside the union; a set that requires a value the union cannot hold cannot
   * be chosen; each value of the union needs a possible index whose set can hold it, and when
   * only one is left for a required value, that index and value are required.
   */
  static final class UnionPropagator extends IlcPPropagator {
    final IntSetVarImpl union;
    final IntSetVarImpl index;
    final IlcPIntToIntSetVarFunctionInterface function;

    UnionPropagator(IntSetVarImpl union, IntSetVarImpl index,
                    IlcPIntToIntSetVarFunctionInterface function) {
      this.union = union;
      this.index = index;
      this.function = function;
    }

    public void post() {
      union.whenDomain(this);
      index.whenDomain(this);
      // Only the sets of indices possible at post time get the demon; propagate looks only at
      // possible indices, so the sets of indices removed later are not read.
      IlcIterator it = index.getDomainPossibleIterator();
      while (it.hasNext())
        function.getValue(it.nextValue()).whenDomain(this);
    }

    public void propagate() {
      IlcIterator it = index.getDomainPossibleIterator();
      while (it.hasNext()) {
        int j = it.nextValue();
        IntSetVarImpl set = function.getValue(j);
        // For a required index, each value its set requires must be possible in the union and is
        // made required there; values the union has excluded are taken out of the set.
        if (index.isDomainRequired(j)) {
          IlcIterator vit = set.getDomainRequiredIterator();
          while (vit.hasNext()) {
            int v = vit.nextValue();
            if (!union.isDomainPossible(v))
              union.getSolver().fail();
            union.addDomainRequired(v);
          }
          vit = set.getDomainPossibleIterator();
          while (vit.hasNext()) {
            int v = vit.nextValue();
            if (!union.isDomainPossible(v))
              set.removeDomainPossible(v);
          }
        }
        else {
          // An index still open is removed as soon as its set requires a value the union cannot
          // hold; the scan stops at the first such value.
          IlcIterator vit = set.getDomainRequiredIterator();
          while (vit.hasNext()) {
            if (!union.isDomainPossible(vit.nextValue())) {
              index.removeDomainPossible(j);
              break;
            }
          }
        }
      }
      // Second pass: for each value the union may hold, counts the possible indices whose set may
      // hold it. Counting stops at two, since only zero or one support leads to a deduction.
      it = union.getDomainPossibleIterator();
      while (it.hasNext()) {
        int v = it.nextValue();
        int count = 0;
        int support = 0;
        IlcIterator jit = index.getDomainPossibleIterator();
        while (jit.hasNext() && count < 2) {
          int j = jit.nextValue();
          if (function.getValue(j).isDomainPossible(v)) {
            count++;
            support = j;
          }
        }
        // With no support the value leaves the union. With exactly one and the value required,
        // e.g. only index 4's set can hold 7 and the union requires 7, index 4 becomes required
        // and its set must require 7.
        if (count == 0)
          union.removeDomainPossible(v);
        else if (count == 1 && union.isDomainRequired(v)) {
          index.addDomainRequired(support);
          function.getValue(support).addDomainRequired(v);
        }
      }
    }

    public synchronized String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(union);
      buf.append(" == union(");
      buf.append(index);
      buf.append(")");
      return buf.toString();
    }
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

  /**
   * The copy goes through the factory's eqUnion with the copied sets and the same function object.
   */
  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloAddable addable = ((IloSolverFactory) manager.getModeler()).eqUnion(
      (IloIntSetVar) manager.getCopy(_union), (IloIntSetVar) manager.getCopy(_index), _func);
    addable.setName(getName());
    return addable;
  }

  /**
   * Only the two set variables are checked; the function plays no part.
   */
  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _union.needCopy(check);
    _index.needCopy(check);
  }
}
