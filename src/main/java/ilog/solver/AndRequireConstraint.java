/*
 * Links a first collection variable to the other variables through a table of tuples, in both
 * directions. When a value becomes required in (or bound to) the first variable, every tuple
 * starting with that value forces its other entries into the matching variables. When a value
 * leaves variable i, every tuple holding it in column i removes its column-0 value from the first
 * variable. The outer class is the model-level constraint: extract maps its operands to solver
 * variables, closes the table and builds the inner propagator. post installs one demon per
 * variable, chosen by its kind, and these share the vars array and the table.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntCollectionVar;
import ilog.concert.IloIntNaryTable;
import ilog.concert.IloNaryTableSupportSet;
import ilog.concert.IloTupleRelation;

/**
 * andRequire constraint
 */
final class AndRequireConstraint extends IlcConstraint {
    /**
     * Operands in table-column order: index 0 is the variable whose required values drive the
     * constraint, and indices 1 and up are matched against the remaining tuple columns.
     */
    protected IlcIntCollectionVarInterface[] vars;
    /**
     * Shared, not copied, by makeCopy and by the propagator; its _xMin/_xMax arrays give each
     * column's value range.
     */
    IloIntNaryTable table;

    /**
     * Used with max to clip a variable's domain bounds to a table column's range before values are
     * scanned.
     */
    private static int min(int i, int j) {
        return i > j ? j : i;
    }

    private static int max(int i, int j) {
        return i > j ? i : j;
    }

    /**
     * Copies the references one by one, so later writes to the caller's array do not reach this
     * constraint.
     */
    public AndRequireConstraint(IlcIntCollectionVarInterface[] intcollvars, IloIntNaryTable table) {
        this.vars = new IlcIntCollectionVarInterface[intcollvars.length];

        for(int i = 0; i < intcollvars.length; ++i) {
            this.vars[i] = intcollvars[i];
        }

        this.table = table;
    }

    /**
     * Maps each operand to its solver-side variable in the same order, then closes the table
     * before handing it to the propagator, which reads its supports and column ranges.
     */
    public Object extract(IlcSolver solver) throws IloException {
        int size = this.vars.length;
        IlcPIntCollectionVarInterface[] vars = new IlcPIntCollectionVarInterface[size];

        for(int i = 0; i < size; ++i) {
            vars[i] = (IlcPIntCollectionVarInterface)this.vars[i].getExtracted(solver);
        }

        this.table.close();
        return new AndRequirePropagator(vars, this.table);
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("andRequireConstraint([");
        String sep = "";

        for(int i = 0; i < this.vars.length; ++i) {
            buf.append(sep);
            sep = ", ";
            buf.append(this.vars[i]);
        }

        buf.append("], ");
        buf.append(this.table);
        buf.append("])");
        return buf.toString();
    }

    /**
     * Copies each variable through the manager and rebuilds the constraint with the modeler; the
     * table itself is passed on as is, and the name is carried over.
     */
    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloIntCollectionVar[] vars = new IloIntCollectionVar[this.vars.length];

        for(int i = 0; i < this.vars.length; ++i) {
            vars[i] = (IloIntCollectionVar)manager.getCopy((IloCopyable)this.vars[i]);
        }

