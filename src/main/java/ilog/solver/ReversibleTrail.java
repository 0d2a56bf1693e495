/*
 * Keeps a last-in-first-out stack of ints in 4000-int blocks held by an array of blocks. That
 * array grows by half when full, so a push never copies stored values, and a pop releases a block
 * once it has emptied it. Two static helpers pack ints little-endian into bytes and zlib-compress
 * them, and unpack a compressed buffer given the int count.
 */
package ilog.solver;

import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * A growable stack of ints kept in fixed-size blocks, with helpers
 * to compress and expand int arrays.
 */
final class ReversibleTrail {
      /**
       * Slots above blockIndex are always null: push only allocates at blockIndex, and pop clears
       * the block it leaves.
       */
      private int blocks[][] = new int[100][];
      private int blockIndex = -1;
      /**
       * Starting at BLOCK_SIZE with blockIndex -1 makes the first push see a full block and
       * allocate block 0.
       */
      private int top = BLOCK_SIZE;
      private int currentBlock[] = null;
      private static final int BLOCK_SIZE = 4000;

      private byte tempBuffer[][] = new byte[100][];

      /**
       * Get the size
       */
      final int size() {
        // Empty stack: -1 * 4000 + 4000 = 0. After 4001 pushes, blockIndex 1 and top 1 give 4001.
        return blockIndex * BLOCK_SIZE + top;
      }

      static int[] inflateInts(byte[] buffer, int length) {
        Inflater inf = new Inflater();
        // length counts ints, not bytes, so 4 * length bytes are expected. If inflation throws or
        // yields fewer bytes, the missing ints read as zero.
        byte[] temp = new byte[length << 2];
        inf.setInput(buffer);

        try {
          inf.inflate(temp);
        }
        catch(Exception e) {
          // bytes that could not be inflated stay zero
        }

        int index = 0;
        int result[] = new int[length];
        for(int i = 0; i < length; i++) {
          // Little-endian reassembly: bytes 0x01, 0x02, 0x00, 0x00 give 0x0201 = 513. The masks
          // undo the sign extension of negative bytes.
          int byte0 = (int)temp[index++] & 0xFF;
          int byte1 = ((int)temp[index++] << 8) & 0xFF00;
          int byte2 = ((int)temp[index++] << 16) & 0xFF0000;
          int byte3 = ((int)temp[index++] << 24) & 0xFF000000;

          result[i] = byte0|byte1|byte2|byte3;
        }

        return result;
      }

      static byte[] deflateInts(int[] intBuffer) {
        int arrayLength = intBuffer.length << 2;
        byte buffer[] = new byte[arrayLength];
        int index = 0;
        for(int i = 0, n = intBuffer.length; i < n; i++) {
          int value = intBuffer[i];
          buffer[index++] = (byte)(value);
          buffer[index++] = (byte)(value >>> 8);
          buffer[index++] = (byte)(value >>> 16);
          buffer[index++] = (byte)(value >>> 24);
        }

        Deflater def = new Deflater();
        def.setInput(buffer);
        def.finish();

        // The output starts at the uncompressed size and grows to length * 2 + 1 until the
        // deflater finishes, so an empty input grows 0, 1, 3, 7 and so on.
        byte temp[] = new byte[arrayLength];

        int outlen = def.deflate(temp);
        while(!def.finished()) {
          byte bigger[] = new byte[temp.length * 2 + 1];
          System.arraycopy(temp, 0, bigger, 0, outlen);
          temp = bigger;
          outlen += def.deflate(temp, outlen, temp.length - outlen);
        }

        byte result[] = null;
        // Copies out exactly outlen bytes, dropping the unused tail of the work buffer.
        result = new byte[outlen];
        for(int i = 0; i < outlen; i++)
          result[i] = temp[i];

        return result;
      }

      /**
       * push a new value
       */

      final void push(int value) {
        if(top >= BLOCK_SIZE) {
          if(++blockIndex >= blocks.length) {
            // At 100 blocks the array grows to 151; tempBuffer grows to the same length so the two
            // arrays stay parallel.
            int biggerSize1 = (blockIndex * 3) / 2 + 1;
            int biggerArray1[][] = new int[biggerSize1][];
            for(int i = 0; i < blockIndex; i++)
              biggerArray1[i] = blocks[i];
            blocks = biggerArray1;

            byte biggerBuffer[][] = new byte[biggerSize1][];
            for(int i = 0; i < blockIndex; i++)
              biggerBuffer[i] = tempBuffer[i];
            tempBuffer = biggerBuffer;
          }

          if(blocks[blockIndex] == null)
            blocks[blockIndex] = new int[BLOCK_SIZE];

          currentBlock = blocks[blockIndex];
          top = 0;
        }

        currentBlock[top++] = value;
      }

      final int pop() {
        // Callers must have pushed at least one value. With 4001 values, one pop returns
        // blocks[1][0] and leaves top at 0; the next pop frees block 1 and returns
        // blocks[0][3999].
        if(top == 0) {
          // drop the emptied block and go back to the previous one
          blocks[blockIndex--] = null;

          top = BLOCK_SIZE;
          currentBlock = blocks[blockIndex];
        }

        return currentBlock[--top];
      }
 }
