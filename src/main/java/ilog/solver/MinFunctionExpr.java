/*
 * Represents min(func(bag)) for an int bag variable and a shared function. Extraction builds the
 * solver-side expression from the bag's extracted collection. Copying rebuilds the expression
 * through the modeler's min, pairing the copied bag with the same function object.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;
import ilog.concert.IloIntToNumFunction;

final class MinFunctionExpr extends IlcFloatExpr {
	protected IlcIntBagVar _bagVar;
	protected IloIntToNumFunction _func;

	public MinFunctionExpr(IloIntBagVar var,
			IloIntToNumFunction function) {
		this._bagVar = ((IlcIntBagVar) var);
		this._func = function;
	}

	/**
	 * The bag variable must already be extracted for this solver, and its extracted form must be
	 * an IntVarCollection, or the cast throws.
	 */
	public Object extract(IlcSolver solver) throws IloException {
		IntVarCollection extracted = (IntVarCollection) this._bagVar
				.getExtracted(solver);
		return new IntBagMinFunctionExpr(extracted, this._func);
	}

	public String toString() {
		// When _extracted holds something other than an ExtractedMarker, that object's text is
		// used instead of the symbolic form.
		if (!(this._extracted instanceof ExtractedMarker))
			return this._extracted.toString();
		StringBuffer buffer = new StringBuffer();
		buffer.append("min(func(");
		buffer.append(this._bagVar);
		buffer.append("))");
		return buffer.toString();
	}

	public IloCopyable makeCopy(IloCopyManager manager)
			throws IloException {
		IloCPModeler modeler = (IloCPModeler) manager
				.getModeler();
		IloIntBagVar bagVarCopy = (IloIntBagVar) manager
				.getCopy(this._bagVar);
		// Only the bag is copied through the manager; the function reference is passed on
		// unchanged.
		return modeler.min(bagVarCopy, this._func);
	}

	public void needCopy(IloCopyManager.Check check)
			throws IloCopyManager.Check {
		// Only the bag variable is reported to the copy check; the function is never checked.
		this._bagVar.needCopy(check);
	}
}
