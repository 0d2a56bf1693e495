package ilog.concert;

/**
 * Domains are copied through IloCopyManager via makeCopy, and includes compares this domain
 * against another; both may throw IloException.
 */
public interface IloDomain extends IloCopyable {

    /**
     * Determines if a domain includes another domain.
     * 
     * @param dom Another domain.
     * 
     * @return <val>true</val> if the current domain includes the domain
     *         <xmeta name="inlineCode">dom</xmeta>
     *         and <val>false</val> otherwise.
     */
    public boolean includes(IloDomain dom) throws IloException;
    
    /**
     * Returns a string containing the name of the class of the domain
     * 
     * @return the class of the domain (IloIntDomain, IloIntSet,...)
     */
    public String printType();
    
    /**
     * Internal use only.
     */
    public IloCopyable makeCopy(IloCopyManager copyManager) throws IloException;
    
}
