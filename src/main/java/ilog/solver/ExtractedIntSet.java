/*
 * Keeps a set of ints within [lowerBound, upperBound] as a bitset of 32-bit words, bit k standing
 * for lowerBound + k, and makes each change undoable through the solver's trail. Before a word is
 * first written under a solver stamp, its old content and the size are pushed with a WordRestore
 * action. removeRange and addRange also trail runs of all-full or all-empty inner words as one
 * RangeRestore entry. Changed values build up in deltaTrail for getDeltaIterator, and both restore
 * actions reset it to null.
 */
package ilog.solver;

import java.util.NoSuchElementException;

final class ExtractedIntSet {

    /**
     * Bit k sits in word k >>> 5 at position k & 31; the full constructor also sets padding bits
     * past upperBound in the last word, which is why isInSet checks bounds first.
     */
    final int[] bits;
    /**
     * Per word, the solver stamp at which it was last trailed; a boundary word or a single-value
     * change trails the word again only when the current stamp differs.
     */
    final int[] stamps;
    int lowerBound;
    int upperBound;
    /**
     * Count of members, kept in step with bits by every mutator and reset from the trail on
     * restore.
     */
    int size;
    /**
     * Values changed since the last restore; null means no change has been recorded.
     */
    IntRangeSet deltaTrail;
    /**
     * Created on first use and reused, so each trail entry adds the same instance as its
     * reversible action.
     */
    private WordRestore wordRestorer;
    private RangeRestore rangeRestorer;
    final IlcSolver solver;

    /**
     * Yields bit offsets, not values; remaining is the size at creation, so changes made to the
     * set while iterating are not reflected in hasNext.
     */
    final class BitIterator extends IlcIterator {

        int lastBit;
        int remaining;

        BitIterator() {
            lastBit = -1;
            remaining = size;
        }

        public boolean hasNext() {
            return remaining > 0;
        }

        public int nextValue() {
            // Searches forward from the last returned offset up to the offset of upperBound.
            for (int i = lastBit + 1; i <= upperBound - lowerBound; i++) {
                if (containsBit(i)) {
                    lastBit = i;
                    remaining -= 1;
                    return i;
                }
            }
            throw new NoSuchElementException("No more possible for " + this);
        }

        public void remove() {
            throw new UnsupportedOperationException("Trying to remove " + lastBit + " from " + this);
        }
    }

    /**
     * Same walk as BitIterator, but over values from lowerBound to upperBound.
     */
    final class DomainIterator extends IlcIterator {

        int lastValue;
        int remaining;

        DomainIterator() {
            lastValue = lowerBound - 1;
            remaining = size;
        }

        public boolean hasNext() {
            return remaining > 0;
        }

        public int nextValue() {
            for (int i = lastValue + 1; i <= upperBound; i++) {
                if (isInSet(i)) {
                    lastValue = i;
                    remaining -= 1;
                    return i;
                }
            }
            throw new NoSuchElementException("No more possible for " + this);
        }

        public void remove() {
            throw new UnsupportedOperationException("Trying to remove " + lastValue + " from " + this);
        }
    }

    public ExtractedIntSet(IlcSolver aSolver, int lb, int ub, boolean full) {
        solver = aSolver;
        lowerBound = lb;
        upperBound = ub;
        size = full ? (upperBound - lowerBound + 1) : 0;
        // Rounds the span up to whole words: lb 0 and ub 40 give 40 / 32 + 1 = 2 words. With full,
        // every bit of every word is set and size is ub - lb + 1.
        int defSize = (upperBound - lowerBound) / 32 + 1;
        bits = new int[defSize];
        stamps = new int[defSize];

        // Stamps start one below the solver's stamp, so the first change to any word under the
        // current stamp trails it.
        int st = solver.stamp - 1;
        for (int i = 0; i < defSize; i++) {
            if (full) {
                bits[i] = -1;
            }
            stamps[i] = st;
        }
    }

