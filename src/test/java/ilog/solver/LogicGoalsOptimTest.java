/*
 * Exercises the solver end to end through small searches: logical combinators over 0/1 variables,
 * search goals and value heuristics, labelled failures, custom search limits, a propagation time
 * limit, and minimisation and maximisation with step and tolerance. Most tests build a fresh
 * IlcSolver, post constraints with add, then drive newSearch, next and endSearch, reading bound
 * values between next and endSearch. The solutions helper turns each solution of a two-variable
 * model into a string, so that whole solution sequences can be compared in search order.
 */
package ilog.solver;

import static org.junit.Assert.*;

import ilog.concert.IloIntVar;
import ilog.concert.IloObjective;
import ilog.concert.IloObjectiveSense;
import org.junit.Test;

/**
 * Logical constraints, goals and heuristics, search limits and optimisation, from IlcSolver and
 * IloSolverFactory.
 */
public class LogicGoalsOptimTest {

  /**
   * Builds the constraint under test from the solver and the two variables that the helper
   * creates, so each test can pass it as a lambda.
   */
  interface Model {
    IlcConstraint make(IlcSolver s, IlcIntVar x, IlcIntVar y);
  }

  /** All (x, y) solutions of the model, in search order. */
  private static String solutions(int xMin, int xMax, int yMin, int yMax, Model m) throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(xMin, xMax, "x");
    IlcIntVar y = s.intVar(yMin, yMax, "y");
    // The constraint is posted before the search starts, so propagation prunes x and y before
    // generate enumerates them.
    s.add(m.make(s, x, y));
    // generate labels x before y, and values are tried from low to high, which is why (0,1) is
    // listed before (1,0).
    s.newSearch(s.generate(new IlcIntExpr[] { x, y }));
    StringBuilder b = new StringBuilder();
    // Values are read between next and endSearch, while both variables are bound at the current
    // solution.
    while (s.next())
      b.append("(").append(x.getDomainValue()).append(",").append(y.getDomainValue()).append(")");
    s.endSearch();
    return b.toString();
  }

  @Test
  public void logicalConstraintsOnTwoBooleans() throws Exception {
    // The second conjunct forces x=1, and the implication then forces y=0, so one of the four
    // pairs survives.
    assertEquals("(1,0)", solutions(0, 1, 0, 1, (s, x, y) -> s.and(s.imply(s.eq(x, 1), s.eq(y, 0)), s.eq(x, 1))));
    // ifThenElse picks y=0 when x=1 and y=1 otherwise, giving one solution for each value of x.
    assertEquals("(0,1)(1,0)", solutions(0, 1, 0, 1, (s, x, y) -> s.ifThenElse(s.eq(x, 1), s.eq(y, 0), s.eq(y, 1))));
    // equiv keeps the pairs where both tests agree, and xor keeps the pairs where they differ, so
    // the two results are complementary.
    assertEquals("(0,0)(1,1)", solutions(0, 1, 0, 1, (s, x, y) -> s.equiv(s.eq(x, 1), s.eq(y, 1))));
    assertEquals("(0,1)(1,0)", solutions(0, 1, 0, 1, (s, x, y) -> s.xor(s.eq(x, 1), s.eq(y, 1))));
  }

  @Test
  public void notAndOrOnOneVariable() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 2, "x");
    // not(x=1) removes the middle value and leaves a hole: the bounds stay 0 and 2, but the size
    // is 2, not 3.
    s.add(s.not(s.eq(x, 1)));
    // succeedGoal assigns nothing, so next only propagates and the domain is inspected as pruned
    // rather than labelled.
    s.newSearch(s.succeedGoal());
    assertTrue(s.next());
    assertArrayEquals(new int[] { 0, 2 }, new int[] { x.getDomainMin(), x.getDomainMax() });
    assertEquals(2, x.getDomainSize());
    s.endSearch();
    // y's domain is just {0}, so the pairs list only the values of x that the or allows.
    assertEquals("(0,0)(2,0)", solutions(0, 2, 0, 0, (t, v, w) -> t.or(t.eq(v, 0), t.eq(v, 2))));
  }

  @Test
  public void logicalShortcutsNegationsAndTruthValues() throws Exception {
    // imply: a condition already false leaves y free; an impossible consequence forces not(condition)
    assertEquals("(0,0)(0,1)", solutions(0, 0, 0, 1, (s, x, y) -> s.imply(s.eq(x, 1), s.eq(y, 0))));
    assertEquals("(0,1)", solutions(0, 1, 1, 1, (s, x, y) -> s.imply(s.eq(x, 1), s.eq(y, 0))));
    // ifThenElse with an impossible else (then) branch
    assertEquals("(1,0)", solutions(0, 1, 0, 1, (s, x, y) -> s.ifThenElse(s.eq(x, 1), s.eq(y, 0), s.eq(y, 5))));
    assertEquals("(0,1)", solutions(0, 1, 0, 1, (s, x, y) -> s.ifThenElse(s.eq(x, 1), s.eq(y, 5), s.eq(y, 1))));
    // negations of composite constraints
    assertEquals("(1,0)", solutions(0, 2, 0, 0, (s, x, y) -> s.not(s.or(s.eq(x, 0), s.eq(x, 2)))));
    // not(imply(a, b)) needs a true and b false, that is x=1 and y not 0, so y=1.
    assertEquals("(1,1)", solutions(0, 1, 0, 1, (s, x, y) -> s.not(s.imply(s.eq(x, 1), s.eq(y, 0)))));
    // Negating ifThenElse flips each branch: x=1 now requires y=1, and x=0 requires y=0.
    assertEquals("(0,0)(1,1)", solutions(0, 1, 0, 1, (s, x, y) -> s.not(s.ifThenElse(s.eq(x, 1), s.eq(y, 0), s.eq(y, 1)))));
    // intExpr of a constraint is its 0/1 truth value
    assertEquals("(0,0)(1,1)(2,0)", solutions(0, 2, 0, 1, (s, x, y) -> s.eq(s.intExpr(s.eq(x, 1)), y)));
  }

  /**
   * Returns the first solution of generate over x in [0,9], y in [3,4] and z in [0,2], using
   * either a value heuristic or a variable-ordering heuristic.
   */
  private static String firstOfGenerate(boolean maxValue) throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 9, "x"), y = s.intVar(3, 4, "y"), z = s.intVar(0, 2, "z");
    IlcIntExpr[] v = { x, y, z };
    // chooseIntMinSize only orders the variables, so values still start at each minimum;
    // selectIntMaxValue tries each domain's maximum first.
    s.newSearch(maxValue ? s.generate(v, s.selectIntMaxValue()) : s.generate(v, s.chooseIntMinSize()));
    assertTrue(s.next());
    String r = x.getDomainValue() + "," + y.getDomainValue() + "," + z.getDomainValue();
    s.endSearch();
    return r;
  }

  @Test
  public void generateWithHeuristics() throws Exception {
    // Min-size ordering takes each lower bound (0, 3, 0), and max-value selection takes each upper
    // bound (9, 4, 2).
    assertEquals("0,3,0", firstOfGenerate(false));
    assertEquals("9,4,2", firstOfGenerate(true));
    IlcSolver s = new IlcSolver();
    IlcAnyVar u = s.anyVar(new Object[] { "a", "b" }, "u"), v = s.anyVar(new Object[] { "a", "b", "c" }, "v");
    // The generate goal prints as IlcAnyGenerate over the variables' own string forms in array
    // order, with a trailing space.
    assertEquals("IlcAnyGenerate([" + u + ", " + v + "]) ", s.generate(new IlcAnyVar[] { u, v }).toString());
    // The anonymous heuristic always answers "c", so v is set to c in the first solution even
    // though a and b come first in its domain.
    s.newSearch(s.generate(new IlcAnyVar[] { v }, s.chooseAnyMinSize(), new IlcAnySelectValueHeuristic() {
      public Object select(IlcAnyVar x) { return "c"; }
    }));
    assertTrue(s.next());
    assertEquals("c", v.getDomainValue());
    s.endSearch();
  }

  @Test
  public void orOfSetValueGoals() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 2, "x");
    // The alternatives of or are tried left to right, so 2 is produced before 0 whatever the value
    // order, and 1 is never produced.
    s.newSearch(s.or(s.setValue(x, 2), s.setValue(x, 0)));
    assertTrue(s.next());
    assertEquals(2, x.getDomainValue());
    assertTrue(s.next());
    assertEquals(0, x.getDomainValue());
    assertFalse(s.next());
    s.endSearch();
  }

  @Test
  public void boundGoalsConstraintGoalAndLabelledFail() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 2, "x");
    // removeValue drops 1 and the constraint goal posts x != 0, which leaves 2; nothing in the
    // conjunction opens a choice, so the second next fails.
    s.newSearch(s.and(s.removeValue(x, 1), s.constraintGoal(s.neq(x, 0)), s.succeedGoal()));
    assertTrue(s.next());
    assertEquals(2, x.getDomainValue());
    assertFalse(s.next());
    s.endSearch();

    // Setting both the minimum and the maximum to 1 fixes x without any labelling.
    s.newSearch(s.and(s.setMin(x, 1), s.setMax(x, 1)));
    assertTrue(s.next());
    assertEquals(1, x.getDomainValue());
    s.endSearch();

    // A plain fail goes to the inner alternative; a labelled one unwinds to the choice point with its label.
    for (int label : new int[] { 0, 7 }) {
      // The inner or pairs the failing goal with a succeed alternative; a plain fail is caught
      // here, while failGoal(7) passes it by.
      IlcGoal inner = s.or(label == 0 ? s.failGoal() : s.failGoal(7), s.succeedGoal());
      // The outer or carries label 7. With the plain fail, the inner succeed runs and x is set to
      // 0; with failGoal(7), the whole first branch is dropped and the second sets x to 2.
      s.newSearch(s.or(s.and(inner, s.setValue(x, 0)), s.setValue(x, 2), 7));
      assertTrue(s.next());
      assertEquals(label == 0 ? 0 : 2, x.getDomainValue());
      s.endSearch();
    }
    // A label no choice point carries exhausts the search.
    s.newSearch(s.and(s.setMin(x, 1), s.or(s.failGoal(7), s.setMax(x, 1))));
    assertFalse(s.next());
    s.endSearch();
  }

  /**
   * Search limit that counts solutions: whenSolution increments the count, initLimit resets it to
   * zero, and check reports the limit as reached once the count reaches max.
   */
  static class CountLimit extends IlcSearchLimit {
    final int max;
    int solutions;
    CountLimit(IlcSolver s, int max) { super(s); this.max = max; }
    public boolean check() { return solutions >= max; }
    public void initLimit() { solutions = 0; }
    public void whenSolution() { solutions++; }
  }

  @Test
  public void searchLimits() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 9, "x");
    // A limit of 0 is reached before any solution, so solve returns false even though x has ten
    // values.
    assertFalse(s.solve(s.limitSearch(s.generate(x), new CountLimit(s, 0))));

    // once tripped, every later node fails
    s.newSearch(s.limitSearch(s.generate(x), new CountLimit(s, 3)));
    int n = 0;
    while (s.next())
      n++;
    s.endSearch();
    // Of x's ten values, only three are returned before the limit stops the search.
    assertEquals(3, n);

    // x < y < x only fails after a very long propagation: the time limit interrupts it
    IlcSolver t = new IlcSolver();
    IlcIntVar a = t.intVar(0, 10000000, "a"), b = t.intVar(0, 10000000, "b");
    t.add(t.lt(a, b));
    t.add(t.lt(b, a));
    // The time limit is set before solve; solve then returns false, and the interrupted flag is
    // what tells this apart from a plain failure.
    t.setPropagationTimeLimit(10);
    assertFalse(t.solve());
    assertTrue(t.propagationHasBeenInterrupted());
  }

  @Test
  public void minimizeFindsLeastCost() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 4, "x"), y = s.intVar(0, 4, "y");
    // Feasible points need x + y >= 4. The cost x + 2y is least at x=4, y=0 with cost 4, because
    // each unit of y costs twice a unit of x.
    s.add(s.ge(s.sum(x, y), 4));
    IlcIntExpr cost = s.sum(x, s.prod(2, y));
    s.add(s.minimize(cost));
    s.add(s.maximize(cost)); // only the first objective is kept
    // sol is read after solve returns and holds the values of the best solution found.
    IlcSolution sol = s.defaultSolution();
    for (int i = 0; i < 2; i++) { // a second solve starts afresh
      assertTrue(s.solve());
      assertEquals(4, sol.getValue(x));
      assertEquals(0, sol.getValue(y));
    }
    // newSearch without a goal runs through the solutions; the last one seen carries the optimum
    // cost, 4.
    s.newSearch();
    int last = -1;
    while (s.next())
      last = cost.getDomainValue();
    s.endSearch();
    assertEquals(4, last);
  }

  @Test
  public void maximizeFindsGreatestValue() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 3, "x"), y = s.intVar(0, 3, "y");
    // With x + y <= 4 and each at most 3, y=3 leaves x=1 and gives 1 + 6 = 7, which beats x=2, y=2
    // (6) and x=3, y=1 (5).
    s.add(s.le(s.sum(x, y), 4));
    IlcIntExpr value = s.sum(x, s.prod(2, y));
    s.add(s.maximize(value));
    IlcSolution sol = s.defaultSolution();
    assertTrue(s.solve());
    assertEquals(1, sol.getValue(x));
    assertEquals(3, sol.getValue(y));
    assertEquals(7, sol.getValue(x) + 2 * sol.getValue(y));
  }

  @Test
  public void stepToleranceAndFactoryObjectives() throws Exception {
    // with step 3 the cost goes 8, 5 and cannot reach 2: the optimum 4 is skipped
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 4, "x"), y = s.intVar(0, 4, "y");
    s.add(s.ge(s.sum(x, y), 4));
    s.add(s.minimize(s.sum(x, s.prod(2, y)), 3));
    IlcSolution sol = s.defaultSolution();
    assertTrue(s.solve());
    // Cost 5 = 3 + 2*1 is the last solution found before the step bound leaves nothing feasible.
    assertEquals(3, sol.getValue(x));
    assertEquals(1, sol.getValue(y));

    // with tolerance 1 each float solution improves by at least 1: 2.5, 3.5, ..., 7.5
    IlcSolver t = new IlcSolver();
    IlcNumVar f = t.numVar(0, 10, "f");
    // range narrows f to [2.5, 7.5], inside its declared [0, 10].
    t.add(t.range(2.5, f, 7.5));
    t.add(t.maximize(f, 1.0));
    t.newSearch(t.generate(f));
    int n = 0;
    double best = 0;
    while (t.next()) {
      n++;
      // best keeps the lower bound of the last solution found, which the assertions expect to be
      // 7.5.
      best = f.getDomainLB();
    }
    t.restartSearch(); // a restart finds the best again, and nothing worse
    assertTrue(t.next());
    assertEquals(7.5, f.getDomainLB(), 1e-6);
    assertFalse(t.next());
    t.endSearch();
    assertEquals(6, n);
    assertEquals(7.5, best, 1e-6);

    // Both senses go through the factory, once via addMinimize and once via a generic objective;
    // with u+v in [2,4], the minimum is 2 at u=2, v=0 and the maximum is 7 at u=1, v=3.
    for (IloObjectiveSense sense : new IloObjectiveSense[] { IloObjectiveSense.Minimize, IloObjectiveSense.Maximize }) {
      IloSolverFactory m = new IloSolverFactory();
      IloIntVar u = m.intVar(0, 3, "u"), v = m.intVar(0, 3, "v");
      m.add(m.le(m.sum(u, v), 4));
      m.add(m.ge(m.sum(u, v), 2));
      if (sense == IloObjectiveSense.Minimize)
        m.addMinimize(m.sum(u, m.prod(2, v)));
      else
        m.add(m.objective(sense, m.sum(u, m.prod(2, v))));
      // The solution object comes from the factory's solver, and solve is called on that same
      // solver.
      IlcSolution r = m.getSolver().defaultSolution();
      assertTrue(m.getSolver().solve());
      assertEquals(sense == IloObjectiveSense.Minimize ? "2,0" : "1,3", r.getValue(u) + "," + r.getValue(v));
    }
  }

  @Test
  public void refusedObjectiveSettersStayRefused() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 4, "x"), y = s.intVar(0, 4, "y");
    s.add(s.ge(s.sum(x, y), 4));
    IlcIntExpr cost = s.sum(x, s.prod(2, y));
    // Both objectives are created without being added, so their setters can be probed before
    // either one takes part in a search.
    IloObjective min = s.minimize(cost);
    IloObjective max = s.maximize(cost);
    for (IloObjective o : new IloObjective[] { min, max }) {
      try {
        // The opposite sense is requested, so a silent success would show up in getSense.
        o.setSense(o == min ? IloObjectiveSense.Maximize : IloObjectiveSense.Minimize);
        fail("setSense accepted");
      } catch (UnsupportedOperationException e) {}
      try {
        o.setExpr(s.numVar(0, 1, "f"));
        fail("setExpr of a float expression accepted");
      } catch (UnsupportedOperationException e) {}
      // Both refused setters leave the original cost expression in place.
      assertSame(cost, o.getExpr());
    }
    assertEquals(IloObjectiveSense.Minimize, min.getSense());
    // Only min is posted, and the cast shows that minimize returns an IlcObjective that add
    // accepts; the optimum is again x=4, y=0.
    s.add((IlcObjective) min);
    IlcSolution sol = s.defaultSolution();
    assertTrue(s.solve());
    assertEquals(4, sol.getValue(x));
    assertEquals(0, sol.getValue(y));
  }
}
