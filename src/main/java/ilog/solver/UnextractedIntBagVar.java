/*
 * Stands in for an integer bag variable before it exists in a given solver. Every member except
 * getSolver asks bag.getExtracted(solver) and forwards to the state it returns. Reads, count
 * bounds, iterators and demon registrations all go the same way.
 */
package ilog.solver;

/**
 * State of an IlcIntBagVar that is not extracted yet: each call extracts the bag in the solver,
 * which replaces this state, and is then passed on to the extracted state.
 */
final class UnextractedIntBagVar extends IntBagVarState {
    final IlcIntBagVar bag;
    final IlcSolver solver;

    UnextractedIntBagVar(IlcIntBagVar bag, IlcSolver solver) {
        this.bag = bag;
        this.solver = solver;
    }

    /**
     * The lookup runs again on every call and nothing is cached here; the result is cast, so the
     * extracted form must be an IntBagVarState.
     */
    private IntBagVarState extracted() {
        return (IntBagVarState) bag.getExtracted(solver);
    }

    public boolean isBound() { return extracted().isBound(); }
    /**
     * The only member answered locally, without extracting.
     */
    public IlcSolver getSolver() { return solver; }

    public void addDomainRequired(int val) { extracted().addDomainRequired(val); }
    public void removeDomainPossible(int val) { extracted().removeDomainPossible(val); }
    public boolean isDomainPossible(int val) { return extracted().isDomainPossible(val); }
    public boolean isDomainRequired(int val) { return extracted().isDomainRequired(val); }

    /**
     * The count bounds of a value are passed on unchanged, e.g. setDomainCountRange(val, min, max)
     * reaches the extracted state with the same three arguments.
     */
    public int getDomainCountMin(int val) { return extracted().getDomainCountMin(val); }
    public int getDomainCountMax(int val) { return extracted().getDomainCountMax(val); }
    public void setDomainCountMin(int val, int min) { extracted().setDomainCountMin(val, min); }
    public void setDomainCountMax(int val, int max) { extracted().setDomainCountMax(val, max); }
    public void setDomainCountRange(int val, int min, int max) {
        extracted().setDomainCountRange(val, min, max);
    }

    public int getDomainMin() { return extracted().getDomainMin(); }
    public int getDomainMax() { return extracted().getDomainMax(); }

    /**
     * Iterators come from the extracted state, and demons are registered on it, so they are woken
     * by changes to that state.
     */
    public IlcIterator deltaIterator() { return extracted().deltaIterator(); }
    public IlcIterator getDomainPossibleIterator() { return extracted().getDomainPossibleIterator(); }
    public IlcIterator getDomainRequiredIterator() { return extracted().getDomainRequiredIterator(); }

    public void whenValue(IlcDemon demon) { extracted().whenValue(demon); }
    public void whenRange(IlcDemon demon) { extracted().whenRange(demon); }
    public void whenDomain(IlcDemon demon) { extracted().whenDomain(demon); }
}
