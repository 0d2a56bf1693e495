/*
 * Checks the integer, set, bag, float, decimal and object domain classes: how they sort input and
 * drop duplicates, which exception or message they give for invalid bounds, and the values they
 * derive.
 */
package ilog.concert.model;

import static org.junit.Assert.*;

import ilog.concert.IloException;
import org.junit.Test;

public class DomainTest {

   @Test
   public void intDomainSortsAndDropsDuplicates() throws IloException {
      assertEquals("[1 2 3]", new IlcIntDomain(new int[] {3, 1, 3, 2}).toString());
   }

   @Test
   public void intDomainIncludesChecksIntervalValues() throws IloException {
      // {1,3,5} lacks 2 and 4 of the interval 1..5, so it does not include it.
      assertFalse(new IlcIntDomain(new int[] {1, 3, 5}).includes(new IlcIntDomain(1, 5)));
   }

   @Test
   public void intDomainRefusesReversedInterval() {
      try {
         new IlcIntDomain(5, 2);
         fail();
      } catch (IloException e) {
         assertEquals("Declare invalid integer interval domain", e.getMessage());
      }
   }

   @Test
   public void setDomainClipsCardinalityToTarget() throws IloException {
      // The cardinality range 0..10 is cut to 0..3 because the target holds only three values.
      assertEquals("[0..3] [1..3]", new IlcSetDomain(0, 10, new IlcIntDomain(1, 3)).toString());
   }

   @Test(expected = IloException.class)
   public void setDomainRefusesMinCardinalityAboveTargetSize() throws IloException {
      // A minimum cardinality of 5 cannot be reached with the three values of the target.
      new IlcSetDomain(5, 6, new IlcIntDomain(1, 3));
   }

   @Test
   public void bagDomainClipsCountsToMaxCardinality() throws IloException {
      // A counts maximum of 10 is cut to the maximum cardinality 4.
      assertEquals(4, new IlcBagDomain(1, 4, 10, new IlcIntDomain(1, 3)).getCountsMax());
   }

   @Test(expected = IloException.class)
   public void bagDomainRefusesReversedCardinality() throws IloException {
      new IlcBagDomain(4, 1, 10, new IlcIntDomain(1, 3));
   }

   @Test
   public void floatDomainDiameter() throws IloException {
      // 7.0 minus 2.5 gives 4.5, compared with zero tolerance.
      assertEquals(4.5, new IlcFloatDomain(2.5, 7.0).getDiameter(), 0.0);
   }

   @Test(expected = IloException.class)
   public void floatDomainRefusesReversedInterval() throws IloException {
      new IlcFloatDomain(7.0, 2.5);
   }

   @Test
   public void decDomainIncludesTestsUpperBound() throws IloException {
      // The interval from 0 to 1 is not included in the domain built from 0 and 2.
      assertFalse(new IlcDecDomain(new long[] {0, 2}, 0).includes(new IlcDecDomain(0L, 1L, 0)));
   }

   @Test
   public void anyDomainKeepsEachObjectOnce() throws IloException {
      // The repeated "a" is kept once, which gives size 2.
      IlcAnyDomain d = new IlcAnyDomain(new Object[] {"a", "b", "a"});
      assertEquals(2, d.getSize());
      assertTrue(d.contains("b"));
      assertFalse(d.contains("c"));
   }

   @Test
   public void anyDomainRefusesEmptyArray() {
      try {
         new IlcAnyDomain(new Object[0]);
         fail();
      } catch (IloException e) {
         assertEquals("Declare an empty any-domain.", e.getMessage());
      }
   }
}
