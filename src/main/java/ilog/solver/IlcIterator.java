package ilog.solver;

/**
 * Iterator over int values.
 */
public abstract class IlcIterator {
  /**
   * Tells whether nextValue has a value left to give.
   */
  public abstract boolean hasNext();

  public abstract int nextValue();
}
