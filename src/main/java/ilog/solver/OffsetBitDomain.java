/*
 * Stores an integer domain as bitset blocks of 1024 values (0x400), held in _bits. Array slots are
 * indexed relative to a movable block number, baseIndex, so the array can grow at either end.
 * toSlot maps a block number to a slot and grows the array through growBits when the slot is
 * outside it. countRange and toString treat a missing block, whether null or outside the array, as
 * holding every value of its range. toString walks the variable's bounds block by block and merges
 * runs of missing blocks into ranges.
 */
package ilog.solver;

/**
 * It is a bitset representation for domains of int expressions, based on an array
 * of 1024-bit blocks whose first slot starts at a movable block offset.
 */

final class OffsetBitDomain extends BlockBitsetDomain {
 
  /**
   * Block number of _bits[0]. Integer.MAX_VALUE stands until the first allocation replaces it.
   */
  private int baseIndex = Integer.MAX_VALUE;

  // Converts a block number to an index into _bits
  final int toArrayIndex(int block) {
    return block - baseIndex;
  }

  // Converts an index into _bits back to a block number
  final int toBlock(int index) {
    return index + baseIndex;
  }

  OffsetBitDomain(IlcIntervalVar var, int min, int max) {
    super(var, min, max);
  }

  // *************************** PRIVATE METHODS **********************

  private int growBits(int block) {
    // On the first allocation, toArrayIndex returned block - MAX_VALUE. Adding that back yields
    // the requested block, even through int wraparound. For block -5 the index wraps to
    // 2147483644, and MAX_VALUE plus that wraps to -5.
    if (_bits == null) {
      _bits = new int[1][];
      baseIndex += block;
      return 0;
    } else {
      int len = _bits.length;
      if (block < 0) {
	// A negative index prepends slots. With 2 slots and index -3, the new array has 5 slots, the
	// old ones move to slots 3 and 4, baseIndex drops by 3, and slot 0 is returned.
	int[][] a = new int[len - block][];
	System.arraycopy(_bits, 0, a, -block, len);
	_bits = a;
	baseIndex += block;
	return 0;
      } else {
	// Otherwise the index is assumed to lie at or past the end, and the array is extended to
	// index+1 slots.
	int[][] a = new int[block+1][];
	System.arraycopy(_bits, 0, a, 0, len);
	_bits = a;
	return block;
      }
    }
  }

  // return the index within the array of the slot based on the block 
  int toSlot(int block) {
    block = toArrayIndex(block);
    if (isOutOfRange(block))
      return growBits(block);
    else
      return block;
  }

  
  // Counts the values of the domain between min and max; a missing block counts as full
  int countRange(int min, int max) {
    // With no block allocated every value is present.
    if (_bits == null)
      return max - min + 1;
    // Each endpoint is mapped to its slot, and & 0x3FF gives its position within that 1024-value
    // block.
    int minSlot = arrayIndexOf(min);
    int maxSlot = arrayIndexOf(max);
    // A slot outside the array is treated like a null block, so every value in it counts as
    // present.
    int minBits[] = (isOutOfRange(minSlot)) ? null : _bits[minSlot];
    if (minSlot == maxSlot)
      return (minBits != null)
        ? BitArrays.countBitsInRange(minBits, min & 0x3FF, max & 0x3FF)
        : max-min+1;
    else {
      int count = 0;
      int maxBits[] = (isOutOfRange(maxSlot)) ? null : _bits[maxSlot];
      // A missing first block contributes from min's position to the block end; position 1000
      // gives 0x400 - 1000 = 24 values.
      if (minBits == null)
        count += 0x400 - (min & 0x3FF);
      else
        count += BitArrays.countBitsInRange(minBits, min & 0x3FF, 0x3FF);
      if (maxBits == null)
        count += (max & 0x3FF) + 1;
      else
        count += BitArrays.countBitsInRange(maxBits, 0, max & 0x3FF);

      // When every slot strictly between the endpoints lies outside the array, each of them counts
      // as full.
      if ((maxSlot <= 0) || (minSlot >= _bits.length - 1))
        return count + (0x400 * (maxSlot - minSlot - 1));
      else {
        // Slots from minSlot+1 to -1 lie before the array and count as full. For minSlot -3 that
        // is 2 × 1024, and the loop then starts at 0.
        if (minSlot < -1) {
          count += 0x400 * -(minSlot + 1);
          minSlot = -1;
        }
        // Slots from _bits.length to maxSlot-1 lie past the array and count as full, and the loop
        // stops at the array's end.
        if (maxSlot > _bits.length) {
          count += 0x400 * (maxSlot - _bits.length);
          maxSlot = _bits.length;
        }
        for (int i = minSlot + 1; i < maxSlot; i++) {
          int btSet[] = _bits[i];
          count += (btSet == null) ? 0x400 : BitArrays.countBits(btSet);
        }
        return count;
      }
    }
  }

