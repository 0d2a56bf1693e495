/*
 * Holds two model set variables and, on extraction, builds a propagator over their extracted forms
 * that requires the sets to share a value. The propagator wakes on any domain change of either
 * set. It scans the first set's possible values against the second, then stops early, fails, or
 * forces the single common candidate into both sets. Copying rebuilds the constraint through the
 * modeler's intersect factory and keeps its name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

/**
 * Model-level constraint that the two set variables share at least one value.
 */
class IntersectConstraint extends IlcConstraint {
  protected IlcIntSetVar _var1;
  protected IlcIntSetVar _var2;

  IntersectConstraint(IloIntSetVar var1, IloIntSetVar var2) {
    _var1 = (IlcIntSetVar) var1;
    _var2 = (IlcIntSetVar) var2;
  }

  public Object extract(IlcSolver s) throws IloException {
    return new IntersectPropagator((IntSetVarImpl) _var1.getExtracted(s),
                                   (IntSetVarImpl) _var2.getExtracted(s));
  }

  /**
   * The opposite of DisjointPropagator: some value is in both sets. With no common possible value
   * it fails; with exactly one, that value is required in both.
   */
  static final class IntersectPropagator extends IlcPPropagator {
    final IntSetVarImpl firstSet;
    final IntSetVarImpl secondSet;

    public IntersectPropagator(IntSetVarImpl v1, IntSetVarImpl v2) {
      firstSet = v1;
      secondSet = v2;
    }

    /**
     * metaPost registers an outside demon on the same domain events that post registers this
     * propagator on.
     */
    public void metaPost(IlcDemon demon) {
      firstSet.whenDomain(demon);
      secondSet.whenDomain(demon);
    }

    public void post() {
      firstSet.whenDomain(this);
      secondSet.whenDomain(this);
    }

    public void propagate() {
      // count tracks the common possible values seen so far; common keeps the last one, which
      // matters only when count ends at 1.
      int count = 0;
      int common = 0;
      IlcIterator it = firstSet.getDomainPossibleIterator();
      while (it.hasNext()) {
        int v = it.nextValue();
        if (secondSet.isDomainPossible(v)) {
          // A value required in both already satisfies the constraint.
          if (firstSet.isDomainRequired(v) && secondSet.isDomainRequired(v))
            return;
          count++;
          common = v;
        }
      }
      if (count == 0)
        firstSet.getSolver().fail();
      else if (count == 1) {
        firstSet.addDomainRequired(common);
        secondSet.addDomainRequired(common);
      }
    }

    public boolean isViolated() {
      // Not violated while some value is still possible in both sets, whether or not it is
      // required.
      IlcIterator it = firstSet.getDomainPossibleIterator();
      while (it.hasNext()) {
        if (secondSet.isDomainPossible(it.nextValue()))
          return false;
      }
      return true;
    }

    public IlcPPropagator makeOpposite() {
      return new NullIntersectConstraint.DisjointPropagator(firstSet, secondSet);
    }

    public synchronized String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(firstSet);
      buf.append(" intersects ");
      buf.append(secondSet);
      return buf.toString();
    }
  }

  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("intersect(");
    buf.append(_var1);
    buf.append(", ");
    buf.append(_var2);
    buf.append(")");
    return buf.toString();
  }

  public IloCopyable makeCopy(IloCopyManager mng) throws IloException {
    IloAddable copy = ((IloSolverFactory) mng.getModeler()).intersect((IloIntSetVar) mng.getCopy(_var1),
                                                                      (IloIntSetVar) mng.getCopy(_var2));
    copy.setName(getName());
    return copy;
  }

  public void needCopy(IloCopyManager.Check chk) throws IloCopyManager.Check {
    _var1.needCopy(chk);
    _var2.needCopy(chk);
  }
}
