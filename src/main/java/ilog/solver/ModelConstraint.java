package ilog.solver;

import ilog.concert.IloModel;

/**
 * Constraint that can also add itself to a model, be reset and supply its own search goal.
 */
public abstract class ModelConstraint extends ilog.solver.IlcConstraint {

    abstract boolean isPostable(IlcAddable add);
    abstract void addToModel(IloModel mod);
    abstract void reset();
    abstract IlcGoal createGoal();

}
