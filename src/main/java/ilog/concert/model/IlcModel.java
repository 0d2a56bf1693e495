package ilog.concert.model;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloModel;

import java.util.Observable;
import java.util.Vector;

/**
 * An object to group a set of modeling objects. A modeling object can be
 * any Concert modeling objects, e.g. a variable, a constraint, a heuristic
 * label or a whole model.
 */
public class IlcModel extends Observable implements IloModel{
   
   private String name = null;
   /**
    * Elements keep insertion order and may appear more than once; remove deletes only the first
    * occurrence.
    */
   private Vector elements;
   private IloCopyManager copyManager = null;

   /**
    * Make a model with a given name.
    */
   public IlcModel(String sname){
      name = sname;
      elements = new Vector();
   }


   /**
    * Make an empty model.
    */
   public IlcModel(){
      this(null);
   }

   /**
    * Return the name of this model
    */
   public synchronized String getName(){
      return name;
   }


   /**
    * Set the name of this model
    */
   public synchronized void setName(String n){
      name = n;
   }

   public synchronized void importModel(IloCPModeler modeler, IloModel model)
      throws IloException {
      // The copy manager is created lazily and reused, so objects imported across several calls
      // share one copy per source object.
      if(copyManager == null){
         copyManager = new IloCopyManager(modeler);
      }
      java.util.Iterator it = model.iterator();
      while(it.hasNext()){
         IloAddable obj = (IloAddable)it.next();
         IloAddable cp = (IloAddable)(copyManager.getCopy(obj));
         add(cp);
      }
   }
   
   public synchronized IloCopyManager getCopyManager(){
      return copyManager;
   }

   /**
    * Add a generic ilog object to the model.
    * @param element The Object to add. Most often, this will be
    * a Concert object such as a constraint.
    */
   public synchronized IloAddable add(IloAddable element) throws IloException{
      // Observers are notified before the element is stored.
      setChanged();
      notifyObservers(new AddObject(element));
      elements.addElement(element);
      return element;
   }

   /**
    * Add generic objects to the model.
    * @param array The Objects to add. Most often, these will be
    * Concert objects such as constraints.
    */
   public synchronized IloAddable[] add(IloAddable[] array) throws IloException{
      for(int i = 0; i < array.length; i++){
         add(array[i]);
      }
      return array;
   }

   /**
    * Add sub-array of generic objects to the model.
    * @param array The Objects to add. Most often, these will be
    * Concert objects such as constraints.
    */
   public synchronized IloAddable[] add(IloAddable[] array,int index,int len) throws IloException{
      // No bounds check is done: index + len past the array end throws
      // ArrayIndexOutOfBoundsException after earlier elements were already added.
      for(int i = index; i < index+len ; i++){
         add(array[i]);
      }
      return array;
   }

   /**
    * Remove a generic object from the model.
    * @param element The Object to remove. Most often, this will be
    * a Concert object such as a constraint.
    */
   public synchronized IloAddable remove(IloAddable element){
      // The notification is sent even if the element is not present.
      setChanged();
      notifyObservers(new RemoveObject(element));
      elements.removeElement(element);
      return element;
   }

   /**
    * Remove generic objects from the model.
    * @param array The Objects to remove. Most often, these will be
    * Concert objects such as constraints.
    */
   public synchronized IloAddable[] remove(IloAddable[] array){
      for(int i = 0; i < array.length; i++){
         remove(array[i]);
      }
      return array;
   }

   /**
    * Remove sub-array of generic objects from the model.
    * @param array The Objects to remove. Most often, these will be
    * Concert objects such as constraints.
    */
   public synchronized IloAddable[] remove(IloAddable[] array,int index,int len){
      for(int i = index; i < index+len ; i++){
         remove(array[i]);
      }
      return array;
   }
   
   /**
    * Get an iterator over the model.
    */
   public java.util.Iterator iterator(){
      // The iterator reads the live Vector without locking, so changes made during iteration
      // affect what it returns.
      return new Iterator();
   }

   /**
    * Get the number of objects or predefined structures in
    * this model.
    */
   public int size(){
      return elements.size();
   }

   public String toString(){
      StringBuffer buf = new StringBuffer();
      buf.append("{ ");
      buf.append("\n");
      java.util.Iterator it = iterator();
      while(it.hasNext()){
         buf.append("  ");
         Object elem = it.next();
         buf.append(elem);
         buf.append("\n");
      }
      buf.append("} ");
      return buf.toString();
   }

   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
       IloModel model = ((IloCPModeler)manager.getModeler()).model();
       java.util.Iterator it = iterator();
       while (it.hasNext()) {
          IloAddable obj = (IloAddable)it.next();
          model.add((IloAddable)manager.getCopy(obj));
       }
       return model;
   }

   public void needCopy(IloCopyManager.Check manager) throws IloCopyManager.Check {
      java.util.Iterator it = iterator();
       while (it.hasNext()) {
          IloCopyable obj = (IloCopyable)it.next();
          obj.needCopy(manager);
       }
   }



   /**
    * next() and MoveNext each step past one element, and getCurrent returns the last element
    * stepped past.
    */
   public class Iterator implements java.util.Iterator{
      int index;
   
      public Iterator(){
         index = 0;
      }
   
      public Object getCurrent(){
         return elements.elementAt(index - 1);
      }
   
      public boolean MoveNext(){
         return ++index <= elements.size();
      }
   
      public void Reset(){
         index = 0;
      }
   
      public boolean hasNext(){
         return index < elements.size();
      }
   
      public Object next(){
         return elements.elementAt(index++);
      }

      public void remove() throws UnsupportedOperationException {
         throw new UnsupportedOperationException();
      }
   }
   

   public class RemoveObject{

      IloAddable object;

      RemoveObject(IloAddable o){
         object = o;
      }

      public IloAddable getObject(){
         return object;
      }

   }

   public class AddObject{

      IloAddable object;

      AddObject(IloAddable o){
         object = o;
      }

      public IloAddable getObject(){
         return object;
      }

   }

}
