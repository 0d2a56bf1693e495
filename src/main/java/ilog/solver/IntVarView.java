/*
 * Base class for integer views over another integer expression. Registration, variable creation,
 * constraint counting, solver lookup and demon subscriptions are all forwarded to base. Subclasses
 * supply the domain mapping and decide through isBaseFree whether overflow risk is reported.
 */
package ilog.solver;

abstract class IntVarView extends PIntExpression {

    final PIntExpression base;

    /**
     * Reports overflow risk exactly when the subclass says the base is not free of it.
     */
    final boolean hasOverflowRisk() {
        return !isBaseFree();
    }

    abstract boolean isBaseFree();

    protected IntVarView(PIntExpression e) {
        base = e;
    }

    final boolean isSparse() {
        return base.isSparse();
    }

    final void notifyDomainChange() {
        base.notifyDomainChange();
    }

    final boolean isRegistered() {
        return base.isRegistered();
    }

    final void register() {
        base.register();
    }

    final void createVar() {
        base.createVar();
    }

    protected final void isUsed(PNumExpr e) {
        base.isUsed(e);
    }

    public final int getNbOfConstraints() {
        return base.getNbOfConstraints();
    }

    public IlcSolver getSolver() {
        return base.getSolver();
    }

    public final void whenValue(IlcDemon d) {
        base.whenValue(d);
    }

    public final void whenRange(IlcDemon d) {
        base.whenRange(d);
    }
    /**
     * Unlike the other subscriptions, this one is not final, so a subclass may redirect domain
     * events.
     */
    public void whenDomain(IlcDemon d) {
        base.whenDomain(d);
    }
}
