/*
 * Keeps a copy of a collection's values and variables in parallel arrays and registers itself with
 * each variable through isUsed. It can sort both arrays together by value.
 */
package ilog.solver;

abstract class SortedVarConstraint extends IntVarView2 {
    public IlcSolver getSolver() {
        return source.getSolver();
    }

    //============================================================
    SortedVarConstraint(IntVarCollection iset) {
        source = iset;
        values = new int[source.vars.length];
        vars = new IlcPIntAbstractVar[source.vars.length];
        for (int i = 0; i < vars.length; i++) {
            values[i] = source.getValue(i);
            vars[i] = source.vars[i];
            vars[i].isUsed(this);
        }
    }
    //============================================================
    protected void sort() {
        // Gnome sort: each swap of an out-of-order pair steps back one place to recheck, and equal
        // values are never swapped, so their order is kept. For example, [3, 1, 2] becomes [1, 3,
        // 2] and then [1, 2, 3], with vars moved alongside.
        int i = 0;
        int last = values.length - 1;
        while (i < last) {
            if (values[i] > values[i+1]) {
                // switch values[i] <-> values[i+1], vars[i] <-> vars[i+1]
                int val = values[i];
                IlcPIntAbstractVar var = vars[i];
                values[i] = values[i+1];
                vars[i] = vars[i+1];
                values[i+1] = val;
                vars[i+1] = var;
                if (i > 0) {
                    i--; // step back to recheck the previous pair
                }
                continue;
            }
            i++;
        }
    }

    //============================================================
    protected DemonHolder[] getVars() {
        return vars;
    }
    final IntVarCollection source;
    final int[] values;
    final IlcPIntAbstractVar[] vars;
}
