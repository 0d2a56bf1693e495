/*
 * Model-level floating constant holding a value and an optional name. Extraction turns it into a
 * ConstantDomain for the given solver, and copying rebuilds it through the copy manager's modeler.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

class FloatConstant extends IlcFloatExpr {

   protected String _name=null;
   protected double _value;

   public FloatConstant(double val){
      super();
      _value=val;
   }

   public FloatConstant(double val, String name){
      super();
      _name=name;
      _value=val;
   }

   public Object extract(IlcSolver solver) throws IloException {
      // Each call builds a new ConstantDomain from the current value and name.
      return new ConstantDomain(solver, _value, _name);
   }

   public void setInitValue(double v){
      _value=v;
   }

   public double getInitValue(){
      return _value;
   }

   public String getName(){
      return _name;
   }
	
   public void setName(String name){
      _name=name;
   }	


   /**
    * Prints as name[value], or as [value] when unnamed.
    */
   public synchronized String toString(){
      StringBuffer s = new StringBuffer();
      if(_name != null)s.append(_name);
      s.append("[");
      s.append(_value); s.append("]");
      return s.toString();

   }	


   public IloCopyable makeCopy(IloCopyManager m) throws IloException {	
      // The copy keeps the value but not the name.
      return ((IloCPModeler)m.getModeler()).constant(_value);
   }

   public void needCopy(IloCopyManager.Check ch) throws IloCopyManager.Check {
      // Only an ExistGroundTerm check is thrown back; any other check passes without effect.
      if ((ch instanceof IloCopyManager.ExistGroundTerm))  throw(ch);
   }

}
