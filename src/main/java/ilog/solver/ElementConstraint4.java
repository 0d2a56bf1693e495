/*
 * Stores var, values and index from the model, and on extraction turns each value into its encoder
 * code, then builds ElementConstraint3's integer propagator over var's and index's integer images.
 * Copying rebuilds the constraint through the modeler's element method with copied expressions and
 * the same value array.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloAnyExpr;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntEncoder;
import ilog.concert.IloIntExpr;

/**
 * Constraint var = values[index] over objects, posted as an integer element constraint on the
 * encoder codes of the objects.
 */
class ElementConstraint4 extends IlcConstraint {
    protected IlcAnyExpr _var;
    protected Object[] _values;
    protected IlcIntExpr _index;

    ElementConstraint4(IloAnyExpr var, Object[] values, IloIntExpr index) {
        // Both casts throw ClassCastException unless the expressions are solver-side IlcAnyExpr
        // and IlcIntExpr objects.
        _var = (IlcAnyExpr) var;
        _values = values;
        _index = (IlcIntExpr) index;
    }

    public Object extract(IlcSolver s) throws IloException {
        // The encoder comes from the solver that _var was last reset in, which is read through its
        // solver field and not taken from s.
        IloIntEncoder encoder = _var.getIntEncoder();
        int[] codes = new int[_values.length];
        for (int i = 0; i < _values.length; i++)
            codes[i] = encoder.objectToInt(_values[i]);
        return new ElementConstraint3.ElementPropagator(_var.getPIntExp(s), codes, _index.getPIntExp(s));
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("element(");
        buf.append(_var);
        buf.append(", ");
        buf.append(_index);
        buf.append(", [");
        for (int i = 0; i < _values.length; i++) {
            if (i > 0)
                buf.append(", ");
            buf.append(_values[i]);
        }
        buf.append("])");
        return buf.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloAnyExpr var = (IloAnyExpr) manager.getCopy(_var);
        IloIntExpr index = (IloIntExpr) manager.getCopy(_index);
        // The copy is built through the modeler from the copied var and index; _values is passed
        // unchanged.
        IloAddable copy = ((IloCPModeler) manager.getModeler()).element(var, index, _values);
        copy.setName(getName());
        return copy;
    }

    /**
     * Only var and index are checked; the values are plain objects with no copy of their own.
     */
    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        _var.needCopy(check);
        _index.needCopy(check);
    }
}
