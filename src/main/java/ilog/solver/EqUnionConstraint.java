/*
 * Models the rule that one integer set variable equals the union of two others, and turns that
 * rule into a solver propagator when extracted. The propagator posts cardinality links, then
 * attaches a demon to each operand and one to the union, so that each domain change is pushed on
 * from the delta iterators. propagate makes a full pass over all possible values. A value required
 * in an operand becomes required in the union, and a value impossible in both operands leaves the
 * union. A value required in the union that one operand can't hold becomes required in the other.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

class EqUnionConstraint extends IlcConstraint {
  protected IlcIntSetVar _union;
  protected IlcIntSetVar _var1;
  protected IlcIntSetVar _var2;

  /*
    Constrains the set "union" to be equal to the union of the two other
    sets var1 and var2.
  */
  EqUnionConstraint(IloIntSetVar union, IloIntSetVar var1,
                    IloIntSetVar var2) {
    // The casts require IlcIntSetVar instances; any other IloIntSetVar implementation fails here
    // with ClassCastException.
    _union = (IlcIntSetVar) union;
    _var1 = (IlcIntSetVar) var1;
    _var2 = (IlcIntSetVar) var2;
  }

  public Object extract(IlcSolver dso) throws IloException {
    // The propagator takes the two operands first and the union last, unlike the constructor of
    // this class.
    return new EqUnionPropagator((IntSetVarImpl) _var1.getExtracted(dso),
                            (IntSetVarImpl) _var2.getExtracted(dso),
                            (IntSetVarImpl) _union.getExtracted(dso));
  }

  static final class EqUnionPropagator extends IlcPPropagator {
    final IntSetVarImpl set1;
    final IntSetVarImpl set2;
    final IntSetVarImpl unionSet;

    public EqUnionPropagator(IntSetVarImpl s1, IntSetVarImpl s2,
                                 IntSetVarImpl u) {
      set1 = s1;
      set2 = s2;
      unionSet = u;
    }

    /**
     * One demon class serves both operands: source is the operand whose domain changed, other is
     * the second operand, and target is the union.
     */
    static final class SubsetDemon extends IlcDemon {
      IntSetVarImpl source;
      IntSetVarImpl other;
      IntSetVarImpl target;

      SubsetDemon(IntSetVarImpl source, IntSetVarImpl other,
                         IntSetVarImpl target) {
        this.source = source;
        this.other = other;
        this.target = target;
      }

      public void propagate() {
        IntSetVarImpl source = this.source;
        IntSetVarImpl other = this.other;
        IntSetVarImpl target = this.target;
        IlcIterator it;

        // Propagate newly required values
        it = source.getDeltaRequiredIterator();
        while (it.hasNext()) {
          // Anything required in an operand must also be in the union.
          target.addDomainRequired(it.nextValue());
        }
        // Propagate removal of possible values
        it = source.getDeltaPossibleIterator();
        while (it.hasNext()) {
          int v = it.nextValue();
          // When v leaves source, the union can keep v only through other. For example, if 3
          // leaves set1 and set2 can't hold 3, then 3 leaves the union. If instead the union
          // requires 3, set2 must now supply it, so 3 becomes required in set2.
          if (!other.isDomainPossible(v)) {
            target.removeDomainPossible(v);
          } else if (target.isDomainRequired(v)) {
            other.addDomainRequired(v);
          }
        }
      }
    }

    final class UnionDemon extends IlcDemon {
      private final EqUnionPropagator owner = EqUnionPropagator.this;

      public void propagate() {
        IlcIterator it;
        // Propagate newly required values
        it = owner.unionSet.getDeltaRequiredIterator();
        // A value newly required in the union must come from some operand: if set2 can't hold it,
        // set1 must, and the reverse. If both can hold it, nothing is forced yet.
        while (it.hasNext()) {
          int v = it.nextValue();
          if (!owner.set2.isDomainPossible(v))
            owner.set1.addDomainRequired(v);
          else if (!owner.set1.isDomainPossible(v))
            owner.set2.addDomainRequired(v);
        }
        // Propagate removal of possible values
        it = owner.unionSet.getDeltaPossibleIterator();
        while (it.hasNext()) {
          int v = it.nextValue();
          // A value the union can no longer contain is impossible in both operands.
          owner.set1.removeDomainPossible(v);
          owner.set2.removeDomainPossible(v);
        }
      }
    }

    public void post() {
      // Ties the three cardinality expressions: each operand's count is posted against the union's
      // with the less-equal propagator, and the sum of both counts against the union's with the
      // greater-equal one. So counts of 2 and 3 keep the union's count between 3 and 5.
      set1.getSolver().add(new LessEqualConstraint.LessEqualPropagator(set1.getCardinality(),
                                         unionSet.getCardinality()));
      set1.getSolver().add(new LessEqualConstraint.LessEqualPropagator(set2.getCardinality(),
                                         unionSet.getCardinality()));
      set1.getSolver().add(new GreaterEqualConstraint.GreaterEqualPropagator(
                                            set1.getCardinality().add(set2.getCardinality()),
                                            unionSet.getCardinality()));
      // Swapping source and other in the second demon gives the symmetric rule for set2.
      set1.whenDomain(new EqUnionPropagator.SubsetDemon(set1, set2,
                                                  unionSet));
      set2.whenDomain(new EqUnionPropagator.SubsetDemon(set2, set1,
                                                  unionSet));
      unionSet.whenDomain(new EqUnionPropagator.UnionDemon());
    }

    /**
     * Works on whole domains, not deltas, so it narrows all three sets regardless of which changes
     * the demons have already seen.
     */
    public void propagate() {
      // Try to reduce the union
      IlcIterator it = unionSet.getDomainPossibleIterator();
      while (it.hasNext()) {
        int v = it.nextValue();
        // A union value that neither operand can hold is dropped; one that either operand requires
        // is made required.
        if (!set1.isDomainPossible(v) && !set2.isDomainPossible(v))
          unionSet.removeDomainPossible(v);
        else if (set1.isDomainRequired(v) || set2.isDomainRequired(v))
          unionSet.addDomainRequired(v);
      }
      // Try to reduce the first
      it = set1.getDomainPossibleIterator();
      while (it.hasNext()) {
        int v = it.nextValue();
        // Values outside the union leave set1; a value the union requires and set2 can't hold must
        // be in set1.
        if (!unionSet.isDomainPossible(v))
          set1.removeDomainPossible(v);
        else if (unionSet.isDomainRequired(v) && !set2.isDomainPossible(v))
          set1.addDomainRequired(v);
      }
      // Try to reduce the second
      it = set2.getDomainPossibleIterator();
      while (it.hasNext()) {
        int v = it.nextValue();
        if (!unionSet.isDomainPossible(v))
          set2.removeDomainPossible(v);
        else
          if (unionSet.isDomainRequired(v) && !set1.isDomainPossible(v))
            set2.addDomainRequired(v);
      }
    }
    
    /**
     * Returns true as soon as a required value has no support: a union value that neither operand
     * can hold, or an operand value the union can't hold. Otherwise it returns false, even while
     * domains are still open.
     */
    public boolean isViolated() {
      IlcIterator it = unionSet.getDomainRequiredIterator();
      while (it.hasNext()) {
          int v = it.nextValue();
          if (!set1.isDomainPossible(v) && !set2.isDomainPossible(v))
            return true;
      }
      it = set1.getDomainRequiredIterator();
      while (it.hasNext()) {
          int v = it.nextValue();
          if (!unionSet.isDomainPossible(v))
            return true;
      }
      it = set2.getDomainRequiredIterator();
      while (it.hasNext()) {
          int v = it.nextValue();
          if (!unionSet.isDomainPossible(v))
            return true;
      }
      return false;
    }

    public synchronized String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("eqUnion(");
      buf.append(unionSet);
      buf.append(", ");
      buf.append(set1);
      buf.append(", ");
      buf.append(set2);
      buf.append(")");
      return buf.toString();
    }
  }
  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("eqUnion(");
    buf.append(_union);
    buf.append(", ");
    buf.append(_var1);
    buf.append(", ");
    buf.append(_var2);
    buf.append(")");
    return buf.toString();
  }

  public IloCopyable makeCopy(IloCopyManager mng) throws IloException {
    IloCPModeler m = (IloCPModeler) mng.getModeler();
    // Each variable is mapped through the copy manager, and the copy keeps this constraint's name.
    IloAddable copy = m.eqUnion((IloIntSetVar) mng.getCopy(_union),
                                   (IloIntSetVar) mng.getCopy(_var1),
                                   (IloIntSetVar) mng.getCopy(_var2));
    copy.setName(getName());
    return copy;
  }

  /**
   * Forwards the check to all three variables.
   */
  public void needCopy(IloCopyManager.Check chk) throws IloCopyManager.Check {
    _union.needCopy(chk);
    _var1.needCopy(chk);
    _var2.needCopy(chk);
  }

}
