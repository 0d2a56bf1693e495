/*
 * Yields values of an interval variable in two phases. It first drains an iterator over the
 * variable's intersectionDomain range set. It then walks upward by repeated getNextDeltaHigher
 * calls until a call returns the value it was given.
 */
package ilog.solver;

import java.util.NoSuchElementException;

final class DeltaIterator extends EmptyDeltaIterator {

  private IlcIntervalVar    intervalVar;
  private int last_value;
  private int next_value;
  private IntRangeSet domain;
  private IlcIterator domain_iter;

  DeltaIterator(IlcIntervalVar var)
       { int o_min = var.getOldMin();
         // The walk starts one below the old minimum, so with an old minimum of 5 the first
         // getNextDeltaHigher call is made from 4.
         --o_min;
         intervalVar    = var;
         domain   = var.intersectionDomain;
         intervalVar.getSolver();
         domain_iter = new  IntRangeSet.IntRangeSetIterator(domain);
         last_value = o_min;
         next_value =
           var.getNextDeltaHigher(o_min);
       }

  public boolean hasNext() {
    intervalVar.getSolver();
    // The second phase is over once getNextDeltaHigher has returned the same value it was passed,
    // which leaves last_value equal to next_value.
    return domain_iter.hasNext() || (last_value != next_value);
  }

  public int nextValue() {
    intervalVar.getSolver();
    if (domain_iter.hasNext()) {
      return domain_iter.nextValue();
    }
    else {
      int next = next_value;
      // last_value is advanced before the next delta is fetched, so hasNext and this check stay in
      // step; equal values mean the walk is exhausted.
      if (last_value != next) {
        last_value = next;
        next_value =
          intervalVar.getNextDeltaHigher(next);
        return next;
      }
      else {
        throw new NoSuchElementException("No more delta for " + intervalVar);
      }
    }
  }
}
