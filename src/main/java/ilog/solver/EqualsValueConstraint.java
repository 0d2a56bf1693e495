/*
 * Constrains an object-valued expression to equal a fixed value by posting an integer equality on
 * the expression's integer view, with the value translated through the expression's own encoder.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloAnyExpr;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

class EqualsValueConstraint extends IlcConstraint {
   protected IlcAnyExpr _exp;
   protected Object _value;

   EqualsValueConstraint(IloAnyExpr exp, Object value) {
      _exp = (IlcAnyExpr) exp;
      _value = value;
   }

   public Object extract(IlcSolver s) throws IloException {
     PIntExpression pexp = _exp.getPIntExp(s);
     // The encoder maps the stored object to the integer used inside the solver, so the comparison
     // happens on encoded integers.
     return new ValueConstraints.EqIntPropagator(pexp, _exp.getIntEncoder().objectToInt(_value));
   }

   public synchronized String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(_exp);
      buf.append(" == ");
      buf.append(_value);
      return buf.toString();
   }

   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloAnyExpr copyExp = (IloAnyExpr) manager.getCopy(_exp);
      // The copy keeps the same value object; only the expression is copied.
      IloAddable addable = ((IloCPModeler)manager.getModeler()).eq(copyExp, _value);
      addable.setName(getName());
      return addable;
   }

   public void needCopy(IloCopyManager.Check chk) throws IloCopyManager.Check {
      _exp.needCopy(chk);
   }

}
