package ilog.concert;

/**
 * The type of exception thrown by a Concert method.
 * 
 * <p>
 * Most methods of Concert Technology can throw a Concert <code>IloException</code>.
 * Each Concert method has the <code>throws IloException</code> qualifier.
 * <ul>
 * <li>
 * If you write an algorithm that includes a Concert method, you must decide whether 
 * anticipating or preventing this exception justifies the extra work it requires.
 * 
 * <li>
 * If so, you can consider, for example, creating your own counters to catch or prevent 
 * an <code>IloException</code>.
 * 
 * <li>
 * The <code>IloException</code>'s with Concert methods are often related to bad model 
 * management. 
 * </ul>
 * 
 * <p>
 * For example, suppose the algorithm includes statements of the following form:
 * <pre>
 * <code>
 * myModel.add(IloConstraintExpr);
 * myModel.add(IloObjective);
 * myModel.add(IloConversion);
 * myModel.add(IloRange);
 * </code>
 * </pre>
 * 
 * Then the lines most likely to throw an <code>IloException</code> are those that 
 * adds a Range to a model that does not support Ranges, such as the IloMaxCumulSolver.
 * Likewise, a conversion is the most likely to cause an exception with a solver that 
 * does not support retyping.
 */

public class IloException extends java.lang.Exception 	 {
    
    /**
     * A constructor for the exception.
     * 
     * @param message A string describing the exception.
     */
    public IloException(String message) {
	// The message is passed to java.lang.Exception unchanged, so getMessage returns exactly the
	// string given here.
	super(message);
    }

    /**
     * A constructor for the exception.
     */
    public IloException() {
	// With no message, getMessage returns null, so callers that print it must allow for a missing
	// text.
	super();
    }


}
