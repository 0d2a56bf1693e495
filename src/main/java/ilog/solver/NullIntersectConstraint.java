/*
 * Constrains two integer set variables to share no value. Extraction builds a propagator that
 * removes every value required in one set from the possible values of the other. Two demons do
 * this incrementally from each set's delta of newly required values, and propagate does it for all
 * required values. isViolated reports a value required in both sets. makeOpposite yields the
 * intersect propagator, and metaPost registers a demon supplied from outside on both sets.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

class NullIntersectConstraint extends IlcConstraint {
  protected IlcIntSetVar _var1;
  protected IlcIntSetVar _var2;

  NullIntersectConstraint(IloIntSetVar var1, IloIntSetVar var2) {
    _var1 = (IlcIntSetVar) var1;
    _var2 = (IlcIntSetVar) var2;
  }


  public Object extract(IlcSolver dso) throws IloException {
    IntSetVarImpl var1 = (IntSetVarImpl) _var1.getExtracted(dso);
    IntSetVarImpl var2 = (IntSetVarImpl) _var2.getExtracted(dso);

    return new DisjointPropagator(var1, var2);
  }

  static final class DisjointPropagator extends IlcPPropagator {
    final IntSetVarImpl          firstSet;
    final IntSetVarImpl          secondSet;

    public DisjointPropagator(IntSetVarImpl v1, IntSetVarImpl v2) {
      firstSet = v1;
      secondSet = v2;
    }

    public void metaPost(IlcDemon demon) {
      firstSet.whenDomain(demon);
      secondSet.whenDomain(demon);
    }

    final class FirstSetDemon extends IlcDemon {
      private final DisjointPropagator owner = DisjointPropagator.this;

      public void propagate() {
        // Values that the first set has just come to require become impossible in the second.
        IlcIterator it = owner.firstSet.getDeltaRequiredIterator();
        while (it.hasNext()) {
          owner.secondSet.removeDomainPossible(it.nextValue());
        }
      }
    }

    final class SecondSetDemon extends IlcDemon {
      private final DisjointPropagator owner = DisjointPropagator.this;

      public void propagate() {
        // The same rule in the other direction.
        IlcIterator it = owner.secondSet.getDeltaRequiredIterator();
        while (it.hasNext()) {
          owner.firstSet.removeDomainPossible(it.nextValue());
        }
      }
    }

    public void post() {
      firstSet.whenDomain(new DisjointPropagator.FirstSetDemon());
      secondSet.whenDomain(new DisjointPropagator.SecondSetDemon());
    }

    /**
     * Covers all required values, not just new ones, so the sets are made disjoint even before
     * either demon has fired.
     */
    public void propagate() {
      // Remove the required values of each set from the other one
      IlcIterator it = firstSet.getDomainRequiredIterator();
      while (it.hasNext()) {
        secondSet.removeDomainPossible(it.nextValue());
      }
      it = secondSet.getDomainRequiredIterator();
      while (it.hasNext()) {
        firstSet.removeDomainPossible(it.nextValue());
      }
    }

    public boolean isViolated() {
      // For example, if the first set requires {1,2} and the second requires {2}, the value 2
      // makes this return true.
      IlcIterator it = firstSet.getDomainRequiredIterator();
      while (it.hasNext()) {
        if (secondSet.isDomainRequired(it.nextValue())) return true;
      }
      it = secondSet.getDomainRequiredIterator();
      while (it.hasNext()) {
        if (firstSet.isDomainRequired(it.nextValue())) return true;
      }
      return false;
    }

    public IlcPPropagator makeOpposite() {
      // The opposite of disjointness, built over the same two sets.
      return new IntersectConstraint.IntersectPropagator(firstSet, secondSet);
    }

    public synchronized String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(firstSet);
      buf.append(" disj ");
      buf.append(secondSet);
      return buf.toString();
    }

  }

  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    // Model form; the propagator's toString uses the infix form "disj" instead.
    buf.append("nullIntersect(");
    buf.append(_var1);
    buf.append(", ");
    buf.append(_var2);
    buf.append(")");
    return buf.toString();
  }

  public IloCopyable makeCopy(IloCopyManager mng) throws IloException {
    IloCPModeler m = (IloCPModeler) mng.getModeler();
    // Rebuilt through the modeler from copies of both sets, keeping this constraint's name.
    IloAddable copy = m.nullIntersect((IloIntSetVar) mng.getCopy(_var1),
                                       (IloIntSetVar) mng.getCopy(_var2));
    copy.setName(getName());
    return copy;
  }

  public void needCopy(IloCopyManager.Check chk) throws IloCopyManager.Check {
    _var1.needCopy(chk);
    _var2.needCopy(chk);
  }

}
