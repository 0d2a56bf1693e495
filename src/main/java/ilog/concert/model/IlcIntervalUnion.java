package ilog.concert.model;

import ilog.concert.IloException;
import ilog.solver.IlcDec;

import java.util.Arrays;

/**
 * An interval union stores a union of real interval.
 * An interval union is a sorted union of real intervals.
 */

public class IlcIntervalUnion {

   /**
    * By default the bounds are unbounded. The constructors set lb and ub to the smallest lower
    * bound and the largest upper bound.
    */
   private double lb = Double.NEGATIVE_INFINITY;
   private double ub = Double.POSITIVE_INFINITY;
   private double[] lbs;
   private double[] ubs;

   /**
    * Returns the diameter of the domain.
    * @return diameter
    */
   public double getDiameter() {
      return ub - lb;
   }

   /**
    * Returns  the number of interval in the union
    * @return number
    */
   public int getNumber()
   {
      // This throws if lbs is null. Every constructor shown allocates it.
      return lbs.length;
   }

   public double getLB() {return lb;}
   public double getUB() {return ub;}

   public double[] getLBs() {return lbs;}

   public double[] getUBs() {return ubs;}

   public double getLBs(int i) {return lbs[i];}

   public double getUBs(int i) {return ubs[i];}

   /**
    * Returns the index of the interval containing a value, found by binary search, or -1.
    * @param value the value to locate
    */
   public int getIndex(double value) {
      // The binary search assumes the intervals are sorted and disjoint. A value on a boundary
      // shared by two intervals may match either one.
      int beg = 0;
      int end = lbs.length -1;
      while (beg <= end) {
         int index = (end + beg)/2;
         double lbi = lbs[index];
         double ubi = ubs[index];

         if (lbi > value)
            end = index - 1;
         else if (ubi < value)
            beg = index + 1;
         else return index;
      }
      return -1;
   }

   /**
    * Returns the lb of the intersection between value and the intervals included in this union.
    * @return intersected LB.
    */
   public double getIntersectedLB(double value){
      // This returns the smallest point of the union at or above value, or +infinity if there is
      // none.
      int n = ubs.length;
      for(int i = 0; i < n; ++i){
         if(ubs[i] >= value) {
            if (lbs[i] <= value) return value;
            else return lbs[i];
         }
      }
      return Double.POSITIVE_INFINITY;
   }
  
   /**
    * Returns the ub of the intersection between value and the intervals included in this union.
    * @return intersected ub.
    */
   public double getIntersectedUB(double value){
      // This returns the largest point of the union at or below value, or -infinity if there is
      // none.
      int n = lbs.length;
      for(int i = n-1; i >= 0; --i){
         if(lbs[i] <= value) {
            if (ubs[i] >= value) return value;
            else return ubs[i];
         }
      }
      return Double.NEGATIVE_INFINITY;
   }

   /**
    * Returns <code>true</code> if this union includes a given union; Otherwise returns <code>false</code>.
    * @param union a union included in this union.
    * @return <code>true</code> if this union includes the union union, and <code>false</code> if not.
    */

   public boolean includes(IlcIntervalUnion union) throws IloException{

      // Comparing the overall bounds rejects many unions quickly before checking each interval.
      if(lb > union.getLB() || union.getUB() > ub){
         return false; 
      }else{
         for(int i = 0; i < union.getNumber(); i++){
            if(! includes(union.getLBs(i), union.getUBs(i)))
               return false;
          }
          return true;
       }
   }

   /**
    * Returns <code>true</code> if this union includes an interval; Otherwise returns <code>false</code>.
    * @param llb lower bound of an interval included in this union.
    * @param uub upper bound of an interval included in this union.
    * @return <code>true</code> if this union includes the interval, and <code>false</code> if not.
    */
  
   public boolean includes(double llb, double uub) throws IloException{
      int n = getNumber();
      for(int i = 0; i < n; i++){
         // The interval must lie inside a single member interval; one spanning two adjacent
         // members is reported as not included.
         if (ubs[i] < llb) continue;
         if (lbs[i] > uub) return false;
         if(ubs[i] >= uub && lbs[i] <= llb) return true;
      }
      return false;
   }

