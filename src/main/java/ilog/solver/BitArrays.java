package ilog.solver;

/** Utility methods for manipulating bitsets stored as arrays of integers.
 */

class BitArrays {
   
   private BitArrays() {}

   // The names the domains use for the operations below.
   static final int[] create(int capacity, boolean filled) { return newBits(capacity, filled); }
   static final boolean isSet(int[] bits, int b) { return getBit(bits, b); }
   static final void set(int[] bits, int b) { setBit(bits, b); }
   static final void clear(int[] bits, int b) { clearBit(bits, b); }
   static final int nextSet(int[] bits, int fromIndex) { return nextSetBit(bits, fromIndex); }
   static final int prevSet(int[] bits, int fromIndex) { return prevSetBit(bits, fromIndex); }
   static final int countSet(int[] bits, int l, int h) { return cardinalityInRange(bits, l, h); }
   static final int countBitsInRange(int[] bits, int l, int h) { return cardinalityInRange(bits, l, h); }
   static final int countBits(int[] bits) { return cardinality(bits); }
   static final String formatBitRange(int[] bits, int min, int l, int h) { return rangeString(bits, min, l, h); }
   static final String formatBits(int[] bits, int min) { return toRangeString(bits, min); }
   
   /** Allocates and returns a filled array of bits.
    * @param capacity The number of bits allocated.
    */
   
     static final int[] newFilled(int capacity) {
      return newBits(capacity, true);
   }
   
   /** Allocates and returns an array of bits.
    * <p>
    * @param capacity The number of bits allocated.
    * @param filled If true the initial state is filled, otherwise empty.
    */
   static final int[] newBits(int capacity, boolean filled) {
      // Number of words needed for capacity bits, rounded up. For example, capacity 40 gives (39
      // >>> 5) + 1 = 2.
      int size = ((capacity - 1) >>> 5) + 1;
      int[] bits = new int[size];

      if(filled) {
         for(int i = 0; i < size - 1; i++)
            bits[i] = 0xFFFFFFFF;
         // A multiple of 32 fills the last word completely. Otherwise only its low bits are set:
         // capacity 40 gives (1 << 8) - 1 = 0xFF.
         if((capacity & 0x1F) == 0)
            bits[size - 1] = 0xFFFFFFFF;
         else
            bits[size - 1] = (1 << (capacity & 0x1F)) - 1;
      }
      
      return bits;
   }
   
   /** Returns the mask corresponding to a bit.
    */
   static final int bitMask(int b) {
      // Java uses only the low five bits of a shift count, so a full bit index yields its in-word
      // mask. For example, 1 << 37 equals 1 << 5.
      return 1 << b;
   }
   
   /** Returns the index of the word containing a bit.
    */
   static final int wordIndex(int b) {
      return b >>> 5;
   }
   
   /** Tests whether a bit is set or not (set = 1).
    * @param word The word actually containing the bit.
    * @param bit The index of the bit in the interval [0, 31].
    */
   static final boolean testBit(int word, int bit) {
      return (word & bitMask(bit)) != 0;
   }
   
   /** Gets the state of a bit (set = 1).
    * @param bits The array of bits that contains the bit. 
    * @param b The index of the bit.
    */
   static final boolean getBit(int[] bits, int b) {
      return (bits[wordIndex(b)] & bitMask(b)) != 0;
   }
   
   /** Sets a bit(set = 1).
    * The caller is reponsible for ensuring that the bit does not exceeds
    * the allocated capacity.
    * @param bits The array of bits that contains the bit. 
    * @param b The index of the bit.
    */
   static final void setBit(int[] bits, int b) {
      bits[wordIndex(b)] |= bitMask(b);
   }
   
   /** Clear a bit (set = 0).
    * The caller is reponsible for ensuring that the bit does not exceeds
    * the allocated capacity.
    * @param bits The array of bits that contains the bit. 
    * @param b The index of the bit.
    */   
   static final void clearBit(int[] bits, int b) {
      bits[wordIndex(b)] &= ~bitMask(b);
   }
   
   /** Computes the number of bits set in a word.
    * @param i The bits of the word.
    */
   static final int bitCount(int i) {
      // Parallel count: 2-bit sums first, then 4-bit sums, then per-byte sums. The multiply adds
      // the four bytes into the top byte, so 0xFF gives 8.
      i = i - ((i & 0xaaaaaaaa) >>> 1);
      i = (i & 0x33333333) + ((i >>> 2) & 0x33333333);
      i = (i + (i >>> 4)) & 0x0f0f0f0f;
      return (i * 0x01010101) >>> 24;
   }
   
   /** Counts the number of bits set to one in an array of bits within the
    * inclusive range [l, h].
    */
   static final int cardinalityInRange(int[] bits, int l, int h) {
      int wLow  = wordIndex(l);
      int wHigh = wordIndex(h);
      
      int wl = bits[wLow];
      
      // When both ends are in one word, >>> l drops the bits below l and the left shift drops the
      // bits above h. Shift counts act mod 32, so l = 3 and h = 5 keep 3 bits.
      if(wLow == wHigh)
         return bitCount ( 
          wl  >>> l << (31 - h + l) 
         );
      
      int wh = bits[wHigh];
      // These are the two partial end words. Middle words are counted whole, and empty or full
      // words skip bitCount.
      int rc = bitCount ( wl >>> l ) + bitCount ( wh << (31 - h) );
      
      for(int index  = wLow + 1 ; index < wHigh; index++) {
         int w = bits[index];
         if(w == 0)
            continue;
         if(w == 0xFFFFFFFF)
            rc += 32;
         else
            rc += bitCount(w);
      }
      
     return rc; 
     
   }

