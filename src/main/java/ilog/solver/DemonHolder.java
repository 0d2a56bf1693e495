package ilog.solver;

/**
  * An abstract class from which all concrete classes holding demons will inherit.
  */
abstract class DemonHolder {
    boolean rangeWatch;
    boolean domainWatch;

    public DemonHolder() {
        rangeWatch  = false;
        domainWatch = false;
    }

    /**
     * Subclasses register demons for value, range or domain events; the two watch flags start
     * false.
     */
    public abstract void whenValue(IlcDemon d);
    public abstract void whenRange(IlcDemon d);
    public abstract void whenDomain(IlcDemon d);
    void reset(){}
}
