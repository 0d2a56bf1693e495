/*
 * Checks that compare orders int tuples by their first differing element, and that it throws an
 * Error for tuples of different lengths.
 */
package ilog.concert;

import static org.junit.Assert.*;

import org.junit.Test;

public class IloTupleRelationTest {

   @Test
   public void compareIsLexicographic() {
      // {2,1} is greater than {1,9} on the first element, so the second element is never weighed.
      assertEquals(IloTupleRelation.Greater, IloTupleRelation.compare(new int[] {2, 1}, new int[] {1, 9}));
      assertEquals(IloTupleRelation.Less, IloTupleRelation.compare(new int[] {1, 2}, new int[] {1, 3}));
      assertEquals(IloTupleRelation.Equal, IloTupleRelation.compare(new int[] {1, 2}, new int[] {1, 2}));
   }

   @Test(expected = Error.class)
   public void refusesTuplesOfDifferentSizes() {
      IloTupleRelation.compare(new int[] {1}, new int[] {1, 2});
   }
}
