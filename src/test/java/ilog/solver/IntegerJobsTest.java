/*
 * Checks integer variables and expressions on IlcSolver and IloSolverFactory. It covers solving
 * and enumerating, arithmetic views (sums, scalar products, products, square, max, div, abs,
 * element), pruning by relational constraints, allDiff, and the errors for misuse. all opens a
 * search without a goal, records each solution as Arrays.toString of the given expressions, and
 * closes the search. sumAndOrder builds the model whose only solution is x = 2, y = 3. Most tests
 * either enumerate with all, or propagate once through a succeedGoal search and read domains
 * before endSearch.
 */
package ilog.solver;

import static org.junit.Assert.*;

import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Integer variables, expressions, relational constraints, allDiff and search. */
public class IntegerJobsTest {

  /** Enumerates every solution by next() and records the values of exprs in each. */
  private static List<String> all(IlcSolver s, IlcIntExpr... exprs) throws IloException {
    List<String> out = new ArrayList<>();
    s.newSearch();
    while (s.next()) {
      int[] v = new int[exprs.length];
      for (int i = 0; i < exprs.length; i++)
        v[i] = exprs[i].getDomainValue();
      out.add(Arrays.toString(v));
    }
    s.endSearch();
    return out;
  }

  /** x, y in 0..3 with x + y == 5 and x < y. */
  private static IlcIntVar[] sumAndOrder(IlcSolver s) throws IloException {
    IlcIntVar x = s.intVar(0, 3, "x"), y = s.intVar(0, 3, "y");
    s.add(s.eq(s.sum(x, y), 5));
    s.add(s.lt(x, y));
    return new IlcIntVar[] {x, y};
  }

  @Test
  public void solveAndNextFindTheOneSolution() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntVar[] v = sumAndOrder(s);
    // The default solution records the solution solve reaches, so it is read after solve returns.
    IlcSolution sol = s.defaultSolution();
    assertTrue(s.solve());
    assertEquals(2, sol.getValue(v[0]));
    assertEquals(3, sol.getValue(v[1]));

