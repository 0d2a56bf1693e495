/*
 * Checks how a closed 3-column integer tuple table answers support queries, and that it refuses a
 * tuple of the wrong size and any addition after close.
 */
package ilog.concert;

import static org.junit.Assert.*;

import org.junit.Test;

public class IloIntNaryTableTest {

   private static IloIntNaryTable table() throws Exception {
      IloIntNaryTable t = new IloIntNaryTable(3);
      t.add(new int[] {0, 0, 0});
      t.add(new int[] {0, 1, 1});
      t.add(new int[] {2, 1, 0});
      t.close();
      return t;
   }

   @Test
   public void supportsOfAValueAreSortedTuples() throws Exception {
      IloIntNaryTable t = table();
      // The tuples with 1 at position 1 are {0,1,1} then {2,1,0}, after which null follows;
      // position 0 holds neither 1 nor 5.
      IloNaryTableSupportSet s = t.firstSupport(1, 1);
      assertArrayEquals(new int[] {0, 1, 1}, s.value());
      s = t.nextSupport(1, 1, s);
      assertArrayEquals(new int[] {2, 1, 0}, s.value());
      assertNull(t.nextSupport(1, 1, s));
      assertNull(t.firstSupport(0, 1));
      assertNull(t.firstSupport(0, 5));
   }

   @Test(expected = IloRuntimeException.class)
   public void refusesTupleOfWrongSize() throws Exception {
      new IloIntNaryTable(3).add(new int[] {1, 2});
   }

   @Test(expected = IloRuntimeException.class)
   public void refusesAddAfterClose() throws Exception {
      table().add(new int[] {1, 1, 1});
   }
}
