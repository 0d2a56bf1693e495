/*
 * Integer domain of an interval variable as a bitset split into 1024-value blocks. Only some
 * blocks are stored as bit arrays, and any block without one counts as fully present in both
 * countRange and toString. _bits[slot] pairs with blockIndices[slot], with slots kept in ascending
 * block order. toArrayIndex finds a slot through a one-entry cache and then a binary search, and
 * toSlot inserts new slots so the order holds.
 */
package ilog.solver;

import java.util.Arrays;

// Stores only some blocks of 1024 values; blockIndices holds their block numbers in ascending order.
final class SparseBlockSet extends BlockBitsetDomain {
	/**
	 * Same length as _bits and null until the first block is stored.
	 */
	private int[] blockIndices;
	/**
	 * Slot of the last block found, checked before binary searching.
	 */
	private int lastBlock;

	final int toBlock(int slot) {
		return this.blockIndices[slot];
	}

	/**
	 * Returns the slot, or the negative insertion point from Arrays.binarySearch. Example: blocks
	 * {2,5,9} and block 6 give −3, meaning insert at slot 2. blockIndices must be non-null.
	 */
	final int toArrayIndex(int block) {
		if (this.blockIndices[this.lastBlock] == block) return this.lastBlock;
		int index = Arrays.binarySearch(this.blockIndices, block);
		if (index >= 0) this.lastBlock = index;
		return index;
	}

	/**
	 * No blocks are stored yet; toSlot treats a null _bits as empty.
	 */
	SparseBlockSet(IlcIntervalVar var, int min,
			int max) {
		super(var, min, max);
		this.blockIndices = null;
		this.lastBlock = 0;
	}

	/**
	 * blocks[k] holds block firstBlock + k, and null entries are skipped, so kept blocks stay
	 * ascending. Example: firstBlock 3 with {a, null, b} gives blockIndices {3,5}. The arrays are
	 * shared, not copied.
	 */
	SparseBlockSet(IlcIntervalVar var, int min,
			int max, int firstBlock, int[][] blocks) {
		super(var, min, max);
		int length = blocks.length;
		int count = 0;
		for (int k = 0; k < length; k++) {
			if (blocks[k] != null)
				count++;
		}
		this._bits = new int[count][];
		this.blockIndices = new int[count];
		int slot = 0;
		for (int k = 0; k < length; k++) {
			if (blocks[k] == null)
				continue;
			this.blockIndices[slot] = (firstBlock + k);
			this._bits[slot] = blocks[k];
			slot++;
		}
		this.lastBlock = 0;
	}

	/**
	 * Returns the slot for block, creating an empty (null) slot at its sorted position if absent.
	 */
	int toSlot(int block) {
		if (this._bits == null) {
			this._bits = new int[1][];
			this.blockIndices = new int[1];
			this.blockIndices[0] = block;
			return 0;
		}
		int slot = toArrayIndex(block);
		if (slot < 0) {
			// Decodes the insertion point: −3 becomes slot 2.
			slot = -(slot + 1);
			int length = this._bits.length;
			int[][] newBits = new int[length + 1][];
			int[] newIndices = new int[length + 1];
			// Slots before the insertion point keep their places and later ones shift right by
			// one, so both arrays stay aligned and sorted.
			for (int k = 0; k < slot; k++) {
				newBits[k] = this._bits[k];
				newIndices[k] = this.blockIndices[k];
			}
			newIndices[slot] = block;
			for (int k = slot + 1; k < length + 1; k++) {
				newBits[k] = this._bits[(k - 1)];
				newIndices[k] = this.blockIndices[(k - 1)];
			}
			this._bits = newBits;
			this.blockIndices = newIndices;
			this.lastBlock = slot;
			return slot;
		}
		return slot;
	}

	/**
	 * Counts present values from from to to inclusive.
	 */
	int countRange(int from, int to) {
		int first = arrayIndexOf(from);
		int last = arrayIndexOf(to);
		int[] bits = isOutOfRange(first) ? null : this._bits[first];
		if (first == last) {
			if (bits == null)
				return to - from + 1;
			return BitArrays.countBitsInRange(bits, from & 0x3FF, to & 0x3FF);
		}
		int[] lastBits = isOutOfRange(last) ? null : this._bits[last];
		int count = 0;
		if (bits == null) {
			// An unstored first block counts its whole tail, e.g. from 1020 adds 4.
			count += (1024 - (from & 0x3FF));
		} else {
			count += BitArrays.countBitsInRange(bits, from & 0x3FF, 1023);
		}
		if (lastBits == null) {
			count += ((to & 0x3FF) + 1);
		} else {
			count += BitArrays.countBitsInRange(lastBits, 0, to & 0x3FF);
		}
		int fromBlockNo = from >>> 10;
		int toBlockNo = to >>> 10;
		// When the range ends before the first stored block or starts after the last, every middle
		// block is unstored and counted as 1024.
		if ((toBlockNo <= this.blockIndices[0])
				|| (fromBlockNo >= this.blockIndices[(this._bits.length - 1)])) {
			count += 1024 * (toBlockNo - fromBlockNo - 1);
			return count;
		}
		if ((last != -1) && (first != -(this._bits.length + 1))) {
			// Stored blocks strictly between the end slots are counted bit by bit.
			for (int n = first + 1; n < last; n++) {
				bits = isOutOfRange(n) ? null : this._bits[n];
				count += (bits == null ? 1024 : BitArrays.countBits(bits));
			}
			// Unstored blocks between stored end blocks count as full.
			if ((first >= 0) && (last >= 0))
				count += 1024 * (toBlockNo - fromBlockNo - (last - first));
			return count;
		}
		count += 1024 * (last - first - 1);

		return count;
	}

