package ilog.solver;

/**
 * Implemented by objects that can supply a default search goal.
 */
public interface IlcInstantiable {

    /**
     * The default goal for this instantiable object.
     * @return the default goal to solve for this instantiable object
     * @see ilog.solver.IlcGoal
     */
    public IlcGoal initDefaultGoal(IlcSolver solver);
}
