/*
 * Holds a model constraint between a union set, an index set and a function from integers to
 * integer expressions. On extraction it passes the extracted sets and an adapter around the
 * function, bound to the solver, to an IntFunctionChannel that does the propagation. makeCopy
 * rebuilds the constraint through the factory from copied sets.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntSetVar;
import ilog.concert.IloIntToIntExprFunction;

/**
 * Model-side constraint that the union set holds exactly the values f(j) of the expressions
 * chosen by the index set.
 */
class UnionExprIndexConstraint extends IlcConstraint {
  protected IlcIntSetVar _union;
  protected IlcIntSetVar _index;
  protected IloIntToIntExprFunction _func;

  UnionExprIndexConstraint(IloIntSetVar union, IloIntSetVar index, IloIntToIntExprFunction func) {
    _union = (IlcIntSetVar) union;
    _index = (IlcIntSetVar) index;
    _func = func;
  }

  /**
   * Both set variables are taken from the given solver, and the adapter is made for that same
   * solver.
   */
  public Object extract(IlcSolver solver) throws IloException {
    return new IntFunctionChannel((IntSetVarImpl) _union.getExtracted(solver),
                                  (IntSetVarImpl) _index.getExtracted(solver),
                                  new ExprFunctionAdapter(solver, _func));
  }

  /**
   * Printed with the same eqUnion prefix as the set-function form, so in output the two read alike
   * apart from the function.
   */
  public synchronized String toString() {
    StringBuffer str = new StringBuffer();
    str.append("eqUnion(");
    str.append(_union);
    str.append(", ");
    str.append(_index);
    str.append(", ");
    str.append(_func);
    str.append(")");
    return str.toString();
  }

  /**
   * Rebuilt through eqUnion, here with an expression function; the same function object is reused.
   */
  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloAddable addable = ((IloSolverFactory) manager.getModeler()).eqUnion(
      (IloIntSetVar) manager.getCopy(_union), (IloIntSetVar) manager.getCopy(_index), _func);
    addable.setName(getName());
    return addable;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    _union.needCopy(check);
    _index.needCopy(check);
  }
}
