/*
 * Abstract state of a bag variable, in which each value has a count. Subclasses say which values
 * are possible or required and bound the count range of each value. They give iterators over the
 * possible, required and changed values, and register demons on value, range or domain events.
 */
package ilog.solver;

abstract class IntBagVarState extends DemonHolder {
    public abstract boolean isBound();
    public abstract IlcSolver getSolver();

    public abstract void addDomainRequired(int val);
    public abstract void removeDomainPossible(int val);
    public abstract boolean isDomainPossible(int val);
    public abstract boolean isDomainRequired(int val);
    public abstract int getDomainCountMin(int val);
    public abstract int getDomainCountMax(int val);
    public abstract void setDomainCountMin(int val, int min);
    public abstract void setDomainCountMax(int val, int max);
    public abstract void setDomainCountRange(int val, int min, int max);

    public abstract int getDomainMin();
    public abstract int getDomainMax();

    public abstract IlcIterator deltaIterator();
    public abstract IlcIterator getDomainPossibleIterator();
    public abstract IlcIterator getDomainRequiredIterator();

    public abstract void whenValue(IlcDemon demon);
    public abstract void whenRange(IlcDemon demon);
    public abstract void whenDomain(IlcDemon demon);
}
