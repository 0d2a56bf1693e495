/*
 * Picks one unbound numeric expression, splits its domain in two, and then runs again. execute
 * fails on any NaN expression it reaches and chooses the expression with no heuristic, one, two or
 * more scoring heuristics, where the lowest score wins. It returns a ChooseGoal that runs a
 * NumBranchGoal on the chosen expression and then this goal again, or null once no unbound
 * expression is found. The chooser classes supply the scores, and the selector classes tell
 * NumBranchGoal which half to try first.
 */
package ilog.solver;

// Finds an unbound variable and returns an enumerator for it when asked.

class NumGenerateGoal extends IlcGoal {
  final IlcNumExpr[] exprs;

  final IlcNumChooseVariableHeuristic[] heuristics;
  final int heuristicCount;

  final IlcNumSelectBranchHeuristic branchHeuristic;

  /**
   * Domains are created at construction, so every expression has one before execute reads its
   * bounds or scores.
   */
  private void createDomains(IlcNumExpr[] exprs)  {
    for(int i=0; i<exprs.length; i++) {
       IlcNumExpr  var = exprs[i];
       var.createDomain();
    }
  }

  public NumGenerateGoal(IlcNumExpr[] exprs) { 
    createDomains(exprs);
    this.exprs = exprs; 
    heuristics=null;
    heuristicCount=0;
    branchHeuristic=null;
  }

  public NumGenerateGoal(IlcNumExpr[] exprs, 
			     IlcNumChooseVariableHeuristic[] heuristics) {
    createDomains(exprs);
    this.exprs = exprs; 
    this.heuristics = heuristics;
    // The array length selects the case in execute; an empty array behaves like the constructor
    // without heuristics.
    heuristicCount = heuristics.length;
    branchHeuristic=null;
  }

  public NumGenerateGoal(IlcNumExpr[] exprs, 
			     IlcNumSelectBranchHeuristic branchHeur) {
    createDomains(exprs);
    this.exprs = exprs; 
    heuristics = null;
    heuristicCount=0;
    branchHeuristic=branchHeur;
  }

  public NumGenerateGoal(IlcNumExpr[] exprs, 
    IlcNumChooseVariableHeuristic[] heuristics,
    IlcNumSelectBranchHeuristic branchHeuristic) {
    createDomains(exprs);
    this.exprs = exprs; 
    this.heuristics = heuristics;
    heuristicCount = heuristics.length;
    this.branchHeuristic=branchHeuristic;
  }

