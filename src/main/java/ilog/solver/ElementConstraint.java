/*
 * Models the element relation var = func(index) and turns it into a propagator when it is
 * extracted into a solver. The constructor keeps the two expressions cast to this package's
 * expression classes. extract resolves them to solver-side expressions and hands them, with the
 * same function object, to ElementPropagator. The propagator first bounds var by the function's
 * values over the index domain. After that, two demons keep the sides consistent: a range change
 * on var prunes indices, and a domain change on index reruns the bound update.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntToNumFunction;
import ilog.concert.IloNumExpr;

class ElementConstraint extends IlcConstraint {
   protected final IlcNumExpr _var;
   protected final IloIntToNumFunction _func;
   protected final IlcIntExpr _index;

   public ElementConstraint(IloNumExpr var, IloIntToNumFunction func, IloIntExpr index) {
      // The casts assume both arguments were built by this package's expression classes; any other
      // IloNumExpr or IloIntExpr fails here with a ClassCastException.
      _var = (IlcNumExpr) var;
      _func = func;
      _index = (IlcIntExpr) index;

   }

   /**
    * Only the two expressions are extracted; the function object is passed through unchanged, so
    * this constraint and its propagator read the same function.
    */
   public Object extract(IlcSolver solver) throws IloException { 
      PNumExpr var = _var.getPNumExp(solver);
      PIntExpression index = _index.getPIntExp(solver);
      return new ElementPropagator(var, _func, index); 
   }

   public synchronized String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("element(");
      sb.append(_var);
      sb.append(", ");
      sb.append(_index);
      sb.append(", ");
      sb.append(_func);
      sb.append(")");
      return sb.toString(); 
   }

   /**
    * The copy is built through the modeler's element method with copied var and index expressions,
    * but it reuses _func itself, and it keeps this constraint's name.
    */
   public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      IloAddable ct = ((IloCPModeler) manager.getModeler()).element((IloNumExpr) manager.getCopy(_var),  
                                        (IloIntExpr) manager.getCopy(_index), 
                                        _func );
      ct.setName(getName());
      return ct;
   }

   /**
    * Only the two expressions are checked, matching makeCopy, which never copies the function.
    */
   public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
      _var.needCopy(check);
      _index.needCopy(check);
   }

   /* 
      Propagator for var = function(index), where index ranges over
      the domain of the index expression.
   */
   static final class ElementPropagator extends IlcPPropagator {
      final PNumExpr numVar;
      final IloIntToNumFunction func;
      final PIntExpression index;
      
      public ElementPropagator(PNumExpr var, IloIntToNumFunction function, PIntExpression index) {
         numVar = var;
         numVar.notifyDomainChange();
         func = function;
         this.index = index;
         this.index.notifyDomainChange();
      }
      public void post() {
         // Range changes on numVar trigger index pruning, and domain changes on index trigger the
         // bound update.
         numVar.whenRange(new RangeDemon());
         index.whenDomain(new IndexDemon());
      }
      /**
       * Example: an index domain {1, 2, 3} with func values 5, 2, 8 sets numVar to [2, 8]. The
       * bound pass then runs, and indices whose value numVar cannot take are removed.
       */
      public void propagate() {
         // The sentinels start inverted so that the first function value becomes both the minimum
         // and the maximum.
         double domMin=Double.MAX_VALUE,domMax=-Double.MAX_VALUE;
         IlcIterator it = index.domainIterator();
         while (it.hasNext()) {
            double vloop = func.getValue(it.nextValue());
            if (vloop < domMin) domMin = vloop;
            if (vloop > domMax) domMax = vloop;
         }
         numVar.setDomainRange(domMin,domMax);
         updateBounds();
         pruneIndices();
      }
      
      private void updateBounds() {
         double domMax=numVar.getDomainUB();
         double domMin=numVar.getDomainLB();
         IlcIterator it = index.domainIterator();
         double vloop;
         while (it.hasNext()) {
            vloop = func.getValue(it.nextValue());
            if (vloop > domMin) 
               domMin = vloop;
            if (vloop < domMax) 
               domMax = vloop;
         }
         numVar.setDomainRange(domMax,domMin);
      }
      
      /**
       * Keeps only the indices whose function value numVar can still take. Example: with numVar in
       * [3, 9] and func values 5, 2, 8 at indices 1, 2, 3, index 2 is removed.
       */
      private void pruneIndices() {
         IlcIterator it = index.domainIterator();
         while (it.hasNext()) {
            int indexloop = it.nextValue();
            if (!numVar.isInDomain(func.getValue(indexloop)))
               index.removeDomainValue(indexloop); 
         }
      }
            
      public synchronized String toString() {
         StringBuffer sb = new StringBuffer();
         sb.append("element(");
         sb.append(numVar);
         sb.append(", ");
         sb.append(index);
         sb.append(", ");
         sb.append(func);
         sb.append(")");
         return sb.toString(); 
      }
      
      static void runPrune(ElementPropagator val) {
         val.pruneIndices();
      }
      
      static void runBounds(ElementPropagator val) {
         val.updateBounds();
      }
      
      /**
       * Fired by range changes on numVar; each firing reruns only the index pruning, not a full
       * propagate.
       */
      class RangeDemon extends IlcDemon {
         private final ElementPropagator owner;
         
         RangeDemon() { owner=ElementPropagator.this; }
               
         public void propagate() {
            runPrune(owner);
         }    
      }
      
      /**
       * Fired by domain changes on index; each firing reruns only the bound update.
       */
      class IndexDemon extends IlcDemon {
         private final ElementPropagator owner;
         
         IndexDemon() { owner=ElementPropagator.this; }
            
         public void propagate() {
            runBounds(owner);
         }
      }
   }
}
