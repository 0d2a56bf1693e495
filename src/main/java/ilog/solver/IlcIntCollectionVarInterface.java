package ilog.solver;

import ilog.concert.IloException;

/**
 * This interface is implemented by integer collection variables.
 */
public interface IlcIntCollectionVarInterface {
    	/**
    	 * Returns the solver-side form of the collection variable, extracting it if needed.
    	 */
    	public		 Object   getExtracted(IlcSolver solver)throws IloException;
    }
