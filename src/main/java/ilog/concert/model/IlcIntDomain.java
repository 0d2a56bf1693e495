package ilog.concert.model;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDomain;
import ilog.concert.IloException;
import ilog.concert.IloIntDomain;
import ilog.concert.IloSolverException;

import java.util.Arrays;

/**
 * A discrete domain used to store integers.
 * A set of integers is defined either by a pair min and max
 * indicating an interval or by an array of integers stored in increasing order.
 */
public class IlcIntDomain extends IlcDomain implements IloIntDomain{
   
   /**
    * Integer.MIN_VALUE is never stored as a bound, so negating or subtracting bounds cannot
    * overflow in one direction; -Integer.MAX_VALUE is the lowest allowed value.
    */
   private int min = -Integer.MAX_VALUE;

   private int max = Integer.MAX_VALUE;

   private int[] values = null;
   
   /**
    * Returns  the domain size.
    * If the domain is an interval the size is the cardinality.
    */
   public int getSize(){
      if(values == null){
         // The width is computed in long because max - min can exceed the int range, e.g. max =
         // MAX_VALUE and min = -MAX_VALUE gives 2^32 - 2.
         long r = (long)max - (long)min;
         // The size is clamped to Integer.MAX_VALUE, so a full interval reports MAX_VALUE rather
         // than a wrapped negative count; removeValue relies on this value to refuse enumeration.
         return (int)Math.min(r + 1, Integer.MAX_VALUE);
      }else return values.length;
   }

   public int getMin(){
      return min;
   }

   public void setMin(int val) throws IloException{
      // Bounds may only be set directly on an interval domain; an enumeration derives min and max
      // from its values.
      if(values != null) throw new IloSolverException.DomainWrongMode();
      // MIN_VALUE is silently raised to -MAX_VALUE to keep the lowest-bound rule, whereas setMax
      // rejects it.
      if (val == Integer.MIN_VALUE)
         val = -Integer.MAX_VALUE;
      min = val;
   }
   
   public int getMax(){
      return max;
   }
   
   public void setMax(int val) throws IloException{
      if(values != null) throw new IloSolverException.DomainWrongMode();
      if (val == Integer.MIN_VALUE) 
         throw new IloException("Declaring invalid integer interval domain.");
      max = val;
   }

   /**
    * Returns the values of the domain.
    * @return values of the domain.
    */
   public int[] getValues(){
      return values;
   }

   protected IlcIntDomain(){}

