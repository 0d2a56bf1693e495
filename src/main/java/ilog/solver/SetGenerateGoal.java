/*
 * Search goal that scans its set variables in array order, picks the first one not yet bound and
 * returns a ChooseGoal pairing an IntSetInstantiate for it with this same goal; when every
 * variable is bound it returns null.
 */
package ilog.solver;

// Finds an unbound variable and returns an enumerator for it when asked

class SetGenerateGoal extends IlcGoal {
  final IlcIntSetVar[] vars;

  public SetGenerateGoal(IlcIntSetVar vars[]) {
    this.vars = vars;
  }

  public IlcGoal execute(IlcSolver cp) {
    int n = vars.length;
    IlcIntSetVar selvar = null;
    int i = 0;

    while (i < n) {
      IlcIntSetVar currentvar = vars[i];
      if (!currentvar.isBound()) {
 	    selvar = currentvar;
 	    break;
      }
      i++;
    }
    if (selvar != null) {
      return new ChooseGoal(new IntSetInstantiate(selvar), this);
    } else return null;
  }
   
  public synchronized String toString() {
    StringBuffer s = new StringBuffer();
    s.append("IlcIntSetgenerate");
    s.append("(");
    s.append(vars);
    s.append(")");
    return s.toString();
  }
}
