package ilog.concert.model;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloStringDomain;

/**
 * A discrete domain used to store string.
 * This object does not define an interval of string but only list of values.
 * A list of values is defined by an array String.
 */
public class IlcStringDomain extends IlcAnyDomain implements IloStringDomain{

   public Class getValueClass(){
      // The class is resolved lazily into a static field shared by all instances. Concurrent first
      // calls may resolve it twice, with the same result.
      if (valueClass == null)
	 valueClass = classForName("java.lang.String");
      return valueClass;
   }
   /**
    * Constructs the mutable list of strings in the given domain.
    * In order to speed up the comparison,
    * each string is interned, thus == can be used instead of Object.equals.
    * @param values the list of strings in the domain
    */
   public IlcStringDomain(String[] values) throws IloException{
      // A null element throws NullPointerException from intern().
      if (values == null || values.length == 0)
	 throw new IloException("Declare an empty string-domain.");
      int sz = values.length;
      String[] values2 = new String[sz];
      // A new array is filled, so the caller's array is not changed.
      for (int i = 0; i < sz; i++)
	 values2[i] = values[i].intern();
      setValues(values2);
   }
    public String printType(){
      return "String";
   }

   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
       return ((IloCPModeler)manager.getModeler()).stringDomain(java.util.Arrays.asList(getValues()).toArray(new String[0]));
   }

    static Class valueClass;

    static Class classForName(String name){
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      // A missing class is rethrown as an Error, so callers need no checked exception.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

}
