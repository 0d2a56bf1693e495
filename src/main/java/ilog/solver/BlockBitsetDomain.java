package ilog.solver;

import java.util.Arrays;

// --------------------------------------------------------------------
// Domains represented as a list of bitset blocks.
// A block always covers 1024 contiguous integers, which
// means 32 words of 32 bits. A block is allocated on demand;
// while it is null all its values belong to the domain.
// --------------------------------------------------------------------
abstract class BlockBitsetDomain extends AbstractDomain {

  private BlockBitClearAction wordClearAction;
  private BlockClearAction blockClearAction;
  
  // Array of bitsets, one per block,
  // or null if no bitset is allocated for a block
  // (every bitset is 1024 bits)
  protected int[][] _bits = null;

  protected final static int NbB = 5;
  protected final static int N = 1<<NbB;

  protected final static int D = 10;
  protected final static int B = 1 << D;
  protected final static int M = B - 1;

  // Maps a block number to its slot in _bits.
  // Slots outside _bits mean that no storage exists for the block
  abstract int toArrayIndex(int idx);

  // Inverse returns the block number from the array index
  abstract int toBlock(int slot);

  final int arrayIndexOf(int idx) {
    return toArrayIndex(idx>>>D);
  }

  // Tests if the slot lies outside the array of blocks
  final boolean isOutOfRange(int slot) {
    // Slots outside the array have no storage, which contains and nextValue treat as all values
    // present.
    return (_bits == null || slot < 0 || slot >= _bits.length);
  }
    
  // Values without an allocated block belong to the domain
  final boolean contains(int val) {
    int slot = arrayIndexOf(val);
    if (isOutOfRange(slot)) return true;
    int[] word = _bits[slot];
    // An unallocated block means every value of that block is in the domain.
    return word == null || BitArrays.isSet(word, val & M);
  }

  // Allocates a block with all values present and trails
  // its release
  final void allocBlock(int arrayIndex) {
    _bits[arrayIndex] = new int[N];
    Arrays.fill(_bits[arrayIndex], -1);
    trailBlockClear(toBlock(arrayIndex));
  }

  // Returns the next value after v that belongs to the domain,
  // or the first value past the last block if there is none.
  final int nextValue(int v) {
    // Finds values strictly after v; for v = 1023 the search starts in the next block at 1024.
    ++ v;
    int slot = arrayIndexOf(v);
    if (isOutOfRange(slot)) return v;
    int[] word = _bits[slot];
    if (word == null) return v;
    // Passes rem - 1 because nextSet returns the first set bit after its argument.
    int rem = (v & M)-1;
    int has = BitArrays.nextSet(word, rem);
    if (has > rem) {
      return (toBlock(slot)<<D) + has;
    } else {
      int maxBlocks = _bits.length;
      for (int index = slot+1; index < maxBlocks; ++index) {
        // A block with no slot between two slots holds all its values.
        if (toBlock(index) != toBlock(index-1) + 1) return (toBlock(index-1) + 1) << D;
        word = _bits[index];
        // An unallocated block holds all its values, so its first value is the answer.
        if (word == null) {
          return (toBlock(index) << D);
        }
        has = BitArrays.nextSet(word, -1);
        if (has >= 0) {
          return (toBlock(index) << D) + has;
        }
      }
      // No value to find
      return (toBlock(maxBlocks-1) + 1) << D;
    }
  }