   /** Counts the number of bits set to one in an array of bits. 
    */
   static final int cardinality(int[] bits) {
      
      int sum = 0;
      for(int i = 0; i < bits.length; i++)
         sum += bitCount(bits[i]);
      return sum;
   }
   
   /** Builds a string describing the set bits in an array of bits.
    *  The final string is similar to:
    *  <p>
    *  min11..min12 min12 min13...min13 mix15 min12...min13
    */
   static final String toRangeString(int[] bits, int min) {
      // Covers every allocated bit, 32 per word.
      return rangeString(bits, min, 0, (32*bits.length) - 1);
   }
   
   /** Builds a string describing the set bits in an array of bits within
    *  an inclusive range [l..h].
    *  The final string is similar to:
    *  <p>
    *  min11..min12 min12 min13...min13 mix15 min12...min13
    */
   static final String rangeString(int[] bits, int min, int l, int h) {
      // Held as long so that adding min to an index cannot overflow int.
      long offset = min;
      
      // Starts at l - 1 because nextSetBit looks strictly after its argument. prevSetBit(h + 1)
      // likewise finds the last set bit at or below h.
      int i = nextSetBit(bits, l - 1);
      
      if(i < l)
         return "";
      
      StringBuffer sb = new StringBuffer();
      int limit = prevSetBit(bits, h + 1);
      
      sb.append(i + offset);
      if(i >= limit)
         return sb.toString();
      
      // Runs of consecutive bits print as "a..b" and isolated bits print alone. For example, bits
      // {0, 1, 2, 5} with min 10 give "10..12 15".
      do {
         int j = nextSetBit(bits, i);
         if(j == i + 1) {
            for(i = j, j = nextSetBit(bits, j);
                  j == i + 1 & i < limit;
                  i = j, j = nextSetBit(bits, j));
                  
            sb.append("..");
            sb.append(i + offset);
         }
         if(i != j && j <= limit) {
            sb.append(" ");
            sb.append(j + offset);
         }
         i = j;
      } while(i < limit);
      return sb.toString();
   }
   
   /** Returns a string representing a set of bits.
    * <p> The final string is similar to a list of integers:
    * <p> [11, 12, 15]
    * @param bits The set of bits to display.
    */
   static final String toListString(int[] bits) {
      StringBuffer sb = new StringBuffer();
      
      String s   = "";
      int length = bits.length;
      
      
      sb.append("[");
      for(int i = 0; i < 32 * length; i++)
         if(getBit(bits, i)) {
            sb.append(s);
            sb.append(i);
            s = ", ";
         }
      sb.append("]");      
      return sb.toString();
   }
   
   /** Returns a string describing the binary representation of an integer.
    */
   static final String binaryString(int bits) {
      StringBuffer sb = new StringBuffer(32);
      for(int i = 31; i >= 0; i--) {
         if(testBit(bits,i))
            sb.append("1");
         else
            sb.append("0");
      }
      return sb.toString();
   }
   
   /** Gets the next set bit of an array of bits.
    * @param bits The array of bits.
    * @param fromIndex The index from which to perform the search.
    * @return The index of the found bit or fromIndex if no bit was found.
    */
      static final int nextSetBit(int[] bits, int fromIndex) {
      // A negative index starts the search at bit 0. Otherwise the search starts just after
      // fromIndex.
      int i = fromIndex < 0 ? 0 : fromIndex + 1;
      
      int widx = wordIndex(i);
      int size = bits.length;
      
      if(widx >= size)
         return fromIndex;
      
      int w = bits[widx];
      
      // The first word is scanned bit by bit up to its end. An empty first word jumps straight to
      // the start of the next word.
      if(w != 0) {
         do {
            if((w & bitMask(i)) != 0)
               return i;
            else
               i++;
         } while((i & 0x1F) != 0);
      } else
         i = (widx + 1) << 5;
      
      widx++;
      
      // Zero words are skipped 32 bits at a time, while i keeps the global index. bitMask(i) uses
      // only the low bits of i.
      while(widx < size) {
         w = bits[widx];
         if(w == 0) {
            widx++;
            i += 32;
         } else {
            while((w & bitMask(i)) == 0)
               i++;
            return i;
         }
      }
      // When nothing is found, fromIndex itself is returned rather than -1.
      return fromIndex;
   }
   
   /** Gets the previous set bit of an array of bits.
    * @param bits The array of bits.
    * @param fromIndex The index from which to perform the search.
    * @return The index of the found bit or fromIndex if no bit was found.
    */
   static final int prevSetBit(int[] bits, int fromIndex) {
      // The search is strictly below fromIndex, and nothing lies below 0.
      if(fromIndex <= 0)
         return fromIndex;
      int i = fromIndex - 1;
      int intPerSet = 32;
      
      int widx = wordIndex(i);
      int size = bits.length;
      
      // An index past the array is clamped to the last bit of the last word.
      if(widx >= size) {
         widx = size - 1;
         i = ((widx << 5) + intPerSet) - 1;
      }
      
      int w = bits[widx];
      
      if(w != 0) {
         // The loop stops when i wraps to bit 31 of the previous word. Since -1 & 0x1F is 31,
         // passing bit 0 also ends it.
         do {
            if((w & bitMask(i)) != 0)
               return i;
            else
               i--;
         } while((i & 0x1F) != (intPerSet - 1));
      }
      
      widx--;
      // i now points at the top bit of the previous word.
      i = ((widx << 5) + intPerSet) - 1;
      
      while(widx >= 0) {
         w = bits[widx];
         if(w == 0) {
            widx--;
            i -= intPerSet;
         } else {
            while((w & bitMask(i)) == 0)
               i--;
            return i;
         }
      }
      return fromIndex;
   }
}
