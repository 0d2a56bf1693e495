/*
 * Checks constraints over integer variables, set variables and tuple tables, either by propagating
 * once at the root or by enumerating all solutions. propagate opens a search whose goal just
 * succeeds, so after next the domains show only what the constraints pruned, and the caller must
 * end the search. all runs the whole search itself and returns each solution as its values joined
 * in the given order. dom lists the values left between min and max.
 */
package ilog.solver;

import static org.junit.Assert.*;

import ilog.concert.IloIntCollectionVar;
import ilog.concert.IloIntNaryTable;
import ilog.concert.IloIntVar;
import ilog.concert.IloRuntimeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** member, element, inverse, distribute and tuple-table constraints. */
public class GlobalConstraintsTest {

  /** Enumerates every solution and records the values of vars in each, e.g. "01". */
  private static List<String> all(IlcSolver s, IlcIntExpr... vars) throws Exception {
    List<String> out = new ArrayList<>();
    s.newSearch(s.generate(vars));
    while (s.next()) {
      StringBuilder b = new StringBuilder();
      // Values are joined without separators, so each string can be read back only while every
      // value is a single digit, as in all these tests.
      for (IlcIntExpr v : vars)
        b.append(v.getDomainValue());
      out.add(b.toString());
    }
    s.endSearch();
    return out;
  }

  /** Opens a search that only propagates; the caller reads domains, then calls endSearch(). */
  private static void propagate(IlcSolver s) throws Exception {
    s.newSearch(s.succeedGoal());
    assertTrue(s.next());
  }

  private static String dom(IlcIntExpr x) {
    StringBuilder b = new StringBuilder();
    // Steps through every integer from min to max and asks isInDomain, so holes are skipped and
    // the cost grows with max - min.
    for (int v = x.getDomainMin(); v <= x.getDomainMax(); v++)
      if (x.isInDomain(v))
        b.append(v);
    return b.toString();
  }

  /** The closed table of arity 2 holding (0,1) and (1,0). */
  private static IloIntNaryTable swapTable(IlcSolver s) throws Exception {
    IloIntNaryTable t = s.intTable(2);
    t.add(new int[] { 0, 1 });
    t.add(new int[] { 1, 0 });
    // The table is closed before use. Adding after close is refused, as
    // tableRefusesWrongSizeTupleAndAddAfterClose shows.
    t.close();
    return t;
  }