    public ExtractedIntSet(IlcSolver aSolver, int[] array) {
        solver = aSolver;
        // Bounds start at the extreme ints, so the first element sets both.
        lowerBound = Integer.MAX_VALUE;
        upperBound = -Integer.MAX_VALUE;

        for (int i = 0; i < array.length; i++) {
            lowerBound = Math.min(lowerBound, array[i]);
            upperBound = Math.max(upperBound, array[i]);
        }

        int defSize = (upperBound - lowerBound) / 32 + 1;
        bits = new int[defSize];
        size = 0;

        for (int i = 0; i < array.length; i++) {
            int val = array[i] - lowerBound;
            // The containsBit check counts a repeated array value once, so size equals the number
            // of distinct values.
            if (!containsBit(val)) {
                bits[val >>> 5] |= 1 << (val & 31);
                size += 1;
            }
        }

        stamps = new int[defSize];
        int st = solver.stamp - 1;
        for (int i = 0; i < defSize; i++) {
            stamps[i] = st;
        }
    }

    /**
     * getNextHigher stops at upperBound, so this returns upperBound when no lower value is in the
     * set, even if upperBound itself is absent.
     */
    public int getDomainMin() {
        return getNextHigher(lowerBound - 1);
    }

    public int getDomainMax() {
        return getNextLower(upperBound + 1);
    }

    /**
     * Pushes size, word and pos; WordRestore reads them back as pos, word and size, so the two
     * orders must stay mirrored.
     */
    private void trailWord(int pos, int word) {
        if (wordRestorer == null)
            wordRestorer = new WordRestore(this);
        solver.addReversibleAction(wordRestorer);
        solver.pushTrailLevel(size);
        solver.pushTrailLevel(word);
        solver.pushTrailLevel(pos);
    }

    /**
     * Saves a whole run of words [firstPos, lastPos], which all held oldWord, as a single trail
     * entry. The word is pushed first, then size.
     */
    private void trailRange(int firstPos, int lastPos, int oldWord) {
        if (rangeRestorer == null)
            rangeRestorer = new RangeRestore(this);
        // RangeRestore reads firstPos, lastPos, size and word, exactly the reverse of these
        // pushes.
        solver.addReversibleAction(rangeRestorer);
        solver.pushTrailLevel(oldWord);
        solver.pushTrailLevel(size);
        solver.pushTrailLevel(lastPos);
        solver.pushTrailLevel(firstPos);
    }

    boolean containsBit(int index) {
        // Index 37 tests word 37 >>> 5 = 1, bit 37 & 31 = 5.
        return (bits[index >>> 5] & 1 << (index & 31)) != 0;
    }

