/*
 * Checks set variables, set expressions and bag variables by solving small models and comparing
 * the solutions found. The helpers render a set by its required elements and a bag by its count
 * for each value, which is meaningful once the variable is bound. solutions enumerates every
 * solution of a generate goal over set variables and sorts the strings, so expectations do not
 * depend on search order; count only tallies bag solutions. Each test builds its own IlcSolver,
 * posts constraints with add, and drives newSearch, next and endSearch either directly or through
 * the helpers.
 */
package ilog.solver;

import static org.junit.Assert.*;

import ilog.concert.IloException;
import ilog.concert.IloIntToNumFunction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Set variables, set expressions and bag variables, end to end through IlcSolver. */
public class SetBagTest {

  /**
   * Lists the required elements in iterator order between braces; once the set is bound, the
   * required elements are the set itself.
   */
  private static String set(IlcIntSetVar v) {
    StringBuilder b = new StringBuilder("{");
    for (IlcIterator it = v.getDomainRequiredIterator(); it.hasNext(); )
      b.append(b.length() > 1 ? "," : "").append(it.nextValue());
    return b.append("}").toString();
  }

  /**
   * Writes each value from 0 to maxValue as many times as the bag holds it, so a bag with two 1s
   * prints as {1,1}.
   */
  private static String bag(IlcIntBagVar v, int maxValue) {
    StringBuilder b = new StringBuilder("{");
    for (int value = 0; value <= maxValue; value++) {
      // The minimum and maximum counts must agree, so each value shown is fully fixed.
      assertEquals(v.getDomainCountMin(value), v.getDomainCountMax(value));
      for (int k = 0; k < v.getDomainCountMin(value); k++)
        b.append(b.length() > 1 ? "," : "").append(value);
    }
    return b.append("}").toString();
  }

  /** Every solution of the goal, each given as the sets of the variables joined by a space. */
  private static List<String> solutions(IlcSolver s, IlcIntSetVar... vars) throws IloException {
    List<String> result = new ArrayList<>();
    s.newSearch(s.generate(vars));
    while (s.next()) {
      StringBuilder b = new StringBuilder();
      for (IlcIntSetVar v : vars)
        b.append(b.length() > 0 ? " " : "").append(set(v));
      result.add(b.toString());
    }
    s.endSearch();
    // Sorting is on the strings, so "{1,2}" comes before "{1}" because ',' sorts before '}'.
    java.util.Collections.sort(result);
    return result;
  }

  private static int count(IlcSolver s, IlcIntBagVar... bags) throws IloException {
    int n = 0;
    s.newSearch(s.generate(bags));
    while (s.next())
      n++;
    s.endSearch();
    return n;
  }

