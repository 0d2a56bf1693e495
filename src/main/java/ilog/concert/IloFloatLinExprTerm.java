package ilog.concert;

/**
 * This class represents a linear expression that consists of one term: a coefficient times a variable.
 * 
 * <p>
 * The instances of this class enclose a <code>double</code> coefficient and simultaneously refer to an object 
 * of type <code>IloNumVar</code>.
 */
public class IloFloatLinExprTerm {	
	// Defines the expression.
    private IloNumVar var;
    /**
     * The term stands for coef times var; both fields can be changed after construction, so the
     * term is mutable.
     */
    private double coef;
    
    /** Builds a term with a coefficient. */
    public IloFloatLinExprTerm(double c, IloNumVar v){ var = v; coef = c;}
    
    /** Builds a term with a coefficient. */
    public IloFloatLinExprTerm(IloNumVar v, double c){ var = v; coef = c;}

	/**
	 * Returns the <code>IloNumVar</code> object in this instance of <code>IloFloatLinExprTerm</code>.
	 * @return the <code>IloNumVar</code> object in this instance
	 */
    public IloNumVar getVar(){ return var;}
    
	/**
	 * Returns the <code>double</code> coefficient in this instance of <code>IloFloatLinExprTerm</code>.
	 * @return the <code>double</code> coefficient in this instance of <code>IloFloatLinExprTerm</code>
	 */
    public double getCoef(){ return coef;}

	/**
	 * Modifies the variable object, without nullifying the <code>coef</code> field.
	 * @param v A new independent variable
	 */
    public void setVar(IloNumVar v){ var = v;}

	/**
	 * Modifies the coefficient, without nullifying the <code>var</code> field.
	 * @param c A new coefficient
	 */
    public void setCoef(double c){ coef = c;}    
}
