/*
 * View of the smaller of a float expression and a fixed constant. Bounds are read from the wrapped
 * expression and clipped at the constant, and bounds set on the view are passed to the expression,
 * or to domainDelegate when that is set.
 */
package ilog.solver;

final class MinConstantExpr extends UnaryNumExpr {
    final double bound;

    public MinConstantExpr (PNumExpr expr, double bound) {
        super (expr);
        this.bound = bound;
    }

    public double getLowerBound () {
        double orig = expr.getDomainLB ();
        // An unbounded expression gives an infinite bound, whatever the constant.
        if (expr.isUnbounded ()) 
            return Double.NEGATIVE_INFINITY;
        else
            return Math.min (orig, bound);
    }

    public double getUpperBound () {
        double orig = expr.getDomainUB ();
        if (expr.isUnbounded ()) 
            return  Double.POSITIVE_INFINITY;
        else
            return Math.min (orig, bound);
    }

    public void setDomainLB (double inf) { 
        if (domainDelegate != null) {
            domainDelegate.setDomainLB (inf);
            return;
        }
        // With inf at most the constant, min(expr, bound) >= inf holds exactly when expr >= inf; a
        // larger inf can never be reached, so it fails.
        if (inf <= bound) {
            expr.setDomainLB (inf);
            return;
        }
        getSolver ().fail ();
    }

    public void setDomainUB (double sup) {
        if (domainDelegate != null) {
            domainDelegate.setDomainUB (sup);
            return;
        }
        // The view never exceeds the constant, so such an upper bound already holds.
        if (sup >= bound)
            return;
        expr.setDomainUB (sup);
    }

    public void setDomainRange (double inf, double sup) {
        if (domainDelegate != null) {
            domainDelegate.setDomainRange (inf, sup);
            return;
        }
        if (sup <bound) {
            expr.setDomainRange (inf, sup);        
        } else {
            if (inf <= bound) {
                expr.setDomainLB (inf);
            } else {
                getSolver ().fail ();
            }
        }
    }

    public synchronized String toString() {
	StringBuffer t = new StringBuffer();

	t.append("min(");
	t.append(expr);
        t.append (", ");
        t.append(bound);
	t.append(")");

	return t.toString();
    }
}
