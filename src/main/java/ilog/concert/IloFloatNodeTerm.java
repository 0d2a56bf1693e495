package ilog.concert;

/**
 * This class represents an expression consisting of two terms: 
 * a coefficient (a <code>double</code>) and an expression (<code>IloNumExpr</code>).
 */
public class IloFloatNodeTerm {			 
												
    /**
     * The term stands for coef times exp; only the coefficient can change afterwards, and exp
     * stays fixed.
     */
    private IloNumExpr exp;
    /**
     * Changing coef through setCoef keeps exp, so the same expression can be rescaled in place.
     */
    private double coef;
    
	/** Builds a term with a coefficient. */	
    public IloFloatNodeTerm(double c, IloNumExpr e){ exp = e; coef = c;}
    
	/**
	 * Returns the <code>IloNumExpr</code> object in this instance of <code>IloFloatNodeTerm</code>.
	 * @return the <code>IloNumExpr</code> object in this instance
	 */	
    public IloNumExpr getExp(){ return exp;}
    
	/**
	 * Returns the <code>double</code> coefficient in this instance of <code>IloFloatNodeTerm</code>.
	 * @return the <code>double</code> coefficient in this instance of <code>IloFloatNodeTerm</code>
	 */
    public double getCoef(){ return coef;}

	/**
	 * Modifies the coefficient, without nullifying the <code>exp</code> field.
	 * @param c A new coefficient
	 */
    public void setCoef(double c){ coef = c;}
    
}
