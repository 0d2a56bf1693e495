/*
 * Presents the negation of a base integer expression by mirroring every query and update: minimum
 * and maximum swap with a change of sign, interval ends swap, and next-higher becomes the negated
 * next-lower. Delta and removed-value iterators negate each value lazily as it is read.
 */
package ilog.solver;

/**
 * View of -base. Bounds stay within +-Integer.MAX_VALUE, so negating never overflows.
 */
final class NegateExpr extends IntVarView {

  NegateExpr(PIntExpression base) {
    super(base);
  }

  final boolean isBaseFree() {
    return !base.hasOverflowRisk();
  }

  public boolean isBound() { return base.isBound(); }
  public int getDomainSize() { return base.getDomainSize(); }
  public int getDomainMin() { return -base.getDomainMax(); }
  public int getDomainMax() { return -base.getDomainMin(); }
  public boolean isInDomain(int v) { return base.isInDomain(-v); }
  /**
   * Example: base {2,5,7} gives view {-7,-5,-2}; the next value higher than -6 in the view is
   * -(next lower than 6 in base) = -5.
   */
  public int getNextHigher(int v) { return -base.getNextLower(-v); }
  public int getNextLower(int v) { return -base.getNextHigher(-v); }

  public void setDomainMin(int v) { base.setDomainMax(-v); }
  public void setDomainMax(int v) { base.setDomainMin(-v); }
  public void setDomainRange(int min, int max) { base.setDomainRange(-max, -min); }
  public void removeDomainValue(int v) { base.removeDomainValue(-v); }
  /**
   * Removing [-5,-2] from the view removes [2,5] from the base.
   */
  public void removeDomainInterval(int min, int max) { base.removeDomainInterval(-max, -min); }

  public IlcIterator deltaIterator() { return new NegatedIterator(base.deltaIterator()); }
  public IlcIterator removedIterator() { return new NegatedIterator(base.removedIterator()); }

  public synchronized String toString() {
    return "-(" + base + ")";
  }

  static final class NegatedIterator extends EmptyDeltaIterator {
    final IlcIterator source;

    NegatedIterator(IlcIterator source) {
      this.source = source;
    }

    public boolean hasNext() { return source.hasNext(); }
    public int nextValue() { return -source.nextValue(); }
  }
}
