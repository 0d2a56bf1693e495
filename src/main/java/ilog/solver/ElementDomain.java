/*
 * Presents a view whose values are valueMap[i] for each index i still in the base expression's
 * domain, so changes to the base's indices show up as changes to mapped values. Reads scan
 * valueMap and test each position against base. Writes turn a value bound into removals of every
 * index whose mapped value falls outside it, and act only when base accepts holes. The removal and
 * delta iterators turn base index events back into mapped values, dropping any value still
 * reachable through another index.
 */
package ilog.solver;

import java.util.NoSuchElementException;

final class ElementDomain extends IntVarView {

    /**
     * Index i of the base domain stands for value valueMap[i], and several indices may share a
     * value; base indices are used directly as array positions.
     */
    final int[] valueMap;

    public ElementDomain(int[] map, PIntExpression var) {
        super(var);
        valueMap = map;
    }

    public int getDomainSize() {
        return base.getDomainSize();
    }

    final boolean isBaseFree() {
        return !base.hasOverflowRisk();
    }

    public boolean isBound() {
        getSolver();
        // With overflow risk the answer comes from base alone. Otherwise a bound base is bound
        // here too, and an unbound base still counts as bound when all its indices map to one
        // value: valueMap {5,5,7} with base {0,1} is bound to 5, but base {0,2} is not.
        if (hasOverflowRisk())
            return base.isBound();
        else if (base.isBound())
            return true;
        int v = valueMap[base.getDomainMin()];
        IlcIterator i = base.domainIterator();
        while (i.hasNext()) {
            if (valueMap[i.nextValue()] != v)
                return false;
        }
        return true;
    }

    public int getDomainMin() {
        // Scans every position of valueMap rather than the base domain and keeps the least mapped
        // value; with no index in the base domain it returns Integer.MAX_VALUE.
        int result = Integer.MAX_VALUE;
        for (int i = 0; i < valueMap.length; i++) {
            if (!base.isInDomain(i))
                continue;
            result = Math.min(result, valueMap[i]);
        }
        return result;
    }

    public int getDomainMax() {
        // Returns -Integer.MAX_VALUE when no index is in the base domain.
        int result = -Integer.MAX_VALUE;
        for (int i = 0; i < valueMap.length; i++) {
            if (!base.isInDomain(i))
                continue;
            result = Math.max(result, valueMap[i]);
        }
        return result;
    }

    /**
     * True when at least one index still in base maps to value, so a value shared by several
     * indices stays in the domain until all of them are gone.
     */
    public boolean isInDomain(int value) {
        for (int i = 0; i < valueMap.length; i++) {
            if (valueMap[i] != value || !base.isInDomain(i))
                continue;
            return true;
        }
        return false;
    }

    public void setDomainMin(int newMin) {
        // Removes each index whose mapped value is below newMin; if base does not accept holes,
        // nothing is removed.
        if (base.holesOK()) {
            for (int i = 0; i < valueMap.length; i++) {
                int value = valueMap[i];
                if (value < newMin)
                    base.removeDomainValue(i);
            }

        }
    }

    public void setDomainMax(int newMax) {
        if (base.holesOK()) {
            for (int i = 0; i < valueMap.length; i++) {
                int value = valueMap[i];
                if (value > newMax)
                    base.removeDomainValue(i);
            }

        }
    }

    public void setDomainRange(int newMin, int newMax) {
        // Each index whose value lies outside [newMin, newMax] is removed in one pass, under the
        // same holesOK condition.
        if (base.holesOK()) {
            for (int i = 0; i < valueMap.length; i++) {
                int value = valueMap[i];
                if (value < newMin || value > newMax)
                    base.removeDomainValue(i);
            }

        }
    }

    public void removeDomainValue(int aValue) {
        // Every index mapped to aValue is removed, so duplicate entries leave the domain together.
        if (base.holesOK()) {
            for (int i = 0; i < valueMap.length; i++) {
                int value = valueMap[i];
                if (value == aValue)
                    base.removeDomainValue(i);
            }

        }
    }

    public void removeDomainInterval(int lb, int ub) {
        if (base.holesOK()) {
            for (int i = 0; i < valueMap.length; i++) {
                int value = valueMap[i];
                if (value >= lb && value <= ub)
                    base.removeDomainValue(i);
            }

        }
    }

    /**
     * Both iterators wrap the base's index events in RemovedIterator, which reports mapped values
     * instead of indices.
     */
    public IlcIterator removedIterator() {
        return new RemovedIterator(base.removedIterator());
    }

    public IlcIterator deltaIterator() {
        return new RemovedIterator(base.deltaIterator());
    }

    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("element([");
        for (int i = 0; i < valueMap.length; i++) {
            buf.append(valueMap[i]);
            buf.append(" ");
        }

        buf.append("], ");
        buf.append(base);
        buf.append(")");
        return buf.toString();
    }

    /**
     * Look-ahead iterator: nextRemoved holds the value the next call returns, and pending says
     * whether one exists. A value may be reported more than once when several removed indices map
     * to it.
     */
    class RemovedIterator extends EmptyDeltaIterator {

        IlcIterator source;
        int nextRemoved;
        boolean pending;

        // Advances to the next mapped value no longer reachable from the base domain.
        private void findNextRemoved() {
            // For each index from source, the candidate value is dropped if any index still in
            // base maps to it. With valueMap {5,5,7}, index 0 removed and base {1,2}, 5 is still
            // reachable through index 1, so it is skipped. Each check walks the whole base domain.
            while (source.hasNext()) {
                int value = valueMap[source.nextValue()];
                IlcIterator stillPossible = base.domainIterator();
                boolean removed = true;
                while (stillPossible.hasNext()) {
                    if (valueMap[stillPossible.nextValue()] == value) {
                        removed = false;
                        break;
                    }
                }
                if (removed) {
                    nextRemoved = value;
                    pending = true;
                    return;
                }
            }
            pending = false;
        }

        RemovedIterator(IlcIterator source) {
            this.source = source;
            // Priming here makes hasNext correct before the first nextValue call.
            findNextRemoved();
        }

        public boolean hasNext() {
            return pending;
        }

        public int nextValue() {
            int value = nextRemoved;
            // The buffered value is copied before advancing; with nothing pending the call throws
            // instead.
            if (pending)
                findNextRemoved();
            else
                throw new NoSuchElementException("No delta for " + this);
            return value;
        }
    }
}