   public long[] getLongValues(int p) {
      int sz = lbs.length;
      long[] lbIntervalsf = new long[sz];
      for (int i = 0; i < sz; i+= 1)
         lbIntervalsf[i] = IlcDec.round(lbs[i],p);
      return (long[])lbIntervalsf;
   }

   /**
    * Constructs a real interval union from an array of long values
    * and a rounding power.
    */
   public IlcIntervalUnion(long[] intervals, int p) throws IloException {
      int sz = intervals.length;
      lbs = new double[sz];
      ubs = new double[sz];
      for (int i = 0; i < sz; i++) {
         lbs[i] = IlcDec.getValueLB(intervals[i], p);
         ubs[i] = IlcDec.getValueUB(intervals[i], p);
      }
      // Lower bounds and upper bounds are sorted separately. The pairs only stay matched if the
      // input intervals are already disjoint and ordered.
      Arrays.sort(lbs);
      Arrays.sort(ubs);
      // An empty input array throws ArrayIndexOutOfBoundsException here.
      lb = lbs[0];
      ub = ubs[sz - 1];
   }

   /**
    * Constructs a real interval union whose bounds are stored in an array of string.
    * The power is used to perform rounding with <code>IlcDec</code>.
    * @param intervals Array containing defining interval domain.
    * @param p The number of decimal to keep during double rounding.
    */
   public IlcIntervalUnion(String[] intervals, int p) throws IloException{
      int sz = intervals.length;
      lbs = new double[sz];
      ubs = new double[sz];
      for(int i = 0; i < sz; i++){
         lbs[i] = IlcDec.getValueLB(intervals[i], p);
         ubs[i] = IlcDec.getValueUB(intervals[i], p);
      }
      Arrays.sort(lbs);
      Arrays.sort(ubs);
      lb = lbs[0]; ub = ubs[sz-1];
   }

   /**
    * Constructs a real interval union whose bounds are stored in an array of string.
    */

   public IlcIntervalUnion(String[] intervals) throws IloException{
      int sz = intervals.length;
      lbs = new double[sz];
      ubs = new double[sz];
      for(int i = 0; i < sz; i++){
         lbs[i] = IlcDec.getValueLB(intervals[i]);
         ubs[i] = IlcDec.getValueUB(intervals[i]);
      }
      Arrays.sort(lbs);
      Arrays.sort(ubs);
      lb = lbs[0]; ub = ubs[sz-1];
   }

   /**
    * Constructs a copy of an intervalUnion.
    */
   public IlcIntervalUnion(IlcIntervalUnion union) throws IloException{
      // The arrays are copied element by element, so the copy does not share state with the
      // source.
      double[] uLbs = union.getLBs();
      double[] uUbs = union.getUBs();

      int sz = uLbs.length;
      lbs = new double[sz];
      ubs = new double[sz];
       
      for(int i = 0; i < sz; i++){
         lbs[i] = uLbs[i]; ubs[i] = uUbs[i];
      }

      lb = union.getLB();
      ub = union.getUB();
   }

   public String toString(){
      StringBuffer sb = new StringBuffer(); 
      sb.append("{");
      int sz = lbs.length;
      for(int i = 0; i < sz; i++){
         if (i != 0) sb.append(", ");
         sb.append("[");
         sb.append(lbs[i]);
         sb.append(",");
         sb.append(ubs[i]);
         sb.append("]");
      }
      sb.append("}");
      return sb.toString();
   }

   public String toString(int p){
      StringBuffer sb = new StringBuffer(); 
      sb.append("[");
      int n = lbs.length;
      for(int i = 0; i < n; i++){
         if (i != 0) sb.append(", ");
         // Only the upper bounds are printed, each rounded down to p decimals.
         sb.append(IlcDec.toStringDown(ubs[i], p));
      }
     sb.append("]");
     return sb.toString();
   }

   /**
    * Returns a copy of an interval union.
    */
   public IlcIntervalUnion makeCopy() throws IloException{
      return new IlcIntervalUnion(this);
   } 
}
