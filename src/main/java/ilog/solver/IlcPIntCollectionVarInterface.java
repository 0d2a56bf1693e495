/*
 * Contract for an integer collection variable: possible and required values, bound pruning, change
 * iteration, and a demon hook for domain changes.
 */
package ilog.solver;

public interface IlcPIntCollectionVarInterface  {
    public boolean isInDomain(int value);
    public boolean isDomainRequired(int value);
    public int getDomainMin();
    public int getDomainMax();
    public void setDomainMin(int value);
    public void setDomainMax(int value);
    public int getNextHigher(int value);
    public void removeDomainValue(int value);
    public void addDomainRequired(int value);
    public IlcIterator deltaIterator();
    public IlcSolver getSolver();
    public void whenDomain(IlcDemon demon);
    public IlcIterator getDomainRequiredIterator();
}
