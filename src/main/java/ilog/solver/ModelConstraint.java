/*
 * Abstract constraint whose subclasses decide postability, add themselves to a model, reset, and
 * build a search goal.
 */
package ilog.solver;

import ilog.concert.IloModel;

public abstract class ModelConstraint extends ilog.solver.IlcConstraint {

    public abstract boolean isPostable(IlcAddable add);
    public abstract void addToModel(IloModel mod);
    public abstract void reset();
    public abstract IlcGoal createGoal();

}
