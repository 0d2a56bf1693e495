package ilog.solver;

/**
 * Iterator over the elements and over the intervals of a domain.
 */
abstract class ElementIntervalIterator extends IlcIterator {
   
   /**
    * Constructor is protected, so only subclasses in this package or below create instances.
    */
   protected ElementIntervalIterator() { 
      // Only subclasses can be instantiated
   }

   /**
    * Returns <code>true</code> if there is another element to visit.
    */
   public abstract boolean hasNextElement();

   /**
    * Returns <code>true</code> if there is another interval to visit.
    */
   public abstract boolean hasNextInterval();

   /**
    * Moves to the next element.
    */
   public abstract void nextElement();

   /**
    * Moves to the next interval.
    */
   public abstract void nextInterval();

   /**
    * Returns the integer value of the current element.
    */ 
   public abstract int getElementValue();

   /**
    * Returns the first integer value of the current interval.
    */ 
   public abstract int getIntervalStart();

   /**
    * Returns the last integer value of the current interval.
    */ 
   public abstract int getIntervalEnd();
}
