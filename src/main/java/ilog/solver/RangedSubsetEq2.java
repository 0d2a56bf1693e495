/*
 * Models a constraint between two set variables and an integer function: every element of the
 * first set must also be in the second, and the function must map it into [min, max]. extract
 * builds a RangedSubsetEqPropagator on the solver-side sets; its post adds a cardinality
 * constraint and two delta demons, while propagate does a full pass. makeCopy rebuilds the
 * constraint through the modeler on the copied sets, reusing the same function object and keeping
 * the name.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToIntFunction;

class RangedSubsetEq2 extends IlcConstraint{

  RangedSubsetEq2(IloIntSetVar lset1,
                  IloIntSetVar lset2,
                  IloIntToIntFunction func,
                  int min, int max) {
    _var1 = (IlcIntSetVar)lset1;
    _var2 = (IlcIntSetVar)lset2;
    _func = func;
    _min=min;
    _max=max;
  }
  
  public Object extract(IlcSolver solver) throws IloException {
    // The casts require the extracted forms of both set variables to be IntSetVarImpl.
    IntSetVarImpl set1=(IntSetVarImpl)_var1.getExtracted(solver);
    IntSetVarImpl set2=(IntSetVarImpl)_var2.getExtracted(solver);
    return (new RangedSubsetEqPropagator(set1,set2,_func,_min,_max));
  }

  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("rangedSubsetEq(");
    buf.append(_var1);
    buf.append(", ");
    buf.append(_var2);
    buf.append(", ");
    buf.append(_func);
    buf.append(", ");
    buf.append(_min);
    buf.append(", ");
    buf.append(_max);
    buf.append(")");
    return buf.toString();

  }

  // Cloneable duplication
  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntSetVar copyVar1 = (IloIntSetVar) manager.getCopy(_var1);
    IloIntSetVar copyVar2 = (IloIntSetVar) manager.getCopy(_var2);
    IloCPModeler modeler = (IloCPModeler) manager.getModeler();
    IloAddable cst=modeler.rangedSubsetEq(copyVar1, copyVar2,_func,_min,_max);
    cst.setName(getName());
    return cst;
  }

  public void needCopy(IloCopyManager.Check checker) throws IloCopyManager.Check {
    _var1.needCopy(checker);
    _var2.needCopy(checker);
  }

  protected IlcIntSetVar _var1;
  protected IlcIntSetVar _var2;

  protected IloIntToIntFunction _func;
  protected int _min;
  protected int _max;
  
  /**
   * Static, so it holds its own references to the sets, function and bounds instead of reading the
   * enclosing constraint.
   */
  static final class RangedSubsetEqPropagator extends IlcPPropagator{
    public RangedSubsetEqPropagator(IntSetVarImpl set1,
                                    IntSetVarImpl set2,
                                    IloIntToIntFunction f,
                                    int min, int max) {
      super();
      this.set1=set1;
      this.set2=set2;
      function=f;
      minValue=min;
      maxValue=max;
    }

    
    public void metaPost(IlcDemon daemon) {
      set1.whenDomain(daemon);
      set2.whenDomain(daemon);
    }

    public void post() {
      // Adds card(set1) <= card(set2), which follows from inclusion, then installs demons that
      // react only to elements newly required in set1 and to elements removed from set2's possible
      // set.
      set1.getSolver().add(new LessEqualConstraint. LessEqualPropagator(set1.getCardinality(),set2.getCardinality()));
      set1.whenDomain(new RequiredAddDemon());
      set2.whenDomain(new PossibleRemovalDemon());
    }
    public void propagate() {
      // Full pass over set1's possible elements: with range [0,10], an element absent from set2 or
      // mapped to 12 is dropped from set1, and an element already required in set1 becomes
      // required in set2.
      IlcIterator it=set1.getDomainPossibleIterator();
      while(it.hasNext()) {
        int value=it.nextValue();
        int val=function.getValue(value);
        if (!set2.isDomainPossible(value)) {
          set1.removeDomainPossible(value);
        } else if (val<minValue || val>maxValue) 
          set1.removeDomainPossible(value);
        else if (set1.isDomainRequired(value))
          set2.addDomainRequired(value);
      }
    }
    
    public boolean isViolated() {
      // Violated when some required element of set1 maps outside the range or can no longer be in
      // set2.
      IlcIterator it=set1.getDomainRequiredIterator();
      while(it.hasNext()) {
        int value=it.nextValue();
        int val=function.getValue(value);
        if (val<minValue || val>maxValue||
            !set2.isDomainPossible(value))
          return true;
      }
      return false;
    }
    
    public synchronized String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("rangedSubsetEq(");
      buf.append(set1);
      buf.append(", ");
      buf.append(set2);
      buf.append(", ");
      buf.append(function);
      buf.append(", ");
      buf.append(minValue);
      buf.append(", ");
      buf.append(maxValue);
      buf.append(")");
      return buf.toString();
    }
    final IntSetVarImpl set1;
    final IntSetVarImpl set2;
    final IloIntToIntFunction function;
    final int minValue;
    final int maxValue;

    final class RequiredAddDemon extends IlcDemon {
      public void propagate() {
        // For each element newly required in set1, fails if its image lies outside the range,
        // otherwise requires it in set2.
        IlcIterator it=set1.getDeltaRequiredIterator();
        while(it.hasNext()) {
          int v=it.nextValue();
          int val=function.getValue(v);
          if (val<minValue || val>maxValue) { 
            set1.getSolver().fail();
          }
          else
            set2.addDomainRequired(v);
        }
      }
    }

    final class PossibleRemovalDemon extends IlcDemon {
      public void propagate() {
        // Each element dropped from set2's possible set is dropped from set1 too, keeping set1
        // within set2.
        IlcIterator it= set2.getDeltaPossibleIterator();
        while(it.hasNext()) {
          int v=it.nextValue();
          set1.removeDomainPossible(v);
        }
      }
    }
  }
}