  public synchronized  String toString() {
    StringBuffer s = new StringBuffer();
    int minVal  = _var.getDomainMin();
    int maxVal  = _var.getDomainMax();
    if (_var.getName() != null)
      s.append(_var.getName());
    // A bound variable prints as a single value, such as [7].
    if (minVal == maxVal) {
      s.append("[");
      s.append(minVal);
      s.append("]");
      return s.toString();
    }
    // Values are shifted by offset() before slot lookup, and slot bases add it back.
    int min = offset();
    int minSlot = arrayIndexOf(minVal - min);
    int minpos = (minVal - min) & 0x3FF;
    int maxSlot = arrayIndexOf(maxVal - min);
    int maxpos = (maxVal - min) & 0x3FF;
    // first decides whether a separating space is needed. open means a trailing "a.." range still
    // awaits its upper end.
    boolean first = true;	
    boolean open = false;
    boolean maxTruncated = false;
    s.append("[");
    // Block scanning is done only when the interval overlaps the allocated array; otherwise the
    // whole interval prints as minVal..maxVal.
    if ((_bits != null) && (maxSlot >= 0) && (minSlot < _bits.length)) {
      // working on closest array _bits slot within the interval
      if (minSlot < 0) {
	// the min has been truncated to the first valid index
	s.append(minVal);
	s.append("..");
	first = false;
	open = true;
	minSlot   = 0;
	minpos  = 0;
      }
      if (maxSlot >= _bits.length) {
	// the max has been truncated to the last valid index
	maxTruncated = true;
	maxSlot = _bits.length - 1;
	maxpos  = 0x3FF;
      }
      if (minSlot != maxSlot) {
	// first
	int base = min + ((baseIndex + minSlot) << 10);
	if (_bits[minSlot] != null) {
	  // there is some subdomain 
	  if (open) {
	    // A present block ends a range left open by missing blocks, at the value just before this
	    // block.
	    s.append(base - 1);
	    open = false;
	  }
	  if (!first)
	    s.append(" ");
	  else
	    first = false;
	  int btSet[] = _bits[minSlot];
	  String sub = BitArrays.formatBitRange(btSet, base, minpos, 0x3FF);
	  s.append(sub);
	} else {
	  // no subdomain: do not bother to scan the bitset
	  if (!open) {
	    if (!first)
	      s.append(" ");
	    else
	      first = false;
	    s.append((base + minpos));
	    s.append("..");
	    open = true;
	  }
	}
	// scan slots 
	base = min + ((baseIndex + minSlot + 1) << 10);
	for (int i = minSlot + 1; i < maxSlot; i++) {
	  if (_bits[i] != null) {
	    if (open) {
	      s.append(base - 1);
	      open = false;
	    }
	    if (!first)
	      s.append(" ");
	    else 
	      first = false;
	    int btSet[] = _bits[i];
	    String sub = BitArrays.formatBits(btSet, base);
	    s.append(sub);
	  } else {
	    if (!open) {
	      if (!first)
		s.append(" ");
	      else
		first = false;
	      s.append(base);
	      s.append("..");
	      open = true;
	    }
	  }
	  base += 0x400;
	}
	// last
	base = min + ((baseIndex + maxSlot) << 10);
	if (_bits[maxSlot] != null) {
	  if (open) {
	    s.append(base - 1);
	    open = false;
	  }
	  if (!first)
	    s.append(" ");
	  else
	    first = false;
	  int btSet[] = _bits[maxSlot];
	  String sub = BitArrays.formatBitRange(btSet,
				    base, 0,
				    maxpos);
	  s.append(sub);
	} else if (!open) {
	  if (!first)
	    s.append(" ");
	  else
	    first = false;
	  s.append(base);
	  s.append("..");
	  open = true;
	}
      } else {
	// min and max slots are within the same slot
	int base = min + ((baseIndex + minSlot) << 10);
	if (_bits[minSlot] != null) {
	  if (open) {
	    s.append(base - 1);
	    open = false;
	  }
	  if (!first)
	    s.append(" ");
	  else
	    first = false;
	  int btSet[] = _bits[minSlot];
	  String sub = BitArrays.formatBitRange(btSet,
				    base, minpos,
				    maxpos);
	  s.append(sub);
	} else if (!open) {
	  if (!first)
	    s.append(" ");
	  else
	    first = false;
	  s.append(base + minpos);
	  s.append("..");
	  open = true;
	}
      }
      // When the maximum lies past the array, a range is opened (or continued) so that the final
      // maxVal closes it.
      if (maxTruncated) {
	if (!open) {
	  if (!first)
	    s.append(" ");
	  else
	    first = false;
	  // The new range starts at the first value after the last allocated block.
	  s.append(min + ((baseIndex + _bits.length) << 10));
	}
	s.append("..");
	open = true;
      }
    } else {
      s.append(minVal);
      s.append("..");
      open = true;
    }
    // Any range still open is closed with the variable's maximum.
    if (open)
      s.append(maxVal);
    s.append("]");
    return s.toString();
  }

