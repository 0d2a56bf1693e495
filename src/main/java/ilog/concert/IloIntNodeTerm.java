package ilog.concert;

/**
 * This class represents an expression consisting of two terms: a coefficient (an <code>int</code>)
 * and an expression (<code>IloIntExpr</code>).
 */
public class IloIntNodeTerm {

    private IloIntExpr exp;
    private int coef;
    
	/** Builds a term with a coefficient. */	
    public IloIntNodeTerm(int c, IloIntExpr e){exp = e;coef = c;}
    
	/**
	 * Returns the general integer expression contained in this
	 * <code>IloIntNodeTerm</code>.
	 * @return the general integer expression
	 */	
    public IloIntExpr getExp(){return exp;}
    
	/**
	 * Returns the integer coefficient contained in this
	 * <code>IloIntNodeTerm</code>.
	 * @return the integer coefficient
	 */
    public int getCoef(){return coef;}

	/**
	 * Modifies the coefficient, without nullifying the <code>exp</code> field.
	 * @param c A new coefficient
	 */
	public void setCoef(int c) {coef = c;}

}
