package ilog.concert;

/**
 * This class represents a linear expression that consists of one term: a coefficient times a variable.
 * 
 */
public class IloIntLinExprTerm {	
	// Defines the expression.

    private IloIntVar var;
    /**
     * The term stands for coef times var with an int coefficient; the var and coef fields are set
     * separately, so either can change alone.
     */
    private int coef;
    
	/** Builds a term with a coefficient. */
    public IloIntLinExprTerm(int c, IloIntVar v){ var = v; coef = c;}
    
	/** Builds a term with a coefficient. */
    public IloIntLinExprTerm(IloIntVar v, int c){ var = v; coef = c;}

	/**
	 * Returns the <code>IloIntVar</code> object in this
	 * instance of <code>IloIntLinExprTerm</code>.
	 * @return the <code>IloIntVar</code> object in this instance
	 */
    public IloIntVar getVar(){ return var;}
    
	/**
	 * Returns the <code>int</code> coefficient in this
	 * instance of <code>IloIntLinExprTerm</code>.
	 * @return the <code>int</code> coefficient in this instance of <code>IloIntLinExprTerm</code>
	 */
    public int getCoef(){ return coef;}

	/**
	 * Modifies the variable object, without nullifying the <code>coef</code> field.
	 * @param v A new independent variable
	 */
	public void setVar(IloIntVar v){var = v;}

	/**
	 * Modifies the coefficient, without nullifying the <code>var</code> field.
	 * @param c A new coefficient
	 */    
	public void setCoef(int c){coef = c;}    
}
