package ilog.solver.xpl;

import static org.junit.Assert.assertEquals;

import ilog.concert.IloModel;
import ilog.solver.IlcConstraint;
import ilog.solver.IlcIntVar;
import ilog.solver.IlcSolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class IlcExplainerTest {

  /**
   * The sum example (30, 268697867): x[i] = 2^i over domains up to 1e9 (the sum's bounds overflow
   * int, and 30 terms make it a sum of two partial sums) and y = sum(x) < 268697867; the six powers
   * of two adding up to the bound explain the failure with the two sum constraints.
   */
  @Test(timeout = 20000)
  public void whyFailExplainsSumExampleByNames() throws Exception {
    IlcSolver solver = new IlcSolver();
    IlcIntVar[] x = solver.intVarArray(30, 0, 1000000000);
    IlcIntVar y = solver.intVar(0, 1000000000, "y");
    IloModel constraints = solver.model();
    IlcExplainer.addNamedConstraint(constraints, solver.eq(y, solver.sum(x)), "y = sum(x)");
    IlcExplainer.addNamedConstraint(constraints, solver.lt(y, 268697867), "y < 268697867");
    // n doubles up to 2^29 = 536870912, which still fits int and the 1e9 domain.
    for (int i = 0, n = 1; i < 30; i++, n *= 2)
      IlcExplainer.addNamedConstraint(constraints, solver.eq(x[i], n), "x[" + i + "] = " + n);

    IloModel conflict = new IlcExplainer().whyFail(solver, constraints);

    List<String> names = new ArrayList<String>();
    for (Iterator it = conflict.iterator(); it.hasNext(); )
      names.add(((IlcConstraint) it.next()).getName());
    // The expected list follows the order the constraints were added, so the conflict must iterate
    // in insertion order. Only these six fixed terms are needed because their sum already equals
    // 268697867, and the other x[i] cannot be negative.
    assertEquals(Arrays.asList("y = sum(x)", "y < 268697867", "x[0] = 1", "x[1] = 2", "x[3] = 8",
                               "x[8] = 256", "x[18] = 262144", "x[28] = 268435456"), names);
  }
}
