/*
 * Represents the constraint sumEq(sum, addend1, addend2) on three integer bag variables and turns
 * it into one solver propagator when extracted. extract first requires the sum's cardinality to
 * equal the total of both addend cardinalities. It then forces addend values outside the sum's
 * value range to 0 and, for each value inside that range, equates the sum's variable to zero, to
 * one addend's variable, or to the total of both. makeCopy rebuilds the constraint through the
 * modeler from copies of the three bags, and needCopy passes the copy check to each.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;

class SumEqConstraint extends IlcConstraint {
    IlcIntBagVar sum, addend1, addend2;

    SumEqConstraint(IlcIntBagVar sum, IlcIntBagVar addend1, IlcIntBagVar addend2) {
        this.sum = sum;
        this.addend1 = addend1;
        this.addend2 = addend2;
    }

    public Object extract(IlcSolver solver) throws IloException {
        IntVarCollection s = (IntVarCollection) sum.getExtracted(solver);
        IntVarCollection a1 = (IntVarCollection) addend1.getExtracted(solver);
        IntVarCollection a2 = (IntVarCollection) addend2.getExtracted(solver);
        // Unlike the max form, the cardinality link here is an equality with the sum of both
        // addend cardinalities.
        IlcPPropagator res = new EqConstraints.EqPropagator(s.cardinality,
                a1.cardinality.add(a2.cardinality));
        int i;
        // Example: addend1 spans [0,4] and sum spans [2,7], so values 0 and 1 are forced to 0 and
        // the upper loop for addend1 adds nothing because 4 does not exceed 7.
        for (i = a1.minValue; i < s.minValue; i++)
            res = new AndConstraint.AndPropagator(solver, res, new ValueConstraints.EqIntPropagator(a1.varOf(i), 0));
        for (i = a2.minValue; i < s.minValue; i++)
            res = new AndConstraint.AndPropagator(solver, res, new ValueConstraints.EqIntPropagator(a2.varOf(i), 0));
        for (i = s.maxValue + 1; i <= a1.maxValue; i++)
            res = new AndConstraint.AndPropagator(solver, res, new ValueConstraints.EqIntPropagator(a1.varOf(i), 0));
        for (i = s.maxValue + 1; i <= a2.maxValue; i++)
            res = new AndConstraint.AndPropagator(solver, res, new ValueConstraints.EqIntPropagator(a2.varOf(i), 0));
        // Each value in the sum's range is handled by which of the two addends contain it.
        for (i = s.minValue; i <= s.maxValue; i++)
            if (!(a1.containsValue(i)))
                if (!(a2.containsValue(i))) {
                    // With neither addend holding i, the sum's variable for i is forced to 0 when
                    // the sum has one.
                    if (s.containsValue(i))
                        res = new AndConstraint.AndPropagator(solver, res, new ValueConstraints.EqIntPropagator(s
                                .varOf(i), 0));
                }
                else {
                    // Extraction fails with an IloException when an addend holds a value inside
                    // the sum's range that the sum lacks.
                    if (!(s.containsValue(i)))
                        throw new IloException("problem");
                    res = new AndConstraint.AndPropagator(solver, res, new EqConstraints.EqPropagator(s.varOf(i), a2
                            .varOf(i)));
                }
            else if (!(a2.containsValue(i))) {
                if (!(s.containsValue(i)))
                    throw new IloException("problem");
                res = new AndConstraint.AndPropagator(solver, res, new EqConstraints.EqPropagator(s.varOf(i), a1
                        .varOf(i)));
            }
            else {
                if (!(s.containsValue(i)))
                    throw new IloException("problem");
                // Both addends hold i, so the sum's variable equals the total of the two addend
                // variables.
                res = new AndConstraint.AndPropagator(solver, res, new EqConstraints.EqPropagator(s.varOf(i),
                        a1.varOf(i).add(a2.varOf(i))));
            }

        return res;
    }

    /**
     * Prints as sumEq(sum, addend1, addend2), using each bag's own string form.
     */
    public synchronized String toString() {
        StringBuffer s = new StringBuffer();
        s.append("sumEq(");
        s.append(sum);
        s.append(", ");
        s.append(addend1);
        s.append(", ");
        s.append(addend2);
        s.append(")");
        return s.toString();
    }

    // Copy methods

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloIntBagVar sumCopy = (IloIntBagVar) manager.getCopy(sum);
        IloIntBagVar addend1Copy = (IloIntBagVar) manager.getCopy(addend1);
        IloIntBagVar addend2Copy = (IloIntBagVar) manager.getCopy(addend2);
        // The copy is a fresh sumEq built by the modeler, carrying over this constraint's name.
        IloAddable ct = ((IloCPModeler) manager.getModeler()).sumEq(sumCopy, addend1Copy, addend2Copy);
        ct.setName(getName());
        return ct;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        // A Check thrown by one bag leaves this method at once, so the later bags are not visited.
        sum.needCopy(check);
        addend1.needCopy(check);
        addend2.needCopy(check);
    }

}
