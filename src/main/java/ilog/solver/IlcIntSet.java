package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSet;

import java.util.Arrays;

/**
 * A constant set of integers, held as a sorted array of distinct values.
 */
public class IlcIntSet extends IlcExtractable implements IloIntSet {
    int[] values;

    /**
     * The set of the integers from min to max; empty when max is below min.
     */
    public IlcIntSet(int min, int max) {
        // (3, 5) gives {3, 4, 5}.
        values = new int[max < min ? 0 : max - min + 1];
        for (int i = 0; i < values.length; i++)
            values[i] = min + i;
    }

    public IlcIntSet(int[] vals) {
        this(vals, false);
    }

    /**
     * sorted tells that vals already holds distinct values in increasing order, as a domain
     * iterator gives them, so the array is kept as it is. Otherwise it is copied, sorted and
     * cleared of duplicates.
     */
    public IlcIntSet(int[] vals, boolean sorted) {
        if (sorted) {
            // The array is kept without a copy, so later writes by the caller change the set.
            values = vals;
            return;
        }
        // Cloned so the caller's array is not sorted in place.
        int[] v = (int[]) vals.clone();
        Arrays.sort(v);
        int n = 0;
        // Duplicates sit side by side after sorting: {3, 1, 3} becomes {1, 3}.
        for (int i = 0; i < v.length; i++)
            if (n == 0 || v[i] != v[n - 1])
                v[n++] = v[i];
        values = new int[n];
        System.arraycopy(v, 0, values, 0, n);
    }

    public int[] getValues() {
        // A clone, so callers cannot break the sorted order that contains and add rely on.
        return (int[]) values.clone();
    }

    public int getSize() {
        return values.length;
    }

    public boolean contains(int value) {
        // binarySearch relies on the sorted, distinct order.
        return Arrays.binarySearch(values, value) >= 0;
    }

    /**
     * The smallest value; 0 for an empty set.
     */
    public int getMin() {
        return values.length == 0 ? 0 : values[0];
    }

    /**
     * The largest value; 0 for an empty set.
     */
    public int getMax() {
        return values.length == 0 ? 0 : values[values.length - 1];
    }

    public void add(int value) {
        int pos = Arrays.binarySearch(values, value);
        if (pos >= 0)
            return;
        // The insertion point keeps the array sorted.
        pos = -pos - 1;
        int[] v = new int[values.length + 1];
        System.arraycopy(values, 0, v, 0, pos);
        v[pos] = value;
        System.arraycopy(values, pos, v, pos + 1, values.length - pos);
        values = v;
    }

    public void remove(int value) {
        int pos = Arrays.binarySearch(values, value);
        if (pos < 0)
            return;
        // Each add and remove builds a new array, at a cost linear in the size.
        int[] v = new int[values.length - 1];
        System.arraycopy(values, 0, v, 0, pos);
        System.arraycopy(values, pos + 1, v, pos, values.length - pos - 1);
        values = v;
    }

    /**
     * Iterates over the values in increasing order.
     */
    public IlcIterator iterator() {
        return new IlcIterator() {
            int next = 0;

            public boolean hasNext() {
                return next < values.length;
            }

            public int nextValue() {
                return values[next++];
            }
        };
    }

    public IlcIntSet makeCopy() {
        // The clone is already sorted and distinct, so it is passed as sorted.
        return new IlcIntSet((int[]) values.clone(), true);
    }

    /**
     * Each call builds a new solver-side set, because a set variable takes the set it is given as
     * its own domain and changes it during the search.
     */
    public Object getExtracted(IlcSolver solver) {
        return extract(solver);
    }

    public Object extract(IlcSolver solver) {
        if (values.length == 0)
            return new ExtractedIntSet(solver, 0, -1, false);
        return new ExtractedIntSet(solver, values);
    }

    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        return ((IloSolverFactory) manager.getModeler()).intSet(values);
    }

    /**
     * A constant set is a ground term.
     */
    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        // A constant set contains no variable.
        if (check instanceof IloCopyManager.ExistGroundTerm)
            throw check;
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        for (int i = 0; i < values.length; i++) {
            if (i > 0)
                buf.append(", ");
            buf.append(values[i]);
        }
        buf.append("}");
        return buf.toString();
    }
}
