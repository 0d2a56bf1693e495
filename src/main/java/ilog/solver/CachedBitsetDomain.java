package ilog.solver;

// -------------------------------------------------------------------
// Domain as a bitset that trails a word at most once per
// solver stamp, as long as the same word keeps changing
// --------------------------------------------------------------------
class CachedBitsetDomain extends BitsetDomain {
  private int cachedStamp;
  private int cachedWord;
  
  CachedBitsetDomain(IlcIntervalVar v, int imin, int imax) {
    super(v, imin, imax);
    // One below the current stamp so the first change always trails its word.
    this.cachedStamp = getSolver().stamp - 1;
    this.cachedWord = -1;
  }

  CachedBitsetDomain(IlcIntervalVar v, int imin, int imax, int[] holes) {
    super(v, imin, imax, holes);
    this.cachedStamp = getSolver().stamp - 1;
    this.cachedWord = -1;
  }

  /**
   * Saves the whole word instead of one bit, so the cache can skip later changes to it.
   */
  void trailBit(int i) {
    prepareWord(i >>> 5);
  }

  void prepareWord(int word) {
    int stamp = getSolver().stamp;
    // Saves a word only the first time it changes under the current stamp.
    if (stamp != cachedStamp || word != cachedWord) {
      super.prepareWord(word);
      this.cachedStamp = stamp;
      this.cachedWord = word;
    }
  }
}