  @Test
  public void setOfCardinalityTwo() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntSetVar v = s.intSetVar(new int[] {1, 2, 3}, "s");
    // Cardinality 2 over three candidates gives C(3,2) = 3 sets.
    s.add(s.eq(s.cardinality(v), 2));
    assertEquals(Arrays.asList("{1,2}", "{1,3}", "{2,3}"), solutions(s, v));
  }

  @Test
  public void memberNotMemberAndCardinality() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntSetVar a = s.intSetVar(new int[] {1, 2, 3}, "a");
    s.add(s.member(1, a));
    s.add(s.notMember(2, a));
    // With 1 required, 2 excluded and size 2, only 3 can be added.
    s.add(s.eq(s.cardinality(a), 2));
    assertEquals(Arrays.asList("{1,3}"), solutions(s, a));
    s = new IlcSolver();
    // 5 is not among the candidates {1,2,3}, so the membership makes the model infeasible.
    s.add(s.member(5, s.intSetVar(new int[] {1, 2, 3}, "b")));
    assertFalse(s.solve());
  }

  @Test
  public void disjointUnion() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntSetVar a = s.intSetVar(new int[] {1, 2}, "a");
    IlcIntSetVar b = s.intSetVar(new int[] {2, 3}, "b");
    IlcIntSetVar u = s.intSetVar(new int[] {1, 2, 3}, "u");
    // With u fixed to {1,2,3} and a and b disjoint, 1 must be in a, 3 must be in b, and 2 goes to
    // exactly one of them.
    s.add(s.eqUnion(u, a, b));
    s.add(s.nullIntersect(a, b));
    s.add(s.eq(u, s.intSet(new int[] {1, 2, 3})));
    assertEquals(Arrays.asList("{1,2} {3}", "{1} {2,3}"), solutions(s, a, b));
  }

  @Test
  public void setDomainWithTooLargeCardinalityIsRefused() throws IloException {
    IlcSolver s = new IlcSolver();
    try {
      // A set domain with size bounds 4 and 5 over the three values 1..3 is rejected with the
      // message below.
      s.setDomain(4, 5, s.intDomain(1, 3));
      fail("refused expected");
    } catch (IloException e) {
      assertEquals("Invalid cardinality for set domain.", e.getMessage());
    }
  }

  /** A set differs from a constant set of the same size too (this was pruned away). */
  @Test
  public void neqConstantSetKeepsSetsOfTheSameSize() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntSetVar v = s.intSetVar(new int[] {1, 2, 3}, "s");
    s.add(s.eq(s.cardinality(v), 2));
    // Of {1,2}, {1,3} and {2,3}, neq removes only {1,3}, even though it has the same size as the
    // others.
    s.add(s.neq(v, s.intSet(new int[] {1, 3})));
    assertEquals(Arrays.asList("{1,2}", "{2,3}"), solutions(s, v));
    // An extracted constant set prints each element followed by a space, inside braces.
    assertEquals("{5 }", s.intSet(new int[] {5}).getExtracted(s).toString());

    s = new IlcSolver(); // {1} can no longer equal {1,2}
    v = s.intSetVar(new int[] {1, 2, 3}, "s");
    // The truth value of v = {1,2} is taken as a 0/1 expression before v is fixed to {1}, so it
    // reads 0 once v is bound.
    IlcIntExpr equal = s.intExpr(s.eq(v, s.intSet(new int[] {1, 2})));
    s.add(s.eq(v, s.intSet(new int[] {1})));
    s.newSearch(s.generate(v));
    assertTrue(s.next());
    assertTrue(equal.isBound());
    assertEquals(0, equal.getDomainValue());
    s.endSearch();
  }

  /** a over {1,2,3}, b over {2,3,4}: 64 pairs; a subset of b for 18 of them, disjoint for 36. */
  @Test
  public void binarySetConstraintsCountTheirPairs() throws IloException {
    // Each name pairs with the count expected when only that constraint is posted; a fresh solver
    // per case keeps the cases apart.
    String[] names = {"subsetEq", "notSubsetEq", "nullIntersect", "intersect", "eq", "neq"};
    // Complements of the 64 = 8*8 pairs: 64-18 = 46 and 64-36 = 28; a = b is possible only on the
    // 4 subsets of {2,3}, so neq gives 60.
    int[] expected = {18, 46, 36, 28, 4, 60};
    for (int k = 0; k < names.length; k++) {
      IlcSolver s = new IlcSolver();
      IlcIntSetVar a = s.intSetVar(new int[] {1, 2, 3}, "a");
      IlcIntSetVar b = s.intSetVar(new int[] {2, 3, 4}, "b");
      // All six constraints are built on each solver, but only cts[k] is added.
      IlcConstraint[] cts = {s.subsetEq(a, b), s.notSubsetEq(a, b), s.nullIntersect(a, b),
                             s.intersect(a, b), s.eq(a, b), s.neq(a, b)};
      s.add(cts[k]);
      assertEquals(names[k], expected[k], solutions(s, a, b).size());
    }
  }

  @Test
  public void intersectionAndSymmetricDifference() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntSetVar a = s.intSetVar(new int[] {1, 2, 3}, "a");
    IlcIntSetVar b = s.intSetVar(new int[] {1, 2, 3}, "b");
    IlcIntSetVar i = s.intSetVar(new int[] {1, 2, 3}, "i");
    IlcIntSetVar d = s.intSetVar(new int[] {1, 2, 3}, "d");
    s.add(s.eq(a, s.intSet(new int[] {1, 2})));
    s.add(s.eq(b, s.intSet(new int[] {2, 3})));
    // With a={1,2} and b={2,3}, the intersection is {2} and the symmetric difference is {1,3}.
    s.add(s.eqIntersection(i, a, b));
    s.add(s.symDiff(d, a, b));
    assertEquals(Arrays.asList("{2} {1,3}"), solutions(s, i, d));
  }

  @Test
  public void sumOfSetWithCardinalityTwo() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntSetVar v = s.intSetVar(new int[] {1, 2, 3, 4}, "s");
    s.add(s.eq(s.cardinality(v), 2));
    // The distinct pairs from 1..4 that sum to 5 are 1+4 and 2+3.
    s.add(s.eq(s.sum(v), 5));
    assertEquals(Arrays.asList("{1,4}", "{2,3}"), solutions(s, v));
  }

  @Test
  public void minAndMaxOfSet() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntSetVar v = s.intSetVar(new int[] {1, 2, 3, 4}, "s");
    s.add(s.eq(v, s.intSet(new int[] {2, 4})));
    IlcIntExpr min = s.min(v);
    IlcIntExpr max = s.max(v);
    s.newSearch(s.generate(v));
    assertTrue(s.next());
    assertEquals(2, min.getDomainValue());
    assertEquals(4, max.getDomainValue());
    s.endSearch();
  }

  @Test
  public void setExpressionsWithFunctionElementAndRangedSubset() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntSetVar v = s.intSetVar(new int[] {1, 2, 3, 4}, "s");
    // With squares as weights, 1 + 9 = 10 is the only subset sum of {1,4,9,16} equal to 10.
    s.add(s.eq(s.sum(v, (IlcIntToIntFunction) i -> i * i), 10));
    assertEquals(Arrays.asList("{1,3}"), solutions(s, v));

    // A negative value: only {2} sums to 1 (no solution was found).
    int[] f = {0, -2, 1, 4, 7};
    s = new IlcSolver();
    v = s.intSetVar(new int[] {1, 2, 3, 4}, "s");
    // f is indexed by the element itself, so f[0] is never read; -2 + 1 = -1 and -2 + 4 = 2 both
    // miss the target of 1.
    s.add(s.eq(s.sum(v, (IlcIntToIntFunction) i -> f[i]), 1));
    assertEquals(Arrays.asList("{2}"), solutions(s, v));

    // Sums past 2^30 take the long path, which must refresh its figures.
    s = new IlcSolver();
    v = s.intSetVar(new int[] {1, 2, 3}, "s");
    // With weights 4e8, 8e8 and 1.2e9, the sets with a total of at most 1.2e9 are {}, {1}, {2},
    // {3} and {1,2}; {1,3} reaches 1.6e9.
    s.add(s.le(s.sum(v, (IlcIntToIntFunction) i -> 400000000 * i), 1200000000L));
    assertEquals(Arrays.asList("{1,2}", "{1}", "{2}", "{3}", "{}"), solutions(s, v));
    int[] h = {0, -1200000000, -600000000, 600000000}; // a large negative required sum
    s = new IlcSolver();
    // The second array makes 1 required, so every solution contains its weight of -1.2e9; adding 2
    // gives -1.8e9, adding 3 gives -0.6e9, and all three give -1.2e9, all within 0.
    v = s.intSetVar(new int[] {1, 2, 3}, new int[] {1}, "s");
    s.add(s.le(s.sum(v, (IlcIntToIntFunction) i -> h[i]), 0));
    assertEquals(Arrays.asList("{1,2,3}", "{1,2}", "{1,3}", "{1}"), solutions(s, v));
    s = new IlcSolver();
    v = s.intSetVar(new int[] {1, 2}, "s");
    // g is indexed by the element, so g[0] is never read; {1} sums to 1e9, while {1,2} gives 5e8
    // and {2} gives -5e8.
    IlcIntExpr[] g = {null, s.constant(1000000000), s.constant(-500000000)};
    s.add(s.eq(s.sum(v, (IlcIntToIntExprFunction) i -> g[i]), 1000000000));
    assertEquals(Arrays.asList("{1}"), solutions(s, v));

    // Elements over variables: {2,3} with w2 = w3 = 1 reaches 2 whatever w1 is.
    s = new IlcSolver();
    v = s.intSetVar(new int[] {1, 2, 3}, "s");
    IlcIntVar[] w = {s.intVar(0, 1), s.intVar(0, 1), s.intVar(0, 1)};
    s.add(s.ge(s.sum(v, (IlcIntToIntExprFunction) i -> w[i - 1]), 2));
    s.newSearch(s.and(s.generate(v), s.generate(w)));
    int n = 0;
    while (s.next())
      n++;
    s.endSearch();
    // 10 comes from 3 two-element sets with both weights 1, times 2 free values for the third
    // weight, plus {1,2,3} with at least two ones in 4 ways.
    assertEquals(10, n);

    s = new IlcSolver();
    IlcIntSetVar[] t = {s.intSetVar(new int[] {1, 2}), s.intSetVar(new int[] {2, 3})};
    IlcIntSetVar e = s.intSetVar(new int[] {1, 2, 3}, "e");
    IlcIntVar index = s.intVar(0, 1);
    // e equals t[index]; only t[1] can hold 3, and it is fixed to {3}, so index becomes 1 and e
    // becomes {3}.
    s.add(s.element(e, index, (IlcIntToIntSetVarFunction) i -> t[i]));
    s.add(s.member(3, e));
    s.add(s.eq(t[1], s.intSet(new int[] {3})));
    assertEquals(Arrays.asList("{3}"), solutions(s, e));

    // Every element of a lies in b and maps into [3, 5].
    s = new IlcSolver();
    IlcIntSetVar a = s.intSetVar(new int[] {1, 2, 3, 4}, "a");
    IlcIntSetVar b = s.intSetVar(new int[] {1, 2, 3, 4}, "b");
    s.add(s.eq(b, s.intSet(new int[] {1, 3, 4})));
    // a must be a subset of b = {1,3,4}, and under the identity each element must lie in [3,5], so
    // a draws only from {3,4}, which gives four subsets.
    s.add(s.rangedSubsetEq(a, b, (IlcIntToIntFunction) i -> i, 3, 5));
    assertEquals(Arrays.asList("{3,4}", "{3}", "{4}", "{}"), solutions(s, a));
  }

  @Test
  public void bagWithTwoOnesAndNoTwo() throws IloException {
    IlcSolver s = new IlcSolver();
    // The last number caps the count of each value at 3.
    IlcIntBagVar b = s.intBagVar(new int[] {1, 2}, 3, "bag");
    // Exactly two 1s and no 2 fix the bag completely, so there is a single solution.
    s.add(s.eq(s.count(b, 1), 2));
    s.add(s.notMember(2, b));
    s.newSearch(s.generate(b));
    assertTrue(s.next());
    assertEquals("{1,1}", bag(b, 2));
    assertFalse(s.next());
    s.endSearch();
  }

  @Test
  public void bagOfCardinalityThree() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntBagVar b = s.intBagVar(new int[] {1, 2}, 2, "bag");
    s.add(s.eq(s.count(b, 1), 2));
    // Two 1s plus cardinality three leave room for exactly one 2.
    s.add(s.eq(s.cardinality(b), 3));
    s.newSearch(s.generate(b));
    assertTrue(s.next());
    assertEquals("{1,1,2}", bag(b, 2));
    assertFalse(s.next());
    s.endSearch();
  }

  /** A value of weight 0 takes every count at no cost. */
  @Test
  public void weightedBagSumWithAZeroWeight() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntBagVar b = s.intBagVar(new int[] {1, 2}, 3, "bag");
    s.add(s.eq(s.cardinality(b), 3));
    // Value 1 weighs 1 and value 2 weighs 0, so the 0.5 bound forbids any 1, and three 2s fill the
    // cardinality.
    s.add(s.le(s.sum(b, (IloIntToNumFunction) i -> i == 1 ? 1 : 0), 0.5));
    s.newSearch(s.generate(b));
    assertTrue(s.next());
    assertEquals("{2,2,2}", bag(b, 2));
    s.endSearch();

    s = new IlcSolver(); // large weights take the long path
    b = s.intBagVar(new int[] {1, 2}, 3, "bag");
    s.add(s.eq(s.cardinality(b), 3));
    // Each 2 costs 1e9 against a bound of 1e9, so at most one 2 is allowed: {1,1,1} and {1,1,2}.
    s.add(s.le(s.sum(b, (IlcIntToIntFunction) i -> i == 1 ? 0 : 1000000000), 1000000000));
    assertEquals(2, count(s, b));
  }

  /**
   * r over {1,2,3}, x over {1,2}, y over {2,3}, at most two of each value. sumEq: 3 choices for
   * value 1, 6 pairs with x(2) + y(2) <= 2, 3 for value 3 (this used to loop forever). minEq and
   * maxEq leave r fixed by x and y: 9 * 9.
   */
  @Test(timeout = 10000)
  public void bagSumMinMaxEq() throws IloException {
    int[] expected = {54, 81, 81};
    for (int k = 0; k < 3; k++) {
      IlcSolver s = new IlcSolver();
      IlcIntBagVar r = s.intBagVar(new int[] {1, 2, 3}, 2, "r");
      IlcIntBagVar x = s.intBagVar(new int[] {1, 2}, 2, "x");
      IlcIntBagVar y = s.intBagVar(new int[] {2, 3}, 2, "y");
      s.add(k == 0 ? s.sumEq(r, x, y) : k == 1 ? s.minEq(r, x, y) : s.maxEq(r, x, y));
      // count labels r, x and y together, so each solution is a full assignment of all three bags.
      assertEquals(expected[k], count(s, r, x, y));
    }
    // Values 1 and 4 lie outside r but in only one operand, so their counts stay free: 3*3 * 9*9.
    IlcSolver s = new IlcSolver();
    IlcIntBagVar r = s.intBagVar(new int[] {2, 3}, 2, "r");
    IlcIntBagVar x = s.intBagVar(new int[] {1, 2, 3}, 2, "x");
    IlcIntBagVar y = s.intBagVar(new int[] {2, 3, 4}, 2, "y");
    s.add(s.minEq(r, x, y));
    assertEquals(729, count(s, r, x, y));

    // x + x is read through the cardinality's own variable (this used to loop).
    s = new IlcSolver();
    x = s.intBagVar(new int[] {1, 2}, 1);
    r = s.intBagVar(new int[] {1, 2}, 2);
    // r = x + x doubles each count of x; x holds at most one of each of 1 and 2, giving 2*2 = 4
    // solutions.
    s.add(s.sumEq(r, x, x));
    assertEquals(4, count(s, x, r));
  }

  @Test
  public void bagMemberAndElement() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntBagVar[] t = {s.intBagVar(new int[] {1, 2}, 1), s.intBagVar(new int[] {2, 3}, 1)};
    IlcIntBagVar e = s.intBagVar(new int[] {1, 2, 3}, 1, "e");
    IlcIntVar index = s.intVar(0, 1);
    // e equals t[index]; only t[1] can hold 3, so index is bound to 1.
    s.add(s.element(e, index, (IlcIntToIntBagVarFunction) i -> t[i]));
    s.add(s.member(3, e));
    // Cardinality 1 leaves t[1] with a single copy, which must be the 3 that e holds.
    s.add(s.eq(s.cardinality(t[1]), 1));
    s.newSearch(s.generate(new IlcIntBagVar[] {e, t[1]}));
    assertTrue(s.next());
    assertEquals("{3}", bag(e, 3));
    assertEquals(1, index.getDomainValue());
    assertFalse(s.next());
    s.endSearch();
  }
}
