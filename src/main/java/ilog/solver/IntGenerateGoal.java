/*
 * Search goal that binds an array of integer expressions one at a time. Each execute call skips
 * bound expressions from a reversible start index, then picks the unbound expression with the
 * lowest evaluation under the variable heuristics, compared in order so that later heuristics only
 * break ties of earlier ones. It returns a chain of an instantiate goal for that expression
 * followed by this goal again, and the search repeats until every expression is bound and execute
 * returns null. The nested classes supply common evaluations (domain minimum, maximum and size,
 * and their negations for descending order) and two value selectors.
 */
package ilog.solver;

class IntGenerateGoal extends IlcGoal {
  /**
   * Reversible, so backtracking restores the skip position; every expression before it is bound on
   * this branch.
   */
  final IlcRevInt index;
  final IlcIntExpr exprs[];
  final IlcIntChooseVariableHeuristic heuristics[];
  final int heuristicCount;
  final IlcIntSelectValueHeuristic valueHeuristic;

  // Goal that repeatedly chooses an unbound expression, using the variable
  // heuristics in order (later ones break ties of earlier ones), and then
  // instantiates it with the value heuristic.
  // Without variable heuristics the first unbound expression is chosen.

  private void createDomains (IlcIntExpr[] vars) {
    for (int i = 0; i< vars.length; i++) {
      vars[i].createDomain();
    }
  }

  public IntGenerateGoal(IlcIntExpr[] vars) {
    this(vars, null, null);
  }


  public IntGenerateGoal(IlcIntExpr[] vars, IlcIntChooseVariableHeuristic[] order) {
    this(vars, order, null);
  }


  public IntGenerateGoal(IlcIntExpr[] vars, IlcIntSelectValueHeuristic val) {
    this(vars, null, val);
  }


  public IntGenerateGoal(IlcIntExpr[] vars,
                            IlcIntChooseVariableHeuristic[] order,
                            IlcIntSelectValueHeuristic val) {
   createDomains(vars);
   index = new IlcRevInt(0);
   exprs = vars;
   heuristics = order;
   // A null heuristic array is treated as zero heuristics, which selects the first unbound
   // expression.
   heuristicCount = (heuristics == null) ? 0 : heuristics.length;
   valueHeuristic = val;
  }

