/*
 * extract turns the model expression and constant into a NotEqualPropagator, whose propagate
 * removes the constant from the expression's domain. post subscribes to range events only for
 * non-sparse expressions, while metaPost uses value events. isViolated and makeOpposite support
 * negation through ValueConstraints.EqIntPropagator.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

/**
* Constrains the value of an integer expression to be different from a constant.
**/
class NotEqualConstraint2 extends IlcConstraint{
    protected IlcIntExpr _exp;
    protected int        _value;
    
    NotEqualConstraint2(IloIntExpr exp, int val){
        _exp = (IlcIntExpr) exp;
        _value = val;
    }


    public Object extract(IlcSolver solver) throws IloException{
        PIntExpression e = _exp.getPIntExp(solver);
        return new NotEqualPropagator(e,_value);
    }
    
    public synchronized String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append(_exp);
        sb.append (" != ");
        sb.append(_value); 
        return sb.toString();
    }

    public IloCopyable makeCopy(IloCopyManager context) throws IloException {
        IloIntExpr exp = (IloIntExpr)context.getCopy(_exp);
        // The constant is passed as is; only the expression goes through the copy manager.
        IloAddable clone = ((IloCPModeler)context.getModeler()).neq(exp, _value);    
        clone.setName(getName());
        return clone;
    }
    
    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
         _exp.needCopy(check);
    }

    static final class NotEqualPropagator extends IlcPPropagator{
       
        PIntExpression intExpr;
        int            value;
        
        public NotEqualPropagator(PIntExpression intExpr, int val){
           this.intExpr = intExpr;
           this.value = val;
        }
        public void propagate(){
            // If the domain holds only this value, removing it empties the domain.
            intExpr.removeDomainValue(value);
        }
       
        public void post(){
           // A sparse expression gets no event registration here; a non-sparse one reruns
           // propagate on each bound change.
           if (!intExpr.isSparse()) {
              intExpr.whenRange(this);
           }
        }

        public void metaPost(IlcDemon demon) {
          // Under metaPost the demon wakes only when the expression becomes bound, which is the
          // only state isViolated can detect.
          intExpr.whenValue(demon);
        }
        
        public boolean isViolated() {
          // This is violated only once the expression is bound to the value; domain {3} with value
          // 3 gives true, while {3, 4} gives false.
          return intExpr.isBound() && intExpr.getDomainMin() == value;
        }

        public IlcPPropagator makeOpposite() {
          return new ValueConstraints.EqIntPropagator(intExpr,value);
        }

        public synchronized String toString() {
          StringBuffer sb = new StringBuffer();
          sb.append("(");
          sb.append(intExpr);
          sb.append(" != ");
          sb.append(value);
          sb.append(")");
          return sb.toString(); 
        }
    }
}