	/**
	 * Prints values shifted by offset(), with runs written a..b and other values separated by
	 * spaces.
	 */
	public synchronized String toString() {
		StringBuffer buffer = new StringBuffer();
		int offset = offset();
		int min = this._var.getDomainMin() - offset;
		int max = this._var.getDomainMax() - offset;
		if (this._var.getName() != null)
			buffer.append(this._var.getName());
		if (min == max) {
			buffer.append("[");
			buffer.append(min + offset);
			buffer.append("]");
			return buffer.toString();
		}
		if (this._bits == null) {
			buffer.append("[");
			buffer.append(min + offset);
			buffer.append("..");
			buffer.append(max + offset);
			buffer.append("]");
			return buffer.toString();
		}
		// First and last values covered by stored blocks. Example: blocks {1,3} give low 1024 and
		// high 4095.
		int low = this.blockIndices[0] << 10;
		int high = (this.blockIndices[(this._bits.length - 1)] + 1 << 10) - 1;
		if ((min > high) || (max < low)) {
			buffer.append("[");
			buffer.append(min + offset);
			buffer.append("..");
			buffer.append(max + offset);
			buffer.append("]");
			return buffer.toString();
		}
		buffer.append("[");
		// Values below low lie in unstored blocks, so they print as one interval.
		if (min < low) {
			buffer.append(min + offset);
			if (min < low - 1) {
				buffer.append("..");
				buffer.append(low - 1 + offset);
			}
			buffer.append(" ");
		}
		// Present values closest to the stored span's ends bound the bit-by-bit walk.
		int firstInside = nextValue(low - 1);
		int lastInside = prevValue(high + 1);

		int end = max < lastInside ? max : lastInside;
		int start = min > firstInside ? min : firstInside;
		buffer.append(start + offset);
		if (start < end) {
			int next;
			// Each pass prints either a run ending at current or a single next value, and stops
			// once end is reached.
			for (int current = start; current < end; current = next) {
				next = nextValue(current);
				if (next == current + 1) {
					// walk to the end of a run of consecutive values
					for (; next == current + 1 && current < end; current = next, next = nextValue(current)) {
					}
					buffer.append("..");
					buffer.append(current + offset);
				}
				if ((current != next) && (next <= end)) {
					buffer.append(" ");
					buffer.append(next + offset);
				}
			}
		}
		// Values above high are unstored and print as one interval.
		if (max > high) {
			buffer.append(" ");
			buffer.append(high + 1 + offset);
			if (max > high + 1) {
				buffer.append("..");
				buffer.append(max + offset);
			}
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Demonstration that prints the domain after a sequence of removals, including repeated values
	 * and values above the variable's max of 4508.
	 */
	public static void main(String[] args) throws Exception {
		IlcSolver solver = new IlcSolver();
		solver.newSearch(solver.succeedGoal());
		BlockBitsetDomain domain = new SparseBlockSet(new IlcIntervalVar(solver, 0, 4508, "x"), 0,
				4508);

		System.out.println(domain);
		domain.removeValue(10);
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
		domain.removeValue(1000);
		System.out.println("Remove: 1000 " + domain);
		domain.removeValue(10000);
		System.out.println("Remove: 10000 " + domain);
		domain.removeValue(10100);
		System.out.println("Remove: 10100 " + domain);
		domain.removeValue(10200);
		System.out.println("Remove: 10200 " + domain);
		domain.removeValue(0);
		System.out.println("Remove: 0 " + domain);
		domain.removeValue(100);
		System.out.println("Remove: 100 " + domain);
		domain.removeValue(102300);
		System.out.println("Remove: 102300 " + domain);
		domain.removeValue(102200);
		System.out.println("Remove: 102200 " + domain);
		domain.removeValue(400);
		System.out.println("Remove: 400 " + domain);
		domain.removeValue(3000);
		System.out.println("Remove: 3000 " + domain);
		domain.removeValue(102100);
		System.out.println("Remove: 102100 " + domain);
		domain.removeValue(102000);
		System.out.println("Remove: 102000 " + domain);
		domain.removeValue(600);
		System.out.println("Remove: 600 " + domain);
		domain.removeValue(800);
		System.out.println("Remove: 800 " + domain);
		domain.removeValue(101007);
		System.out.println("Remove: 101007 " + domain);
		domain.removeValue(101900);
		System.out.println("Remove: 101900 " + domain);
		domain.removeValue(100015);
		System.out.println("Remove: 100015 " + domain);
	}
}
