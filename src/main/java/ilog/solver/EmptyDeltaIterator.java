/*
 * Iterator over no values: hasNext is false and nextValue throws. Subclasses override those two,
 * while next always boxes nextValue and remove always refuses.
 */
package ilog.solver;

import java.util.NoSuchElementException;

class EmptyDeltaIterator extends IlcIterator{
   EmptyDeltaIterator(){
      super();
   }

   EmptyDeltaIterator(PIntExpression X){
      super();
   }

   public boolean hasNext(){
      return false;
   }

   public  int nextValue(){
      throw new NoSuchElementException("No delta");
   }

   public final  Object next(){
      return new Integer(nextValue());
   }

   public final  void  remove(){
      throw  new UnsupportedOperationException("Trying to remove a delta");
   }

}
