/*
 * Fixes an integer variable to one value: queries answer from that value alone, reductions that
 * keep it do nothing and those that exclude it call traceFail, and no demon is recorded since no
 * change can ever fire it.
 */
package ilog.solver;

/**
 * A variable with a single value: it never changes, so demons are not kept and any reduction
 * that excludes the value fails.
 */
final class IlcIntConst extends IlcPIntAbstractVar {
  final int value;

  IlcIntConst(IlcSolver solver, int value, String name) {
    super(solver, name);
    this.value = value;
  }

  public int getDomainMin() { return value; }
  public int getDomainMax() { return value; }
  public int getDomainSize() { return 1; }
  public boolean isBound() { return true; }
  public boolean isRange() { return true; }
  public int getOldMin() { return value; }
  public int getOldMax() { return value; }
  public boolean isInDomain(int v) { return v == value; }
  public int getNbOfConstraints() { return 0; }

  public void setDomainMin(int m) {
    if (m > value)
      traceFail();
  }

  public void setDomainMax(int m) {
    if (m < value)
      traceFail();
  }

  /**
   * A range fails only when it leaves the value out, e.g. value 5 with [6, 9] or [1, 4].
   */
  public void setDomainRange(int a, int b) {
    if (a > value || b < value)
      traceFail();
  }

  public void removeDomainValue(int v) {
    if (v == value)
      traceFail();
  }

  public void removeDomainInterval(int a, int b) {
    if (a <= value && value <= b)
      traceFail();
  }

  public void whenValue(IlcDemon d) {}
  public void whenRange(IlcDemon d) {}
  public void whenDomain(IlcDemon d) {}

  /**
   * No value is ever removed, so both iterators are empty.
   */
  public IlcIterator deltaIterator() { return new EmptyDeltaIterator(); }
  public IlcIterator removedIterator() { return new EmptyDeltaIterator(); }
}
