package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

class NumEqualConstraint extends IlcConstraint {
    protected final IlcNumExpr _exp;
    protected final double _value;

    NumEqualConstraint(IloNumExpr iloexpr, double d, String s) {
        super(s);
        _exp = (IlcNumExpr)iloexpr;
        _value = d;
    }

    public Object extract(IlcSolver ilcsolver) throws IloException {
        PNumExpr pnumexpr = _exp.getPNumExp(ilcsolver);
        // Finite constants use the direct propagator; NaN and infinities are wrapped as special
        // expressions and compared by equality.
        if (!Double.isNaN(_value) && !Double.isInfinite(_value))
            return new DoubleEqPropagator(pnumexpr, _value);
        else
            return
                    new EqualPropagator(pnumexpr, new PFloatSpecialExp(ilcsolver,
                                                                       _value));
    }

    public synchronized String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(_exp);
        stringbuffer.append(" == ");
        // The constant is printed with Java's double formatting, so NaN and Infinity appear by
        // name.
        stringbuffer.append(_value);
        return stringbuffer.toString();
    }

    public IloCopyable makeCopy(IloCopyManager iloconstraintcopymanager) throws IloException {
        IloCPModeler ilocpmodeler = (IloCPModeler)iloconstraintcopymanager.getModeler();
        IloNumExpr ilonumexpr = (IloNumExpr)iloconstraintcopymanager.getCopy(_exp);
        // The copy uses the modeler's equality with the same constant, and keeps the name.
        IloAddable iloaddable = ilocpmodeler.eq(ilonumexpr, _value);
        iloaddable.setName(getName());
        return iloaddable;
    }

    public void needCopy(IloCopyManager.Check icopycheck)
            throws IloCopyManager.Check {
        _exp.needCopy(icopycheck);
    }
}
