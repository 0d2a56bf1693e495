/*
 * Model-level constraint exp < value on an integer expression. extract turns it into a
 * LessThanPropagator over the solver's form of the expression, while makeCopy and needCopy carry
 * it across copy managers. The nested propagator lowers the maximum to bound - 1 and negates to a
 * greater-or-equal propagator.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

class LessThanConstraint extends IlcConstraint {
  protected IlcIntExpr _exp;
  protected int _value;

  /**
   * The expression must be an IlcIntExpr; any other IloIntExpr raises ClassCastException.
   */
  LessThanConstraint(IloIntExpr e, int value) {
    _exp = (IlcIntExpr) e;
    _value = value;
  }

  public Object extract(IlcSolver s) throws IloException {
    return new LessThanPropagator(_exp.getPIntExp(s), _value);
  }

  public synchronized String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(_exp);
    buffer.append(" < ");
    buffer.append(_value);
    return buffer.toString();
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloIntExpr e = (IloIntExpr) m.getCopy(_exp);
    // The copy is rebuilt through the modeler's lt on the copied expression and keeps this
    // constraint's name.
    IloAddable add = ((IloCPModeler)m.getModeler()).lt(e, _value);
    add.setName(getName());
    return add;
  }

  public void needCopy(IloCopyManager.Check c) throws IloCopyManager.Check {
    _exp.needCopy(c);
  }

  static final class LessThanPropagator extends IlcPPropagator {
    final PIntExpression variable;
    final int bound;

    public LessThanPropagator(PIntExpression variable, int bound) {
      this.variable = variable;
      this.bound = bound;
    }

    public void post() {
      if (!variable.isSparse()) {
        variable.whenRange(this);
      }
    }

    public void metaPost(IlcDemon dem) {
      variable.whenRange(dem);
    }

    public void propagate() {
      // bound - 1 would overflow
      if ( bound == -Integer.MAX_VALUE )
        variable.getSolver().fail();
      // Strict less-than on integers caps the maximum at bound - 1, e.g. x < 5 gives x <= 4.
      variable.setDomainMax(bound - 1);
    }

    public boolean isViolated() {
      // Violated once no value below bound remains: with bound 5 and minimum 5, x < 5 cannot hold.
      return bound <= variable.getDomainMin();
    }

    public IlcPPropagator makeOpposite() {
      // The negation of x < bound is x >= bound, built on the same variable and bound.
      return new IntGeConstraint.IntGreaterEqualPropagator(variable, bound);
    }

    public synchronized String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("(");
      buffer.append(variable);
      buffer.append(" < ");
      buffer.append(bound);
      buffer.append(")");
      return buffer.toString();
    }
  }

} /* LessThanConstraint */
