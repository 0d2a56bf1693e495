package ilog.solver;

/**
 * Holder of the equality propagator between two integer expressions.
 */
final class EqConstraints {
  private EqConstraints() {
  }

  /** x == y: the two domains are kept equal. */
  static final class EqPropagator extends IlcPPropagator {
    final PIntExpression x;
    final PIntExpression y;

    EqPropagator(PIntExpression x, PIntExpression y) {
      this.x = x;
      this.y = y;
    }

    public void post() {
      x.whenDomain(this);
      y.whenDomain(this);
    }

    public void metaPost(IlcDemon d) {
      x.whenDomain(d);
      y.whenDomain(d);
    }

    public void propagate() {
      // Bounds come first: each side takes the other's range.
      x.setDomainRange(y.getDomainMin(), y.getDomainMax());
      y.setDomainRange(x.getDomainMin(), x.getDomainMax());
      // Holes are copied only when one side has some; two intervals are equal once their bounds
      // are.
      if (hasHoles(x) || hasHoles(y)) {
        // Holes are removed in both directions, so each side keeps only the values common to both.
        removeMissing(x, y);
        removeMissing(y, x);
      }
    }

    private static boolean hasHoles(PIntExpression e) {
      // A domain has holes when it holds fewer values than its span. The span is computed in long
      // so that max - min + 1 cannot overflow int. Example: {1,2,5} has size 3 and span 5.
      return e.getDomainSize() < PIntExpression.safeCastLong((long) e.getDomainMax() - e.getDomainMin() + 1);
    }

    /** Removes from a every value that b lacks. */
    private static void removeMissing(PIntExpression a, PIntExpression b) {
      int v = a.getDomainMin();
      for (;;) {
        if (!b.isInDomain(v))
          a.removeDomainValue(v);
        int next = a.getNextHigher(v);
        // A next value not above v marks the end of a's domain.
        if (next <= v)
          return;
        v = next;
      }
    }

    public boolean isViolated() {
      // Disjoint ranges are violated. Otherwise a violation is only known once one side is bound
      // to a value the other lacks.
      if (x.getDomainMax() < y.getDomainMin() || y.getDomainMax() < x.getDomainMin())
        return true;
      if (x.isBound())
        return !y.isInDomain(x.getDomainValue());
      if (y.isBound())
        return !x.isInDomain(y.getDomainValue());
      return false;
    }

    public IlcPPropagator makeOpposite() {
      // The negation of x == y is x != y.
      return new NotEqualConstraint3.NotEqualPropagator(x, y);
    }

    public synchronized String toString() {
      return "(" + x + " == " + y + ")";
    }
  }
}
