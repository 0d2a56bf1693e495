package ilog.solver;

/**
 * Goal that binds every count of one bag variable, smallest free value first.
 */
final class BagVarInstantiator extends IlcIntBagVar.ChooseValueGoal {
    BagVarInstantiator(IlcIntBagVar bag) {
        // A qualified superclass call makes this bag the outer instance of the inner goal.
        bag.super();
    }
}