  // Returns the previous value before the given one that belongs
  // to the domain.
  final int prevValue(int value) {
    int v = value - 1;
    int slot = arrayIndexOf(v);
    if (isOutOfRange(slot)) return v;
    int maxBlocks = _bits.length;
    // Clamps a slot past the last block to the last block's top value.
    if (slot >= maxBlocks) {
      slot = maxBlocks - 1;
      v = (toBlock(slot)<<D) + M;
    }
    int[] word = _bits[slot];
    if (word == null) return v;
    // Passes rem + 1 because prevSet returns the last set bit before its argument.
    int rem = (v & M)+1;
    int has = BitArrays.prevSet(word, rem);
    if (has < rem) {
      return (toBlock(slot)<<D) + has;
    } else {
      for (int index = slot-1; index >= 0; -- index) {
        if (toBlock(index) != toBlock(index+1) - 1) return (toBlock(index+1) << D) - 1;
        word = _bits[index];
        if (word == null) {
          // An unallocated block holds all its values, so its top value is the answer.
          return (toBlock(index) << D) + M;
        }
        has = BitArrays.prevSet(word, B);
        if (has < B) {
          return (toBlock(index) << D) + has;
        }
      }
      // No value to find
      int block = toBlock(0);
      if (block > 0) {
        return ((block-1) << D) + M;
      }
      return value;
    }
  }
  
  // -------------------------------------------------------------------
  // Reversible actions
  // -------------------------------------------------------------------
  // Releases a block allocated during the search
  static final class BlockClearAction extends IlcReversibleAction {
    BlockBitsetDomain owner;
    BlockClearAction(BlockBitsetDomain owner) {
      this.owner = owner;
    }
    public void restore(IlcSolver solver) {
      // Pops the block number and drops the block's storage, so the block again counts as full.
      int val = solver.trailSize();
      owner._bits[owner.toArrayIndex(val)] = null;
    }
  }
  
  final void trailBitClear(int idx) {
    final IlcSolver solver = getSolver();
    solver.addReversibleAction(wordClearAction);
    solver.pushTrailLevel(idx);
  }
  
  void trailBlockClear(int idx) {
    final IlcSolver solver = getSolver();
    solver.addReversibleAction(blockClearAction);
    solver.pushTrailLevel(idx);
  }

  // Puts back a single removed value
  static final class BlockBitClearAction extends IlcReversibleAction {
    BlockBitsetDomain owner;
    BlockBitClearAction(BlockBitsetDomain owner) {
      this.owner = owner;
    }
    public void restore(IlcSolver solver) {
      int val = solver.trailSize();
      int slot = owner.arrayIndexOf(val);
      BitArrays.set(owner._bits[slot], val & M);
      owner.notifyChanged();
    }
  }

  BlockBitsetDomain(IlcIntervalVar var, int imin, int imax) {
    super(var, imin, imax);
    wordClearAction = new BlockBitClearAction(this);
    blockClearAction = new BlockClearAction(this);
  }

  // Maps a block number to the slot that stores it, making one if needed
  abstract int toSlot(int block);
  
  // Removes an internal value
  final void removeValue(int val) {
     // A value in an unallocated block gets a fresh full block, whose release is trailed instead
     // of the bit.
     int index = toSlot(val>>>D);
     if (_bits[index] == null) {
       allocBlock(index);
     } else {
       trailBitClear(val);
     }
     BitArrays.clear(_bits[index], val & M);
     _delta = -1;
  }

  // Compute the number of values of the domain between lo and hi
  int countRange(int lo, int hi) {
    // Checks each value one at a time, so cost grows with hi - lo.
    int delta = 0;
    for (int v=lo; v <= hi; ++v) {
      if (contains(v)) ++ delta;
    }
    return delta;
  }

  // Remove all the values between lo and hi
  // (both inclusive)
  void removeInterval(int lo, int hi) {
    // Each removal sets _delta to -1; the total is kept apart and written last.
    int delta = 0;
    for (int v=lo; v <= hi; ++v) {
      if (contains(v)) {
        -- delta;
        removeValue(v);
      }
    }
    _delta = delta;
  }

  // Remove all the values between lo and hi
  // (both inclusive) and notify each removal
  void removeIntervalNotify(int lo, int hi) {
    int delta = 0;
    for (int v=lo; v <= hi; ++v) {
      if (contains(v)) {
        // Notifies the variable before the value is removed.
        notifyRemoved(v);
        -- delta;
        removeValue(v);
      }
    }
    _delta = delta;
  }
}
