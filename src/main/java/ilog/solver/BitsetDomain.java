package ilog.solver;

// -------------------------------------------------------------------
// Domain as a bitset
// --------------------------------------------------------------------
// Int domain: one bit per value in an int array
// Track modifications:
// * words that change (even if shrunk to 0) are tracked in a trail
// * Removal of single value
// * Removal of an interval
// * The delta of the last change is kept in _delta
// --------------------------------------------------------------------
class BitsetDomain extends AbstractDomain {
  private WordSetAction setWordAction = null;
  private RangeResetAction resetRangeAction = null;
  private int[] bits;
  private DomainBitClearAction clearBitAction = null;

  /**
   * Starts with every value from imin to imax present, one bit per value, so the bitset holds imax
   * - imin + 1 bits.
   */
  BitsetDomain(IlcIntervalVar var, int imin, int imax) {
    super(var, imin, imax);
    bits = BitArrays.create(imax - imin + 1, true);
  }

  /**
   * Starts empty and sets only the listed values; values are absolute and are shifted by imin to
   * bit indexes.
   */
  BitsetDomain(IlcIntervalVar var, int imin, int imax, int[] values) {
    super(var, imin, imax);
    bits = BitArrays.create(imax - imin + 1, false);
    int cnt = 0;
    int last = bits.length;
    int nv = values.length;
    int min = imin;
    for (int j = 0; j < nv;  j++) {
      int v = values[j];
      v -= min;
      // A value listed twice is counted once, so _delta ends as the number of distinct values.
      if (!BitArrays.isSet(bits, v)) {
        BitArrays.set(bits, v);
        cnt++;
      }
    }
    _delta = cnt;
  }
 
  /**
   * Records a single bit index on the trail so backtracking can set that bit again.
   */
  void trailBit(int idx) {
    if (clearBitAction == null) {
      clearBitAction = new DomainBitClearAction(this);
    }
    getSolver().addReversibleAction(clearBitAction);
    getSolver().pushTrailLevel(idx);
  }

  private void adjustDelta(int d) {
    _delta += d;
  }

  /**
   * Pushes the word index, then the word's current contents; both must be pushed before the word
   * is changed, or the restore would bring back the changed word.
   */
  void prepareWord(int wIndex) {
    if (setWordAction == null) {
      setWordAction = new WordSetAction(this);
    }
    getSolver().addReversibleAction(setWordAction);
    getSolver().pushTrailLevel(wIndex);
    getSolver().pushTrailLevel(bits[wIndex]);
  }

  /**
   * Records a run of words that were all ones before being cleared; the restore refills them with
   * -1 instead of saving each word.
   */
  void trailRange(int wfirst, int wlast) {
    if (resetRangeAction == null) {
      resetRangeAction = new RangeResetAction();
    }
    final IlcSolver solver = getSolver();
    solver.addReversibleAction(resetRangeAction);
    solver.pushTrailLevel(wfirst);
    solver.pushTrailLevel(wlast);
  }

