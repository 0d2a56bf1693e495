package ilog.solver;

// --------------------------------------------------------------------
// AbstractDomain
// --------------------------------------------------------------------
abstract class AbstractDomain {
  protected final int _imin;
  protected final int _imax;

  protected int _delta;
  protected final IlcIntervalVar _var;

  // -------------------------------------------------------------------
  // Factory methods
  // -------------------------------------------------------------------
  // A domain initialized with the given values
  static AbstractDomain createWithHoles(IlcIntervalVar var,
                                        int imin, int imax,
                                        int[] holes) {
    // A negative span means imax is below imin, or that the subtraction overflowed.
    if (imax - imin < 0) {
      throw new IlcSolverRuntimeError.OutOfMemory("Discrete domain " + imin + ".." + imax + ":Out of Memory.");
    }
    return new TimestampedIntSet(var, imin, imax, holes);
  }

  // A general integer interval domain
  static AbstractDomain create(IlcIntervalVar var, int imin, int imax) {
    // A span that overflows to a negative int is also sent to OffsetBitDomain.
    int span = imax - imin;
    if (span < 0 || span >= 32768) {
      return new OffsetBitDomain(var, imin, imax);
    }
    // Spans under 128 hold at most 128 values, four 32-bit words.
    if (span < 128) { // 4 words
      return new TimestampedIntSet(var, imin, imax);
    }
    if (span < 1024) { // short bitset
      return new CachedBitsetDomain(var, imin, imax);
    }
    return new BitsetDomain(var, imin, imax);
  }

  // Create an integer range without holes
  static AbstractDomain createPlain(IlcIntervalVar var,
                                    int imin, int imax) {
    if (imax - imin < 0) {
      throw new IlcSolverRuntimeError.OutOfMemory("Discrete domain " + imin + ".." + imax + ":Out of Memory.");
    }
    return new TimestampedIntSet(var, imin, imax);
  }

  protected int offset() { return _imin; }
  
  AbstractDomain(IlcIntervalVar var, int imin, int imax) {
    _var = var;
    _imin = imin;
    _imax = imax;
    // _delta starts as the full domain size; for 0..9 it is 10.
    _delta = imax - imin + 1;
  }

  final void notifyRemoved(int removedvalue) {
    _var.valueRemoved(removedvalue+_imin);
  }

  final void notifyRemovedRange(int first, int last) {
    _var.rangeRemoved(first+_imin, last+_imin);
  }

  final void notifyChanged() {
    _var.domainChanged();
  }

  final int span() {
    return _imax - _imin;
  }

  // Remove a value from the domain
  abstract void removeValue(int val);

  // Remove a value given outside the offset, recording a delta of -1
  final void removeValueDelta(int val) {
    _delta = -1;
    removeValue(val-_imin);
  }
  
  // Return true if the value is part of the domain
  abstract boolean contains(int val);

  final boolean containsValue(int val) {
    return contains(val-_imin);
  }
  
  // Return the number of values of the domain that
  // lie in the range lo..hi, inclusive
  abstract int countRange(int lo, int hi);

  // Return the smallest value after v (exclusive)
  // that belongs to the domain.
  // It is not necessary that the resulting value belongs
  // to the domain.
  abstract int nextValue(int v);

  final int nextValueAfter(int v) {
    int offset = _imin;
    // Below the domain offset the answer is simply v + 1.
    if (v < offset) return v+1;
    return nextValue(v-offset)+offset;
  }

  final int nextValueOf(int v) {
    int offset = _imin;
    return nextValue(v-offset)+offset;
  }
  
  // Return the highest value before v (exclusive)
  // that belongs to the domain.
  // It is not necessary that the resulting value belongs
  // to the domain.
  abstract int prevValue(int v);
  
  final int nextValueOrMax(int v) {
    // Near the top of the domain returns v + 1 without searching.
    if (v >= _imax-1) return v+1;
    return nextValue(v-_imin)+_imin;
  }
  
  final int prevValueOf(int v) {
    int offset = _imin;
    return prevValue(v-offset)+offset;
  }

  // Remove all the values between lo and hi
  // (both inclusive), assuming lo and hi are within bounds
  abstract void removeInterval(int lo, int hi);

  final void removeIntervalOf(int lo, int hi) {
    removeInterval(lo-_imin, hi-_imin);
  }
  
  // Remove all the values between lo and hi
  // (both inclusive) and notify each removal
  abstract void removeIntervalNotify(int lo, int hi);

  final void removeIntervalNotifyOf(int lo, int hi) {
    removeIntervalNotify(lo-_imin, hi-_imin);
  }
  
  // Subtracts the values strictly between lo and hi from the delta
  // and returns the next domain value after hi - 1
  final int removeInteriorNext(int lo, int hi) {
    int from = lo - _imin + 1;
    int to = hi - _imin - 1;
    _delta = -1;
    // With lo + 1 == hi nothing lies strictly between, so only the -1 is kept.
    if (lo + 2 <= hi) {
      _delta -= countRange(from, to);
    }
    return _imin + nextValue(to);
  }

  // Subtracts the values strictly between hi and lo from the delta
  // and returns the previous domain value before hi + 1
  final int removeInteriorPrev(int lo, int hi) {
    int from = hi - _imin + 1;
    int to = lo - _imin - 1;
    _delta = -1;
    if (hi <= lo - 2) {
      _delta -= countRange(from, to);
    }
    return _imin + prevValue(from);
  }
    
  /**
   * Return a string label for this domain element.
   */
  public synchronized String toString() {
    return _var.display();
  }

  final IlcSolver getSolver() {
    return _var.getSolver();
  }

  final int getDelta() {
    return _delta;
  }
}
