/*
 * Extends a bitset domain so that each word is saved at most once per solver stamp, by tracking
 * the stamp at which each word was last prepared.
 */
package ilog.solver;

class TimestampedIntSet extends BitsetDomain {
    private int[] stamps;

    private void initStamps(int min, int max) {
        // Sizes the stamp array at one entry per 32 values; for example, min 0 and max 63 give 2
        // words.
        int words = (max - min) / 32 + 1;
        this.stamps = new int[words];
        // Starting one below the current stamp makes every word count as not yet saved at that
        // stamp.
        int stamp = this.getSolver().stamp - 1;

        for(int i = 0; i < words; ++i) {
            this.stamps[i] = stamp;
        }

    }

    TimestampedIntSet(IlcIntervalVar owner, int min, int max) {
        super(owner, min, max);
        this.initStamps(min, max);
    }

    TimestampedIntSet(IlcIntervalVar owner, int min, int max, int[] values) {
        super(owner, min, max, values);
        this.initStamps(min, max);
    }

    // Saves a word at most once per stamp.
    void prepareWord(int word) {
        int stamp = this.getSolver().stamp;
        if (stamp != this.stamps[word]) {
            super.prepareWord(word);
            this.stamps[word] = stamp;
        }

    }

    // Each word holds 32 bits.
    void trailBit(int bit) {
        this.prepareWord(bit >>> 5);
    }
}
