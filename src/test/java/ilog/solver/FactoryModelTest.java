/*
 * Builds models through IlcSolver and IloSolverFactory and checks their solutions. It covers
 * variables over object domains with neq, eq, allDiff and element, and solution objects that
 * store, restore, commit and import values. It also covers the factory's shortcut methods and
 * minimisation, and importing a model into a second solver or factory, where each variable gets
 * one copy. count runs newSearch, then next until false, then endSearch. importedValues builds a
 * fresh factory from f's model and counts the values left to the copy of x.
 */
package ilog.solver;

import static org.junit.Assert.*;

import ilog.concert.IloAddable;
import ilog.concert.IloConstraint;
import ilog.concert.IloIntVar;
import ilog.concert.IloModel;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.concert.IloStringDomain;
import ilog.concert.model.IlcModel;
import ilog.concert.model.IlcStringDomain;

import java.util.Iterator;
import org.junit.Test;

public class FactoryModelTest {

  /** Counts the solutions of the goal. */
  private static int count(IlcSolver s, IlcGoal g) throws Exception {
    int n = 0;
    s.newSearch(g);
    while (s.next()) n++;
    // Reached only after next returns false. An exception from next leaves the search open.
    s.endSearch();
    return n;
  }

  @Test
  public void anyVarsNeqHaveOneSolution() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcAnyVar a = s.anyVar(s.stringDomain(new String[] {"red", "green"}), "a");
    IlcAnyVar b = s.anyVar(new Object[] {"red", "green"}, "b");
    // a != red leaves a = green, and then a != b forces b = red, so exactly one solution exists.
    s.add(s.neq(a, "red"));
    s.add(s.neq(a, b));
    s.newSearch(s.generate(new IlcAnyVar[] {a, b}, s.chooseAnyMinSize()));
    assertTrue(s.next());
    assertEquals("green", a.getDomainValue());
    assertEquals("red", b.getDomainValue());
    assertFalse(s.next());
    s.endSearch();
  }

  @Test
  public void anyAllDiffOverThreeColoursHasSixSolutions() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcAnyVar[] v = new IlcAnyVar[3];
    // Three variables that must all differ over three colours give 3 * 2 * 1 = 6 assignments.
    for (int i = 0; i < 3; i++) v[i] = s.anyVar(s.anyDomain(new Object[] {"red", "green", "blue"}));
    s.add(s.allDiff(v));
    assertEquals(6, count(s, s.generate(v, s.chooseAnyMaxSize())));
  }

  @Test
  public void anyEqElementAndConst() throws Exception {
    IlcSolver s = new IlcSolver();
    Object[] colours = {"red", "green", "blue"};
    IlcAnyVar a = s.anyVar(colours, "a");
    IlcAnyVar b = s.anyVar(colours, "b");
    IlcIntVar i = s.intVar(0, 2, "i");
    s.add(s.eq(a, b));
    // b is fixed to blue and a = b, so a is blue. element then ties i to blue's position in
    // colours, which is 2.
    s.add(s.eq(b, s.anyConst("blue")));
    s.add(s.element(a, i, colours));
    s.newSearch(s.and(s.generate(new IlcAnyVar[] {a, b}), s.generate(i)));
    assertTrue(s.next());
    assertEquals("blue", a.getDomainValue());
    assertEquals(2, i.getDomainValue());
    assertFalse(s.next());
    s.endSearch();
  }

  @Test
  public void comparingAnyExprsOfTwoEncodersIsRefused() throws Exception {
    // b belongs to a different solver from every a made below, so each comparison mixes two
    // encoders.
    IlcAnyVar b = new IlcSolver().anyVar(new Object[] {"red", "green"});
    for (int k = 0; k < 3; k++) { // neq, eq and allDiff each check the encoders
      IlcSolver s = new IlcSolver();
      IlcAnyVar a = s.anyVar(new Object[] {"red", "green"});
      s.add(k == 0 ? s.neq(a, b) : k == 1 ? s.eq(a, b) : s.allDiff(new IlcAnyExpr[] {a, b}));
      try {
        // The refusal surfaces at solve, during extraction, as an Extraction error whose initial
        // exception is DifferentEncoders.
        s.solve();
        fail();
      } catch (IlcSolverRuntimeError.Extraction e) {
        assertTrue(e.initialException() instanceof IlcSolverError.DifferentEncoders);
      }
    }
  }

  @Test
  public void storedSolutionReadsAndCommits() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 5, "x");
    s.add(s.ge(x, 3));
    // Only variables added to sol are recorded. storeSolution runs after generate, so it saves x
    // at the first solution found, which is 3.
    IlcSolution sol = s.solution();
    sol.add(x);
    assertTrue(s.solve(s.and(s.generate(x), s.storeSolution(sol))));
    assertEquals(3, sol.getValue(x));
    // commit writes the stored value back into x, binding both of its bounds to 3.
    sol.commit();
    assertEquals(3, x.getMin());
    assertEquals(3, x.getMax());
  }

  @Test
  public void restoredAndDefaultSolutions() throws Exception {
    IlcSolver s = new IlcSolver();
    IlcIntVar x = s.intVar(0, 5, "x");
    s.add(s.ge(x, 3));
    IlcSolution sol = s.solution();
    sol.add(x);
    // restoreSolution applies the stored 4 before generate runs. The default solution records the
    // solution reached, so it reads 4 rather than 3.
    sol.setValue(x, 4);
    IlcSolution def = s.defaultSolution();
    assertTrue(s.solve(s.and(s.restoreSolution(sol), s.generate(x))));
    assertEquals(4, def.getValue(x));
  }

  @Test
  public void importedSolutionHoldsTheValues() throws Exception {
    IlcSolver s1 = new IlcSolver();
    IlcIntVar x = s1.intVar(0, 5, "x");
    s1.add(s1.ge(x, 3));
    IlcSolution sol = s1.solution();
    sol.add(x);
    assertTrue(s1.solve(s1.and(s1.generate(x), s1.storeSolution(sol))));
    IlcSolver s2 = new IlcSolver();
    // The imported model gives s2 its own copy of x. importSolution maps sol onto s2's copies, so
    // the stored 3 is read through x2.
    s2.importAndSetModel(s1.getModel());
    IlcIntVar x2 = (IlcIntVar) s2.getImportedCopy(x);
    IlcSolution imported = s2.importSolution(sol);
    assertEquals(3, imported.getValue(x2));
  }

  /**
   * Makes x with intVar and y with numVar of type Int, so each test goes through both factory
   * paths. The cast needs an Int numVar to be an IloIntVar, which
   * typedNumVarArraysMakeIntAndFloatVars checks.
   */
  private static IloIntVar[] xy(IloSolverFactory f) throws Exception {
    return new IloIntVar[] {f.intVar(0, 3, "x"), (IloIntVar) f.numVar(0, 3, IloNumVarType.Int, "y")};
  }

  @Test
  public void factoryModelSolves() throws Exception {
    IloSolverFactory f = new IloSolverFactory();
    IloIntVar[] v = xy(f);
    // x + y = 5 with x < y, both in 0..3, leaves only x = 2 and y = 3.
    f.add(f.eq(f.sum(v[0], v[1]), 5));
    f.add(f.lt(v[0], v[1]));
    IlcSolution sol = (IlcSolution) f.defaultSolution();
    assertTrue(f.solve());
    assertEquals(2, sol.getValue(v[0]));
    assertEquals(3, sol.getValue(v[1]));
  }

  @Test
  public void typedNumVarArraysMakeIntAndFloatVars() throws Exception {
    IloSolverFactory f = new IloSolverFactory();
    assertTrue(f.numVarArray(2, 0, 5, IloNumVarType.Int)[1] instanceof IloIntVar);
    // Types are given per element: the Int entry must yield an IloIntVar and the Float entry must
    // not.
    IloNumVar[] v = f.numVarArray(2, new double[] {0, 0}, new double[] {5, 5},
        new IloNumVarType[] {IloNumVarType.Int, IloNumVarType.Float});
    assertTrue(v[0] instanceof IloIntVar && !(v[1] instanceof IloIntVar));
  }

  @Test
  public void factoryScalProdHasOnlyOneSolution() throws Exception {
    IloSolverFactory f = new IloSolverFactory();
    IloIntVar[] v = xy(f);
    // 2x + 3y = 12 with both in 0..3. y must be even, y = 0 needs x = 6, and y = 2 gives x = 3. So
    // (3, 2) is the only solution.
    f.add(f.eq(f.scalProd(new int[] {2, 3}, v), 12));
    f.newSearch();
    assertTrue(f.next());
    assertEquals(3, ((IlcIntVar) v[0]).getDomainValue());
    assertEquals(2, ((IlcIntVar) v[1]).getDomainValue());
    assertFalse(f.next());
    f.endSearch();
  }

  @Test
  public void factoryAddShortcutsAndMinimize() throws Exception {
    IloSolverFactory f = new IloSolverFactory();
    IloIntVar[] v = xy(f);
    // x + y >= 3, x <= 1 and y = x + 1. x = 0 gives y = 1 and a sum of only 1, so x = 1, y = 2 is
    // the only feasible point and also the minimum of y.
    f.addGe(f.sum(v[0], v[1]), 3);
    f.addLe(v[0], 1);
    f.addEq(v[1], f.sum(v[0], 1));
    f.addMinimize(v[1]);
    IlcSolution sol = (IlcSolution) f.defaultSolution();
    assertTrue(f.solve());
    assertEquals(1, sol.getValue(v[0]));
    assertEquals(2, sol.getValue(v[1]));
  }

  @Test
  public void removingAConstraintDuringASearchIsRefused() throws Exception {
    IloSolverFactory f = new IloSolverFactory();
    IloIntVar[] v = xy(f);
    IloConstraint c = f.neq(v[0], v[1]);
    f.add(c);
    f.newSearch();
    // The model cannot change while a search is open. The finally block closes the search whether
    // or not remove throws.
    try {
      f.remove(c);
      fail();
    } catch (IlcSolverError.CannotModifyModel e) {
    } finally {
      f.endSearch();
    }
  }

  @Test
  public void importedModelSharesOneCopyOfX() throws Exception {
    IloSolverFactory f1 = new IloSolverFactory();
    IloIntVar x = f1.intVar(0, 5, "x");
    IloModel m = f1.model();
    IloConstraint le = f1.le(x, 2), ge = f1.ge(x, 1);
    // The names let the test check that the imported model keeps the constraints in the order they
    // were added.
    le.setName("le");
    ge.setName("ge");
    m.add(le);
    m.add(ge);
    IlcSolver s2 = new IlcSolver();
    s2.importAndSetModel(m);
    Iterator it = s2.getModel().iterator();
    assertEquals("le", ((IloAddable) it.next()).getName());
    assertEquals("ge", ((IloAddable) it.next()).getName());
    assertFalse(it.hasNext());
    IlcIntVar x2 = (IlcIntVar) s2.getImportedCopy(x);
    // The copy is a distinct object. le and ge leave x in 1..2, so the search gives 1 and then 2.
    assertNotSame(x, x2);
    s2.newSearch();
    assertTrue(s2.next());
    assertEquals(1, x2.getDomainValue());
    assertTrue(s2.next());
    assertEquals(2, x2.getDomainValue());
    assertFalse(s2.next());
    s2.endSearch();
  }

  /** Counts the values of the copy of x when f's model is imported into a second factory. */
  private static int importedValues(IloSolverFactory f, IloIntVar x) throws Exception {
    IloSolverFactory g = new IloSolverFactory();
    g.setModel(g.importModel(f.getModel()));
    // Counting the solutions of generate on the copy gives the number of values the copied
    // constraints leave it.
    return count(g.getSolver(), g.getSolver().generate((IlcIntVar) g.getImportedCopy(x)));
  }

  @Test
  public void importedMemberKeepsItsValues() throws Exception {
    IloSolverFactory f = new IloSolverFactory();
    IloIntVar x = f.intVar(0, 5, "x");
    // member keeps x to {1, 4}, both inside 0..5, so the copy must keep exactly 2 values.
    f.add(f.member(x, new int[] {1, 4}));
    assertEquals(2, importedValues(f, x));
  }

  @Test
  public void importedBagKeepsItsCountRange() throws Exception {
    IloSolverFactory f = new IloSolverFactory();
    // The bag draws from {1, 2}. The count range and notMember(2, b) must both survive the import
    // for the copy to have exactly one solution.
    IlcIntBagVar b = (IlcIntBagVar) f.intBagVar(f.getSolver().intSet(new int[] {1, 2}), 2, "b");
    b.setCountRange(1, 2, 2);
    f.add(f.notMember(2, b));
    IloSolverFactory g = new IloSolverFactory();
    g.setModel(g.importModel(f.getModel()));
    IlcIntBagVar copy = (IlcIntBagVar) g.getImportedCopy(b);
    assertEquals(1, count(g.getSolver(), g.getSolver().generate(copy)));
  }

  /**
   * Caps x at LIMIT whenever its range changes. x is set after construction, so importing must map
   * this field to the shared copy of x.
   */
  static class AtMostTwo extends IlcUserConstraint {
    static final int LIMIT = 2; // a constant is not copied
    IlcIntVar x;
    AtMostTwo(IlcSolver s) { super(s); }
    public void post() { x.whenRange(getPropagator()); }
    public void propagate() { x.setDomainMax(LIMIT); }
  }

  @Test
  public void importedUserConstraintUsesTheSharedCopyOfX() throws Exception {
    IloSolverFactory f = new IloSolverFactory();
    IloIntVar x = f.intVar(0, 5, "x");
    AtMostTwo u = new AtMostTwo(f.getSolver());
    u.x = (IlcIntVar) x;
    f.add(u);
    f.add(f.ge(x, 1));
    // ge(x, 1) and the cap at 2 leave 1 and 2. The count is 2 only if the imported user constraint
    // acts on the same copy as the imported ge.
    assertEquals(2, importedValues(f, x));
  }

  @Test
  public void stringDomainCopies() throws Exception {
    IlcSolver s1 = new IlcSolver();
    IloStringDomain d = s1.stringDomain(new String[] {"red", "green"});
    IlcSolver s2 = new IlcSolver();
    s2.importAndSetModel(s1.model());
    // The copy manager of s2's model maps the original domain to its copy: a separate object
    // holding the same two strings.
    IloStringDomain c = (IloStringDomain) ((IlcModel) s2.getModel()).getCopyManager().getCopy(d);
    assertNotSame(d, c);
    assertEquals(2, ((IlcStringDomain) c).getSize());
    assertTrue(c.contains("red") && c.contains("green"));
  }
}
