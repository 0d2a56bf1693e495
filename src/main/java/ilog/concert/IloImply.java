package ilog.concert;

/** 
    The interface <code>IloImply</code> is
    intended for defining an implication constraint.
 * @see IlcImply
 */
public interface IloImply extends IloConstraint {

    /**
     * Returns the boolean <code>IloConstraint</code> which contains the
     * the boolean variable of the condition part of this implication.
     * @see IlcImply */
    public IloConstraint getCondition();
    
    /**
     * Returns the boolean <code>IloConstraint </code> which contains the
     * the boolean variable of the consequence part of this implication.
     * @see IlcImply */
    public IloConstraint getConsequence();

}
