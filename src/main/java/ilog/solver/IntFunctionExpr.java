package ilog.solver;

import java.util.ArrayList;

/**
 * Base of the integer views computed from the expressions f(i) that a function gives for the
 * elements i of a set variable (their min, max or sum). The view depends on the set, on its
 * cardinality and on the f(i) of the values the set may hold when it is built.
 */
abstract class IntFunctionExpr extends IntVarView2 {
  /** The set variable, also read as setVar. */
  final IntSetVarImpl domainSet, setVar;
  /** The function, also read as domainValueMap and function. */
  final IlcPIntToIntExpFunctionInterface valueMap, domainValueMap, function;
  /** Bounds that some subclasses compute in place of lowerBound and upperBound. */
  int rangeMin, rangeMax;
  private final DemonHolder[] vars;

  IntFunctionExpr(IntSetVarImpl set, IlcPIntToIntExpFunctionInterface f) {
    domainSet = setVar = set;
    valueMap = domainValueMap = function = f;
    // The order is the set, then its cardinality, then f(i) for each value the set may hold at
    // build time.
    ArrayList list = new ArrayList();
    list.add(set);
    list.add(set.getCardinality());
    for (IlcIterator it = set.getDomainPossibleIterator(); it.hasNext();)
      list.add(f.getValue(it.nextValue()));
    vars = (DemonHolder[]) list.toArray(new DemonHolder[list.size()]);
    set.isUsed(this);
    // Starts at 1 because index 0 is the set, already registered above. The rest are integer
    // expressions.
    for (int i = 1; i < vars.length; i++)
      ((PIntExpression) vars[i]).isUsed(this);
  }

  public IlcSolver getSolver() {
    return domainSet.getSolver();
  }

  protected DemonHolder[] getVars() {
    return vars;
  }

  /** The element expressions may have changed since the view was built. */
  final void updateOverflowState() {
    initOverflow();
  }

  /** rangeMin holds Integer.MIN_VALUE, never a bound, unless computeRange stored the bounds there. */
  void refreshBounds() {
    // Integer.MIN_VALUE marks that computeRange did not use rangeMin and rangeMax.
    rangeMin = Integer.MIN_VALUE;
    computeRange();
    if (rangeMin != Integer.MIN_VALUE) {
      lowerBound = rangeMin;
      upperBound = rangeMax;
    }
  }
}
