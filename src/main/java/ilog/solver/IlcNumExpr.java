package ilog.solver;

import ilog.concert.IloNumExpr;

/**
 * Root of the numeric model expressions (integer ones included). The domain methods work on the
 * expression extracted in the solver given to the last resetExtracted.
 */
public abstract class IlcNumExpr extends IlcExtractable implements IloNumExpr {

  IlcSolver _solver;
  /** Set by createDomain: the extracted expression must get a domain of its own. */
  private boolean domainWanted;

  public void resetExtracted(IlcSolver s) {
    _solver = s;
    super.resetExtracted(s);
  }

  public Object getExtracted(IlcSolver s) {
    // This must be tested before super.getExtracted, which replaces the marker. The domain is then
    // made only on the first extraction.
    boolean fresh = _extracted instanceof ExtractedMarker;
    Object e = super.getExtracted(s);
    if (fresh && domainWanted)
      ((PNumExpr) e).createVar();
    return e;
  }

  public PNumExpr getPNumExp(IlcSolver s) {
    // The solver is recorded so the domain calls without a solver argument use it.
    _solver = s;
    return (PNumExpr)getExtracted(s);
  }

  final PNumExpr getPNumExp() { return getPNumExp(_solver); }

  public IlcSolver getSolver() { return _solver; }

  /**
   * Gives the extracted expression a domain of its own, so search can bound it. Goals are often
   * built before the search that extracts the expression: the domain is then made at extraction.
   */
  public void createDomain() {
    domainWanted = true;
    // If the expression is already extracted, the domain is made now; otherwise it is made at
    // extraction.
    if (!(_extracted instanceof ExtractedMarker))
      getPNumExp().createVar();
  }

  public boolean isNaN() { return getPNumExp().isNaN(); }
  public boolean isBound() { return getPNumExp().isBound(); }

  public double getDomainLB() { return getPNumExp().getDomainLB(); }
  public double getDomainUB() { return getPNumExp().getDomainUB(); }
  public double getDomainDiameter() { return getPNumExp().getDomainDiameter(); }

  public void setDomainLB(double v) { getPNumExp().setDomainLB(v); }
  public void setDomainUB(double v) { getPNumExp().setDomainUB(v); }
  public void setDomainRange(double l, double u) { getPNumExp().setDomainRange(l, u); }

  public double propagationCastDown(double v) { return getPNumExp().propagationCastDown(v); }
  public double propagationCastUp(double v) { return getPNumExp().propagationCastUp(v); }
}