  public IlcGoal execute(IlcSolver cp) {
    int n = exprs.length;
    IlcNumExpr selvar = null;
       
       switch (heuristicCount) {
    case 0 :
      // The first unbound expression is taken and the scan stops there, so expressions after it
      // are not checked for NaN on this call.
      for (int i=0;i<n;i++) {
	IlcNumExpr w = exprs[i];
	if (w.isNaN()) cp.fail();
	if (!w.isBound()) {
	  selvar=w;
	  break;
	}
      }
      break;

    // Lowest score wins. The strict < keeps the earliest expression on ties; the first unbound one
    // is taken whatever its score, so an infinite score still selects.
    case 1:
      double bv=Double.POSITIVE_INFINITY;
      IlcNumChooseVariableHeuristic heur = heuristics[0];
      for (int i=0;i<n;i++) {
	IlcNumExpr w = exprs[i];
	if (w.isNaN()) cp.fail();
	if (!w.isBound()) {
	  double wv = heur.evaluate(w);
	  if (wv < bv || selvar == null) {
	    bv = wv;
	    selvar = w;
	  }
	}
      }
      break;
      
    // Ties on the first score are broken by the second. Example: scores (3, 5) and then (3, 4);
    // the second expression has an equal first score and 4 < 5, so it replaces the first.
    case 2:
      bv = Double.POSITIVE_INFINITY;
      double sv = Double.POSITIVE_INFINITY;
      heur = heuristics[0];
      IlcNumChooseVariableHeuristic heur2 = heuristics[1];
      for (int i=0;i<n;i++) {
	IlcNumExpr w = exprs[i];
	if (w.isNaN()) cp.fail();
	if (!w.isBound()) {
	  double wv = heur.evaluate(w);
	  if (wv <= bv) {
	    double ws = heur2.evaluate(w);
	    if (wv < bv || ws < sv || selvar == null) {
	      bv = wv;
	      sv = ws;
	      selvar = w;
	    }
	  }
	}
      }
      break;
      
    // Scores are compared lexicographically against the best vector mv. For each heuristic, an
    // equal score moves on to the next heuristic, a higher one rejects w, and a lower one selects
    // w and stores w's remaining scores in mv. Example: mv (2, 7, 1) and w scoring (2, 5, 9) make
    // w selected and mv (2, 5, 9).
    default:
      double[] mv = new double[heuristicCount];
      for(int i=0; i<heuristicCount; i++) 
	mv[i] = Double.POSITIVE_INFINITY;
      
      for(int i=0; i<n; i++) {
	IlcNumExpr w = exprs[i];
	if (w.isNaN()) cp.fail();
	if (!w.isBound()) {
	  int best_i=0;
	  for(int j=0; j<heuristicCount; j++) {
	    double slack = heuristics[j].evaluate(w);
	    if (best_i>0) {
	      mv[j]=slack;
	    } else {
	      if (slack <= mv[j]) {
		if (slack < mv[j]) {
		  best_i=j+1;
		  mv[j]=slack;
		  selvar = w;
		} 
	      } else break;
	    }
	  }
	  // An expression whose scores only equal the running best, such as all +inf on the first
	  // unbound one, is still taken when nothing has been selected yet.
	  if (selvar == null) selvar = w;
	}
      }
      break;
    }
    if (selvar != null) {
      // A null return ends this goal once every expression is bound.
      return new ChooseGoal(new NumBranchGoal(selvar, branchHeuristic), this);
    } else return null;
  }

  static class MaxMaxChooser extends IlcNumChooseVariableHeuristic {
    public double evaluate(IlcNumExpr v) {
     // Scores are negated so that execute's lowest-score rule picks the largest upper bound.
     return -v.getDomainUB();
    }
  }

  static class MaxMinChooser extends IlcNumChooseVariableHeuristic {
    public double evaluate(IlcNumExpr v) {
      return -v.getDomainLB();
    }
  }

  static class MaxSizeChooser extends IlcNumChooseVariableHeuristic {
    public double evaluate(IlcNumExpr v) {
      // Negating the diameter makes the widest domain score lowest.
      return -v.getDomainDiameter();
    }
  }

  static class MinSizeChooser extends IlcNumChooseVariableHeuristic {
    public double evaluate(IlcNumExpr v) {
      return v.getDomainDiameter();
    }
  }

  static class MinMaxChooser extends IlcNumChooseVariableHeuristic {
    public double evaluate(IlcNumExpr v) {
      return v.getDomainUB();
    }
  }

  static class MinMinChooser extends IlcNumChooseVariableHeuristic {
    public double evaluate(IlcNumExpr v) {
      return v.getDomainLB();
    }
  }

  static class MaxBranchSelector extends IlcNumSelectBranchHeuristic {
    /**
     * Returning true makes the split try the upper half [mid, ub] first.
     */
    public boolean select(IlcNumExpr var)
    {return true;}
  }

  static class MinBranchSelector extends IlcNumSelectBranchHeuristic {
    /**
     * Returning false keeps the lower half [lb, mid] first.
     */
    public boolean select(IlcNumExpr var)
    {return false;}
  }
   
  public synchronized String toString() {
    StringBuffer s = new StringBuffer();
    s.append("IlcNumGenerate([");
    // Every expression but the last is followed by a comma, and the guard below handles an empty
    // array.
    for(int i=0;i<exprs.length-1; i++) 
      { s.append(exprs[i]); s.append(", "); }
    if (exprs.length > 0) s.append(exprs[exprs.length-1]);
    s.append("]) ");
    return s.toString();
  }
}
