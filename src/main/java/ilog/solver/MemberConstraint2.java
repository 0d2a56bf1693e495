/*
 * Models the constraint that an integer expression takes one of a fixed list of values. extract
 * builds a MemberPropagator on the solver-side expression, which removes each domain value missing
 * from the list; makeCopy rebuilds the constraint through the modeler on the copied expression and
 * keeps its name. The model object and its propagator share the same values array.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

class MemberConstraint2 extends IlcConstraint {
  final IlcIntExpr expr;
  final int[] values;

  MemberConstraint2(IlcIntExpr expr, int[] values) {
    this.expr = expr;
    this.values = values;
  }

  /**
   * Inner and non-static, so it reads values and expr from the enclosing constraint rather than
   * holding its own copies.
   */
  class MemberPropagator extends IlcPPropagator {
    final PIntExpression pExpr;

    public MemberPropagator(PIntExpression pExpr) {
      super();
      this.pExpr = pExpr;
    }

    public void metaPost(IlcDemon daemon) {
      pExpr.whenDomain(daemon);
    }

    /**
     * Registers on range changes only when the model expression reports no domain; metaPost
     * instead wakes the given demon on domain changes.
     */
    public void post() {
      if (!expr.hasDomain())
        expr.whenRange(this);
    }

    public void propagate() {
      // Walks the current domain and removes each value missing from values, e.g. domain {1..4}
      // with values [2,4] leaves {2,4}; each check scans values linearly, so cost grows with
      // domain size times list length.
      IlcIterator iter = pExpr.domainIterator();
      while (iter.hasNext()) {
        int cur = iter.nextValue();
        if (!contains(cur))
          pExpr.removeDomainValue(cur);
      }
    }

    boolean contains(int cur) {
      for (int i = 0; i < values.length; i++)
        if (values[i] == cur)
          return true;
      return false;
    }

    /**
     * Violated only when no listed value is still in the expression's domain, so an empty values
     * array is always violated.
     */
    public boolean isViolated() {
      for (int i = 0; i < values.length; i++)
        if (expr.isInDomain(values[i]))
          return false;
      return true;
    }

    public synchronized String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(" member(");
      buf.append(expr);
      buf.append(", [");
      String comma = "";
      for (int i = 0; i < values.length; i++) {
        buf.append(comma);
        comma = ", ";
        buf.append(values[i]);
      }
      buf.append("])");
      return buf.toString();
    }
  }

  public Object extract(IlcSolver solver) throws IloException {
    PIntExpression pExpr = expr.getPIntExp(solver);
    return new MemberPropagator(pExpr);

  }
  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(" member(");
    buf.append(expr);
    buf.append(", [");
    String comma = "";
    for (int i = 0; i < values.length; i++) {
      buf.append(comma);
      comma = ", ";
      buf.append(values[i]);
    }
    buf.append("])");
    return buf.toString();
  }

  // Cloneable duplication
  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloCPModeler modeler = (IloCPModeler) manager.getModeler();
    // The copy is built on the copied expression and shares the values array.
    IloAddable cst = modeler.member((IloIntExpr) manager.getCopy(expr), values);
    cst.setName(getName());
    return cst;
  }

  public void needCopy(IloCopyManager.Check checker) throws IloCopyManager.Check {
    expr.needCopy(checker);
  }

}