  /**
   * Builds a domain over 5..4508 with no variable and removes a series of values. Some of them are
   * below the minimum of 5, and some are near 1023.
   */
  static public void main(String[] args) {
	int min = 5;
	int max = 4508;
	BlockBitsetDomain domain = new OffsetBitDomain(null,min,max);
	System.out.println(domain);
    domain.removeValue(2000);
    System.out.println("Remove: 10 " + domain);
    domain.removeValue(100);
    System.out.println("Remove: 100 " + domain);
    domain.removeValue(101);
    System.out.println("Remove: 101 " + domain);
    domain.removeValue(102);
    System.out.println("Remove: 102 " + domain);
	domain.removeValue(0);
    System.out.println("Remove: 0 " + domain);
	domain.removeValue(1);
    System.out.println("Remove: 1 " + domain);
	domain.removeValue(1023);
    System.out.println("Remove: 1023 " + domain);
	domain.removeValue(1022);
    System.out.println("Remove: 1022 " + domain);
	domain.removeValue(4);
    System.out.println("Remove: 4 " + domain);
	domain.removeValue(3);
    System.out.println("Remove: 3 " + domain);
	domain.removeValue(1021);
    System.out.println("Remove: 1021 " + domain);
	domain.removeValue(1020);
    System.out.println("Remove: 1020 " + domain);
	domain.removeValue(6);
    System.out.println("Remove: 6 " + domain);
	domain.removeValue(8);
    System.out.println("Remove: 8 " + domain);
	domain.removeValue(1017);
    System.out.println("Remove: 1017 " + domain);
    domain.removeValue(1019);
    System.out.println("Remove: 1019 " + domain);
	domain.removeValue(1015);
    System.out.println("Remove: 1015 " + domain);
 }
}
