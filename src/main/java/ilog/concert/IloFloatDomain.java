package ilog.concert;

/**
 * A float domain is a closed interval; getDiameter is UB minus LB, for example 2.5 to 7.0 gives
 * 4.5.
 */
public interface IloFloatDomain extends IloDomain {

    /**
     * Returns the diameter of the current domain (UB-LB)
     * 
     * @return the diameter of the current domain (UB-LB)
     */
    public double getDiameter();
    
    /**
     * Returns the <i>lower</i> bound of the current domain
     * <p>
     * @return the <i>lower</i> bound of the current domain
     */    
    public double getLB();
    
    /**
     * Modifies the <i>lower</i> bound of the current domain.
     */

    public void setLB(double lb);
    
    /**
     * Returns the <i>upper</i> bound of the current domain
     * <p>
     * @return the <i>upper</i> bound of the current domain
     */        
    public double getUB();

    /**
     * Modifies the <i>upper</i> bound of the current domain.
     */    
    public void setUB(double ub);
}