    boolean anyInRange(int fromIndex, int toIndex) {
        int firstWord = fromIndex >>> 5;
        int lastWord = toIndex >>> 5;

        // Within one word, shifting right then left by fromIndex & 31 clears bits below fromIndex,
        // and shifting left by ~toIndex & 31, which is 31 - (toIndex & 31), drops bits above
        // toIndex; from 3 and to 5 keep only bits 3 to 5.
        if (firstWord == lastWord)
            return (bits[firstWord] >>> (fromIndex & 31) << (fromIndex & 31) << (~toIndex & 31)) != 0;
        // Across words, the first word contributes bits at or above fromIndex and the last word
        // bits at or below toIndex, and any nonzero inner word is enough.
        if ((bits[firstWord] >>> (fromIndex & 31)) != 0 || (bits[lastWord] << (~toIndex & 31)) != 0)
            return true;
        for (int i = firstWord + 1; i <= lastWord - 1; i++) {
            if (bits[i] != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every index in [fromIndex, toIndex] is set. The masks select only the bits in
     * range; bits outside it do not matter.
     */
    boolean allInRange(int fromIndex, int toIndex) {
        int firstWord = fromIndex >>> 5;
        int lastWord = toIndex >>> 5;

        if (firstWord == lastWord) {
            // For from 3 and to 5, -1 << 3 << 26 leaves bits 29 to 31, and >>> 26 moves them down
            // to bits 3 to 5, a mask of 56.
            int mask = (-1 << (fromIndex & 31) << (~toIndex & 31)) >>> (~toIndex & 31);
            return (bits[firstWord] & mask) == mask;
        }
        // firstMask covers fromIndex up to the word's top bit and lastMask covers the word's
        // bottom bit up to toIndex; inner words must be all ones.
        int firstMask = -1 << (fromIndex & 31);
        int lastMask = -1 >>> (~toIndex & 31);
        if ((bits[firstWord] & firstMask) != firstMask || (bits[lastWord] & lastMask) != lastMask)
            return false;
        for (int i = firstWord + 1; i <= lastWord - 1; i++) {
            if (bits[i] != -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes values, not offsets, and clears every member in [fromValue, toValue], decrementing
     * size and recording each removed value in the delta. Boundary words are trailed at most once
     * per stamp and cleared bit by bit.
     */
    void removeRange(int fromValue, int toValue) {
        int fromIndex = fromValue - lowerBound;
        int toIndex = toValue - lowerBound;

        int firstWord = fromIndex >>> 5;
        int lastWord = toIndex >>> 5;
        int currentStamp = solver.stamp;
        if (firstWord == lastWord) {
            if (currentStamp != stamps[firstWord]) {
                trailWord(firstWord, bits[firstWord]);
                stamps[firstWord] = currentStamp;
            }
            for (int i = fromIndex; i <= toIndex; i++) {
                if ((bits[firstWord] & 1 << (i & 31)) != 0) {
                    size -= 1;
                    bits[firstWord] &= ~(1 << (i & 31));
                    recordRemoval(i + lowerBound);
                }
            }
        } else {
            if (currentStamp != stamps[firstWord]) {
                trailWord(firstWord, bits[firstWord]);
                stamps[firstWord] = currentStamp;
            }
            // Runs from fromIndex to the end of the first word; the next loop runs from toIndex
            // down to the start of the last word.
            for (int i = fromIndex; i >>> 5 == firstWord; i++) {
                if ((bits[firstWord] & 1 << (i & 31)) != 0) {
                    size -= 1;
                    bits[firstWord] &= ~(1 << (i & 31));
                    recordRemoval(i + lowerBound);
                }
            }

            if (currentStamp != stamps[lastWord]) {
                trailWord(lastWord, bits[lastWord]);
                stamps[lastWord] = currentStamp;
            }
            for (int i = toIndex; i >>> 5 == lastWord; i--) {
                if ((bits[lastWord] & 1 << (i & 31)) != 0) {
                    size -= 1;
                    bits[lastWord] &= ~(1 << (i & 31));
                    recordRemoval(i + lowerBound);
                }
            }

            // Inner words: a run of full words is trailed as one range,
            // other non-empty words are trailed one by one.
            int start = 0;
            int m = start = firstWord + 1;
            // final_stamp is the scan state: 1 inside a run of full words not yet trailed, 0 after
            // an empty word, and 2 at the start or after a partial word. States 0 and 2 treat full
            // and partial words alike.
            int final_stamp = 2;

            while (m <= lastWord - 1) {
                switch (final_stamp) {
                    case 0:
                        // A full word opens a run: it is cleared and stamped now, but trailed only
                        // when the run ends, as one range restoring -1.
                        if (bits[m] == -1) {
                            start = m;
                            bits[m] = 0;
                            stamps[m] = currentStamp;
                            final_stamp = 1;
                            m++;
                        } else if (bits[m] == 0) {
                            m++;
                        } else {
                            // A partial word is trailed on its own without a stamp check, and each
                            // set bit is counted and recorded before the word is cleared.
                            final_stamp = 2;
                            trailWord(m, bits[m]);
                            stamps[m] = currentStamp;
                            for (int i = 0; i < 32; i++) {
                                if ((bits[m] & 1 << i) != 0) {
                                    size -= 1;
                                    recordRemoval(lowerBound + (m << 5) + i);
                                }
                            }
                            bits[m] = 0;
                            m++;
                        }
                        break;
                    case 1:
                        if (bits[m] == -1) {
                            bits[m] = 0;
                            stamps[m] = currentStamp;
                            m++;
                        } else {
                            // The run [start, m - 1] ends here. One trail entry saves the size
                            // before the run is subtracted, size drops by 32 per word, and the
                            // run's whole value span goes into the delta.
                            int from = lowerBound + (start << 5);
                            trailRange(start, m - 1, -1);
                            size -= (m - start) * 32;
                            recordRemovalRange(from, lowerBound + ((m - 1) << 5) + 31);
                            if (bits[m] == 0) {
                                final_stamp = 0;
                                m++;
                            } else {
                                final_stamp = 2;
                                trailWord(m, bits[m]);
                                stamps[m] = currentStamp;
                                for (int i = 0; i < 32; i++) {
                                    if ((bits[m] & 1 << i) != 0) {
                                        size -= 1;
                                        recordRemoval(lowerBound + (m << 5) + i);
                                    }
                                }
                                bits[m] = 0;
                                m++;
                            }
                        }
                        break;
                    case 2:
                        if (bits[m] == -1) {
                            start = m;
                            bits[m] = 0;
                            stamps[m] = currentStamp;
                            final_stamp = 1;
                            m++;
                        } else if (bits[m] == 0) {
                            final_stamp = 0;
                            m++;
                        } else {
                            final_stamp = 2;
                            trailWord(m, bits[m]);
                            stamps[m] = currentStamp;
                            for (int i = 0; i < 32; i++) {
                                if ((bits[m] & 1 << i) != 0) {
                                    size -= 1;
                                    recordRemoval(lowerBound + (m << 5) + i);
                                }
                            }
                            bits[m] = 0;
                            m++;
                        }
                        break;
                    default:
                        break;
                }
            }
            // A run still open when the scan reaches lastWord ends at lastWord - 1. With
            // lowerBound 0, removeRange(10, 100) touches words 0 to 3; if words 1 and 2 are full
            // they form one run, trailRange(1, 2, -1) is pushed, size drops by 64 and values 32 to
            // 95 are recorded.
            if (final_stamp == 1) {
                trailRange(start, lastWord - 1, -1);
                size -= (lastWord - start) * 32;
                recordRemovalRange(lowerBound + (start << 5), lowerBound + (lastWord << 5) - 1);
            }
        }
    }

    /**
     * Mirror of removeRange: sets every value in [fromValue, toValue] and increments size. Each
     * newly added value goes through recordRemoval or recordRemovalRange, so the delta lists
     * values that changed in either direction.
     */
    void addRange(int fromValue, int toValue) {
        int fromIndex = fromValue - lowerBound;
        int toIndex = toValue - lowerBound;

        int firstWord = fromIndex >>> 5;
        int lastWord = toIndex >>> 5;
        int currentStamp = solver.stamp;
        if (firstWord == lastWord) {
            if (currentStamp != stamps[firstWord]) {
                trailWord(firstWord, bits[firstWord]);
                stamps[firstWord] = currentStamp;
            }
            for (int i = fromIndex; i <= toIndex; i++) {
                if ((bits[firstWord] & 1 << (i & 31)) == 0) {
                    size += 1;
                    bits[firstWord] |= 1 << (i & 31);
                    recordRemoval(i + lowerBound);
                }
            }
        } else {
            if (currentStamp != stamps[firstWord]) {
                trailWord(firstWord, bits[firstWord]);
                stamps[firstWord] = currentStamp;
            }
            for (int i = fromIndex; i >>> 5 == firstWord; i++) {
                if ((bits[firstWord] & 1 << (i & 31)) == 0) {
                    size += 1;
                    bits[firstWord] |= 1 << (i & 31);
                    recordRemoval(i + lowerBound);
                }
            }

            if (currentStamp != stamps[lastWord]) {
                trailWord(lastWord, bits[lastWord]);
                stamps[lastWord] = currentStamp;
            }
            for (int i = toIndex; i >>> 5 == lastWord; i--) {
                if ((bits[lastWord] & 1 << (i & 31)) == 0) {
                    size += 1;
                    bits[lastWord] |= 1 << (i & 31);
                    recordRemoval(i + lowerBound);
                }
            }

            // Inner words: a run of empty words is trailed as one range,
            // other non-full words are trailed one by one.
            int start = 0;
            int m = start = firstWord + 1;
            int final_stamp = 2;

            while (m <= lastWord - 1) {
                switch (final_stamp) {
                    case 0:
                        // Here runs are made of empty words, trailed as one range restoring 0, and
                        // full words are skipped without trailing.
                        if (bits[m] == 0) {
                            start = m;
                            bits[m] = -1;
                            stamps[m] = currentStamp;
                            final_stamp = 1;
                            m++;
                        } else if (bits[m] == -1) {
                            m++;
                        } else {
                            final_stamp = 2;
                            trailWord(m, bits[m]);
                            stamps[m] = currentStamp;
                            for (int i = 0; i < 32; i++) {
                                if ((bits[m] & 1 << i) == 0) {
                                    size += 1;
                                    recordRemoval(lowerBound + (m << 5) + i);
                                }
                            }
                            bits[m] = -1;
                            m++;
                        }
                        break;
                    case 1:
                        if (bits[m] == 0) {
                            bits[m] = -1;
                            stamps[m] = currentStamp;
                            m++;
                        } else {
                            // Either way the open run is trailed first; a full word then moves to
                            // state 0 untouched, and a partial one is trailed and filled.
                            if (bits[m] == -1) {
                                int from = lowerBound + (start << 5);
                                trailRange(start, m - 1, 0);
                                size += (m - start) * 32;
                                recordRemovalRange(from, lowerBound + ((m - 1) << 5) + 31);
                                final_stamp = 0;
                                m++;
                            } else {
                                int from = lowerBound + (start << 5);
                                trailRange(start, m - 1, 0);
                                size += (m - start) * 32;
                                recordRemovalRange(from, lowerBound + ((m - 1) << 5) + 31);
                                final_stamp = 2;
                                trailWord(m, bits[m]);
                                stamps[m] = currentStamp;
                                for (int i = 0; i < 32; i++) {
                                    if ((bits[m] & 1 << i) == 0) {
                                        size += 1;
                                        recordRemoval(lowerBound + (m << 5) + i);
                                    }
                                }
                                bits[m] = -1;
                                m++;
                            }
                        }
                        break;
                    case 2:
                        if (bits[m] == 0) {
                            start = m;
                            bits[m] = -1;
                            stamps[m] = currentStamp;
                            final_stamp = 1;
                            m++;
                        } else if (bits[m] == -1) {
                            final_stamp = 0;
                            m++;
                        } else {
                            final_stamp = 2;
                            trailWord(m, bits[m]);
                            stamps[m] = currentStamp;
                            for (int i = 0; i < 32; i++) {
                                if ((bits[m] & 1 << i) == 0) {
                                    size += 1;
                                    recordRemoval(lowerBound + (m << 5) + i);
                                }
                            }
                            bits[m] = -1;
                            m++;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Closes a run of empty words still open at lastWord, as in removeRange.
            if (final_stamp == 1) {
                trailRange(start, lastWord - 1, 0);
                size += (lastWord - start) * 32;
                recordRemovalRange(lowerBound + (start << 5), lowerBound + (lastWord << 5) - 1);
            }
        }
    }

    /**
     * Takes an offset from lowerBound, not a value. size grows unconditionally, so the bit must be
     * clear on entry; no delta is recorded.
     */
    void addValue(int index) {
        int word = index >>> 5;
        int currentStamp = solver.stamp;
        if (stamps[word] != currentStamp) {
            trailWord(word, bits[word]);
            stamps[word] = currentStamp;
        }
        size += 1;
        bits[word] |= 1 << (index & 31);
    }

    /**
     * Offset-based like addValue; the bit must be set on entry, or size drifts from the bitset.
     */
    void removeValue(int index) {
        int word = index >>> 5;
        int currentStamp = solver.stamp;
        if (stamps[word] != currentStamp) {
            trailWord(word, bits[word]);
            stamps[word] = currentStamp;
        }
        size -= 1;
        bits[word] &= ~(1 << (index & 31));
    }

    public boolean isInSet(int val) {
        // The bounds check keeps padding bits outside [lowerBound, upperBound] from being
        // reported.
        if ((val < lowerBound) || (val > upperBound)) {
            return false;
        }
        return containsBit(val - lowerBound);
    }

    public boolean contains(int val) {
        return isInSet(val);
    }

    public IlcIterator getIterator() {
        return new SetIterator();
    }

    public IlcIterator getDeltaIterator() {
        // deltaTrail is null before any change and after a restore; hasDelta tells these cases
        // apart.
        return new IntRangeSet.IntRangeSetIterator(deltaTrail);
    }

    boolean hasDelta() {
        return deltaTrail != null;
    }

    IntRangeSet getDelta() {
        return deltaTrail;
    }

    void recordRemoval(int value) {
        deltaTrail = IntRangeSet.addValue(value, deltaTrail);
    }

    void recordRemovalRange(int firstValue, int lastValue) {
        deltaTrail = IntRangeSet.addRange(firstValue, lastValue, deltaTrail);
    }

    public int getDomainSize() {
        return size;
    }

    public int getCardinal() {
        return getDomainSize();
    }

    public int getNextLower(int val) {
        int nxtLower = val;
        // Steps down one value at a time and stops at lowerBound even when it is not a member, so
        // the result may lie outside the set.
        do
            nxtLower--;
        while ((nxtLower > lowerBound) && !isInSet(nxtLower));
        return nxtLower;
    }

    public int getNextHigher(int val) {
        int nxtHigher = val;
        do
            nxtHigher++;
        while ((nxtHigher < upperBound) && !isInSet(nxtHigher));
        return nxtHigher;
    }

    /**
     * Look-ahead iterator: current always holds the next member, or a value above upperBound once
     * exhausted.
     */
    class SetIterator extends IlcIterator {

        int current;

        SetIterator() {
            current = lowerBound - 1;
            _advance();
        }

        private void _advance() {
            do
                current++;
            while ((current <= upperBound) && !isInSet(current));
        }

        public int nextValue() {
            int value = current;
            _advance();
            return value;
        }

        public boolean hasNext() {
            return current <= upperBound;
        }
    }

    public synchronized String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        int intervalLowerBound = lowerBound;
        int intervalUpperBound = upperBound;

        stringBuffer.append("{");
        // Prints members in ascending order, testing each value between the bounds.
        if (intervalLowerBound <= intervalUpperBound) {
            for (int val = intervalLowerBound; val <= intervalUpperBound; val++) {
                if (containsBit(val - intervalLowerBound)) {
                    stringBuffer.append(val);
                    stringBuffer.append(" ");
                }
            }
        }
        stringBuffer.append("}");
        return stringBuffer.toString();
    }


    /**
     * Undo action for trailRange. It restores a run of words to their saved word and resets size
     * and the delta.
     */
    final static class RangeRestore extends IlcReversibleAction {

        ExtractedIntSet owner;

        public RangeRestore(ExtractedIntSet o) {
            owner = o;
        }

        public void restore(IlcSolver solver) {
            // Reads firstPos, lastPos, old size and old word, the reverse of trailRange's pushes,
            // then refills the words; stamps are left unchanged.
            int firstPos = solver.trailSize();
            int lastPos = solver.trailSize();
            int oldSize = solver.trailSize();
            int oldWord = solver.trailSize();

            for (int i = firstPos; i <= lastPos; i++) {
                owner.bits[i] = oldWord;
            }
            owner.size = oldSize;
            owner.deltaTrail = null;
        }
    }


    /**
     * Undo action for trailWord: puts one saved word back and resets size and the delta.
     */
    final static class WordRestore extends IlcReversibleAction {

        ExtractedIntSet owner;

        public WordRestore(ExtractedIntSet o) {
            owner = o;
        }

        public void restore(IlcSolver solver) {
            // The reads take pos, word and old size, the reverse of trailWord's pushes.
            int pos = solver.trailSize();
            int word = solver.trailSize();
            int oldSize = solver.trailSize();

            owner.bits[pos] = word;
            owner.size = oldSize;
            owner.deltaTrail = null;
        }
    }
}