        IloAddable copy = ((IloCPModeler)manager.getModeler()).andRequireConstraint(vars, this.table);
        copy.setName(this.getName());
        return copy;
    }

    /**
     * Defers entirely to the operands: the constraint needs copying only if one of its variables
     * does.
     */
    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        int size = this.vars.length;

        for(int i = 0; i < size; ++i) {
            ((IloCopyable)this.vars[i]).needCopy(check);
        }

    }

    /**
     * Solver-side propagator; each demon below reports a change on one variable and calls one of
     * the two propagate methods with the value involved.
     */
    final class AndRequirePropagator extends IlcPPropagator {
        IlcSolver solver;
        IlcPIntCollectionVarInterface[] vars;
        IloIntNaryTable table;
        int size;

        public AndRequirePropagator(IlcPIntCollectionVarInterface[] vars, IloIntNaryTable table) {
            // Takes the solver from the first variable, so the array must hold at least one
            // element; the clone is a shallow copy of the array.
            this.solver = vars[0].getSolver();
            this.vars = (IlcPIntCollectionVarInterface[])vars.clone();
            this.table = table;
            this.size = vars.length;
        }

        /**
         * Walks the tuples that hold tuple[variableIndex] in that column while
         * IloTupleRelation.compare returns 2; it answers true only if the first other result is 1,
         * and false when the supports run out.
         */
        private boolean hasSupport(int[] tuple, int variableIndex) {
            int tmp = tuple[variableIndex];
            IloNaryTableSupportSet support = this.table.firstSupport(variableIndex, tmp);
            if (support == null) {
                return false;
            } else {
                int cmp;
                for(cmp = IloTupleRelation.compare(tuple, support.value()); cmp == 2; cmp = IloTupleRelation.compare(tuple, support.value())) {
                    support = this.table.nextSupport(variableIndex, tmp, support);
                    if (support == null) {
                        return false;
                    }
                }

                if (cmp == 1) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        /**
         * For each value still possible but not yet required in the first variable, within both
         * its bounds and column 0's range, scans the tuples starting with it. A single tuple with
         * an entry missing from variable i's domain removes the value, since requiring it would
         * force that entry into variable i. Example: tuples (1,2) and (1,7), with 7 gone from
         * variable 1: value 1 is removed from variable 0.
         */
        private void pruneUnsupportedValues() {
            IlcPIntCollectionVarInterface icvi = this.vars[0];
            int minDom = AndRequireConstraint.max(icvi.getDomainMin(), this.table._xMin[0]);
            int maxDom = AndRequireConstraint.min(icvi.getDomainMax(), this.table._xMax[0]);

            for(int value = minDom; value <= maxDom; ++value) {
                if (icvi.isInDomain(value) && !icvi.isDomainRequired(value)) {
                    IloNaryTableSupportSet support = this.table.firstSupport(0, value);

                    while(support != null) {
                        int[] tuple = support.value();

                        for(int i = 1; i < this.size; ++i) {
                            if (!this.vars[i].isInDomain(tuple[i])) {
                                icvi.removeDomainValue(value);
                                break;
                            }
                        }

                        support = this.table.nextSupport(0, value, support);
                    }
                }
            }

        }

        /**
         * Finds the values already required in the first variable. For a set or bag, that means
         * each required value inside the clipped range; for an integer variable, only its value
         * once it is bound.
         */
        public void propagateFirstVar() {
            if (!(this.vars[0] instanceof IlcPIntAbstractVar)) {
                IlcPIntCollectionVarInterface icvi = this.vars[0];
                int minDom = AndRequireConstraint.max(icvi.getDomainMin(), this.table._xMin[0]);
                int maxDom = AndRequireConstraint.min(icvi.getDomainMax(), this.table._xMax[0]);

                for(int value = minDom; value <= maxDom; ++value) {
                    if (icvi.isDomainRequired(value)) {
                        this.propagateNewRequiredInFirst(value);
                    }
                }
            } else {
                PIntExpression ipiav = (IlcPIntAbstractVar)this.vars[0];
                if (ipiav.isBound()) {
                    this.propagateNewRequiredInFirst(ipiav.getDomainValue());
                }
            }

        }

        /**
         * Every tuple whose column 0 equals value requires its entry i in variable i. Example:
         * tuples (1,2,3) and (1,4,5) with 1 required: variable 1 must contain 2 and 4, and
         * variable 2 must contain 3 and 5.
         */
        public void propagateNewRequiredInFirst(int value) {
            IloNaryTableSupportSet support;
            for(support = this.table.firstSupport(0, value); support != null; support = this.table.nextSupport(0, value, support)) {
                int[] tuple = support.value();

                for(int i = 1; i < this.size; ++i) {
                    this.vars[i].addDomainRequired(tuple[i]);
                }
            }

        }

        /**
         * Reverse direction: value left variable index, so each tuple holding that value in column
         * index loses its column-0 value from the first variable. Example: tuple (1,2,3) and 2
         * removed from variable 1: 1 is removed from variable 0.
         */
        public void propagateNewRemovedIn(int value, int index) {
            IloNaryTableSupportSet support;
            for(support = this.table.firstSupport(index, value); support != null; support = this.table.nextSupport(index, value, support)) {
                int[] tuple = support.value();
                this.vars[0].removeDomainValue(tuple[0]);
            }

        }

        /**
         * Initial pass: requirements already present are pushed out first, then values of the
         * first variable that can no longer be supported are removed.
         */
        public void propagate() {
            this.propagateFirstVar();
            this.pruneUnsupportedValues();
        }

        /**
         * The first variable gets a demon for new required values or for binding, chosen by its
         * kind; anything that is neither an integer nor a set variable is cast to
         * IntVarCollection. Each other variable gets a demon carrying its index, which reacts to
         * removals.
         */
        public void post() {
            if (this.vars[0] instanceof IlcPIntAbstractVar) {
                ((IlcPIntAbstractVar)this.vars[0]).whenValue(this.new BoundValueDemon());
            } else if (this.vars[0] instanceof IntSetVarImpl) {
                this.vars[0].whenDomain(this.new SetRequiredDemon());
            } else {
                ((IntVarCollection)this.vars[0]).installRangeDemons(this.new BagRequiredDemon());
            }

            for(int i = 1; i < this.size; ++i) {
                if (this.vars[i] instanceof IlcPIntAbstractVar) {
                    ((IlcPIntAbstractVar)this.vars[i]).whenDomain(this.new IntVarDomainDemon(i));
                } else if (this.vars[i] instanceof IntSetVarImpl) {
                    this.vars[i].whenDomain(this.new SetDeltaDemon(i));
                } else {
                    ((IntVarCollection)this.vars[i]).installValueDemons(this.new IndexRemovedDemon(i));
                }
            }

        }

        public synchronized String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("andRequireConstraint([");
            String sep = "";

            for(int i = 0; i < this.vars.length; ++i) {
                buf.append(sep);
                sep = ", ";
                buf.append(this.vars[i]);
            }

            buf.append("], ");
            buf.append(this.table);
            buf.append("])");
            return buf.toString();
        }

        /**
         * Receives single removed values from a bag variable; values outside the column's range
         * cannot appear in any tuple and are skipped.
         */
        final class IndexRemovedDemon extends BagVarDemon {
            int index;

            public IndexRemovedDemon(int index) {
                this.index = index;
            }

            public void propagate(int value) {
                int minDom = AndRequirePropagator.this.table._xMin[this.index];
                int maxDom = AndRequirePropagator.this.table._xMax[this.index];
                if (value >= minDom && value <= maxDom) {
                    AndRequirePropagator.this.propagateNewRemovedIn(value, this.index);
                }

            }
        }

        /**
         * Walks the values removed from set variable index since the last call, forwarding those
         * within the column's range.
         */
        final class SetDeltaDemon extends IlcDemon {
            int index;

            public SetDeltaDemon(int index) {
                this.index = index;
            }

            public void propagate() {
                IlcIterator iterator = ((IntSetVarImpl)AndRequirePropagator.this.vars[this.index]).deltaIterator();
                int minDom = AndRequirePropagator.this.table._xMin[this.index];
                int maxDom = AndRequirePropagator.this.table._xMax[this.index];

                while(iterator.hasNext()) {
                    int removedValue = iterator.nextValue();
                    if (removedValue >= minDom && removedValue <= maxDom) {
                        AndRequirePropagator.this.propagateNewRemovedIn(removedValue, this.index);
                    }
                }

            }
        }

        final class IntVarDomainDemon extends IlcDemon {
            int index;

            public IntVarDomainDemon(int index) {
                this.index = index;
            }

            public void propagate() {
                IlcPIntAbstractVar var = (IlcPIntAbstractVar)AndRequirePropagator.this.vars[this.index];
                // Old domain bounds clipped to the column's range; values cut off at either end of
                // the domain are forwarded first.
                int minDom = AndRequireConstraint.max(AndRequirePropagator.this.table._xMin[this.index], var.getOldMin());
                int maxDom = AndRequireConstraint.min(AndRequirePropagator.this.table._xMax[this.index], var.getOldMax());

                int value;
                for(value = minDom; value < var.getDomainMin(); ++value) {
                    AndRequirePropagator.this.propagateNewRemovedIn(value, this.index);
                }

                for(value = var.getDomainMax() + 1; value <= maxDom; ++value) {
                    AndRequirePropagator.this.propagateNewRemovedIn(value, this.index);
                }

                // The delta iterator is read afterwards for holes. Values outside the new bounds
                // are skipped because the two loops above already sent them. Example: old domain
                // [0,10], column range [2,8], new domain [4,6] with 5 removed: the loops send 2,
                // 3, 7 and 8, and the iterator adds 5.
                IlcIterator ii = var.deltaIterator();
                int vmin = var.getDomainMin();
                int vmax = var.getDomainMax();

                while(true) {
                    int removedValue;
                    do {
                        if (!ii.hasNext()) {
                            return;
                        }

                        removedValue = ii.nextValue();
                    } while(removedValue < vmin || removedValue > vmax);

                    if (removedValue >= minDom && removedValue <= maxDom) {
                        AndRequirePropagator.this.propagateNewRemovedIn(removedValue, this.index);
                    }
                }
            }
        }

        /**
         * Range demon on the first variable when it is a bag: each reported value is treated as
         * newly required.
         */
        final class BagRequiredDemon extends BagVarDemon {
            public BagRequiredDemon() {
            }

            public void propagate(int value) {
                IntVarCollection var = (IntVarCollection)AndRequirePropagator.this.vars[0];
                AndRequirePropagator.this.propagateNewRequiredInFirst(value);
            }
        }

        /**
         * Reads the values newly required in the first set variable and pushes each one out to the
         * other variables.
         */
        final class SetRequiredDemon extends IlcDemon {
            public SetRequiredDemon() {
            }

            public void propagate() {
                IlcIterator iterator = ((IntSetVarImpl)AndRequirePropagator.this.vars[0]).getDeltaRequiredIterator();

                while(iterator.hasNext()) {
                    int requiredValue = iterator.nextValue();
                    AndRequirePropagator.this.propagateNewRequiredInFirst(requiredValue);
                }

            }
        }

        /**
         * Once the first integer variable is bound, its value is treated as required.
         */
        final class BoundValueDemon extends IlcDemon {
            public BoundValueDemon() {
            }

            public void propagate() {
                IlcPIntAbstractVar var = (IlcPIntAbstractVar)AndRequirePropagator.this.vars[0];
                int value = var.getDomainValue();
                AndRequirePropagator.this.propagateNewRequiredInFirst(value);
            }
        }
    }
}
