/*
 * Goal that, when executed, raises the lower bound of a numeric expression's domain to a fixed
 * value and returns no further goal.
 */
package ilog.solver;

/** <i>For internal use only.</i> */
class SetLowerBoundGoal extends IlcGoal {
  final IlcNumExpr expr;
  final double min;

  public SetLowerBoundGoal(IlcNumExpr expr,
                           double min) {
    // The domain is created in the constructor, before execute sets its lower bound.
    expr.createDomain();
    this.expr = expr;
    this.min = min;
  }

  public IlcGoal execute(IlcSolver solver) {
    expr.setDomainLB(min);
    return null;
  }

  public synchronized String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("IlcNumSetMin(");
    buffer.append(expr);
    buffer.append(", ");
    buffer.append(min);
    buffer.append(")");
    return buffer.toString();
  }
}
