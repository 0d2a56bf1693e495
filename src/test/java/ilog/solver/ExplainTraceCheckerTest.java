/*
 * Tests the solver's conflict explanations, fail tracing, search statistics, filter-level
 * precedence, the constraint checker, user constraints with propagators, the text printed by
 * SparseBlockSet.main, and reversible values across backtracking. Each test builds its own solver,
 * so tests share no solver state. captureOut swaps System.out around a Runnable so that printed
 * text can be asserted on. members turns an explanation model into a set, so the order in which it
 * holds constraints does not matter.
 */
package ilog.solver;

import static org.junit.Assert.*;

import ilog.concert.IloConstraint;
import ilog.concert.IloFilterLevel;
import ilog.concert.IloModel;
import ilog.concert.IloSolverException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

public class ExplainTraceCheckerTest {

  /**
   * Collects what the model's iterator yields into a hash set, so two explanations compare equal
   * whatever their order. An object yielded twice counts once.
   */
  private static Set<Object> members(IloModel m) {
    Set<Object> s = new HashSet<Object>();
    for (Iterator it = m.iterator(); it.hasNext(); ) s.add(it.next());
    return s;
  }

  @Test
  public void whyFailReturnsTheTwoConflictingConstraints() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 9, "x");
    // With x in 0..9, ge5 and le3 cannot both hold, while le7 fits with either of them. So the
    // conflict is exactly {ge5, le3}, and le7 must not appear in it.
    IlcConstraint ge5 = s.ge(x, 5), le7 = s.le(x, 7), le3 = s.le(x, 3);
    s.add(ge5); s.add(le7); s.add(le3);
    Set<Object> expected = new HashSet<Object>();
    expected.add(ge5); expected.add(le3);
    assertEquals(expected, members(s.whyFail()));
  }

  @Test
  public void whyExplainsThroughWhyNotOfTheNegation() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 9, "x");
    IlcConstraint ge5 = s.ge(x, 5), ge2 = s.ge(x, 2);
    s.add(ge5); s.add(s.le(x, 7));
    // x >= 5 already implies x >= 2, so ge5 alone explains ge2 and le7 plays no part. The next
    // line checks that why(c) gives the same set as whyNot(not c).
    assertEquals(java.util.Collections.singleton(ge5), members(s.why(ge2)));
    assertEquals(members(s.whyNot(s.not(ge2))), members(s.why(ge2)));
  }

  @Test(expected = IloSolverException.NoExplanation.class)
  public void whyFailOnConsistentModelHasNoExplanation() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 9, "x");
    s.add(s.ge(x, 5)); s.add(s.le(x, 7));
    // ge5 and le7 leave x in 5..7, so the model is consistent and there is no conflict to explain.
    s.whyFail();
  }

  /**
   * Restores the old stream in finally, so a run that throws does not leave System.out redirected
   * for later tests. The stream flushes automatically, and toString decodes the bytes with the
   * platform's default charset.
   */
  private static String captureOut(Runnable r) {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try { r.run(); } finally { System.setOut(old); }
    return buf.toString();
  }

  @Test
  public void traceFailPrintsAndSolveReturnsFalse() throws Exception {
    final IlcSolver s = new IlcSolver();
    s.setTraceFail(true);
    assertTrue(s.isTraceFailOn());
    // A one-element array lets the anonymous Runnable store the result, since a captured local
    // must be effectively final. It starts true, so assertFalse only passes if solve really
    // returned false.
    final boolean[] res = { true };
    String out = captureOut(new Runnable() { public void run() {
      // Runnable.run cannot throw checked exceptions, so they are wrapped.
      try { res[0] = s.solve(s.failGoal()); } catch (Exception e) { throw new RuntimeException(e); }
    }});
    assertFalse(res[0]);
    assertTrue(out, out.contains("fail"));
    // The all-trace switch is expected to switch on the variable, process and demon traces as
    // well.
    s.setTraceAll(true);
    assertTrue(s.isTraceAllOn() && s.isTraceVarOn() && s.isTraceProcessOn() && s.isTraceDemonOn());
  }

  @Test
  public void printInformationShowsOneFailAndOneChoicePoint() throws Exception {
    final IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 9, "x");
    s.add(s.le(x, 4));
    // The or goal first tries failGoal, which fails once, then backtracks to succeedGoal. That
    // gives exactly one fail and one choice point before the first solution.
    s.newSearch(s.or(s.failGoal(), s.succeedGoal()));
    assertTrue(s.next());
    String out = captureOut(new Runnable() { public void run() { s.printInformation(); } });
    // The spacing in these expected strings must match printInformation's column layout exactly.
    assertTrue(out, out.contains("Number of fails:         1"));
    assertTrue(out, out.contains("Number of choice points: 1"));
    assertEquals(1, s.getNbOfFails());
    assertEquals(1, s.getNbOfChoicePoints());
    // Only le(x, 4) was added and only x was created, so one constraint and one variable are
    // counted.
    assertEquals(1, s.getNbOfConstraints());
    assertEquals(1, s.getNbOfVariables());
    assertTrue(s.getElapsedTime() >= 0);
    s.endSearch();
  }

  @Test
  public void filterLevelOfConstraintWinsOverClassOverSolver() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 9, "x"), y = s.intVar(0, 9, "y");
    IlcConstraint c1 = s.neq(x, y), c2 = s.neq(y, x);
    // Lookup order is: setting on the constraint, then setting on its class, then the solver-wide
    // level. The solver-wide level starts at Basic.
    assertEquals(IloFilterLevel.Basic, s.getFilterLevel());
    assertEquals(IloFilterLevel.Basic, s.getFilterLevel(c1));
    s.setFilterLevel(IloFilterLevel.Medium);
    assertEquals(IloFilterLevel.Medium, s.getFilterLevel(c1));
    // c2 is reached through c1's class here, so both neq constraints share the class-level
    // setting.
    s.setFilterLevel(c1.getClass(), IloFilterLevel.Extended);
    assertEquals(IloFilterLevel.Extended, s.getFilterLevel(c2));
    // A setting on c1 itself overrides the class setting for c1 only; c2 keeps Extended.
    s.setFilterLevel(c1, IloFilterLevel.Basic);
    assertEquals(IloFilterLevel.Basic, s.getFilterLevel(c1));
    assertEquals(IloFilterLevel.Extended, s.getFilterLevel(c2));
  }

  @Test
  public void constraintCheckerChecksAgainstTheModel() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 3, "x");
    s.add(s.le(x, 2));
    s.startConstraintChecker();
    // The checker tests a constraint against the model: x = 3 breaks le(x, 2), while x = 1
    // satisfies it.
    assertFalse(s.checkConstraint(s.eq(x, 3), true));
    assertTrue(s.checkConstraint(s.eq(x, 1), true));
    s.endConstraintChecker();
    // Ending the checker a second time, with none open, throws NoSearchToEnd.
    try { s.endConstraintChecker(); fail(); } catch (IlcSolverError.NoSearchToEnd e) { }
  }

  /**
   * Keeps x <= y on bounds. post wakes the propagator on any range change of x or y. propagate
   * caps x's max at y's max and raises y's min to x's min. With x in 0..5 and y in 0..3, x becomes
   * 0..3.
   */
  static class LeConstraint extends IlcUserConstraint {
    final IlcIntVar x, y;
    LeConstraint(IlcSolver s, IlcIntVar x, IlcIntVar y) { super(s); this.x = x; this.y = y; }
    public void post() { x.whenRange(getPropagator()); y.whenRange(getPropagator()); }
    public void propagate() { x.setDomainMax(y.getDomainMax()); y.setDomainMin(x.getDomainMin()); }
  }

  @Test
  public void userConstraintAndPropagatorPrune() throws Exception {
    IlcSolver s = new IlcSolver();
    final IlcIntVar x = s.intVar(0, 5, "x"), y = s.intVar(0, 3, "y");
    s.add(new LeConstraint(s, x, y));
    s.newSearch(s.succeedGoal());
    assertTrue(s.next());
    assertEquals(0, x.getDomainMin());
    assertEquals(3, x.getDomainMax());
    // A propagator added during an open search is posted at once. It drops y's max to 2, which
    // wakes LeConstraint through whenRange and lowers x's max to 2 as well.
    s.add(new IlcPPropagator() {
      public void post() { y.whenRange(this); }
      public void propagate() { y.setDomainMax(2); } });
    assertEquals(2, x.getDomainMax());
    s.endSearch();
  }

  @Test
  public void sparseBlockSetMainPrintsTheDomainAfterEachRemoval() {
    String out = captureOut(new Runnable() { public void run() {
      try { SparseBlockSet.main(new String[0]); } catch (Exception e) { throw new RuntimeException(e); }
    }});
    // 10000 is above the domain's top value 4508, so removing it leaves the printed runs as they
    // are. Removing 3000 splits 1024..4508 into 1024..2999 and 3001..4508.
    assertTrue(out, out.contains("Remove: 10000 x[2 5 7 9 11..99 103..999 1001..1014 1016 1018 1024..4508]"));
    assertTrue(out, out.contains("Remove: 3000 x[2 5 7 9 11..99 103..399 401..999 1001..1014 1016 1018 1024..2999 3001..4508]"));
  }

  @Test
  public void reversibleValuesAreRestoredInTheRightBranch() throws Exception {
    final IlcSolver s = new IlcSolver();
    final IlcRevInt i = new IlcRevInt(5);
    final IlcRevBoolean b = new IlcRevBoolean(false);
    final IlcRevDouble d = new IlcRevDouble(1.5);
    final IlcRevObject o = new IlcRevObject("a");
    final String[] seen = new String[1];
    // The left branch changes all four reversible values and then fails. On backtracking to the
    // right branch, the solver must have restored 5, false, 1.5 and "a".
    IlcGoal left = new IlcGoal() { public IlcGoal execute(IlcSolver solver) {
      i.setValue(solver, 7); b.setValue(solver, true); d.setValue(solver, 2.5); o.setValue(solver, "b");
      solver.fail(); return null; } };
    IlcGoal right = new IlcGoal() { public IlcGoal execute(IlcSolver solver) {
      seen[0] = i.getValue() + " " + b.getValue() + " " + d.getValue() + " " + o.getValue(); return null; } };
    assertTrue(s.solve(s.or(left, right)));
    assertEquals("5 false 1.5 a", seen[0]);
    // solve has returned, so no search is running and a reversible change is refused.
    try { i.setValue(s, 9); fail(); } catch (IlcSolverRuntimeError.AddReversibleActionWithoutSearch e) { }
  }
}
