/*
 * Represents the constraint maxEq(result, operand1, operand2) on three integer bag variables and
 * turns it into one solver propagator when extracted. extract chains AndPropagators: the result
 * cardinality is bounded by the operands' cardinalities, operand values outside the result's value
 * range are forced to 0, and each value inside that range links the result's variable to zero, one
 * operand, or the maximum of both. makeCopy rebuilds the same constraint through the modeler from
 * copies of the three bags, and needCopy hands the copy check to each of them.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;

class MaxEqConstraint extends IlcConstraint {
    IlcIntBagVar result, operand1, operand2;

    MaxEqConstraint(IlcIntBagVar result, IlcIntBagVar operand1, IlcIntBagVar operand2) {
        this.result = result;
        this.operand1 = operand1;
        this.operand2 = operand2;
    }

    public Object extract(IlcSolver solver) throws IloException {
        IntVarCollection r = (IntVarCollection) result.getExtracted(solver);
        IntVarCollection o1 = (IntVarCollection) operand1.getExtracted(solver);
        IntVarCollection o2 = (IntVarCollection) operand2.getExtracted(solver);
        // The result cardinality is only required to be at least the maximum of the operand
        // cardinalities, not equal to it.
        IlcPPropagator res = new GreaterEqualConstraint.GreaterEqualPropagator(r.cardinality, new MaxPropagator(
                o1.cardinality, o2.cardinality));
        int i;
        // Example: operand1 spans [1,6] and result spans [3,5], so this loop forces values 1 and 2
        // to 0 and the loop below the next one forces value 6.
        for (i = o1.minValue; i < r.minValue; i++)
            res = new AndConstraint.AndPropagator(solver, res, new ValueConstraints.EqIntPropagator(o1.varOf(i), 0));
        for (i = o2.minValue; i < r.minValue; i++)
            res = new AndConstraint.AndPropagator(solver, res, new ValueConstraints.EqIntPropagator(o2.varOf(i), 0));
        for (i = r.maxValue + 1; i <= o1.maxValue; i++)
            res = new AndConstraint.AndPropagator(solver, res, new ValueConstraints.EqIntPropagator(o1.varOf(i), 0));
        for (i = r.maxValue + 1; i <= o2.maxValue; i++)
            res = new AndConstraint.AndPropagator(solver, res, new ValueConstraints.EqIntPropagator(o2.varOf(i), 0));
        // Each value in the result's range is handled by which of the two operands contain it.
        for (i = r.minValue; i <= r.maxValue; i++)
            if (!(o1.containsValue(i)))
                if (!(o2.containsValue(i))) {
                    // With neither operand holding i, the result's variable for i is forced to 0
                    // when the result has one, and nothing is added otherwise.
                    if (r.containsValue(i))
                        res = new AndConstraint.AndPropagator(solver, res, new ValueConstraints.EqIntPropagator(r
                                .varOf(i), 0));
                }
                else {
                    // Extraction fails with an IloException when an operand holds a value inside
                    // the result's range that the result lacks.
                    if (!(r.containsValue(i)))
                        throw new IloException("problem");
                    res = new AndConstraint.AndPropagator(solver, res, new EqConstraints.EqPropagator(r.varOf(i), o2
                            .varOf(i)));
                }
            else if (!(o2.containsValue(i))) {
                if (!(r.containsValue(i)))
                    throw new IloException("problem");
                res = new AndConstraint.AndPropagator(solver, res, new EqConstraints.EqPropagator(r.varOf(i), o1
                        .varOf(i)));
            }
            else {
                if (!(r.containsValue(i)))
                    throw new IloException("problem");
                // Both operands hold i, so the result's variable equals the maximum of the two
                // operand variables.
                res = new AndConstraint.AndPropagator(solver, res, new EqConstraints.EqPropagator(r.varOf(i),
                        new MaxPropagator(o1.varOf(i), o2.varOf(i))));
            }

        return res;
    }

    /**
     * Prints as maxEq(result, operand1, operand2), using each bag's own string form.
     */
    public synchronized String toString() {
        StringBuffer s = new StringBuffer();
        s.append("maxEq(");
        s.append(result);
        s.append(", ");
        s.append(operand1);
        s.append(", ");
        s.append(operand2);
        s.append(")");
        return s.toString();
    }

    // Copy methods

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloIntBagVar resultCopy = (IloIntBagVar) manager.getCopy(result);
        IloIntBagVar operand1Copy = (IloIntBagVar) manager.getCopy(operand1);
        IloIntBagVar operand2Copy = (IloIntBagVar) manager.getCopy(operand2);
        // The copy is a fresh maxEq built by the modeler, carrying over this constraint's name.
        IloAddable ct = ((IloCPModeler) manager.getModeler()).maxEq(resultCopy, operand1Copy, operand2Copy);
        ct.setName(getName());
        return ct;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        result.needCopy(check);
        operand1.needCopy(check);
        operand2.needCopy(check);
    }

}