   /**
    * Returns whether this domain includes a given domain.
    * @param domain a domain included into this domain
    * @return true if domain is included into this domain.
    */
   public boolean includes(IloDomain domain) throws IloException {
      // The bound test comes first; then each value of the argument must be found in an
      // enumeration.
      IloIntDomain value = (IloIntDomain)domain;
      if( min <= value.getMin() && max >= value.getMax() ) {
         if (values != null) {
            int[] iValues = value.getValues();
            if (iValues == null) {
               for (long v = value.getMin(); v <= value.getMax(); v++)
                  if (Arrays.binarySearch(values, (int)v) < 0) return false;
               return true;
            }
            int size = values.length;
            for (int i = 0; i < iValues.length; i++) {
               boolean found = false;
               // This is a linear scan for each element, so the cost is O(n*m) even though both
               // arrays are sorted.
               for (int j = 0; j < size; j++) {
                  if (values[j] == iValues[i])  {
                     found = true;
                     break;
                  }
               }
               if (!found) return false;
            }
            return true;
         }
         else return true;
      } else {
         return false;
      }
   }
 

   
   /**
    * Construct an integer interval.
    * @param smin the minimum of the interval.
    * @param smax the maximum of the interval.
    * @exception IloException if smin > smax or smax = Integer.MIN_VALUE
    */
   public IlcIntDomain(int smin,int smax) throws IloException{
      // smin is raised to -MAX_VALUE, so new IlcIntDomain(MIN_VALUE, 0) yields [-MAX_VALUE..0].
      if (smin > smax || smax == Integer.MIN_VALUE)
         throw new IloException("Declare invalid integer interval domain");
      min =  Math.max(smin, -Integer.MAX_VALUE);
      max = smax;
   }
   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
       IloCPModeler f = (IloCPModeler)manager.getModeler();
       // An interval is copied as an interval and an enumeration as an enumeration, so the mode is
       // preserved.
       if (values == null)  return f.intDomain(min , max);
       return f.intDomain(values);
   }


   /**
    * Sets the domain to an integer enumeration.
    * Element are sorted and duplicated values are eliminated.
    * @exception IloException if array is null or empty, or
    *  the smallest element equals Integer.MIN_VALUE
    */
    public void  setValues(int[] allValues) throws IloException{
       if (allValues == null)
          throw new IloException("Declare an empty integer domain.");
       int size = allValues.length;
       // A single-element array skips sorting and is stored as is, without being cloned.
       if (size > 1) {
          // The caller's array is cloned before sorting, so its order is left unchanged.
          int[] tmpValues = (int[])allValues.clone();
          Arrays.sort(tmpValues);
          // compact unique elements to the front
          int lastVal = tmpValues[0];
          // After this loop the first cnt entries are strictly increasing and distinct; for
          // example {3,1,3,2} becomes {1,2,3} with cnt = 3.
          int cnt = 1;
          for (int i = 1; i < size; i++) {
             if (tmpValues[i] != lastVal) {
                lastVal = tmpValues[i];
                tmpValues[cnt] = lastVal;
                cnt ++;
             }
          }
          // reallocation required
          if (cnt < size) {
             allValues = new int[cnt];
             for (int i = 0; i < cnt; i++)
                allValues[i] = tmpValues[i];
          } else {
             allValues = tmpValues;
          }
       }
       assignValues(allValues);
    }
   
   /**
    * This stores the array directly, so it must already be sorted and free of duplicates; min and
    * max are read from its ends. An empty array is always rejected.
    */
   void assignValues(int[] allValues) throws IloException{ 
      int size = allValues.length;
      if (size == 0) throw new IloException("Declare an empty integer domain.");
      // After the throw above, size is never 0, so the else branch below always runs.
      size = allValues.length;
      if (size == 0) {
         min = Integer.MAX_VALUE;
         max = -Integer.MAX_VALUE;
      } else  {
         // Because the array is sorted, checking index 0 is enough to exclude MIN_VALUE
         // everywhere.
         if (allValues[0] == Integer.MIN_VALUE)
            throw new IloException("Invalid domain element of integer domain: " +
                                   allValues[0]);
         min = allValues[0];
         max = allValues[size-1];
      }
      values = allValues;
   }


   /**
    * Construct an integer enumeration.
    * Elements are sorted and duplicated values are eliminated.
    * @exception IloException if array is null or empty, or
    * if the smallest element equals Integer.MIN_VALUE
    **/
    public IlcIntDomain(int[] allValues) throws IloException{
      setValues(allValues);
   } 

   public String printType(){
      return "int";
   }

   public String toString(){
      StringBuffer buf = new StringBuffer();
      buf.append("[");
      if (values != null) {
         for (int i = 0; i < values.length - 1; i++) {
            buf.append(values[i]).append(" ");
         }
         if (values.length > 0)
            buf.append(values[values.length - 1]);
      } else {                  
         buf.append(min);
         if (min != max) {
            buf.append("..").append(max);
         }
      }
      buf.append("]");
      return buf.toString();
   }

   /**
    * Change an integer interval into a singleton.
    * Change an integer enumeration into a singleton.
    * @param val The new value of the domain.
    */
    public void setValue(int val) throws IloException {
       if (values == null) {
          if (val == Integer.MIN_VALUE)
             throw new IloException("Declaring invalid integer interval domain: " + val);
          min = val;
          max = val;
       } else {
          int[] tmpValues = new int[1];
          tmpValues[0] = val;
          assignValues(tmpValues);
       }
    }

    /**
    * Remove a value in an integer interval.
    * Remove a value in an integer enumeration.
    * @param val The value to remove from the domain
    */
    public void removeValue(int val) throws IloException{
       int[] tmpValues =  null;
       boolean changeDom = false;
       if (values == null) {
          if (val < min || max < val) {
             return;
          } else if (min == val) {
             // Removing an end value only shrinks the interval, with no enumeration. If the
             // interval was a singleton, min becomes greater than max.
             min += 1;
          } else if (max == val) {
             max -= 1;
          } else {
             // the interval is too large to be enumerated
             if (Integer.MAX_VALUE == getSize())
                throw new IloException("IlcIntDomain: Out of Memory.");
             // The new length max - min equals the old size minus one, because val lies strictly
             // inside the interval. For example, [1..5] without 3 gives {1,2,4,5}.
             tmpValues = new int[max - min]; 
             int cnt = 0;
             for (int i = min; i < val; i++)
                tmpValues[cnt++] = i;
             for (int i = val+1; i <= max; i++) 
                tmpValues[cnt++] = i;
             changeDom = true;
          }
       } else {
          // This assumes val occurs at most once, which holds because values has no duplicates.
          // The cnt guard stops an overflow when val is absent.
          tmpValues = new int[values.length -1];
          int cnt = 0; 
          for (int i = 0; i < values.length; i++) {
             if (values[i] != val) {
                // If val is absent, changeDom stays false and the truncated array is discarded.
                if (cnt < tmpValues.length)
                   tmpValues[cnt++] = values[i];
             } else {
                changeDom = true;
             }
          } 
       }

       if (changeDom)
          assignValues(tmpValues);
    }

   public void setRange(int smin, int smax) throws IloException{
      // Each bound is set only when it changes, so an enumeration with the same bounds does not
      // throw DomainWrongMode.
      if (smin != min)
         setMin(smin);
      if (smax != max)
         setMax(smax);
   }
   
    /**
     * Remove all values within the stipulated interval.
     * @param mi the minimal value of the interval
     * @param ma the maximal value of the interval
     */
   public void removeInterval(int mi,int ma) throws IloException{
      
      if (mi > ma) return; 
      if (mi == ma) {
         removeValue(mi);
      } else {
         int[] tmpValues;
         if (values == null) {
            if (ma < min || mi > max) return;
            if (mi <= min && max <= ma) {
               // If the interval is fully covered, an empty array makes assignValues throw, so the
               // domain cannot become empty.
               tmpValues = new int[0]; 
            } else if (mi <= min) {
               // This trims the lower end. For example, [1..10] with 1..4 removed gives [5..10].
               min = ma + 1;
               return;
            } else if (ma >= max){
               max = mi - 1;
               return;
            } else {
               // Removing a strict interior range turns the interval into an enumeration. For
               // example, [1..10] with 4..6 removed has length 3 + 4 = 7.
               tmpValues = new int[(mi - min) + (max - ma)];
               int cnt = 0;
               for (int i = min; i < mi; i++)
                  tmpValues[cnt ++] = i;
               for (int i = ma+1; i <= max; i++)
                  tmpValues[cnt ++] = i;
            }
         } else {
            // The first pass counts the survivors so the result array gets its exact size.
            int size = values.length;
            for (int i = 0; i < values.length; i++) {
               if (mi <= values[i] && values[i] <= ma)
                  size --;
            }
            // no change on enumeration
            if (size >= values.length)
               return;
            tmpValues = new int[size]; 
            int cnt = 0;
            for (int i = 0; i < values.length; i++) {
               if (values[i] < mi || ma < values[i]) {
                  tmpValues[cnt ++] = values[i];
               }
            }
         }
         assignValues(tmpValues);
      }
   }
}
