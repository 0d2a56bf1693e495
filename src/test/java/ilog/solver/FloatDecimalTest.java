/*
 * Tests the solver's float and decimal variables, their constraints, search goals and
 * present-value constraints by posting constraints and reading back the narrowed bounds. Most
 * cases go through the bounds helper, which opens a search with a goal that succeeds at once, so
 * only propagation narrows the domains. Search tests instead drive newSearch, next and endSearch
 * by hand and read the domains between next and endSearch. The last case builds the same kind of
 * model through the factory.
 */
package ilog.solver;

import static org.junit.Assert.*;

import ilog.concert.IloDecDomain;
import ilog.concert.IloDecVar;
import ilog.concert.IloException;
import ilog.concert.IloNumVar;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Float and decimal variables, their constraints and search, present value. */
public class FloatDecimalTest {

  /**
   * Tolerance for comparing propagated bounds with exact values such as Math.log(3).
   */
  static final double EPS = 1e-6;

  /** Propagates the model once and returns {lb, ub} of each expression, read before endSearch. */
  private static double[] bounds(IlcSolver s, IlcNumExpr... es) throws IloException {
    // A goal that succeeds immediately makes next return after the initial propagation only, so
    // the bounds read show pure constraint narrowing.
    s.newSearch(s.succeedGoal());
    assertTrue(s.next());
    // Bounds are packed in pairs, so expression i has its lower bound at 2i and its upper bound at
    // 2i+1, the layout assertRange reads.
    double[] b = new double[2 * es.length];
    for (int i = 0; i < es.length; i++) {
      b[2 * i] = es[i].getDomainLB();
      b[2 * i + 1] = es[i].getDomainUB();
    }
    s.endSearch();
    return b;
  }

  private static void assertRange(double lo, double hi, double[] b, int i) {
    assertEquals(lo, b[2 * i], EPS);
    assertEquals(hi, b[2 * i + 1], EPS);
  }

  // ---------------------------------------------------------------- float variables

