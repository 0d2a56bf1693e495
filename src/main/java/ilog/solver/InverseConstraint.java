/*
 * Inverse constraint between two arrays of integer expressions. The model object extracts each
 * expression into solver form and builds an InversePropagator over the results, and copying
 * rebuilds it through the modeler's inverse. The propagator attaches a demon to each unbound
 * expression. Its propagate makes a full pass, and the demons react to a single expression's
 * domain change or binding by updating the matching entries of the other array. Values outside the
 * other array's index range are left alone and never pruned.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

class InverseConstraint extends IlcConstraint {
    /**
     * Holds the solver's own expression class; the constructor casts each element and throws
     * ClassCastException on any other type.
     */
    protected IlcIntExpr[] _f;
    protected IlcIntExpr[] _invf;

    public InverseConstraint(IloIntExpr[] exprs, IloIntExpr[] invExprs) {
        _f = new IlcIntExpr[exprs.length];
        for (int i = 0; i < exprs.length; i++)
            _f[i] = (IlcIntExpr)exprs[i];

        _invf = new IlcIntExpr[invExprs.length];
        for (int i = 0; i < invExprs.length; i++)
            _invf[i] = (IlcIntExpr)invExprs[i];
    }

    public Object extract(IlcSolver solver) throws IloException {
        int i = _f.length;
        PIntExpression[] firstExprs = new PIntExpression[i];
        for (int j = 0; j < i; j++)
            firstExprs[j] = _f[j].getPIntExp(solver);

        int k = _invf.length;
        PIntExpression[] secondExprs = new PIntExpression[k];
        for (int j = 0; j < k; j++)
            secondExprs[j] = _invf[j].getPIntExp(solver);

        return new InversePropagator(firstExprs, secondExprs);
    }

    public String toString() {
        // Builds text such as "inverse([x, y], [z])", with the separator reset before the second
        // list.
        StringBuffer buffer = new StringBuffer("inverse([");
        String s = "";
        for (int i = 0; i < _f.length; i++) {
            buffer.append(s);
            s = ", ";
            buffer.append(_f[i]);
        }

        s = "";
        buffer.append("], [");
        for (int j = 0; j < _invf.length; j++) {
            buffer.append(s);
            s = ", ";
            buffer.append(_invf[j]);
        }

        buffer.append("])");
        return buffer.toString();
    }

    public IloCopyable makeCopy(IloCopyManager manager)
            throws IloException {
        IloCPModeler modeler = (IloCPModeler)manager.getModeler();
        IloIntExpr[] fCopy = modeler.intExprArray(_f.length);
        for (int i = 0; i < _f.length; i++)
            fCopy[i] = (IloIntExpr)manager.getCopy(_f[i]);

        IloIntExpr[] invfCopy = modeler.intExprArray(_invf.length);
        for (int j = 0; j < _invf.length; j++)
            invfCopy[j] = (IloIntExpr)manager.getCopy(_invf[j]);

        // The copy keeps this constraint's name.
        IloAddable copy = modeler.inverse(fCopy, invfCopy);
        copy.setName(getName());
        return copy;
    }

    public void needCopy(IloCopyManager.Check check)
            throws IloCopyManager.Check {
        // Walks each array with its own length, so the two arrays may differ in length here.
        for (int i = 0; i < _f.length; i++) {
            _f[i].needCopy(check);
        }
        for (int j = 0; j < _invf.length; j++) {
            _invf[j].needCopy(check);
        }

    }

    // Keeps firstVars[i] == j equivalent to secondVars[j] == i.
    class InversePropagator extends IlcPPropagator {
        PIntExpression[] firstVars;
        PIntExpression[] secondVars;

        /**
         * Each demon carries its array index so the shared handler knows which expression changed.
         */
        final class FirstVarDemon extends IlcDemon {
            final int index;

            FirstVarDemon(int i) {
                index = i;
            }

            public void propagate() {
                firstDomainChanged(index);
            }
        }

        final class SecondVarDemon extends IlcDemon {
            final int index;

            SecondVarDemon(int i) {
                index = i;
            }

            public void propagate() {
                secondDomainChanged(index);
            }
        }

        InversePropagator(PIntExpression[] firstExprs, PIntExpression[] secondExprs) {
            int j = firstExprs.length;
            firstVars = new PIntExpression[j];
            // The arrays are copied so later writes to the caller's arrays do not change which
            // expressions the propagator watches; the expressions themselves are shared.
            System.arraycopy(firstExprs, 0, firstVars, 0, j);
            int k = secondExprs.length;
            secondVars = new PIntExpression[k];
            System.arraycopy(secondExprs, 0, secondVars, 0, k);
        }

        /**
         * Bound expressions get no demon; their binding is pushed once by propagate.
         */
        public void post() {
            for (int i = 0; i < firstVars.length; i++)
                if (!firstVars[i].isBound())
                    firstVars[i].whenDomain(new FirstVarDemon(i));

            for (int j = 0; j < secondVars.length; j++)
                if (!secondVars[j].isBound())
                    secondVars[j].whenDomain(new SecondVarDemon(j));

        }

        /**
         * Checks every value of every unbound expression against the opposite array, so the cost
         * grows with the sum of the domain sizes.
         */
        public void propagate() {
            for (int i = 0; i < firstVars.length; i++) {
                if (!firstVars[i].isBound()) {
                    for (IlcIterator it = firstVars[i].domainIterator(); it.hasNext();) {
                        int j = it.nextValue();
                        // Example: if firstVars[0] can be 1 or 2 and secondVars[1] cannot be 0,
                        // then 1 is removed from firstVars[0]. Values below zero or at or past
                        // secondVars.length stay.
                        if (j >= 0 && j < secondVars.length && !secondVars[j].isInDomain(i))
                            firstVars[i].removeDomainValue(j);
                    }

                } else {
                    bindFirstToSecond(i);
                }
            }

            for (int k = 0; k < secondVars.length; k++)
                if (!secondVars[k].isBound()) {
                    for (IlcIterator it = secondVars[k].domainIterator(); it.hasNext();) {
                        int l = it.nextValue();
                        if (l >= 0 && l < firstVars.length && !firstVars[l].isInDomain(k))
                            secondVars[k].removeDomainValue(l);
                    }

                } else {
                    bindSecondToFirst(k);
                }

        }

        /**
         * A binding is pushed first. Then each value j in the delta loses its mirror; for example,
         * a delta of 5 for firstVars[2] removes 2 from secondVars[5].
         */
        void firstDomainChanged(int i) {
            if (firstVars[i].isBound())
                bindFirstToSecond(i);
            for (IlcIterator it = firstVars[i].deltaIterator(); it.hasNext();) {
                int j = it.nextValue();
                if (j >= 0 && j < secondVars.length)
                    secondVars[j].removeDomainValue(i);
            }

        }

        /**
         * Example: firstVars[1] bound to 3 fixes secondVars[3] to 1, provided 3 is a valid index
         * of secondVars.
         */
        void bindFirstToSecond(int i) {
            int j = firstVars[i].getDomainValue();
            if (j >= 0 && j < secondVars.length)
                secondVars[j].setDomainValue(i);
        }

        /**
         * Mirrors firstDomainChanged with the two arrays swapped.
         */
        void secondDomainChanged(int i) {
            if (secondVars[i].isBound())
                bindSecondToFirst(i);
            for (IlcIterator it = secondVars[i].deltaIterator(); it.hasNext();) {
                int j = it.nextValue();
                if (j >= 0 && j < firstVars.length)
                    firstVars[j].removeDomainValue(i);
            }

        }

        void bindSecondToFirst(int i) {
            int j = secondVars[i].getDomainValue();
            if (j >= 0 && j < firstVars.length)
                firstVars[j].setDomainValue(i);
        }
    }

}
