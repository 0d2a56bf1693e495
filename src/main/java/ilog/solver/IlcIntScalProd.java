/*
 * Builds a linear integer expression term by term in two parallel arrays, of which the first size
 * entries are live. normalize merges repeated terms and drops zero ones; extraction turns the
 * terms into a PIntExpression scalar product plus the constant, and copying rebuilds the sum
 * through the target modeler.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntScalProd;

/**
 * Linear integer expression: constant + sum of coef[i] * expr[i].
 */
public class IlcIntScalProd extends IlcIntExpr implements IloIntScalProd {
  private int constant;
  private int[] coefs = new int[4];
  private IlcIntExpr[] exprs = new IlcIntExpr[4];
  private int size;

  public IlcIntScalProd() {
    this(0);
  }

  public IlcIntScalProd(int constant) {
    this.constant = constant;
  }

  public void addTo(int coef, IlcIntExpr expr) {
    // When both arrays are full they are doubled together, so coefs[i] keeps pairing with
    // exprs[i].
    if (size == exprs.length) {
      int[] c = new int[2 * size];
      IlcIntExpr[] e = new IlcIntExpr[2 * size];
      System.arraycopy(coefs, 0, c, 0, size);
      System.arraycopy(exprs, 0, e, 0, size);
      coefs = c;
      exprs = e;
    }
    coefs[size] = coef;
    exprs[size++] = expr;
  }

  public void addTo(int coef, IloIntExpr expr) {
    addTo(coef, (IlcIntExpr)expr);
  }

  public void addTo(int constant) {
    this.constant += constant;
  }

  /** Adds up the coefficients of a repeated expression and drops the zero ones. */
  public void normalize() {
    int n = 0;
    // Terms are merged by reference, so distinct but equal expressions stay apart: (2, x), (3, y),
    // (-2, x) becomes (0, x), (3, y) here, then (3, y) after the zero pass.
    for (int i = 0; i < size; i++) {
      int j = 0;
      while (j < n && exprs[j] != exprs[i])
        j++;
      if (j < n)
        coefs[j] += coefs[i];
      else {
        coefs[n] = coefs[i];
        exprs[n++] = exprs[i];
      }
    }
    size = 0;
    for (int i = 0; i < n; i++) {
      if (coefs[i] != 0) {
        coefs[size] = coefs[i];
        exprs[size++] = exprs[i];
      }
    }
    // Slots past the new size are nulled so dropped expressions are no longer referenced.
    for (int i = size; i < exprs.length; i++)
      exprs[i] = null;
  }

  public Object extract(IlcSolver s) throws IloException {
    // Without terms the expression is just the constant.
    if (size == 0)
      return IlcPIntAbstractVar.intConst(s, constant);
    PIntExpression[] terms = new PIntExpression[size];
    int[] c = new int[size];
    for (int i = 0; i < size; i++) {
      terms[i] = exprs[i].getPIntExp(s);
      c[i] = coefs[i];
    }
    return PIntExpression.scalProd(c, terms).add(constant);
  }

  public synchronized String toString() {
    if (!(_extracted instanceof FuncExpr))
      return _extracted.toString();
    StringBuffer buf = new StringBuffer("(");
    for (int i = 0; i < size; i++) {
      if (i > 0)
        buf.append(" + ");
      // A coefficient of 1 is not printed, and the constant shows only when non-zero or alone:
      // constant 5 with (1, x), (3, y) prints (x + 3 * y + 5).
      if (coefs[i] != 1) {
        buf.append(coefs[i]);
        buf.append(" * ");
      }
      buf.append(exprs[i]);
    }
    if (constant != 0 || size == 0) {
      if (size > 0)
        buf.append(" + ");
      buf.append(constant);
    }
    buf.append(")");
    return buf.toString();
  }

  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
    IloCPModeler m = (IloCPModeler)manager.getModeler();
    IloIntExpr result = m.constant(constant);
    for (int i = 0; i < size; i++)
      result = m.sum(result, m.prod((IloIntExpr)manager.getCopy(exprs[i]), coefs[i]));
    return result;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    for (int i = 0; i < size; i++)
      exprs[i].needCopy(check);
  }
}