  @Test
  public void memberKeepsListedValues() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 4, "x");
    // 5 lies outside 0..4, so only 1 and 3 remain.
    s.add(s.member(x, new int[] { 1, 3, 5 }));
    propagate(s);
    assertEquals("13", dom(x));
    s.endSearch();
  }

  @Test
  public void elementNarrowsValueAndIndex() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 6, "x");
    IlcIntVar i = s.intVar(0, 10, "i");
    // x in 0..6 rules out 7 and 9, so x is 5. i keeps only positions 0 and 2, which hold 5;
    // indices 4..10 are beyond the array.
    s.add(s.element(x, i, new int[] { 5, 7, 5, 9 }));
    propagate(s);
    assertEquals("5", dom(x));
    assertEquals("02", dom(i));
    s.endSearch();
  }

  @Test
  public void inverseMapsPositionsBack() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar[] x = s.intVarArray(3, 0, 2);
    IlcIntVar[] y = s.intVarArray(3, 0, 2);
    s.add(s.inverse(x, y));
    // Under inverse, x[0] = 2 means y[2] = 0.
    s.add(s.eq(x[0], 2));
    propagate(s);
    assertEquals("0", dom(y[2]));
    s.endSearch();
  }

  @Test
  public void distributeCountsValues() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar[] x = s.intVarArray(3, 0, 1);
    IlcIntVar c0 = s.intVar(0, 3, "c0");
    IlcIntVar c1 = s.intVar(0, 3, "c1");
    // c0 and c1 count how many of x take 0 and 1. With x[0] = x[1] = 0 and c1 = 1, x[2] must be 1,
    // and then c0 is 2.
    s.add(s.distribute(new IlcIntExpr[] { c0, c1 }, new int[] { 0, 1 }, x));
    s.add(s.eq(x[0], 0));
    s.add(s.eq(x[1], 0));
    s.add(s.eq(c1, 1));
    propagate(s);
    assertEquals("1", dom(x[2]));
    assertEquals("2", dom(c0));
    s.endSearch();
  }

  /** Only the first variable can take 0, so c0 = 1 binds it. */
  @Test
  public void distributeBindsTheFirstVariable() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar p = s.intVar(0, 1, "p"), q = s.intVar(1, 2, "q");
    IlcIntExpr[] cards = { s.intVar(1, 1), s.intVar(0, 2), s.intVar(0, 2) };
    s.add(s.distribute(cards, new int[] { 0, 1, 2 }, new IlcIntExpr[] { p, q }));
    propagate(s);
    assertEquals("0", dom(p));
    s.endSearch();
  }

  @Test(expected = IlcSolverRuntimeError.BadSizeArray.class)
  public void distributeRefusesArraysOfDifferentLengths() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar[] x = s.intVarArray(3, 0, 1);
    // One card for two keys. The length mismatch is reported as BadSizeArray when solve extracts
    // the model.
    s.add(s.distribute(new IlcIntExpr[] { s.intVar(0, 3) }, new int[] { 0, 1 }, x));
    s.solve();
  }

  @Test
  public void factoryDistributeTakesVarsKeysCards() throws Exception {
    IloSolverFactory f = new IloSolverFactory();
    IlcSolver s = f.getSolver();
    IlcIntVar[] v = { s.intVar(0, 2), s.intVar(1, 1), s.intVar(0, 2) }, c = s.intVarArray(3, 0, 3);
    // The factory takes the variables first and the cards last, the reverse of the solver's order.
    // v is (2, 1, 2), so value 0 is taken 0 times, 1 once and 2 twice, giving "012".
    f.add(f.distribute(v, new int[] { 0, 1, 2 }, c));
    f.add(f.eq(v[0], 2));
    f.add(f.eq(v[2], 2));
    assertEquals(Arrays.asList("012"), all(s, c));
  }

  @Test
  public void tableConstraintAllowsExactlyTheTableTuples() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 1, "x"), y = s.intVar(0, 1, "y");
    // Of the four pairs over {0, 1}, only the table's two tuples are solutions.
    s.add(s.tableConstraint(new IlcIntCollectionVarInterface[] { x, y }, swapTable(s)));
    assertEquals(Arrays.asList("01", "10"), all(s, x, y));
  }

  @Test
  public void tableFromRowsAllowsExactlyTheRows() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar[] z = s.intVarArray(3, 0, 2);
    s.add(s.tableConstraint(new IlcIntCollectionVarInterface[] { z[0], z[1], z[2] },
        new IloIntNaryTable(new int[][] { { 0, 0, 0 }, { 0, 1, 1 }, { 2, 1, 0 } })));
    assertEquals(Arrays.asList("000", "011", "210"), all(s, z));
  }

  @Test
  public void tableConstraintOnOppositeForbidsTheTableTuples() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 1, "x"), y = s.intVar(0, 1, "y");
    // opposite turns the allowed tuples into forbidden ones, so the other two pairs remain.
    s.add(s.tableConstraint(new IlcIntCollectionVarInterface[] { x, y }, swapTable(s).opposite()));
    assertEquals(Arrays.asList("00", "11"), all(s, x, y));
  }

  @Test
  public void compatibilityConstraintGivesTheTableTuples() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 1, "x"), y = s.intVar(0, 1, "y");
    // On plain integer variables, compatibility gives the same solutions as the table constraint.
    s.add(s.compatibilityConstraint(new IlcIntCollectionVarInterface[] { x, y }, swapTable(s)));
    assertEquals(Arrays.asList("01", "10"), all(s, x, y));
  }

  /** Values leaving a set outside the table's range are skipped (this threw out of bounds). */
  @Test
  public void compatibilityConstraintOnSetsWithValuesOutsideTheTable() throws Exception {
    IlcSolver s = new IlcSolver();
    IloIntNaryTable t = s.intTable(2);
    t.add(new int[] { 2, 2 });
    t.add(new int[] { 3, 2 });
    t.close();
    // x takes 2 of {2, 3, 4, 5} and y 1 of {1, 2, 3}. The values 4, 5 and 1 lie outside the
    // table's columns and must be passed over rather than looked up.
    IlcIntSetVar x = s.intSetVar(new int[] { 2, 3, 4, 5 }), y = s.intSetVar(new int[] { 1, 2, 3 });
    s.add(s.eq(s.cardinality(x), 2));
    s.add(s.eq(s.cardinality(y), 1));
    s.add(s.compatibilityConstraint(new IlcIntCollectionVarInterface[] { x, y }, t));
    s.newSearch(s.and(s.generate(x), s.generate(y)));
    assertTrue(s.next());
    // The expected text is the toString of both set variables at the single solution.
    assertEquals("[2 3] ([2]) [2] ([1])", x + " " + y);
    assertFalse(s.next());
    s.endSearch();
  }

  /** Both table forms prune at the root: x = 0 leaves y = 1 allowed, y = 0 not forbidden. */
  @Test
  public void tableConstraintsPruneWhenAVariableIsFixed() throws Exception {
    for (boolean opposite : new boolean[] { false, true }) {
      IlcSolver s = new IlcSolver();
      IlcIntVar x = s.intVar(0, 1, "x"), y = s.intVar(0, 1, "y");
      IlcIntCollectionVarInterface[] v = { x, y };
      IloIntNaryTable t = swapTable(s);
      // Both forms are posted on the same swap table so the one loop covers table and opposite.
      s.add(opposite ? s.tableConstraint(v, t.opposite()) : s.tableConstraint(v, t));
      s.add(s.eq(x, 0));
      propagate(s);
      // The table allows only (0, 1) once x is 0, so y is 1. The opposite forbids only (0, 0)
      // then, so y is 0.
      assertEquals(opposite ? "0" : "1", dom(y));
      s.endSearch();
    }
  }

  /**
   * With (0,1,2), (1,0,2), (1,1,1), (2,2,0): orRequire keeps a first value when one of its tuples
   * fits, andRequire only when all of them can be required at once (not so for x0 = 1).
   */
  @Test
  public void requireConstraintsOnIntVars() throws Exception {
    for (boolean and : new boolean[] { false, true }) {
      IlcSolver s = new IlcSolver();
      IlcIntVar x = s.intVar(0, 1, "x"), y = s.intVar(0, 1, "y");
      IlcIntCollectionVarInterface[] v = { x, y };
      s.add(and ? s.andRequireConstraint(v, swapTable(s)) : s.orRequireConstraint(v, swapTable(s)));
      // On the swap table both forms give exactly its two tuples.
      assertEquals(Arrays.asList("01", "10"), all(s, x, y));

      s = new IlcSolver();
      IlcIntVar[] z = s.intVarArray(3, 0, 2);
      IloIntNaryTable t = s.intTable(3);
      for (int[] tuple : new int[][] { { 0, 1, 2 }, { 1, 0, 2 }, { 1, 1, 1 }, { 2, 2, 0 } })
        t.add(tuple);
      t.close();
      IlcIntCollectionVarInterface[] w = { z[0], z[1], z[2] };
      s.add(and ? s.andRequireConstraint(w, t) : s.orRequireConstraint(w, t));
      // For x0 = 1 the tuples (1,0,2) and (1,1,1) differ in both later positions, so andRequire
      // drops both of them; orRequire keeps all four tuples.
      assertEquals(and ? Arrays.asList("012", "220") : Arrays.asList("012", "102", "111", "220"),
          all(s, z));
    }
    // No value of the first variable is in the table's first column: no solution (there were 12).
    IlcSolver s = new IlcSolver();
    // b's range contains 4, so only a's column rules out the single tuple.
    IlcIntVar a = s.intVar(0, 2, "a"), b = s.intVar(1, 4, "b");
    IloIntNaryTable t = s.intTable(2);
    t.add(new int[] { 3, 4 });
    t.close();
    s.add(s.orRequireConstraint(new IlcIntCollectionVarInterface[] { a, b }, t));
    assertEquals(0, all(s, a, b).size());
  }

  @Test
  public void factoryTableConstraintOnOpposite() throws Exception {
    IloSolverFactory f = new IloSolverFactory();
    IloIntVar x = f.intVar(0, 1, "x"), y = f.intVar(0, 1, "y");
    // The factory form takes IloIntCollectionVar, so the factory's integer variables are cast to
    // it.
    IloIntCollectionVar[] v = { (IloIntCollectionVar) x, (IloIntCollectionVar) y };
    f.add(f.tableConstraint(v, swapTable(f.getSolver()).opposite()));
    assertEquals(Arrays.asList("00", "11"), all(f.getSolver(), (IlcIntVar) x, (IlcIntVar) y));
  }

  @Test
  public void tableRefusesWrongSizeTupleAndAddAfterClose() throws Exception {
    IloIntNaryTable t = new IlcSolver().intTable(2);
    try {
      // The arity check happens in add, before the table is closed.
      t.add(new int[] { 0, 1, 2 });
      fail("tuple of size 3 accepted by a table of arity 2");
    } catch (IloRuntimeException e) {
      assertEquals("a tuple must have the same dimension as the table", e.getMessage());
    }
    t.close();
    try {
      // After close, add is refused even for a tuple of the right size.
      t.add(new int[] { 0, 1 });
      fail("tuple added after close()");
    } catch (IloRuntimeException e) {
      assertEquals("A tuple cannot be added to a table that is already closed", e.getMessage());
    }
  }
}
