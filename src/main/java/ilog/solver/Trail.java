/*
 * Keeps a stack of reversible actions in chunks of 4000 slots, so it grows without copying the
 * entries already pushed. push and pop work at topIndex in the current chunk, and size counts the
 * entries in all chunks.
 */
package ilog.solver;

final class Trail {

   private IlcReversibleAction[][] chunks = new IlcReversibleAction[100][];
   private int chunkIndex = -1;
   /**
    * topIndex starts at CHUNK_SIZE so that the first push sees a full chunk and sets up chunk 0.
    */
   private int topIndex   = CHUNK_SIZE;
   private int size       = 0;
   private IlcReversibleAction[] currentChunk = null;

   private final static int CHUNK_SIZE = 4000;

   final void push(IlcReversibleAction a) {
      if ( topIndex >= CHUNK_SIZE ) {
         if ( ++chunkIndex >= chunks.length ) {
            // Grows the chunk table by about half, e.g. from 100 to 3*100/2+1 = 151 slots, copying
            // only the chunk references.
            IlcReversibleAction[][] cs = new IlcReversibleAction[3*chunkIndex/2 + 1][];
            for (int i = 0; i < chunkIndex; i++) {
               cs[i] = chunks[i];
            }
            chunks = cs;
         }
         // A chunk still in the table is reused; pop nulls each chunk it leaves, so that chunk is
         // allocated again here.
         if ( chunks[chunkIndex] == null ) {
            chunks[chunkIndex] = new IlcReversibleAction[CHUNK_SIZE];
         }
         currentChunk = chunks[chunkIndex];
         topIndex = 0;
      }
      currentChunk[topIndex++] = a;
      ++size;
   }

   int size() {
      return size;
   }

   void append(Trail s) {
      IlcReversibleAction[][] scs = s.chunks;
      int sci = s.chunkIndex;

      // Each full chunk of s is pushed whole, then only the first topIndex slots of its last
      // chunk, so the entries keep their order.
      for (int i = 0; i < sci; i++) {
         IlcReversibleAction[] cs = scs[i];
         for (int j = 0; j < CHUNK_SIZE; j++) {
            push(cs[j]);
         }
      }
      if ( sci >= 0 ) {
         IlcReversibleAction[] cs = scs[sci];
         for (int j = 0; j < s.topIndex; j++) {
            push(cs[j]);
         }
      }
   }

   final boolean isEmpty() {
      return size == 0;
   }

   final IlcReversibleAction pop() {
      if ( topIndex <= 0 ) {
         // The emptied chunk is dropped and the previous one becomes current, with topIndex back
         // at its end.
         chunks[chunkIndex--] = null;
         topIndex = CHUNK_SIZE;
         currentChunk = chunks[chunkIndex];
      }
      --size;
      return currentChunk[--topIndex];
   }
};
