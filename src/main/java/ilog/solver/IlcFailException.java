package ilog.solver;

/**
 * Thrown when propagation or a goal fails. The search backtracks to the last choice point, or,
 * for a non-zero label, through the choice point carrying that label.
 */
public class IlcFailException extends RuntimeException {
  private final int label;

  public IlcFailException() {
    // Label 0 means: backtrack to the last choice point.
    this(0);
  }

  public IlcFailException(int label) {
    this.label = label;
  }

  public int getLabel() {
    return label;
  }
}
