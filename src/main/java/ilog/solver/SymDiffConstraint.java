/*
 * Holds a model constraint over three set variables and, on extraction, builds a propagator over
 * their extracted forms that enforces the relation one value at a time. The propagator registers
 * for domain changes of all three sets. Each run scans every value from the smallest lowerBound to
 * the largest upperBound of the sets. makeCopy and needCopy let a copy manager rebuild the
 * constraint through the solver factory from copied variables.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;

/**
 * Model-level constraint that the first set is the symmetric difference of the two others: a
 * value is in it exactly when it is in one of them and not in the other.
 */
class SymDiffConstraint extends IlcConstraint {
  protected IlcIntSetVar _result, _var1, _var2;

  SymDiffConstraint(IloIntSetVar result, IloIntSetVar var1, IloIntSetVar var2) {
    // The model variables are cast to IlcIntSetVar, so a variable of another class fails here with
    // ClassCastException.
    _result = (IlcIntSetVar) result;
    _var1 = (IlcIntSetVar) var1;
    _var2 = (IlcIntSetVar) var2;
  }

  public Object extract(IlcSolver s) throws IloException {
    // Each set variable is replaced by its extracted form in solver s before the propagator is
    // built, so the propagator works only on that solver's state.
    return new SymDiffPropagator((IntSetVarImpl) _result.getExtracted(s),
                                 (IntSetVarImpl) _var1.getExtracted(s),
                                 (IntSetVarImpl) _var2.getExtracted(s));
  }

  /**
   * The relation a = b xor c holds value by value, so once two of the sets have decided a value
   * the third one is decided too.
   */
  static final class SymDiffPropagator extends IlcPPropagator {
    final IntSetVarImpl[] sets;

    SymDiffPropagator(IntSetVarImpl a, IntSetVarImpl b, IntSetVarImpl c) {
      sets = new IntSetVarImpl[] { a, b, c };
    }

    /**
     * An outside demon is put on the same three domain events that post uses, so it is woken by
     * any change to any of the sets.
     */
    public void metaPost(IlcDemon d) {
      for (int i = 0; i < 3; i++)
        sets[i].whenDomain(d);
    }

    public void post() {
      for (int i = 0; i < 3; i++)
        sets[i].whenDomain(this);
    }

    public void propagate() {
      // The scan runs over the union of the three bound ranges, so a value that only one set could
      // hold is still examined.
      int lb = Math.min(sets[0].lowerBound, Math.min(sets[1].lowerBound, sets[2].lowerBound));
      int ub = Math.max(sets[0].upperBound, Math.max(sets[1].upperBound, sets[2].upperBound));
      for (int v = lb; v <= ub; v++) {
        // open is -1 while every set has decided v, the index of the only undecided set, or -2
        // once a second undecided set turns up; at -2 nothing can be deduced for v, so the inner
        // loop stops.
        int open = -1;
        // parity is the number of sets requiring v, modulo 2; a = b xor c holds for v exactly when
        // that number is even.
        int parity = 0;
        for (int i = 0; i < 3; i++) {
          if (sets[i].isDomainRequired(v))
            parity ^= 1;
          else if (sets[i].isDomainPossible(v)) {
            if (open >= 0) {
              open = -2;
              break;
            }
            open = i;
          }
        }
        // All three sets have decided v with odd parity, e.g. only the result requires v, so the
        // search fails. With exactly one open set the parity of the other two decides it: if b
        // requires v and c excludes it, parity is 1 and the open result must require v.
        if (open == -1 && parity != 0)
          sets[0].getSolver().fail();
        else if (open >= 0) {
          // The even parity of membership decides the last open set.
          if (parity == 0)
            sets[open].removeDomainPossible(v);
          else
            sets[open].addDomainRequired(v);
        }
      }
    }

    /**
     * Counts a value only when all three sets have decided it with odd parity, so a value that any
     * set leaves open never makes this return true.
     */
    public boolean isViolated() {
      int lb = Math.min(sets[0].lowerBound, Math.min(sets[1].lowerBound, sets[2].lowerBound));
      int ub = Math.max(sets[0].upperBound, Math.max(sets[1].upperBound, sets[2].upperBound));
      for (int v = lb; v <= ub; v++) {
        int parity = 0;
        boolean decided = true;
        for (int i = 0; i < 3 && decided; i++) {
          if (sets[i].isDomainRequired(v))
            parity ^= 1;
          else if (sets[i].isDomainPossible(v))
            decided = false;
        }
        if (decided && parity != 0)
          return true;
      }
      return false;
    }

    public synchronized String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(sets[0]);
      buf.append(" == symDiff(");
      buf.append(sets[1]);
      buf.append(", ");
      buf.append(sets[2]);
      buf.append(")");
      return buf.toString();
    }
  }

  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("symDiff(");
    buf.append(_result);
    buf.append(", ");
    buf.append(_var1);
    buf.append(", ");
    buf.append(_var2);
    buf.append(")");
    return buf.toString();
  }

  /**
   * The modeler of the copy manager is cast to IloSolverFactory, which builds the copy from the
   * copied variables; the name is carried over.
   */
  public IloCopyable makeCopy(IloCopyManager mng) throws IloException {
    IloAddable copy = ((IloSolverFactory) mng.getModeler()).symDiff((IloIntSetVar) mng.getCopy(_result),
                                                                    (IloIntSetVar) mng.getCopy(_var1),
                                                                    (IloIntSetVar) mng.getCopy(_var2));
    copy.setName(getName());
    return copy;
  }

  /**
   * Asks each of the three set variables in turn; a Check thrown by any of them leaves this method
   * at once.
   */
  public void needCopy(IloCopyManager.Check chk) throws IloCopyManager.Check {
    _result.needCopy(chk);
    _var1.needCopy(chk);
    _var2.needCopy(chk);
  }
}
