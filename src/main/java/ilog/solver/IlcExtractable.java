package ilog.solver;

import ilog.concert.IloCopyable;
import ilog.concert.IloException;

/**
 * A model object that a solver turns into its own working object. The result is kept in
 * _extracted; an ExtractedMarker stands there until the object is extracted, and the solver's
 * trail puts one back when the search that extracted it is undone.
 */
public abstract class IlcExtractable implements IloCopyable {
  /**
   * Each object gets its own marker; only its type is tested.
   */
  Object _extracted = new ExtractedMarker();

  public abstract Object extract(IlcSolver solver) throws IloException;

  public Object getExtracted(IlcSolver solver) {
    if (_extracted instanceof ExtractedMarker) {
      // Registered first, so backtracking past this point extracts the object again.
      solver.registerExtracted(this);
      try {
        _extracted = extract(solver);
      } catch (IloException e) {
        // getExtracted declares no checked exception, so the IloException travels wrapped with its
        // cause.
        throw new IlcSolverRuntimeError.Extraction(e.getMessage(), e);
      }
    }
    return _extracted;
  }

  public void resetExtracted(IlcSolver solver) {
    // The next getExtracted extracts again.
    _extracted = new ExtractedMarker();
  }
}