  /**
   * Clears the bits min..max (offset values) and reports every removed value or run to the
   * variable, with _delta ending as minus the number removed.
   */
  void removeIntervalNotify(int min, int max) {
    _delta = 0;
    // Word index is value / 32; for example 70 >>> 5 = 2 and 70 & 0x1F = 6.
    int imin = min >>> 5;
    int imax = max >>> 5;
    int mmin = imin + 1;
    int mmax = imax - 1;
    // When both ends fall in one word, only that word is saved and scanned bit by bit.
    if (imin == imax) {
      prepareWord(imin);
      for (int i = min; i <= max; ++i) {
        if ((bits[imin] & (1 << (i & 0x1F))) != 0) {
          adjustDelta(-1);
          bits[imin] &= ~(1 << (i & 0x1F));
          notifyRemoved(i);
        }
      }
      return;
    }
    // First word
    prepareWord(imin);
    // Scans upward from min until the value leaves the first word, which clears min..31 of that
    // word.
    for (int i = min; i >>> 5 == imin; ++i) {
      if ((bits[imin] & (1 << (i & 0x1F))) != 0) {
        adjustDelta(-1);
        bits[imin] &= ~(1 << (i & 0x1F));
        notifyRemoved(i);
      }
    }
    // Last word
    prepareWord(imax);
    // Scans downward from max to bit 0 of the last word.
    for (int i = max; i >>> 5 == imax; --i) {
      if ((bits[imax] & (1 << (i & 0x1F))) != 0) {
        adjustDelta(-1);
        bits[imax] &= ~(1 << (i & 0x1F));
        notifyRemoved(i);
      }
    }
    // Intermediate words
    int pidx = mmin;
    int idx = mmin;
    // state will be:
    // 0 = after an empty word
    // 1 = inside a run of full words starting at pidx
    // 2 = at the start or after a mixed word
    int state = 2;
    // Runs of full words are cleared without saving each one, then trailed and reported as one
    // range when the run ends.
    while (idx <= mmax) {
      switch(state) {
        case 0:
          if (bits[idx] == -1) {
            // A full word opens a run at pidx; the word is cleared now and only trailed once the
            // run closes.
            pidx = idx; bits[idx] = 0; state = 1;
            idx++;
          } else if (bits[idx] == 0) {
            // empty word, keep the same state
            idx++;
          } else {
            // A mixed word is saved with prepareWord before it is zeroed so backtracking restores
            // its exact bits.
            state = 2;
            prepareWord(idx);
            for (int i = 0; i < 32; ++i) {
              if ((bits[idx] & (1 << i)) != 0) {
                adjustDelta(-1);
                notifyRemoved((idx << 5) + i);
              }
            }
            bits[idx] = 0;
            idx++;
          }
          break;
        case 1: 
          {
            if (bits[idx] == -1) {
              // same state, extend the full range
              bits[idx] = 0;
              idx++;
            } else if (bits[idx] == 0) {
              int min0 = pidx << 5;
              // stop the range
              trailRange(pidx, idx - 1);
              // Each full word removes 32 values; a run of 3 words lowers _delta by 96.
              adjustDelta(-((idx - pidx) * 32));
              // The range ends at bit 31 of the last full word, (idx - 1) * 32 + 31.
              notifyRemovedRange(min0, ((idx - 1) << 5) + 31);
              state = 0;
              idx++;
            } else {
              int min0 = pidx << 5;
              // stop the range, then clear the mixed word
              trailRange(pidx, idx - 1);
              adjustDelta(-((idx - pidx) * 32));
              notifyRemovedRange(min0, ((idx - 1) << 5) + 31);
              state = 2;
              prepareWord(idx);
              for (int i = 0; i < 32; ++i) {
                if ((bits[idx] & (1 << i)) != 0) {
                  adjustDelta(-1);
                  notifyRemoved((idx << 5) + i);
                }
              }
              bits[idx] = 0;
              idx++;
            }
          }
          break;
        case 2:
          if (bits[idx] == -1) {
            pidx = idx; bits[idx] = 0; state = 1;
            idx++;
          } else if (bits[idx] == 0) {
            state = 0; // empty word, nothing to record
            idx++;
          } else {
            state = 2;
            prepareWord(idx);
            for (int i = 0; i < 32; ++i) {
              if ((bits[idx] & (1 << i)) != 0) {
                adjustDelta(-1);
                notifyRemoved((idx << 5) + i);
              }
            }
            bits[idx] = 0;
            idx++;
          }
          break;
      }
    }
    // Closes a run of full words still open when the scan ends, which the loop never closed.
    if (state == 1) {
      // a run of full words reaches the last intermediate word
      trailRange(pidx, idx - 1);
      adjustDelta(-((idx - pidx) * 32));
      notifyRemovedRange(pidx << 5, ((idx - 1) << 5) + 31);
    }
    
  }

