package ilog.solver;

/**
 * Holder of the propagator binding an integer expression to a value.
 */
final class ValueConstraints {
  private ValueConstraints() {
  }

  /** x == value. An expression that is not a plain variable may widen again, so it is watched. */
  static class EqIntPropagator extends IlcPPropagator {
    final PIntExpression x;
    final int value;

    EqIntPropagator(PIntExpression x, int value) {
      this.x = x;
      this.value = value;
    }

    public void post() {
      // A sparse expression gets no range demon from post.
      if (!x.isSparse())
        x.whenRange(this);
    }

    public void metaPost(IlcDemon d) {
      // The meta demon watches every domain change, not only range changes.
      x.whenDomain(d);
    }

    public void propagate() {
      x.setDomainValue(value);
    }

    public boolean isViolated() {
      // The constraint counts as violated once value has left x's domain.
      return !x.isInDomain(value);
    }

    public IlcPPropagator makeOpposite() {
      // The opposite constraint is x != value.
      return new NotEqualConstraint2.NotEqualPropagator(x, value);
    }

    public synchronized String toString() {
      return "(" + x + " == " + value + ")";
    }
  }
}