    // A fresh solver repeats the model to reach the same answer through newSearch and next, and to
    // show that no second solution exists.
    s = new IlcSolver();
    v = sumAndOrder(s);
    s.newSearch();
    assertTrue(s.next());
    assertEquals(2, v[0].getDomainValue());
    assertEquals(3, v[1].getDomainValue());
    assertFalse(s.next());
    s.endSearch();
  }

  @Test
  public void eightQueensHas92Solutions() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntVar[] q = s.intVarArray(8, 0, 7);
    IlcIntExpr[] up = new IlcIntExpr[8], down = new IlcIntExpr[8];
    // q[i] is the column of the queen in row i. Distinct q + i and distinct q - i keep queens off
    // both diagonals, and 92 is the number of 8-queens placements.
    for (int i = 0; i < 8; i++) {
      up[i] = s.sum(q[i], i);
      down[i] = s.diff(q[i], i);
    }
    s.add(s.allDiff(q));
    s.add(s.allDiff(up));
    s.add(s.allDiff(down));
    assertEquals(92, all(s, q).size());
  }

  @Test
  public void searchMistakesAreRefused() throws IloException {
    IlcSolver s = new IlcSolver();
    try {
      // next before any newSearch throws NoSearchToNext.
      s.next();
      fail();
    } catch (IlcSolverError.NoSearchToNext e) {
    }
    try {
      // A lower bound above the upper bound is refused with an invalid-interval message.
      s.intVar(5, 3);
      fail();
    } catch (IloException e) {
      assertTrue(e.getMessage().contains("invalid integer interval"));
    }
  }

  @Test
  public void factoryModelSolves() throws IloException {
    IloSolverFactory f = new IloSolverFactory();
    IloIntVar x = f.intVar(0, 3, "x"), y = f.intVar(0, 3, "y");
    f.add(f.eq(f.sum(x, y), 5));
    f.add(f.lt(x, y));
    IlcSolution sol = (IlcSolution)f.defaultSolution();
    assertTrue(f.solve());
    assertEquals(2, sol.getValue(x));
    assertEquals(3, sol.getValue(y));
  }

  @Test
  public void expressionsHaveTheStatedSolutions() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 4), y = s.intVar(0, 4);
    // Starts the scalar product at the constant 0 and adds terms: 3x + 2y = 12 over 0..4 has (2,
    // 3) and (4, 0); x = 0 would need y = 6.
    IlcIntScalProd e = s.scalProd(0);
    e.addTo(3, x);
    e.addTo(2, y);
    s.add(s.eq(e, 12));
    assertEquals(Arrays.asList("[2, 3]", "[4, 0]"), all(s, x, y));

    s = new IlcSolver();
    x = s.intVar(1, 6);
    y = s.intVar(1, 6);
    // The pairs in 1..6 whose product is 6 are the ordered divisor pairs of 6.
    s.add(s.eq(s.prod(x, y), 6));
    assertEquals(Arrays.asList("[1, 6]", "[2, 3]", "[3, 2]", "[6, 1]"), all(s, x, y));

    s = new IlcSolver();
    x = s.intVar(-5, 5);
    s.add(s.eq(s.square(x), 9));
    assertEquals(Arrays.asList("[-3]", "[3]"), all(s, x));

    s = new IlcSolver();
    x = s.intVar(0, 3);
    y = s.intVar(0, 3);
    // max(x, y) = 2 over 0..3: x = 2 with y in 0..2, or y = 2 with x in 0..1, which makes five
    // pairs.
    s.add(s.eq(s.max(new IlcIntExpr[] {x, y}), 2));
    assertEquals(5, all(s, x, y).size());

    // allDiff waits until x + y is bound: every y != 0 is a solution.
    s = new IlcSolver();
    x = s.intVar(0, 2);
    y = s.intVar(0, 2);
    s.add(s.allDiff(new IlcIntExpr[] {s.sum(x, y), x}));
    // Three values of x times y in {1, 2} makes 6.
    assertEquals(6, all(s, x, y).size());
  }

  @Test
  public void divAbsAndElementTakeTheStatedValues() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(-7, -7), z = s.intVar(-3, 2), i = s.intVar(0, 2);
    IlcIntVar w = s.intVar(new int[] {0, 5, 9});
    // -7 divided by 2 is expected to be -3, so division truncates toward zero.
    IlcIntExpr d = s.div(x, 2), a = s.abs(z), d3 = s.div(w, 3), dm3 = s.div(w, -3);
    // A product of two booleans can only be 0 or 1: two values.
    IlcIntExpr p = s.prod(s.boolVar(), s.boolVar());
    s.add(s.eq(s.element(new int[] {10, 20, 30}, i), 20));
    s.newSearch(s.succeedGoal());
    assertTrue(s.next());
    assertEquals(-3, d.getDomainValue());
    assertEquals(0, a.getDomainMin());
    assertEquals(3, a.getDomainMax());
    assertFalse(a.isInDomain(-1));
    assertEquals(1, i.getDomainValue());
    assertFalse(d3.isInDomain(2)); // w / 3 is 0, 1 or 3
    // Dividing 0, 5 and 9 by -3 gives 0, -1 and -3, so -2 is absent.
    assertFalse(dm3.isInDomain(-2));
    assertEquals(2, p.getDomainSize());
    s.endSearch();
  }

  @Test
  public void divByZeroIsRefused() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 9);
    // Dividing by the constant 0 is reported as an ArithmeticException once solve runs.
    s.add(s.eq(s.div(x, 0), 1));
    try {
      s.solve();
      fail();
    } catch (ArithmeticException e) {
      assertTrue(e.getMessage().startsWith("Division by 0"));
    }
  }

  /** Views over a variable: each rule must keep the meaning of the expression. */
  @Test(timeout = 10000)
  public void viewsKeepTheirMeaning() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntVar z = s.intVar(-3, 3);
    s.add(s.neq(s.abs(z), -2)); // no value of |z| is -2: z = -2 and z = 2 stay
    assertEquals(7, all(s, z).size());

    s = new IlcSolver();
    IlcIntVar i = s.intVar(new int[] {0, 2});
    IlcIntExpr e = s.element(new int[] {7, 5, 7}, i);
    s.add(s.ge(i, 0));
    s.newSearch(s.succeedGoal());
    assertTrue(s.next());
    assertTrue(e.isBound()); // both indices left give 7
    s.endSearch();

    s = new IlcSolver();
    IlcIntVar y = s.intVar(-4, 4);
    s.add(s.ge(s.div(7, y), -6)); // 7 / -1 = -7 and 7 / 0 are out
    // With truncation, y = -1 gives -7 and y = 0 has no quotient; -4, -3 and -2 give -1, -2 and
    // -3, all >= -6.
    assertEquals(Arrays.asList("[-4]", "[-3]", "[-2]", "[1]", "[2]", "[3]", "[4]"), all(s, y));

    s = new IlcSolver();
    y = s.intVar(-4, 4);
    // -7 / y = -3 holds only for y = 2, since -3.5 truncates to -3 and y = -2 gives 3.
    s.add(s.eq(s.div(-7, y), -3));
    assertEquals(Arrays.asList("[2]"), all(s, y));

    s = new IlcSolver();
    y = s.intVar(new int[] {-4, 0, 3, 4, 5});
    s.add(s.lt(s.div(s.intVar(4, 4), y), 1)); // 4 / 0 has no value
    // 4 / y < 1: y = -4 gives -1 and y = 5 gives 0, while 3 and 4 both give 1.
    assertEquals(Arrays.asList("[-4]", "[5]"), all(s, y));
    s = new IlcSolver();
    y = s.intVar(0, 1);
    s.add(s.neq(s.div(s.intVar(2, 2), y), 5)); // nor has 2 / 0
    assertEquals(Arrays.asList("[1]"), all(s, y));
    s = new IlcSolver();
    y = s.intVar(-10, 10);
    s.add(s.le(s.div(y, -3000), 1000000)); // y * -3000 must not wrap
    s.add(s.neq(s.div(y, -3), 1000000000)); // a value out of int reach removes nothing
    // Neither constraint removes a value, so all 21 values of -10..10 remain.
    assertEquals(21, all(s, y).size());

    // A factor fixed at 0 leaves the product only 0; h + 1 keeps the hole of h.
    s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 1), h = s.intVar(new int[] {0, 2});
    IlcIntExpr p = s.prod(x, s.intVar(1, 2)), h1 = s.sum(h, 1);
    s.add(s.le(p, 5));
    s.add(s.le(h1, 5));
    // Only x is generated, so p and h1 are read after the first value of x is set and propagated.
    s.newSearch(s.generate(new IlcIntVar[] {x}));
    assertTrue(s.next());
    assertTrue(p.isInDomain(0));
    assertFalse(h1.isInDomain(2));
    s.endSearch();
    s = new IlcSolver(); // y counts one 1, but x = 0 leaves x * y only 0
    x = s.intVar(new int[] {-4, 0});
    IlcIntVar y1 = s.intVar(1, 2);
    s.add(s.distribute(new IlcIntExpr[] {x, y1}, new int[] {-2, 1},
        new IlcIntExpr[] {s.prod(x, y1)}));
    // With one counted expression, each card is 0 or 1, so x = 0 and y1 = 1. The product must then
    // be 1 but x * y1 is 0, so there is no solution.
    assertEquals(0, all(s, x, y1).size());

    // v1 * v1 over v1 in {-1, 1} is bound to 1: its minimum is 1, not 0 (this used to loop).
    s = new IlcSolver();
    IlcIntVar v0 = s.intVar(-3, 1), v1 = s.intVar(-2, 2), v2 = s.intVar(-2, 1);
    IlcIntExpr[] bx = {s.constant(0), s.sum(v1, v2), s.constant(0), s.diff(s.prod(v1, v1), v1),
        s.constant(0)};
    // The index v1 + 2 maps v1 in -2..2 onto bx[0..4]. Each of the five v1 values gives v0 a value
    // in range for all four values of v2, so there are 20 solutions.
    s.add(s.element(v0, s.diff(v1, -2), (IlcIntToIntExprFunction) k -> bx[k]));
    assertEquals(20, all(s, v0, v1, v2).size());
  }

  @Test
  public void relationalConstraintsPruneDomains() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 9);
    s.add(s.lt(x, 3));
    IlcIntVar u = s.intVar(3, 10), v = s.intVar(0, 5);
    // u <= v raises v's min to 3 and lowers u's max to 5.
    s.add(s.le(u, v));
    s.newSearch(s.succeedGoal());
    assertTrue(s.next());
    assertEquals("0..2", x.getDomainMin() + ".." + x.getDomainMax());
    assertEquals("3..5", u.getDomainMin() + ".." + u.getDomainMax());
    assertEquals("3..5", v.getDomainMin() + ".." + v.getDomainMax());
    s.endSearch();
  }

  @Test
  public void sendMoreMoneyHasOneSolution() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcIntVar[] l = s.intVarArray(8, 0, 9);
    IlcIntVar S = l[0], E = l[1], N = l[2], D = l[3], M = l[4], O = l[5], R = l[6], Y = l[7];
    s.add(s.allDiff(l));
    s.add(s.neq(S, 0));
    s.add(s.neq(M, 0));
    // Weighted sums build the decimal numbers. With all letters distinct and S, M nonzero, 9567 +
    // 1085 = 10652 is the only solution.
    IlcIntExpr send = s.prod(new IlcIntExpr[] {S, E, N, D}, new int[] {1000, 100, 10, 1});
    IlcIntExpr more = s.prod(new IlcIntExpr[] {M, O, R, E}, new int[] {1000, 100, 10, 1});
    IlcIntExpr money = s.prod(new IlcIntExpr[] {M, O, N, E, Y}, new int[] {10000, 1000, 100, 10, 1});
    s.add(s.eq(s.sum(send, more), money));
    assertEquals(Arrays.asList("[9567, 1085, 10652]"), all(s, send, more, money));
  }
}
