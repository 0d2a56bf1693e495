package ilog.concert;

import ilog.solver.IlcFilterLevel;

/** Filtering levels for global constraints.
 * When a global constraint is used in a constraint programming problem, you
 * can control the filtering level of this constraint. Filtering a global
 * constraint means reducing the set of possible values for all its
 * arguments. A higher filtering level perfoms more values reductions.
 * <p>
 * For example, the global cardinality (<i>gcc</i>) constraint enables the
 * filtering of the values that a variable cannot take, as well as the filtering of
 * the minimum and the maximum number of occurrences accepted by each given value.
 * By setting the filtering level to <code>IloFilterLevel.Low</code> for this
 * global constraint, only the filtering of the values that a variable cannot
 * take will be applied.
 * <p>
 * The default filtering level of a global constraint determines an optimal
 * balance between the quality of the filtering applied to the constraint
 * arguments at each propagation step, and the number of propagation steps before
 * attaining the fix point.
 * <p>
 * <strong>Very important: </strong> Changing the filtering level of a global
 * constraint may have several effects: 
 * <ul><li>The tree search will be modified
 * <li>The number of fails/propagation steps will be modified
 * <i>(if you increase the filtering level, the number of fails will be
 * decreased too)</i>
 * <li>The execution time is likely to be modified </ul>
 * @see IloAlldiff
 * @see IloCircuit
 * @see IloKnapsack
 * @see IloPath
 * @see IloSpread
 * @see IloCumulFunction
 * @see IloCumulFunctionExpr
 * @see IloCumulFunctionExprFactory
*/
public class IloFilterLevel { 
    /**
     * These four fields are public and not final, so any code can reassign them; they hold the
     * only instances built here.
     */
    public static IlcFilterLevel Low;
    public static IlcFilterLevel Basic;
    public static IlcFilterLevel Medium;
    public static IlcFilterLevel Extended;

    static {
        {
            // Each level is a distinct local subclass, so levels are told apart by identity, not
            // by any stored value.
            class LowFilterLevel extends IlcFilterLevel {
                /**
                 * toString gives a fixed readable name, which is the only visible difference
                 * between the four levels.
                 */
                public String toString() { return "IlcFilterLevel.Low";  }
            }
            Low = new LowFilterLevel();
        }

        {
            class BasicFilterLevel extends IlcFilterLevel {
                public String toString() { return "IlcFilterLevel.Basic";  }
            }
            Basic = new BasicFilterLevel();
        }

        {
            class MediumFilterLevel extends IlcFilterLevel {
                public String toString() { return "IlcFilterLevel.Medium";  }
            }
            Medium = new MediumFilterLevel();
        }

        {
            class ExtendedFilterLevel extends IlcFilterLevel {
                public String toString() { return "IlcFilterLevel.Extended";  }
            }
            Extended = new ExtendedFilterLevel();
        }

    }

    /**
     * The constructor is protected, so IloFilterLevel itself is not meant to be instantiated
     * outside subclasses or the package.
     */
    protected IloFilterLevel(){}
}
