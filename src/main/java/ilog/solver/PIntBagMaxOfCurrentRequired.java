/*
 * Read-only integer view whose lower and upper bounds are both set to the sum of the domain maxima
 * of those inputs whose domain minimum is nonzero. The constructor copies the inputs, registers
 * the view as a user of each, and sets up overflow tracking. isOverflowSafe decides whether
 * computeRange can add in int or must add in long and cast back. Each narrowing operation and
 * getDomainSizeInternal throws UnsupportedOperation, and every value counts as in the domain.
 */
package ilog.solver;

final class PIntBagMaxOfCurrentRequired
  extends IntVarView2
{

  final PIntExpression[] propVars;

  protected final DemonHolder[] getVars()
  {
    return propVars;
  }

  public PIntBagMaxOfCurrentRequired(IlcPIntAbstractVar[] var)
    throws IlcSolverRuntimeError
  {
    int size = var.length;
    if (size == 0)
    {
      // An empty array is rejected, because getSolver reads propVars[0] and toString reads the
      // last element.
      throw new IlcSolverRuntimeError.EmptyArray();
    }
    propVars = new PIntExpression[size];
    for (int i = 0; i < size; i++)
    {
      propVars[i] = var[i];
    }
    for (int i = 0; i < size; i++)
    {
      var[i].isUsed(this);
    }
    getSolver();
    initOverflow();
  }

  protected final boolean isOverflowSafe()
  {
    // If every input's maximum is at most MAX_VALUE / n, then n of them cannot exceed MAX_VALUE;
    // for example, 4 inputs give a per-input cap of 536870911.
    int vmax = Integer.MAX_VALUE / propVars.length;
    for (int i = 0; i < propVars.length; i++)
    {
      // A single risky or too-large input is enough to make computeRange use the long path.
      if (propVars[i].hasOverflowRisk() ||
          propVars[i].getDomainMax() > vmax)
      {
        return false;
      }
    }
    return true;
  }

  public IlcSolver getSolver()
  {
    return propVars[0].getSolver();
  }

  public int getDomainSizeInternal() {
    throw new IlcSolverRuntimeError.UnsupportedOperation("Cannot getDomainSize on IlcPIntBagMaxOfCurrentRequiredLazyValue.");
  }

  protected boolean isInDomainInternal(int value) {
    return true;
  }

  protected void computeRange()
  {
    getSolver();
    if (hasOverflowRisk())
    {
      long val = 0;
      for (int i = 0; i < propVars.length; i++)
      {
        // Only inputs whose minimum is not zero contribute their maximum. For example, inputs [0,
        // 5], [2, 3] and [1, 9] give 3 + 9 = 12.
        if (propVars[i].getDomainMin() != 0)
        {
          val += propVars[i].getDomainMax();
        }
      }
      // The sum is built in long and cast back with safeCastLong, and the same value becomes both
      // bounds.
      lowerBound = PIntExpression.safeCastLong(val);
      upperBound = lowerBound;
    }
    else
    {
      int val = 0;
      for (int i = 0; i < propVars.length; i++)
      {
        if (propVars[i].getDomainMin() != 0)
        {
          val += propVars[i].getDomainMax();
        }
      }
      // Both bounds get the same sum, so the view is always a single value.
      lowerBound = val;
      upperBound = val;
    }
  }

  protected void setRangeInternal(int inf, int sup) {
    throw new IlcSolverRuntimeError.UnsupportedOperation("Cannot perform setRangeInternal on IlcPIntBagMaxOfCurrentRequiredLazyValue.");
  }

  protected void removeValueInternal(int value) {
    throw new IlcSolverRuntimeError.UnsupportedOperation("Cannot perform removeValueInternal on IlcPIntBagMaxOfCurrentRequiredLazyValue.");
  }

  protected void removeIntervalInternal(int inf, int sup) {
    throw new IlcSolverRuntimeError.UnsupportedOperation("Cannot perform removeValueInternal on IlcPIntBagMaxOfCurrentRequiredLazyValue.");
  }

  public synchronized String toString()
  {
    // When the inherited intVar is set, its text is used instead of the input list.
    if (intVar != null)
    {
      return intVar.toString();
    }
    StringBuffer sb = new StringBuffer();
    sb.append("maxOfCurrentRequired([");
    // The loop stops one element early so the last input is printed without a trailing separator.
    for (int i = 0; i < propVars.length - 1; i++)
    {
      sb.append(propVars[i]);
      sb.append(", ");
    }
    sb.append(propVars[propVars.length - 1]);
    sb.append("])");
    return sb.toString();
  }


}
