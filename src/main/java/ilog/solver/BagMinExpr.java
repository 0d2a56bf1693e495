/*
 * Wraps an integer bag variable as the minimum of its elements. Extraction builds a MinBagRange
 * over the bag's solver-side collection, makeCopy rebuilds the expression through the modeler's
 * min on the copied bag, and needCopy passes the copy check down to the bag.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntBagVar;

final class BagMinExpr extends IlcIntExpr {    

    protected IlcIntBagVar _bagVar; 
    
    public BagMinExpr(IloIntBagVar other) { 
        // The bag must actually be an IlcIntBagVar; any other IloIntBagVar implementation fails
        // here with a ClassCastException.
        _bagVar = (IlcIntBagVar)other;
    }
    
    public Object extract(IlcSolver sol) throws IloException {
        IntVarCollection bagExt = (IntVarCollection)_bagVar.getExtracted(sol);
        return new MinBagRange(bagExt); 
    } 
    
    public String toString() { 
        // An extracted FuncExpr gets the symbolic min(bag) form, while any other extracted object
        // prints itself.
        if(!(_extracted instanceof FuncExpr)) { 
            return _extracted.toString(); 
        } else { 
            StringBuffer buf = new StringBuffer(); 
            buf.append("min("); 
            buf.append(_bagVar); 
            buf.append(")"); 
            return buf.toString(); 
        }
    }
    
    public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
        IloIntBagVar copy = (IloIntBagVar)manager.getCopy(_bagVar);
        return ((IloCPModeler)manager.getModeler()).min(copy);
    }
    
    public void needCopy(IloCopyManager.Check checker) throws IloCopyManager.Check {
        _bagVar.needCopy(checker);
    }
    
}