  @Test
  public void geAndProductLeaveXIn2_5To4_5() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcNumVar x = s.numVar(0, 10, "x");
    s.add(s.ge(x, 2.5));
    // 2x <= 9 gives x <= 4.5, and together with x >= 2.5 this leaves [2.5, 4.5].
    s.add(s.le(s.prod(x, 2.0), 9.0));
    assertRange(2.5, 4.5, bounds(s, x), 0);
  }

  @Test
  public void negatedLeExcludesItsBound() throws IloException {
    IlcSolver s = new IlcSolver();
    // The negation of x <= 5 demands x > 5, which the domain [0, 5] cannot hold, so solve finds
    // nothing.
    s.add(s.not(s.le(s.numVar(0, 5, "x"), 5.0)));
    assertFalse(s.solve());
  }

  @Test
  public void sumEqualTwelveLeavesBothIn2To10() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcNumVar x = s.numVar(0, 10, "x");
    IlcNumVar y = s.numVar(0, 10, "y");
    // With each variable at most 10, x + y = 12 forces the other to at least 2, e.g. x = 10 leaves
    // y = 2.
    s.add(s.eq(s.sum(x, y), 12));
    double[] b = bounds(s, x, y);
    assertRange(2, 10, b, 0);
    assertRange(2, 10, b, 1);
  }

  @Test
  public void logOfOneToThree() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcNumExpr l = s.log(s.numVar(1, 3, "x"));
    // The bound -100 is below log(1) = 0, so this constraint narrows nothing and the result is log
    // over [1, 3], i.e. [0, ln 3].
    s.add(s.ge(l, -100.0));
    assertRange(0, Math.log(3), bounds(s, l), 0);
  }

  /** Each operator narrows its argument back from a bounded result. */
  @Test
  public void floatOperatorsNarrowTheirArguments() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcNumVar a = s.numVar(0, 2), b = s.numVar(1, 10), c = s.numVar(-3, 2), d = s.numVar(-3, 2),
        h = s.numVar(-3, 2), e = s.numVar(0, 10), f = s.numVar(2, 5), g = s.numVar(1, 3),
        k = s.numVar(1, 2);
    // exp(a) in [2, 3] gives a in [ln 2, ln 3].
    s.add(s.range(2.0, s.exponent(a), 3.0));
    // 12/b in [3, 4] gives b in [12/4, 12/3] = [3, 4].
    s.add(s.range(3.0, s.quot(12.0, b), 4.0));
    // c^3 in [-8, 1] gives c in [-2, 1].
    s.add(s.range(-8.0, s.power(c, 3), 1.0));
    // |d| in [2.5, 4] with d in [-3, 2] rules out the positive side, since 2 < 2.5, leaving [-3,
    // -2.5].
    s.add(s.range(2.5, s.abs(d), 4.0));
    s.add(s.range(1.0, s.negative(h), 1.5));
    // min(e, 6.5) = 6.5 needs e >= 6.5, and max(e, f) <= 7 caps e at 7, so e ends in [6.5, 7].
    s.add(s.range(6.0, s.max(e, f), 7.0));
    s.add(s.eq(s.min(e, 6.5), 6.5));
    // g^k >= 4 with k <= 2 needs g >= 2, and with g <= 3 needs k >= log 4 / log 3.
    s.add(s.ge(s.power(g, k), 4.0));
    double[] r = bounds(s, a, b, c, d, h, e, g, k);
    assertRange(Math.log(2), Math.log(3), r, 0);
    assertRange(3, 4, r, 1);
    assertRange(-2, 1, r, 2);
    assertRange(-3, -2.5, r, 3);
    assertRange(-1.5, -1, r, 4);
    assertRange(6.5, 7, r, 5);
    assertRange(2, 3, r, 6);
    assertRange(Math.log(4) / Math.log(3), 2, r, 7);
  }

  @Test
  public void setDefaultPrecisionSetsAllThreeAndCoarsensSearch() throws IloException {
    IlcSolver s = new IlcSolver();
    // One call sets relative and absolute precision to 4 and guard digits to 1, as the next three
    // asserts show.
    s.setDefaultPrecision(4);
    assertEquals(4, s.getDefaultRelativePrecision());
    assertEquals(4, s.getDefaultAbsolutePrecision());
    assertEquals(1, s.getDefaultGuardDigits());
    IlcNumVar x = s.numVar(0, 10, "x");
    s.add(s.eq(s.square(x), 2.0));
    s.newSearch(s.dichotomize(x));
    assertTrue(s.next());
    double w = x.getDomainUB() - x.getDomainLB();
    // The first solution of x^2 = 2 is an interval whose width must lie above 1e-8 and at most
    // 1.5e-4, matching the coarser precision.
    assertTrue("width " + w, 1e-8 < w && w <= 1.5e-4);
    assertEquals(Math.sqrt(2), x.getDomainLB(), 1.5e-4);
    s.endSearch();
  }

  @Test(expected = IloException.class)
  public void reversedFloatDomainIsRefused() throws IloException {
    // A lower bound above the upper bound raises IloException.
    new IlcSolver().floatDomain(3, 2);
  }

  // ---------------------------------------------------------------- float search

  @Test
  public void dichotomizeGivesBothRootsOfSquare() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcNumVar x = s.numVar(-10, 10, "x");
    s.add(s.eq(s.square(x), 2.0));
    // Dichotomizing x over [-10, 10] gives the root near -1.41421356 first, then the one near
    // +1.41421356, and then no more.
    s.newSearch(s.dichotomize(x));
    assertTrue(s.next());
    assertEquals(-1.41421356, x.getDomainLB(), EPS);
    assertTrue(x.isBound());
    assertTrue(s.next());
    assertEquals(1.41421356, x.getDomainUB(), EPS);
    assertFalse(s.next());
    s.endSearch();
  }

  @Test
  public void generateBoundsNarrowsToSevenAndThree() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcNumVar x = s.numVar(0, 10, "x");
    IlcNumVar y = s.numVar(0, 10, "y");
    // x + y = 10 and x - y = 4 solve to x = 7, y = 3.
    s.add(s.eq(s.sum(x, y), 10.0));
    s.add(s.eq(s.diff(x, y), 4.0));
    // generateBounds narrows each listed expression to within the given precision 1e-6.
    s.newSearch(s.generateBounds(new IlcNumExpr[] { x, y }, 1e-6));
    assertTrue(s.next());
    assertEquals(7, x.getDomainLB(), EPS);
    assertEquals(7, x.getDomainUB(), EPS);
    assertEquals(3, y.getDomainLB(), EPS);
    assertEquals(3, y.getDomainUB(), EPS);
    s.endSearch();
  }

  /** Signs of x and y in each solution of x^2 = 2, y^2 = 3, x in [-10,10], y in [-5,5]. */
  private static List<String> signs(java.util.function.BiFunction<IlcSolver, IlcNumExpr[], IlcGoal> goal)
      throws IloException {
    IlcSolver s = new IlcSolver();
    IlcNumVar x = s.numVar(-10, 10, "x");
    IlcNumVar y = s.numVar(-5, 5, "y");
    s.add(s.eq(s.square(x), 2.0));
    s.add(s.eq(s.square(y), 3.0));
    List<String> out = new ArrayList<>();
    s.newSearch(goal.apply(s, new IlcNumExpr[] { x, y }));
    while (s.next())
      out.add((x.getDomainLB() > 0 ? "+" : "-") + (y.getDomainLB() > 0 ? "+" : "-"));
    s.endSearch();
    return out;
  }

  /** After propagation x spans [-1.41,1.41] and y [-1.73,1.73]; the chosen variable branches first. */
  @Test
  public void generateHeuristicsChooseVariableAndBranch() throws IloException {
    // Widths are about 2.83 for x and 3.46 for y, so MinSize picks x first and x becomes the
    // outer, slower-changing sign.
    assertEquals(List.of("--", "-+", "+-", "++"), signs((s, v) -> s.generate(v, s.chooseNumMinSize())));
    assertEquals(List.of("--", "+-", "-+", "++"), signs((s, v) -> s.generate(v, s.chooseNumMaxSize())));
    // MinMin compares lower bounds, and y's -1.73 is below x's -1.41, so y branches first.
    assertEquals(List.of("--", "+-", "-+", "++"), signs((s, v) -> s.generate(v, s.chooseNumMinMin())));
    assertEquals(List.of("--", "-+", "+-", "++"), signs((s, v) -> s.generate(v, s.chooseNumMaxMin())));
    assertEquals(List.of("--", "-+", "+-", "++"), signs((s, v) -> s.generate(v, s.chooseNumMinMax())));
    // MaxMax picks y, whose upper bound 1.73 is highest, and the max branch tries the upper half
    // first, so y = + comes before y = -.
    assertEquals(List.of("++", "-+", "+-", "--"),
                 signs((s, v) -> s.generate(v, s.chooseNumMaxMax(), s.selectNumMaxBranch())));
    // A tie on the first heuristic passes to the next.
    IlcNumChooseVariableHeuristic tie = new IlcNumChooseVariableHeuristic() {
      public double evaluate(IlcNumExpr v) { return 0; }
    };
    assertEquals(List.of("--", "+-", "-+", "++"),
                 signs((s, v) -> s.generate(v, tie, s.chooseNumMinMin(), s.selectNumMinBranch())));
    // Two tying heuristics pass the choice to MinSize, which picks x, and the max branch puts x =
    // + first.
    assertEquals(List.of("++", "+-", "-+", "--"), signs((s, v) -> s.generate(v,
        new IlcNumChooseVariableHeuristic[] { tie, tie, s.chooseNumMinSize() },
        s.selectNumMaxBranch())));
    // Unbounded domains all score +Infinity: one of them is still chosen.
    IlcSolver s = new IlcSolver();
    // Both domains are unbounded above, so MinSize scores both at +Infinity; xy = 1 and x = y
    // still lead to x = y = 1.
    IlcNumVar x = s.numVar(0, Double.POSITIVE_INFINITY), y = s.numVar(0, Double.POSITIVE_INFINITY);
    s.add(s.eq(s.prod(x, y), 1.0));
    s.add(s.eq(x, y));
    s.newSearch(s.generate(new IlcNumExpr[] { x, y }, s.chooseNumMinSize()));
    assertTrue(s.next());
    assertEquals(1, x.getDomainLB(), EPS);
    assertEquals(1, y.getDomainUB(), EPS);
    s.endSearch();
  }

  // ---------------------------------------------------------------- decimals

  @Test
  public void roundAndEqRoundGiveTwoPlaces() throws IloException {
    // round returns the value scaled to an integer count of the given decimal places, so 1.234 at
    // 2 places is 123.
    assertEquals(123, IlcSolver.round(1.234, 2));
    IlcSolver s = new IlcSolver();
    IlcDecVar x = s.decVar("0.00", "10.00", 2, "x");
    // eqRound fixes x to 3.14159 rounded to two places, i.e. 3.14.
    s.add(s.eqRound(x, s.constant(3.14159)));
    assertRange(3.14, 3.14, bounds(s, x), 0);
  }

  /** x <= / >= / < / > round(f) with f in [3.141, 3.142], whose rounding is 3.14. */
  @Test
  public void roundConstraintsBoundTheDecimal() throws IloException {
    IlcSolver s = new IlcSolver();
    // Integer bounds are counts of the last decimal place, so 1000 at 2 places is 10.00.
    IlcDecVar le = s.decVar(0, 1000, 2), ge = s.decVar(0, 1000, 2), lt = s.decVar(0, 1000, 2),
        gt = s.decVar(0, 1000, 2);
    IlcNumVar f = s.numVar(3.141, 3.142);
    // The strict forms step one unit of the last place past 3.14, so lt <= 3.13 and gt >= 3.15,
    // while le and ge keep 3.14.
    s.add(s.leRound(le, f));
    s.add(s.geRound(ge, f));
    s.add(s.ltRound(lt, f));
    s.add(s.gtRound(gt, f));
    double[] b = bounds(s, le, ge, lt, gt);
    assertRange(0, 3.14, b, 0);
    assertRange(3.14, 10, b, 1);
    assertRange(0, 3.13, b, 2);
    assertRange(3.15, 10, b, 3);
  }

  @Test
  public void decDomainHoldsTwentyOneValues() throws IloException {
    // Integer bounds are in hundredths, so 105..125 spans 1.05 to 1.25, and (125 - 105) + 1 = 21
    // values.
    IloDecDomain d = new IlcSolver().decDomain(105, 125, 2);
    assertEquals(1.05, d.getLB(), EPS);
    assertEquals(1.25, d.getUB(), EPS);
    assertEquals(21, d.getSize());
  }

  @Test(expected = IloException.class)
  public void reversedDecDomainIsRefused() throws IloException {
    new IlcSolver().decDomain(120, 105, 2);
  }

  @Test
  public void decIndexTiesValueAndPosition() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcDecVar x = s.decVar(new String[] { "1.05", "2.50", "3.99" }, 2);
    IlcIntVar i = s.intVar(0, 10, "i");
    IlcDecVar y = s.decVar(s.decDomain(105, 125, 2));
    IlcIntVar j = s.intVar(0, 100, "j");
    // decIndex ties x to the position i of its value, counted from zero, so i = 1 selects "2.50".
    s.add((IlcConstraint) s.decIndex(x, i));
    s.add(s.eq(i, 1));
    s.add((IlcConstraint) s.decIndex(y, j));
    // Fixing y to 1.20 places it 120 - 105 = 15 steps from 1.05, so j must be 15.
    s.add(s.eqRound(y, s.constant(1.2)));
    s.newSearch(s.succeedGoal());
    assertTrue(s.next());
    assertEquals(2.5, x.getDomainLB(), EPS);
    assertTrue(x.isBound());
    assertEquals(15, j.getDomainValue());
    s.endSearch();
  }

  // ---------------------------------------------------------------- present value

  @Test
  public void mortgagePaymentAndAmountBack() throws IloException {
    IlcSolver s = new IlcSolver();
    IlcNumVar pay = s.numVar(0, 10000, "pay");
    // A loan of 1000 at rate 0.1 over 2 periods needs pay = 100 / (1 - 1.1^-2), about 576.19, read
    // as 57619 hundredths.
    s.add(s.fixedRateMortgage(s.constant(1000.0), s.constant(0.0), pay, s.constant(0.1),
                              s.constant(1), s.constant(2), 0.0));
    double[] b = bounds(s, pay);
    assertEquals(57619, IlcSolver.round(b[0], 2));
    assertEquals(57619, IlcSolver.round(b[1], 2));

    s = new IlcSolver();
    IlcNumVar amount = s.numVar(0, 100000, "amount");
    // The reverse direction derives the amount from a payment of 576.19 and so lands within 0.01
    // of 1000.
    s.add(s.fixedRateMortgage(amount, s.constant(0.0), s.constant(576.19), s.constant(0.1),
                              s.constant(1), s.constant(2), 0.0));
    b = bounds(s, amount);
    assertEquals(1000, b[0], 0.01);
    assertEquals(1000, b[1], 0.01);
  }

  /** amount = premium + payment * (1+i)^coeff * (1 - (1+i)^-n) / i, each unknown in turn. */
  @Test
  public void presentValueSlotsAndUnknowns() throws IloException {
    // f is the annuity factor for rate 0.1 over 2 periods, about 1.7355.
    double f = (1 - Math.pow(1.1, -2)) / 0.1;
    IlcSolver s = new IlcSolver();
    IlcNumVar pay = s.numVar(0, 10000), payAtStart = s.numVar(0, 10000), rate = s.numVar(0, 1);
    IlcIntVar n = s.intVar(0, 10, "n");
    // A premium of 200 leaves 800 to be covered by payments, so pay = 800 / f.
    s.add(s.presentValue(s.constant(1000.0), s.constant(200.0), pay, s.constant(0.1),
                         s.constant(1), s.constant(2), 0.0));
    // A coefficient of 1 multiplies the payment by 1.1, so payAtStart = 1000 / f / 1.1.
    s.add(s.presentValue(s.constant(1000.0), s.constant(0.0), payAtStart, s.constant(0.1),
                         s.constant(1), s.constant(2), 1.0));
    // Feeding the payment 1000 / f back with rate unknown must recover rate 0.1, and the next
    // constraint likewise recovers n = 2.
    s.add(s.presentValue(s.constant(1000.0), s.constant(0.0), s.constant(1000 / f), rate,
                         s.constant(1), s.constant(2), 0.0));
    s.add(s.presentValue(s.constant(1000.0), s.constant(0.0), s.constant(1000 / f),
                         s.constant(0.1), s.constant(1), n, 0.0));
    double[] b = bounds(s, pay, payAtStart, rate, n);
    assertRange(800 / f, 800 / f, b, 0);
    assertRange(1000 / f / 1.1, 1000 / f / 1.1, b, 1);
    assertRange(0.1, 0.1, b, 2);
    assertRange(2, 2, b, 3);
  }

  // ---------------------------------------------------------------- through the factory

  @Test
  public void factorySumOfAWindowAndDecimals() throws IloException {
    IloSolverFactory m = new IloSolverFactory();
    IloNumVar[] v = m.numVarArray(3, 0, 10);
    // sum(v, 1, 2) covers v[1] and v[2], which at 20 with each at most 10 forces both to 10, while
    // v[0] stays outside the window at lower bound 0.
    m.add(m.eq(m.sum(v, 1, 2), 20.0));
    IloDecVar d = m.decVar("0.00", "10.00", 2);
    m.add(m.eqRound(d, m.constant(3.14159)));
    // The factory starts the search without an explicit goal and is read back through the solver's
    // expression type.
    m.newSearch();
    assertTrue(m.next());
    assertEquals(0, ((IlcNumExpr) v[0]).getDomainLB(), EPS);
    assertEquals(10, ((IlcNumExpr) v[1]).getDomainLB(), EPS);
    assertEquals(10, ((IlcNumExpr) v[2]).getDomainLB(), EPS);
    assertEquals(3.14, ((IlcNumExpr) d).getDomainUB(), EPS);
    m.endSearch();
  }
}
