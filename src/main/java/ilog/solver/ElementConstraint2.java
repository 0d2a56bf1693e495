/*
 * Element constraint: a numeric expression must equal values[index], where index is an integer
 * expression. extract builds an ElementPropagator from the solver forms, handing it the same
 * values array reference. Its propagate clips the index to the array bounds and the expression to
 * the array's min..max, then narrows both sides. After that, VarDemon, woken on expression range
 * changes, drops indices whose value lies outside the expression's domain. IndexDemon, woken on
 * index domain changes, shrinks the expression to the span of values at the remaining indices.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloNumExpr;

class ElementConstraint2 extends IlcConstraint{

    protected IlcNumExpr _var;

    protected double[] _values;

    protected IlcIntExpr _index;

    public ElementConstraint2(IloNumExpr var,
                              double values[],
                              IloIntExpr index) {
        _var = (IlcNumExpr) var;
        // The array reference is stored as given, so later changes by the caller are visible here
        // and in the propagator.
        _values = values;
        _index = (IlcIntExpr) index;
    }

    public Object extract(IlcSolver solver) throws IloException{
        PNumExpr v = _var.getPNumExp(solver);
        PIntExpression i = _index.getPIntExp(solver);
        return new ElementPropagator(v,_values,i);
    }

    public synchronized String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("element(");
        sb.append(_var);
        sb.append(", ");
        sb.append(_index);
        sb.append(", [");
        String sep = "";
        for (int i = 0; i < _values.length; i++) {
            sb.append(sep);
            sep = ", ";
            sb.append(_values[i]);
        }
        sb.append("])");
        return sb.toString();
    }
    
    public IloCopyable makeCopy(IloCopyManager context) throws IloException {
        IloAddable clone =
           ((IloCPModeler)context.getModeler()).element(
              (IloNumExpr)context.getCopy(_var), 
              (IloIntExpr)context.getCopy(_index),
              _values);
        clone.setName(getName());
        return clone;
    }
    
    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
      _var.needCopy(check);
      _index.needCopy(check);
    }

    static final class ElementPropagator extends IlcPPropagator{
       protected final PNumExpr       _var;
       protected final double[]       _values;
       protected final PIntExpression _index;
       public ElementPropagator(PNumExpr var, double values[],PIntExpression index){
          _var = var;
          var.notifyDomainChange();
          _values = values;
          _index = index;
          index.notifyDomainChange();
       }
       public void post(){
          _var.whenRange(new VarDemon());
          _index.whenDomain(new IndexDemon());
       }
       
       public void propagate(){
          // This must run first: narrowVarBounds and removeUnsupportedIndices read _values[i] for
          // every i in the index range, and an index outside 0..length-1 would throw. With an
          // empty array the range becomes 0..-1.
          _index.setDomainRange(0, _values.length - 1);
          // The starting values are extreme so the first element replaces both; for values {3, 1,
          // 4} the expression is clipped to [1, 4].
          double min = java.lang.Double.MAX_VALUE;
          double max = -java.lang.Double.MAX_VALUE;
          for (int i = 0; i < _values.length; i++) {
              if (_values[i] < min) {
                  min = _values[i];
              }
              if (_values[i] > max) {
                  max = _values[i];
              }
          }
          _var.setDomainRange(min, max);
          narrowVarBounds();
          removeUnsupportedIndices();
       }

       private void narrowVarBounds(){
          // The starting values are inverted, taken from the expression's own bounds. For example,
          // with the expression [0, 10], index {1, 2} and values [5, 2, 7], min = min(10, 2, 7) =
          // 2 and max = max(0, 2, 7) = 7, giving [2, 7].
          double min = _var.getDomainUB();
          double max = _var.getDomainLB();
          int inf = _index.getDomainMin();
          int sup = _index.getDomainMax();
          for (int i = inf; i <= sup; i++) {
            // The value is read before the domain check, so every i from min to max of the index
            // must be a valid array position.
            double val = _values[i];
            if (_index.isInDomain(i)) {
              if (val > max) {
                max = val;
              }
              if (val < min) {
                min = val;
              }
            }
          }
          _var.setDomainRange(min, max);
       }

       private void removeUnsupportedIndices(){
          int min = _index.getDomainMin();
          int max = _index.getDomainMax();
          for(int i = min;i <= max;i++){
             if(_index.isInDomain(i)){ 
                // An index is removed when its value is outside the expression's domain; e.g.
                // expression [2, 6], values [5, 1, 7] and index {0, 1, 2} leave index {0}.
                if(!_var.isInDomain(_values[i])){
                   _index.removeDomainValue(i);
                }
             }
          }
       }

       public synchronized String toString(){
          StringBuffer sb = new StringBuffer();
          sb.append("element(");
          sb.append(_var);
          sb.append(", ");
          sb.append(_index);
          sb.append(", [");
          String sep = "";
          for (int i = 0; i < _values.length; i++) {
              sb.append(sep);
              sep = ", ";
              sb.append(_values[i]);
          }
          sb.append("])");
          return sb.toString();
       }
       
       class VarDemon extends IlcDemon {
          /**
           * On a range change of the expression, only index pruning is done.
           */
          public void propagate() {
             removeUnsupportedIndices();
          }
       }

       class IndexDemon extends IlcDemon {
          public void propagate() {
             // On a change of the index domain, only the expression bounds are narrowed.
             narrowVarBounds();
          }
       }

    }

}
