/*
 * Stores a model domain of objects and a name until extraction. Extraction encodes the objects
 * through the solver's encoder, sorts the codes and builds an integer variable over them. After
 * that, queries, updates and iteration go to that integer variable, and the results are decoded
 * back to objects. The solver field used for this is set by resetExtracted, so the variable must
 * be reset and extracted before those calls. setValue and makeCopy work on the model domain only.
 */
package ilog.solver;

import ilog.concert.IloAnyDomain;
import ilog.concert.IloAnyVar;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntEncoder;
import ilog.concert.IloStorable;
import ilog.concert.model.IlcAnyDomain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A variable whose values are objects. The model keeps its own copy of the domain; once
 * extracted, the variable is an integer variable over the encoder codes of those objects.
 */
public class IlcAnyVar extends IlcAnyExpr implements IloAnyVar, IloStorable, IlcInstantiable {
    /**
     * The model domain; solver-side changes go to the extracted integer variable and leave it
     * alone.
     */
    private IlcAnyDomain domain;
    private String name;

    IlcAnyVar(Object[] values, String name) throws IloException {
        this.domain = new IlcAnyDomain(values);
        this.name = name;
    }

    IlcAnyVar(Object[] values) throws IloException {
        this(values, null);
    }

    IlcAnyVar(IloAnyDomain d, String name) throws IloException {
        this(valuesOf(d), name);
    }

    IlcAnyVar(IloAnyDomain d) throws IloException {
        this(d, null);
    }

    /**
     * Copies the domain's objects into an array in the order its iterator gives them.
     */
    private static Object[] valuesOf(IloAnyDomain d) {
        ArrayList list = new ArrayList();
        for (Iterator it = d.iterator(); it.hasNext();)
            list.add(it.next());
        return list.toArray();
    }

    public Object extract(IlcSolver s) throws IloException {
        // The variable is registered with the solver before its integer form is built.
        s.addVar(this);
        IloIntEncoder encoder = s.getIntEncoder();
        Object[] values = domain.getValues();
        int[] codes = new int[values.length];
        for (int i = 0; i < values.length; i++)
            codes[i] = encoder.objectToInt(values[i]);
        // Codes are sorted ascending, so domainIterator yields objects in code order rather than
        // in their original order.
        Arrays.sort(codes);
        return IlcPIntAbstractVar.intVar(s, codes, name);
    }

    /**
     * Uses the solver from the last resetExtracted, not a solver passed in.
     */
    private PIntExpression exp() {
        return getPIntExp(solver);
    }

    /**
     * Encodes through the same solver encoder as extract, so the codes match the integer domain.
     */
    private int code(Object value) {
        return solver.getIntEncoder().objectToInt(value);
    }

    public boolean isBound() {
        return exp().isBound();
    }

    public int getDomainSize() {
        return exp().getDomainSize();
    }

    /** The value of the bound variable; throws ExpressionNotBound otherwise. */
    public Object getDomainValue() {
        return solver.getIntEncoder().intToObject(exp().getDomainValue());
    }

    public void setDomainValue(Object value) {
        exp().setDomainValue(code(value));
    }

    public void removeDomainValue(Object value) {
        exp().removeDomainValue(code(value));
    }

    /** Iterates the objects of the current domain, in the order of their codes. */
    public Iterator domainIterator() {
        // Wraps the integer iterator; each next decodes one code back to its object.
        final IlcIterator it = exp().domainIterator();
        final IloIntEncoder encoder = solver.getIntEncoder();
        return new Iterator() {
            public boolean hasNext() {
                return it.hasNext();
            }
            public Object next() {
                return encoder.intToObject(it.nextValue());
            }
            public void remove() {
                // Removal is refused; domains change only through the solver.
                throw new UnsupportedOperationException();
            }
        };
    }

    /** Restricts the model domain to the given value. */
    public void setValue(Object value) throws IloException {
        // Changes the model domain only; an integer variable already extracted keeps its own
        // domain.
        domain.setValue(value);
    }

    public IlcGoal initDefaultGoal(IlcSolver s) {
        return s.generate(this);
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        if (name != null)
            buf.append(name);
        // Once extracted, the current solver domain is shown; before that, the model domain.
        if (_extracted instanceof PIntExpression) {
            buf.append("[");
            String sep = "";
            for (Iterator it = domainIterator(); it.hasNext(); sep = " ") {
                buf.append(sep);
                buf.append(it.next());
            }
            buf.append("]");
        } else {
            buf.append(domain);
        }
        return buf.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        // The copy is a fresh variable built from the model domain and name, without any
        // solver-side narrowing.
        return ((IloCPModeler) manager.getModeler()).anyVar(domain.getValues(), name);
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        // An ExistGroundTerm check is thrown back at once; every other check passes without
        // effect.
        if (check instanceof IloCopyManager.ExistGroundTerm)
            throw check;
    }
}
