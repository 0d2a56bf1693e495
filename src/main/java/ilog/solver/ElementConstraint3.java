/*
 * Enforces var = values[index] over integer expressions. extract hands the solver expressions and
 * the value array to an ElementPropagator. Its first propagate call limits index to the array
 * positions and var to the array's smallest-to-largest value, then prunes each side against the
 * other. After that, demons on the two domains run one step each: a change to var prunes index,
 * and a change to index narrows var. The propagator keeps the same array reference that was passed
 * in.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

import java.util.BitSet;

/**
 * Constraint var = values[index]
 */
class ElementConstraint3 extends IlcConstraint {
  protected IlcIntExpr _var;
  protected int[] _values;
  protected IlcIntExpr _index;

  public ElementConstraint3(IloIntExpr f, int[] V, IloIntExpr i) {
    _var = (IlcIntExpr)f;
    _values = V;
    _index = (IlcIntExpr)i;
  }

  public Object extract(IlcSolver s) throws IloException {
    PIntExpression pVar = _var.getPIntExp(s);
    PIntExpression pIndex = _index.getPIntExp(s);
    return new ElementPropagator(pVar, _values, pIndex);
  }

  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("element(");
    buf.append(_var);
    buf.append(", ");
    buf.append(_index);
    buf.append(", [");
    String sep = "";
    for (int i = 0; i < _values.length; i++) {
      buf.append(sep);
      sep = ", ";
      buf.append(_values[i]);
    }
    buf.append("])");
    return buf.toString();
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloIntExpr var = (IloIntExpr)manager.getCopy(_var);
    IloIntExpr index = (IloIntExpr)manager.getCopy(_index);
    // The copy is rebuilt through the modeler's element factory using the copied var and index.
    // Note the argument order there is var, index, values, unlike this constructor's var, values,
    // index.
    IloAddable ilc = ((IloCPModeler)manager.getModeler()).element(var, index, _values);
    ilc.setName(getName());
    return ilc;
  }

  /**
   * Only the two expressions are checked for copying; the int array is passed on as it is.
   */
  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _var.needCopy(check);
    _index.needCopy(check);
  }

    static final class ElementPropagator extends IlcPPropagator {
	protected final PIntExpression _var;
	protected final int[] _values;
	protected final PIntExpression _index;

        /**
         * Scratch set kept across calls, so restrictVarDomain does not allocate a new one each
         * time when the old one is large enough.
         */
        BitSet bitSet = null;

	public ElementPropagator(PIntExpression var, int[] V, PIntExpression i) {
	    _var = var;
            var.notifyDomainChange();
	    _values = V;

	    _index = i;
            i.notifyDomainChange();
	}

	public void post() {
	    _var.whenDomain(new VarDemon());
	    _index.whenDomain(new IndexDemon());
	}

	public void propagate() {
	    // Index is limited to valid positions first, so later lookups of _values at index domain
	    // values stay inside the array.
	    _index.setDomainRange(0, _values.length - 1);

	    int minVal = Integer.MAX_VALUE;
	    int maxVal = -Integer.MAX_VALUE;

	    for (int i = 0; i < _values.length; i++) {
		if (_values[i] < minVal)
		    minVal = _values[i];
		if (_values[i] > maxVal)
		    maxVal = _values[i];
	    }
	    // For values {4, 9, 2}, var is limited to [2, 9].
	    _var.setDomainRange(minVal, maxVal);

	    // Now do pruning
            restrictVarDomain();
	    pruneIndexDomain();
	}

    private BitSet getBitSet(int size) {
	if (bitSet != null && bitSet.size() >= size) {
	    // ANDing with an empty BitSet clears every bit while keeping the allocated capacity.
	    bitSet.and(new BitSet(0));
	}
	else
	    bitSet = new BitSet(size);
	return bitSet;
    }

    //
    // restrict the domain of variable _var
    //
    private void restrictVarDomain() {
	int varLB   = _var.getDomainMin();
	int varUB   = _var.getDomainMax();
	int varUBLB = varUB - varLB + 1;

	IlcIterator iterator = _index.domainIterator();

	// A bitmap is used only when var's span is between 1 and 5000. Otherwise only the bounds are
	// tightened, from the values reachable through index.
	if ((varUBLB <= 0) || (varUBLB > 5000)) { // if not using the bitSet method
	    int min = Integer.MAX_VALUE, max = -Integer.MAX_VALUE;
	    while (iterator.hasNext()) {
		int value = _values[iterator.nextValue()];
		if (value < min) {
		    min = value;
		}
		if (value > max) {
		    max = value;
		}
	    }
	    _var.setDomainRange(min, max);
	}
	else {
	    // Offsets are taken relative to varLB. newLB and newUB start outside 0..span-1 so the
	    // first in-range hit sets both. Values outside var's current range are ignored.
	    int newLB = varUBLB;
	    int newUB = -1;
	    BitSet bs = getBitSet(varUBLB);
	    while (iterator.hasNext()) {
		int value0 = _values[iterator.nextValue()];
		int value  = value0 - varLB;
		if ( (value >= 0) && (value < varUBLB) ) {
		    bs.set(value);
		    if (value > newUB) newUB = value;
		    if (value < newLB) newLB = value;
		}
	    }
	    _var.setDomainRange(varLB+newLB, varLB+newUB);
	    int startRem = -1;
	    int endRem   = -1;
	    // Only offsets strictly between the new bounds are scanned. Each run of consecutive unset
	    // offsets is removed as one interval. For example, with varLB=10 and reachable values 10,
	    // 11, 14, the set offsets are 0, 1, 4, so 12..13 is removed.
	    for (int valIndex = newLB+1; valIndex < newUB; valIndex++) {
          	if (!bs.get(valIndex)) {
		    if(startRem == -1) {
			startRem = valIndex;
		    }
		    endRem = valIndex;
		}
		else if (endRem != -1) {
		    _var.removeDomainInterval(varLB+startRem, varLB+endRem);
		    // reinitialize holes
		    startRem = -1;
		    endRem = -1;
		}
	    }
	    // A hole that reaches the last scanned offset, newUB-1, has no set bit after it inside the
	    // loop, so it is flushed here.
	    if (endRem != -1) {
		_var.removeDomainInterval(varLB+startRem, varLB+endRem);
	    }
	}
    }

    //
    // prune values from the domain of variable _index
    //
    private void pruneIndexDomain() {
	IlcIterator iterator = _index.domainIterator();
	while (iterator.hasNext()) {
	    int valI = iterator.nextValue();
	    // An index position is dropped when the value at that position has left var's domain.
	    if (!_var.isInDomain(_values[valI])) {
	    	_index.removeDomainValue(valI);
	    }
	}
    }

    public synchronized String toString() {
	StringBuffer buf = new StringBuffer();
	buf.append("element(");
	buf.append(_var);
	buf.append(", ");
	buf.append(_index);
	buf.append(", [");
	String sep = "";
	for (int i = 0; i < _values.length; i++) {
	    buf.append(sep);
	    sep = ", ";
	    buf.append(_values[i]);
	}
	buf.append("])");
	return buf.toString();
    }

    static void runPruneIndex(ElementPropagator cstr) {
	cstr.pruneIndexDomain();
    }

    static void runRestrictVar(ElementPropagator cstr) {
	cstr.restrictVarDomain();
    }

    class VarDemon extends IlcDemon {
	private final ElementPropagator owner = ElementPropagator.this;
	VarDemon(){}
	public void propagate() {
	    ElementPropagator.runPruneIndex(owner);
	}
    }

    class IndexDemon extends IlcDemon {
	private final ElementPropagator owner = ElementPropagator.this;
	IndexDemon(){}
	public void propagate() {
	    ElementPropagator.runRestrictVar(owner);
	}
    }
  }
}
