/*
 * Model-level float expression for the maximum of a numeric function over the elements of an
 * integer bag variable. At extraction it looks up the bag's solver-side collection and wraps it,
 * with the same function, in a PMaxBagNum propagator. Copying rebuilds the expression through the
 * modeler from the copied bag.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;
import ilog.concert.IloIntToNumFunction;

/**
 * The max of a numeric function over the elements of an integer bag
 * variable.
 */

final class BagMaxExpr extends IlcFloatExpr {

    protected IlcIntBagVar  _bagVar;
    protected IloIntToNumFunction _func;

    public BagMaxExpr(IloIntBagVar bagVar, IloIntToNumFunction func) {
	_bagVar = (IlcIntBagVar) bagVar;
	_func = func;
    }
    
    public Object extract(IlcSolver solver) throws IloException {
	// The bag's solver-side form is cast to IntVarCollection; the function object is passed to the
	// propagator unchanged.
	IntVarCollection col = (IntVarCollection)_bagVar.getExtracted(solver);
	return new PMaxBagNum(col, _func);
    }

    public String toString() {
	// While _extracted holds an ExtractedMarker a symbolic max(func(bag)) form is built; otherwise
	// the extracted object's own text is returned.
	if (_extracted instanceof ExtractedMarker) {
	    StringBuffer buf = new StringBuffer();
	    buf.append("max(func(");
	    buf.append(_bagVar);
	    buf.append("))");
	    return buf.toString();
	} else return _extracted.toString();
    }

    public IloCopyable makeCopy(IloCopyManager copyHelper) throws IloException {
	// Only the bag goes through the copy manager; the copy reuses the same function instance.
	return ((IloCPModeler)copyHelper.getModeler()).max((IloIntBagVar)copyHelper.getCopy(_bagVar), _func);
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
	_bagVar.needCopy(check);
    }

}
