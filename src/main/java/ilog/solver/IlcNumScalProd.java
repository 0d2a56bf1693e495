/*
 * Builds a linear float expression as a constant plus two parallel lists, terms and coefficients,
 * where index i of one belongs with index i of the other. Each addTo overload taking an expression
 * casts it to IlcNumExpr and appends it, while addTo with one number only adds to the constant.
 * normalize folds repeated terms and drops zero coefficients, and the difference helpers read the
 * first two entries. Extraction turns every term into its solver expression and forms a scalar
 * product plus the constant.
 */
package ilog.solver;

import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumScalProd;
import ilog.concert.IloNumVar;
import java.util.ArrayList;

/**
 * Linear float expression constant + sum of coef * term, grown in place by addTo.
 */
public class IlcNumScalProd extends IlcNumExpr implements IloNumScalProd {
  double constant;
  /**
   * terms and coefs must keep the same length; every add and remove below changes both lists at
   * the same index.
   */
  final ArrayList terms = new ArrayList();
  final ArrayList coefs = new ArrayList();

  public IlcNumScalProd() {
    this(0.0);
  }

  public IlcNumScalProd(double constant) {
    this.constant = constant;
  }

  public void addTo(double coef, IlcNumExpr expr) {
    terms.add(expr);
    coefs.add(Double.valueOf(coef));
  }

  public void addTo(double coef, IlcIntExpr expr) {
    addTo(coef, (IlcNumExpr) expr);
  }

  public void addTo(double coef, IloNumExpr expr) {
    addTo(coef, (IlcNumExpr) expr);
  }

  public void addTo(double c) {
    constant += c;
  }

  public void addTerm(double coef, IloNumVar var) throws IloException {
    addTo(coef, (IlcNumExpr) var);
  }

  double coef(int i) {
    return ((Double) coefs.get(i)).doubleValue();
  }

  /** Merges the coefficients of a repeated term, then drops the terms whose coefficient is 0. */
  public void normalize() {
    // Repeats are matched by identity, and later entries are scanned from the end so a removal
    // never shifts an index still to be visited. Example: 2*x + 3*y - 2*x gives x a coefficient of
    // 0 and removes the second x; the zero pass then leaves 3*y.
    for (int i = 0; i < terms.size(); i++) {
      double c = coef(i);
      for (int j = terms.size() - 1; j > i; j--) {
        if (terms.get(j) == terms.get(i)) {
          c += coef(j);
          terms.remove(j);
          coefs.remove(j);
        }
      }
      coefs.set(i, Double.valueOf(c));
    }
    // Walking backwards keeps removals from skipping the entry that slides into the freed slot.
    for (int i = terms.size() - 1; i >= 0; i--) {
      if (coef(i) == 0) {
        terms.remove(i);
        coefs.remove(i);
      }
    }
  }

  /** True for x - y: two terms with coefficients 1 and -1 and no constant. */
  public boolean isADifference() {
    // Coefficients 1 and -1, in either order, qualify; 2 and -2 fail the absolute-value test, and
    // any nonzero constant fails too.
    return constant == 0 && terms.size() == 2 && coef(0) == -coef(1) && Math.abs(coef(0)) == 1;
  }

  public IlcNumExpr positiveTermOfDifference() {
    // Picks the term whose coefficient is positive; the answer is meaningful only when
    // isADifference holds.
    return (IlcNumExpr) terms.get(coef(0) > 0 ? 0 : 1);
  }

  public IlcNumExpr negativeTermOfDifference() {
    return (IlcNumExpr) terms.get(coef(0) > 0 ? 1 : 0);
  }

  public Object extract(IlcSolver s) throws IloException {
    int n = terms.size();
    // With no terms the expression is just the constant.
    if (n == 0)
      return new ConstantDomain(s, constant);
    double[] c = new double[n];
    PNumExpr[] t = new PNumExpr[n];
    for (int i = 0; i < n; i++) {
      c[i] = coef(i);
      t[i] = ((IlcNumExpr) terms.get(i)).getPNumExp(s);
    }
    return PNumExpr.scalProd(c, t).add(constant);
  }

  public IloCopyable makeCopy(IloCopyManager m) throws IloException {
    IloNumScalProd copy = (IloNumScalProd) ((IloCPModeler) m.getModeler()).linearNumExpr(constant);
    for (int i = 0; i < terms.size(); i++)
      copy.addTo(coef(i), (IloNumExpr) m.getCopy((IlcNumExpr) terms.get(i)));
    return copy;
  }

  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    for (int i = 0; i < terms.size(); i++)
      ((IlcNumExpr) terms.get(i)).needCopy(check);
  }

  public synchronized String toString() {
    StringBuffer b = new StringBuffer("(");
    b.append(constant);
    for (int i = 0; i < terms.size(); i++) {
      b.append(" + ");
      b.append(coef(i));
      b.append(" * ");
      b.append(terms.get(i));
    }
    b.append(")");
    return b.toString();
  }
}