  /**
   * Same clearing as removeIntervalNotify but reports nothing to the variable; only _delta records
   * the count removed.
   */
  void removeInterval(int min, int max) {
    _delta = 0;
    int imin = min >>> 5;
    int imax = max >>> 5;
    int mmin = imin + 1;
    int mmax = imax - 1;
    if (imin == imax) {
      prepareWord(imin);
      for (int i = min; i <= max; ++i) {
        if ((bits[imin] & (1 << (i & 0x1F))) != 0) {
          adjustDelta(-1);
          bits[imin] &= ~(1 << (i & 0x1F));
        }
      }
      return;
    }
    // First word
    prepareWord(imin);
    for (int i = min; i >>> 5 == imin; ++i) {
      if ((bits[imin] & (1 << (i & 0x1F))) != 0) {
        adjustDelta(-1);
        bits[imin] &= ~(1 << (i & 0x1F));
      }
    }
    // Last word
    prepareWord(imax);
    for (int i = max; i >>> 5 == imax; --i) {
      if ((bits[imax] & (1 << (i & 0x1F))) != 0) {
        adjustDelta(-1);
        bits[imax] &= ~(1 << (i & 0x1F));
      }
    }
    // Intermediate words
    int pidx = mmin;
    int idx;
    while (pidx <= mmax) {
      idx = pidx;
      boolean full = true;
      // Collects a run of full words starting at pidx, clearing them as it goes.
      while (idx <= mmax && full) {
        if (bits[idx] == -1) {
          bits[idx] = 0;
          idx++;
        } else {
          full = false;
        }
      }
      if (pidx != idx) {
        // stop the range
        trailRange(pidx, idx - 1);
        adjustDelta(-((idx - pidx) * 32));
      }
      // The loop stopped on a word that is not all ones; it is saved and zeroed, subtracting its
      // set bits from _delta.
      if (!full) {
        // idx is not full, clear it as a mixed word
        prepareWord(idx);
        int count = 0;
        for (int i=0; i<32; i++) {
          if ((bits[idx] & (1<<i)) != 0) count--;
        }
        adjustDelta(count);
        bits[idx] = 0;
      }
      // Skips past the mixed word, or past mmax when the run reached the end.
      pidx = idx + 1;
    }
  }

  // Return the next value in the domain after the given one.
  int nextValue(int value) {
    return BitArrays.nextSet(bits, value);
  }

  // Return the previous value in the domain before the given one.
  int prevValue(int value) {
    return BitArrays.prevSet(bits, value);
  }

  // Returns true if the value currently belongs to the domain
  boolean contains(int value) {
    return BitArrays.isSet(bits, value);
  }

  // Compute the number of values of the domain between lo and hi
  int countRange(int lo, int hi) {
    return BitArrays.countSet(bits, lo, hi);
  }
      
  // The value is really a value in the domain.
  void removeValue(int value) {
    // The bit is trailed before it is cleared.
    trailBit(value);
    BitArrays.clear(bits, value);
  }


  // Gives the reversible actions access to the bit words
  static int[] getBits(BitsetDomain x) {
    return x.bits;
  }
  

  static final class WordSetAction extends IlcReversibleAction {
    BitsetDomain owner;
    WordSetAction(BitsetDomain owner) {
      this.owner = owner;
    }
    /**
     * Pops the saved word contents, then the word index, in reverse of the order prepareWord
     * pushed them.
     */
    public void restore(IlcSolver solver) {
      int val = solver.trailSize();
      int idx = solver.trailSize();
      getBits(owner)[idx] = val;
      owner.notifyChanged();
    }
  }

  // Reset all the words in the range indicated by the
  // trail sequence.
  final class RangeResetAction extends IlcReversibleAction {
    private final BitsetDomain owner;
    RangeResetAction() {
      owner = BitsetDomain.this;
    }
    /**
     * Pops wlast before wfirst, reverse of the push order in trailRange.
     */
    public void restore(IlcSolver solver) {
      int wlast = solver.trailSize();
      int wfirst = solver.trailSize();
      int[] mybits = getBits(owner);
      for (int i=wfirst; i <= wlast; ++i) {
        mybits[i] = -1;
      }
    }
  }

  static final class DomainBitClearAction extends IlcReversibleAction {
    BitsetDomain owner;
    DomainBitClearAction(BitsetDomain owner) {
      this.owner = owner;
    }
    public void restore(IlcSolver solver) {
      int val = solver.trailSize();
      BitArrays.set(getBits(owner), val);
      owner.notifyChanged();
    }
  }
}
