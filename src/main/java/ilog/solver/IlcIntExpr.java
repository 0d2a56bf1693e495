package ilog.solver;

import ilog.concert.IloIntExpr;

/**
 * Root of the integer model expressions. The domain methods work on the expression extracted in
 * the solver given to the last resetExtracted.
 */
public abstract class IlcIntExpr extends IlcNumExpr implements IloIntExpr {
  /** Set by createDomain: the extracted expression must get a domain of its own. */
  private boolean domainWanted;

  protected IlcIntExpr() {
    // FuncExpr marks an unextracted integer expression; IlcIntScalProd.toString tests for it to
    // print the model form.
    _extracted = new FuncExpr();
  }

  public void resetExtracted(IlcSolver s) {
    super.resetExtracted(s);
    // After the base reset, the FuncExpr marker is put back, so an integer expression always has
    // one until extracted.
    _extracted = new FuncExpr();
  }

  public Object getExtracted(IlcSolver s) {
    // This is read before the call, because extraction replaces _extracted.
    boolean fresh = _extracted instanceof ExtractedMarker;
    Object e = super.getExtracted(s);
    // A domain asked for before extraction is created here, once, on the first extraction.
    if (fresh && domainWanted)
      ((PIntExpression)e).createVar();
    return e;
  }

  public PIntExpression getPIntExp(IlcSolver s) {
    return (PIntExpression)getPNumExp(s);
  }

  final PIntExpression getPIntExp() {
    return getPIntExp(getSolver());
  }

  /**
   * Extraction needs a search, and goals are often built before it starts: then the domain is
   * created when the expression is extracted.
   */
  public void createDomain() {
    domainWanted = true;
    // Already extracted: no later extraction will create the domain, so it is created now.
    if (!(_extracted instanceof ExtractedMarker))
      getPIntExp().createVar();
  }

  public boolean isBound() { return getPIntExp().isBound(); }
  public boolean hasDomain() { return getPIntExp().isSparse(); }
  public boolean isInDomain(int v) { return getPIntExp().isInDomain(v); }
  public int getDomainMin() { return getPIntExp().getDomainMin(); }
  public int getDomainMax() { return getPIntExp().getDomainMax(); }
  public int getDomainSize() { return getPIntExp().getDomainSize(); }
  public int getDomainValue() { return getPIntExp().getDomainValue(); }

  public void setDomainMin(int v) { getPIntExp().setDomainMin(v); }
  public void setDomainMax(int v) { getPIntExp().setDomainMax(v); }
  public void setDomainRange(int min, int max) { getPIntExp().setDomainRange(min, max); }
  public void setDomainValue(int v) { getPIntExp().setDomainValue(v); }
  public void removeDomainValue(int v) { getPIntExp().removeDomainValue(v); }
  public void removeDomainInterval(int min, int max) { getPIntExp().removeDomainInterval(min, max); }

  public void whenValue(IlcDemon d) { getPIntExp().whenValue(d); }
  public void whenRange(IlcDemon d) { getPIntExp().whenRange(d); }
  public void whenDomain(IlcDemon d) { getPIntExp().whenDomain(d); }

  public IlcIterator domainIterator() { return getPIntExp().domainIterator(); }
}
