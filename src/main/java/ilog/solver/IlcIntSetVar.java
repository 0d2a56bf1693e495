package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSet;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloStorable;

/**
 * Class used to represent variables whose value is a set of integers. The value lies between a
 * required set, whose values it must hold, and a possible set, which holds every value it may hold.
 */
public class IlcIntSetVar extends IlcExtractable
    implements IloIntSetVar, IlcIntCollectionVarInterface, IlcInstantiable, IloStorable {

    protected String _name;
    protected IlcIntSet _possibleSet;
    protected IlcIntSet _requiredSet;
    protected IlcIntExpr _cardinality;
    private IlcSolver _solver;

    /**
     * The sets are copied, so later changes never touch the caller's sets. A null required set
     * means that no value is required.
     */
    IlcIntSetVar(IloIntSet possibleSet, IloIntSet requiredSet, String name) {
        // Both sets are copied, so later changes to the caller's sets never reach this variable.
        // Only a non-null possible set is read.
        _possibleSet = ((IlcIntSet) possibleSet).makeCopy();
        _requiredSet = requiredSet == null ? new IlcIntSet(new int[0], true)
                                           : ((IlcIntSet) requiredSet).makeCopy();
        _name = name;
    }

    IlcIntSetVar(IloIntSet possibleSet, IloIntSet requiredSet) {
        this(possibleSet, requiredSet, null);
    }

    IlcIntSetVar(IloIntSet possibleSet, String name) {
        this(possibleSet, null, name);
    }

    IlcIntSetVar(IloIntSet possibleSet) {
        this(possibleSet, null, null);
    }

    /**
     * The expression is made once, tied to the given solver, and returned again on every later
     * call.
     */
    IlcIntExpr cardinalityExpr(IlcSolver solver) {
        // Built on first request and then reused.
        if (_cardinality == null) {
            _cardinality = new SetCardinalityExpr(this);
            _cardinality.resetExtracted(solver);
        }
        return _cardinality;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public IloIntSet getPossibleSet() {
        return _possibleSet;
    }

    public int getPossibleSize() {
        return _possibleSet.getSize();
    }

    public IloIntSet getRequiredSet() {
        return _requiredSet;
    }

    public int getRequiredSize() {
        return _requiredSet.getSize();
    }

    /**
     * Sets the values the variable must hold, as a solution commits them.
     */
    public void setRequiredSet(IlcIntSet set) {
        // The set is copied, so the caller may go on changing it.
        _requiredSet = set.makeCopy();
    }

    /**
     * Sets the values the variable may hold; null leaves them unchanged.
     */
    public void setPossibleSet(IlcIntSet set) {
        // The copy keeps this variable apart from the caller's set.
        if (set != null)
            _possibleSet = set.makeCopy();
    }

    // From Extractable
    public void resetExtracted(IlcSolver solver) {
        // The solver is kept so that domain calls can extract the variable on demand.
        _solver = solver;
        // _solver must be set before impl() is used, since impl() extracts in that solver.
        super.resetExtracted(solver);
    }

    public Object extract(IlcSolver solver) throws IloException {
        // Registered with the solver before the extracted variable is built from the extracted
        // sets.
        solver.addVar(this);
        return new IntSetVarImpl(solver,
                                 (ExtractedIntSet) _possibleSet.getExtracted(solver),
                                 (ExtractedIntSet) _requiredSet.getExtracted(solver),
                                 _name);
    }

    final IntSetVarImpl impl() {
        // The domain methods below work on the solver given to the last resetExtracted.
        return (IntSetVarImpl) getExtracted(_solver);
    }

    // Domain access, valid during a search
    public boolean isBound() {
        return impl().isBound();
    }

    public int chooseValue() {
        return impl().chooseValue();
    }

    public void addDomainRequired(int value) {
        impl().addDomainRequired(value);
    }

    public void removeDomainPossible(int value) {
        impl().removeDomainPossible(value);
    }

    public boolean isDomainRequired(int value) {
        return impl().isDomainRequired(value);
    }

    public boolean isDomainPossible(int value) {
        return impl().isDomainPossible(value);
    }

    public IlcIterator getDomainRequiredIterator() {
        return impl().getDomainRequiredIterator();
    }

    public IlcIterator getDomainPossibleIterator() {
        return impl().getDomainPossibleIterator();
    }

    /**
     * The default goal for this instantiable object.
     */
    public IlcGoal initDefaultGoal(IlcSolver solver) {
        return solver.generate(this);
    }

    public synchronized String toString() {
        // Once extracted, printing defers to the extracted variable.
        if (_extracted instanceof IntSetVarImpl)
            return _extracted.toString();
        StringBuffer buf = new StringBuffer();
        if (_name != null)
            buf.append(_name);
        buf.append("[required: ");
        buf.append(_requiredSet);
        buf.append(" possible: ");
        buf.append(_possibleSet);
        buf.append("]");
        return buf.toString();
    }

    // Copy support
    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        // The sets go through the manager, so the copy is built on the manager's copies of them.
        IloIntSet possible = (IloIntSet) manager.getCopy(_possibleSet);
        IloIntSet required = (IloIntSet) manager.getCopy(_requiredSet);
        return ((IloSolverFactory) manager.getModeler()).intSetVar(possible, required, _name);
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        // A variable is not a ground term, so that check is answered at once by throwing.
        if (check instanceof IloCopyManager.ExistGroundTerm)
            throw check;
        // The sets are checked too, since the copy is built from them.
        _possibleSet.needCopy(check);
        _requiredSet.needCopy(check);
    }

    /**
     * The number of values of a set variable, as an integer expression.
     */
    static final class SetCardinalityExpr extends IlcIntExpr {
        final IlcIntSetVar set;

        SetCardinalityExpr(IlcIntSetVar set) {
            this.set = set;
        }

        public Object extract(IlcSolver solver) throws IloException {
            // This works only once the set variable is extracted in the same solver.
            return ((IntSetVarImpl) set.getExtracted(solver)).getCardinality();
        }

        public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
            // The cardinality is rebuilt on the manager's copy of the variable.
            return ((IloSolverFactory) manager.getModeler()).cardinality((IloIntSetVar) manager.getCopy(set));
        }

        public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
            set.needCopy(check);
        }

        public synchronized String toString() {
            return "card(" + set + ")";
        }
    }
}
