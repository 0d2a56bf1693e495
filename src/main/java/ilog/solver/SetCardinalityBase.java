/*
 * Base propagator that keeps up to two supporting values for each element in a set variable's
 * range, drawn from another expression's domain. propagate sizes the pair table from the set's
 * bounds and fills it with Integer.MAX_VALUE. fillSupports finds the first two compatible values,
 * and pruneSupport, isSupported and updateSupport replace a lost support. An element left with no
 * support is removed from the set's possible elements; a required element left with one is passed
 * to the subclass's removeValue. Pair changes are recorded for backtracking only when stamps is
 * set.
 */
package ilog.solver;

/** Handles some functions of cardinality constraints on set variables,
    keeping a pair of supporting values per element. **/
abstract class SetCardinalityBase extends IlcPPropagator {
  /**
   * Smallest element covered by the pair table; offsetOf subtracts it.
   */
  int lowIndex = 0;
  int rangeLength = 0;
  int[] stamps = null; // solver stamp of the last save of each pair of supports.
  /**
   * Two slots per element, and Integer.MAX_VALUE marks an empty slot.
   */
  int[] pairValues = null;
  final IntSetVarImpl setVar;
  final PIntExpression domain;

  SetCardinalityBase(IntSetVarImpl setVar, PIntExpression domain) {
    this.setVar = setVar;
    this.domain = domain;
  }

  public abstract void post();

  public void propagate() {
    int minimum = setVar.lowerBound;
    int maximum = setVar.upperBound;

    // Example: bounds 3..6 give rangeLength 4 and an eight-slot table.
    lowIndex = minimum;
    rangeLength = maximum - minimum + 1;
    pairValues = new int[2 * rangeLength];

    int limit = 2 * rangeLength;
    for (int i = 0; i < limit; i++)
      pairValues[i] = Integer.MAX_VALUE;
  }

  /**
   * Returns how many supports were found, from 0 to 2, scanning the domain in iterator order and
   * stopping at two. Unused slots are reset to Integer.MAX_VALUE, and these writes do not go
   * through saveState.
   */
  int fillSupports(int element) {
    int offset = offsetOf(element);
    int i = 0;
    int val;
    for (IlcIterator iter = domain.domainIterator(); 
         iter.hasNext();
         ) {
      val = iter.nextValue();
      if (isCompatible(element, val)) {
        pairValues[offset + i] = val;
        if (++i == 2)
          return 2;
      }
    }
    for (int j = i; j < 2; j++)
      pairValues[offset + j] = Integer.MAX_VALUE;
    return i;
  }

  void pruneSupport(int pruned, int element) {
    int offset = offsetOf(element);
    // Elements outside the table built by propagate are ignored.
    if (offset < 0 || offset >= pairValues.length)
      return;

    // updateSupport returns -1 when the pruned value was not one of this element's supports; that
    // matches neither branch below, so nothing changes.
    int nbValids = updateSupport(pruned, offset, element);
      if (nbValids == 0)
        setVar.removeDomainPossible(element);
      else if (nbValids == 1 && setVar.isDomainRequired(element))
        removeValue(offset, element);
  }

  void saveState(int offset) {

    // With no stamps array, no restore action is scheduled, so pair changes are not undone on
    // backtrack.
    if (stamps == null) return;

    int index = offset / 2;
    IlcSolver solver = setVar.getSolver();
    int stamp = solver.getStamp();
    // Saving at most once per solver stamp gives each pair one restore action, holding its values
    // from before its first change under that stamp.
    if (stamp != stamps[index]) {
      solver.addReversibleAction(new ValuePairRestore(this,
                                                      offset,
                                                      pairValues[offset],
                                                      pairValues[offset+1]));
      stamps[index] = stamp;
    }
  }

  static final class ValuePairRestore extends IlcReversibleAction {
    final SetCardinalityBase owner;
    final int index;
    final int oldFirst, oldSecond;

    public ValuePairRestore(SetCardinalityBase owner,
      int index, int oldFirst, int oldSecond) {
      this.owner = owner;
      this.index = index;
      this.oldFirst = oldFirst;
      this.oldSecond = oldSecond;
    }

    public void restore(IlcSolver solver) {
      owner.pairValues[index] = oldFirst;
      owner.pairValues[index+1] = oldSecond;
    }
  }

  /**
   * Example: with lowIndex 3, element 5 maps to offset 4 and its pair occupies slots 4 and 5.
   */
  int offsetOf(int element) {
    return 2 * (element - lowIndex);
  }

  int firstSupport(int offset, int element) {
    int candidate;
    for (int i = 0; i < 2; i++) {
      candidate = pairValues[offset + i];
      if (domain.isInDomain(candidate)
          && isCompatible(element, candidate))
        return candidate;
    }
    // Also returns 0 when neither slot holds a value that is in the domain and compatible.
    return 0;
  }

  boolean isSupported(int offset, int element) {

    // check both support values
    int value1 = pairValues[offset];
    int value2 = pairValues[offset + 1];
    int nbValids = 2;
    // Each failing slot is replaced in turn. nbValids keeps the count from the last replacement
    // and stays 2 when both values still hold.
    if (!domain.isInDomain(value1)
          || !isCompatible(element, value1))
      nbValids = updateSupport(value1, offset, element);
    if (!domain.isInDomain(value2)
          || !isCompatible(element, value2))
      nbValids = updateSupport(value2, offset, element);

    if (nbValids == 0) {
      setVar.removeDomainPossible(element);
    }
    // True only when exactly one support remains.
    return nbValids == 1;
  }

  int updateSupport(int supportToRemove, int index, int element) {
    // position of the support to replace within the pair
    int removed;
    // Finds which slot holds the value to drop; -1 means it is in neither slot.
    if (pairValues[index] == supportToRemove)
      removed = 0;
    else {
      if (pairValues[index + 1] != supportToRemove) return -1;
        removed = 1;
    }

    int nbValids = 0;
    // The partner slot counts as valid only if it is still in the domain and compatible.
    if (domain.isInDomain(pairValues[index + (1-removed)])
        && isCompatible(element, pairValues[index + (1-removed)]))
        nbValids = 1;

    int val;
    for (IlcIterator iter = domain.domainIterator(); 
         iter.hasNext();
         ) {
      val = iter.nextValue();
      // A replacement must differ from both the removed value and the partner, so this path never
      // puts the same value in both slots.
      if (val != supportToRemove 
          && val != pairValues[index + (1 - removed)]
          && isCompatible(element, val)) {

        // The pair is saved before it is overwritten, so backtracking restores the old values.
        saveState(index);
        pairValues[index + removed] = val;
        return nbValids + 1;
      }
    }

    return nbValids;
  }

  abstract void removeValue(int index, int element);
  abstract boolean isCompatible(int element1, int element2);
  abstract void assignValue(int index, int element);
}