  public IlcGoal execute(IlcSolver solver) {
    int heuristicIndex;
    IlcIntExpr expr;
    IlcIntChooseVariableHeuristic heuristic;
    int evaluation;
    int newEvaluation;

    IlcIntExpr exprsilc[] = exprs;
    final int length = exprsilc.length;

    int max = index.getValue();

    // Skip the expressions that are already bound
    if (exprsilc[max].isBound()) {
      // Advances past bound expressions. For example, if the index is 0 and expressions 0 and 1
      // are bound, max ends at 2 and is stored for later calls.
      for (max++; (max < length) && (exprsilc[max].isBound()); max++);

      // Every expression is bound, so the goal ends.
      if (max == length)
          return null;

      index.setValue(solver,max);
    }

    // The first unbound expression is the starting candidate and the final choice when there are
    // no heuristics.
    expr = exprsilc[max];

    switch(heuristicCount) {
      case 0: {
        break;
      }
      case 1: {
        heuristic = heuristics[0];
        evaluation = heuristic.evaluate(expr);

        IlcIntExpr x;
        for (int i = max + 1; i < length; i++) {
          x = exprsilc[i];
          if (!x.isBound()) {
            newEvaluation = heuristic.evaluate(x);
            // Strict comparison keeps the earliest expression when evaluations tie.
            if (newEvaluation < evaluation) {
              evaluation = newEvaluation;
              expr = x;
            }
          }
        }
        break;
      }
      case 2: {
        // The second heuristic breaks ties of the first one
        int eval1;
        int eval2;
        heuristic = heuristics[0];
        IlcIntChooseVariableHeuristic secondHeuristic = heuristics[1];
        evaluation = heuristic.evaluate(expr);
        int secondEvaluation = secondHeuristic.evaluate(expr);
        IlcIntExpr x;
        for (int i = max + 1; i < length; i++) {
          x = exprsilc[i];
          if (!x.isBound()) {
            eval1 = heuristic.evaluate(x);
            // The second heuristic is computed only when the first does not lose. With a current
            // best of (4,2), a candidate scoring (4,1) or (3,9) wins, (4,2) does not, and (5,0) is
            // rejected without a second evaluation.
            if(eval1 <= evaluation) {
              eval2 = secondHeuristic.evaluate(x);
              if (eval1 < evaluation || eval2 < secondEvaluation) {
                evaluation = eval1;
                secondEvaluation = eval2;
                expr = x;
              }
            }
          }
        }
        break;
      }
      default: {
        // Holds the evaluation vector of the current best candidate, one slot per heuristic.
        int evaluations[] = new int[heuristicCount];

        int i;
        for (i = 0; i < heuristicCount; i++) {
          evaluations[i] = heuristics[i].evaluate(expr);
        }

        boolean lowerFound = false;
        IlcIntExpr x;
        for (i = max + 1; i < length; i++) {
          x = exprsilc[i];

          if (!x.isBound()) {
            lowerFound = false;
            // Lexicographic comparison. A higher value at some heuristic rejects the candidate;
            // equal values move on to the next heuristic. The first lower value makes the
            // candidate the best, and its remaining evaluations are copied in. A candidate equal
            // on every heuristic is not chosen.
            for (heuristicIndex = 0; heuristicIndex < heuristicCount; heuristicIndex++) {
              newEvaluation = heuristics[heuristicIndex].evaluate(x);
              if (lowerFound) {
                evaluations[heuristicIndex] = newEvaluation;
              } else if (newEvaluation > evaluations[heuristicIndex]) {
                break;
              } else if (newEvaluation < evaluations[heuristicIndex]) {
                lowerFound = true;
                evaluations[heuristicIndex] = newEvaluation;
                expr = x;
              }
            }
          }
        }

        break;
      }
    }

    // After the chosen expression is instantiated, this goal runs again to pick the next one.
    return new ChainGoal(new IntInstantiateGoal(expr, valueHeuristic),
                         this);
  }

  /**
   * Lists the expressions separated by commas, with no separator after the last.
   */
  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("IlcIntGenerate([");
    for (int i = 0; i < exprs.length - 1; i++) {
      buf.append(exprs[i]);
      buf.append(", ");
    }
    if (exprs.length > 0) {
      buf.append(exprs[exprs.length - 1]);
    }
    buf.append("]) ");
    return buf.toString();
  }

  static class MinChooser extends IlcIntChooseVariableHeuristic {
    public int evaluate(IlcIntExpr expr) {
      return expr.getDomainMin();
    }
  }

  static class MaxChooser extends IlcIntChooseVariableHeuristic {
    public int evaluate(IlcIntExpr expr) {
      return expr.getDomainMax();
    }
  }

  static class SmallestDomainChooser extends IlcIntChooseVariableHeuristic {
    public int evaluate(IlcIntExpr expr) {
      return expr.getDomainSize();
    }
  }

  /**
   * Negated, so the largest domain gets the lowest evaluation and wins, since the goal keeps the
   * minimum.
   */
  static class LargestDomainChooser extends IlcIntChooseVariableHeuristic {
    public int evaluate(IlcIntExpr expr) {
      return -expr.getDomainSize();
    }
  }

  /**
   * Negating the minimum makes the goal prefer the expression with the highest domain minimum.
   */
  static class DescendingMinChooser extends IlcIntChooseVariableHeuristic {
    public int evaluate(IlcIntExpr expr) {
      return -expr.getDomainMin();
    }
  }

  static class DescendingMaxChooser extends IlcIntChooseVariableHeuristic {
    public int evaluate(IlcIntExpr expr) {
      return -expr.getDomainMax();
    }
  }

  /**
   * Value selectors give the domain bound that the instantiate goal should try.
   */
  static class MinValueSelector extends IlcIntSelectValueHeuristic {
    public int select(IlcIntExpr x) {
      return x.getDomainMin();
    }
  }

  static class MaxValueSelector extends IlcIntSelectValueHeuristic {
    public int select(IlcIntExpr x) {
      return x.getDomainMax();
    }
  }
}
