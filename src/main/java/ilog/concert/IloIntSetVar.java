package ilog.concert;

/**
 * IloIntSetVar is the interface for variables that represent finite sets of
 * integers.
 *
 * <p>It contains methods to get the different informations relative to a
 * set variable, that is, the set of possible values, its cardinality,
 * the set of values that must be included in it and its cardinality,
 * along with an identifier.
 *
 * @see IloSetVar
 * @see IloSet
 *
 */
public interface IloIntSetVar extends IloIntSetExpr, IloIntCollectionVar {

	public IloIntSet getPossibleSet() ;    
    public int getPossibleSize() ;
    public IloIntSet getRequiredSet() ;    
    public int getRequiredSize(); 
    public String getName();
    public void setName(String name) ;
    
}
