package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloNumExpr;

/**
 * Present value of a series of equal payments. With i the rate per term, n = time the number of
 * terms and each payment made coeff of a term before the end of its term (0: at the end, 1: at
 * the start), and the premium paid at once at the start:
 *
 *   amount = premium + payment * F(i, n),
 *   F(i, n) = sum for k = 1..n of (1+i)^(coeff-k) = (1+i)^coeff * (1 - (1+i)^-n) / i   (n if i = 0).
 *
 * A loan of 1000 at 0.1 per term over 2 terms is paid back by 2 payments of 576.19.
 * period, the number of rate periods in a term, is already folded into the rate by
 * IlcSolver.fixedRateMortgage and takes no part in the relation. The rate is kept above -1 and
 * time at least 0; coeff must lie in [0,1], so that F decreases with i and increases with n.
 * Bounds are propagated both ways on all five expressions, rounded outward.
 */
final class PresentValueConstraint extends IlcConstraint {
    final IlcNumExpr _amount, _premium, _payment, _rate;
    final IlcIntExpr _period, _time;
    final double _coeff;

    PresentValueConstraint(IlcNumExpr amount, IlcNumExpr premium, IlcNumExpr payment,
                           IlcNumExpr rate, IlcIntExpr period, IlcIntExpr time, double coeff) {
        _amount = amount;
        _premium = premium;
        _payment = payment;
        _rate = rate;
        _period = period;
        _time = time;
        _coeff = coeff;
    }

    public Object extract(IlcSolver solver) throws IloException {
        // The negated test also rejects a NaN coeff.
        if (!(0 <= _coeff && _coeff <= 1))
            throw new IloException("presentValue: the payment time " + _coeff + " is not in [0,1].");
        // period is not passed on: the rate already includes it.
        return new PresentValuePropagator(_amount.getPNumExp(solver), _premium.getPNumExp(solver),
                                          _payment.getPNumExp(solver), _rate.getPNumExp(solver),
                                          _time.getPNumExp(solver), _coeff);
    }

    public synchronized String toString() {
        return "presentValue(" + _amount + "," + _premium + "," + _payment + "," + _rate + ","
            + _period + "," + _time + "," + _coeff + ")";
    }

    public IloCopyable makeCopy(IloCopyManager m) throws IloException {
        IloAddable clone = ((IloSolverFactory) m.getModeler()).presentValue(
            (IloNumExpr) m.getCopy(_amount), (IloNumExpr) m.getCopy(_premium),
            (IloNumExpr) m.getCopy(_payment), (IloNumExpr) m.getCopy(_rate),
            (IloIntExpr) m.getCopy(_period), (IloIntExpr) m.getCopy(_time), _coeff);
        clone.setName(getName());
        return clone;
    }

    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
        _amount.needCopy(check);
        _premium.needCopy(check);
        _payment.needCopy(check);
        _rate.needCopy(check);
        _period.needCopy(check);
        _time.needCopy(check);
    }

    static final class PresentValuePropagator extends IlcPPropagator {
        final PNumExpr amount, premium, payment, rate, time;
        final double coeff;

        PresentValuePropagator(PNumExpr amount, PNumExpr premium, PNumExpr payment,
                               PNumExpr rate, PNumExpr time, double coeff) {
            this.amount = amount;
            this.premium = premium;
            this.payment = payment;
            this.rate = rate;
            this.time = time;
            this.coeff = coeff;
        }

        public void metaPost(IlcDemon d) {
            amount.whenRange(d);
            premium.whenRange(d);
            payment.whenRange(d);
            rate.whenRange(d);
            time.whenRange(d);
        }

        public void post() {
            metaPost(this);
        }

        /**
         * F(r, n) rounded down (dir < 0) or up (dir > 0). log1p, expm1 and exp are within an ulp
         * or two; the error grows with the size of their arguments, hence the margin.
         */
        double f(double r, double n, int dir) {
            // No terms means no payments, so F is 0.
            if (n <= 0) return 0;
            // Only reachable before the rate floor in propagate applies.
            if (r <= -1) return Double.POSITIVE_INFINITY;
            // As i grows, every term vanishes except the first one when coeff is 1, since (1+i)^0
            // = 1.
            if (r == Double.POSITIVE_INFINITY) return coeff == 1 ? 1 : 0;
            if (r == 0) return n;
            // log1p keeps precision for a small rate; y is ln((1+i)^-n).
            double l = Math.log1p(r), y = -n * l;
            // -expm1(y) is 1 - (1+i)^-n computed without cancellation. For i = 0.1, n = 2 and
            // coeff 0, this gives 1.7355, and 1000 / 1.7355 = 576.19.
            double v = Math.exp(coeff * l) * -Math.expm1(y) / r;
            // 0x1p-52 is one ulp of 1: the margin is 16 ulps plus 2 per unit of argument size.
            double err = (16 + 2 * (Math.abs(y) + Math.abs(coeff * l))) * 0x1p-52;
            if (dir < 0)
                return v == Double.POSITIVE_INFINITY ? Double.MAX_VALUE : Math.nextDown(v * (1 - err));
            return Math.nextUp(v * (1 + err));
        }

        public void propagate() {
            // Applies the rate > -1 and time >= 0 rules before reading the bounds.
            rate.setDomainLB(Math.nextUp(-1.));
            time.setDomainLB(0);
            double rlo = rate.getDomainLB(), rhi = rate.getDomainUB();
            double nlo = time.getDomainLB(), nhi = time.getDomainUB();
            // F falls with the rate and rises with the term count. With rate [0.05, 0.1] and time
            // [2, 3], flo = F(0.1, 2) and fhi = F(0.05, 3).
            double flo = f(rhi, nlo, -1), fhi = f(rlo, nhi, 1);

            // amount = premium + payment * F
            double[] pf = mul(payment.getDomainLB(), payment.getDomainUB(), flo, fhi);
            amount.setDomainRange(down(premium.getDomainLB() + pf[0]),
                                  up(premium.getDomainUB() + pf[1]));
            premium.setDomainRange(down(amount.getDomainLB() - pf[1]),
                                   up(amount.getDomainUB() - pf[0]));
            double dlo = down(amount.getDomainLB() - premium.getDomainUB());
            double dhi = up(amount.getDomainUB() - premium.getDomainLB());
            // Dividing is only sound when F's range excludes 0.
            if (flo > 0) {
                double[] p = div(dlo, dhi, flo, fhi);
                payment.setDomainRange(p[0], p[1]);
            }
            double plo = payment.getDomainLB(), phi = payment.getDomainUB();
            // payment must exclude 0 for the division.
            if (plo > 0 || phi < 0) {
                // F = (amount - premium) / payment narrows time and rate.
                double[] t = div(dlo, dhi, plo, phi);
                double fmin = t[0], fmax = t[1];
                nlo = time.getDomainLB();
                nhi = time.getDomainUB();
                // Each cut removes values proven out, and F's monotony removes those beyond.
                if (f(rhi, nhi, -1) > fmax) {
                    double a = nlo, b = nhi;   // f(rhi, b) > fmax
                    // Invariant: f(rhi, b) > fmax and a <= b. The loop ends with b = a + 1, then a
                    // itself is tested.
                    while (b - a > 1) {
                        double m = Math.floor(a + (b - a) / 2);
                        if (f(rhi, m, -1) > fmax) b = m; else a = m;
                    }
                    if (f(rhi, a, -1) > fmax) b = a;
                    time.setDomainUB(b - 1);
                }
                if (f(rlo, nlo, 1) < fmin) {
                    double a = nlo, b = time.getDomainUB();   // f(rlo, a) < fmin
                    // Invariant: f(rlo, a) < fmin. The loop narrows to adjacent terms, then b
                    // itself is tested.
                    while (b - a > 1) {
                        double m = Math.floor(a + (b - a) / 2);
                        if (f(rlo, m, 1) < fmin) a = m; else b = m;
                    }
                    if (f(rlo, b, 1) < fmin) a = b;
                    time.setDomainLB(a + 1);
                }
                nlo = time.getDomainLB();
                nhi = time.getDomainUB();
                // Bisection stays inside finite rates above -1.
                double a = Math.max(rlo, Math.nextUp(-1.)), b = Math.min(rhi, Double.MAX_VALUE);
                if (f(a, nlo, -1) > fmax) {
                    // largest rate proven too low: F(a) > fmax
                    if (f(b, nlo, -1) > fmax) a = b;
                    else
                        while (ord(b) > ord(a) + 1) {
                            double m = mid(a, b);
                            if (f(m, nlo, -1) > fmax) a = m; else b = m;
                        }
                    rate.setDomainLB(Math.nextUp(a));
                }
                a = Math.max(rate.getDomainLB(), Math.nextUp(-1.));
                b = Math.min(rate.getDomainUB(), Double.MAX_VALUE);
                if (f(b, nhi, 1) < fmin) {
                    // smallest rate proven too high: F(b) < fmin
                    if (f(a, nhi, 1) < fmin) b = a;
                    else
                        while (ord(b) > ord(a) + 1) {
                            double m = mid(a, b);
                            if (f(m, nhi, 1) < fmin) b = m; else a = m;
                        }
                    rate.setDomainUB(Math.nextDown(b));
                }
            }
        }

        public synchronized String toString() {
            return "presentValue(" + amount + "," + premium + "," + payment + "," + rate + ","
                + time + "," + coeff + ")";
        }

        // ------ outward interval arithmetic; an undefined result (NaN) bounds nothing

        static double down(double x) { return x != x ? Double.NEGATIVE_INFINITY : Math.nextDown(x); }
        static double up(double x) { return x != x ? Double.POSITIVE_INFINITY : Math.nextUp(x); }

        /**
         * A zero factor gives 0 even against an infinity, where 0 * inf would give NaN.
         */
        static double times(double x, double y) { return (x == 0 || y == 0) ? 0 : x * y; }

        static double[] mul(double alo, double ahi, double blo, double bhi) {
            double p1 = times(alo, blo), p2 = times(alo, bhi), p3 = times(ahi, blo), p4 = times(ahi, bhi);
            return new double[] { down(Math.min(Math.min(p1, p2), Math.min(p3, p4))),
                                  up(Math.max(Math.max(p1, p2), Math.max(p3, p4))) };
        }

        /** a / b for b not containing 0. */
        static double[] div(double alo, double ahi, double blo, double bhi) {
            double q1 = alo / blo, q2 = alo / bhi, q3 = ahi / blo, q4 = ahi / bhi;
            double lo = Math.min(Math.min(q1, q2), Math.min(q3, q4));
            double hi = Math.max(Math.max(q1, q2), Math.max(q3, q4));
            // An undefined quotient, such as inf / inf, bounds nothing.
            if (q1 != q1 || q2 != q2 || q3 != q3 || q4 != q4)
                return new double[] { Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY };
            return new double[] { down(lo), up(hi) };
        }

        /** Position of x among the doubles, increasing with x. */
        static long ord(double x) {
            // Adding 0. turns -0.0 into +0.0, so both zeros share position 0. Negative doubles are
            // mirrored below it, for example -Double.MIN_VALUE gives -1.
            long b = Double.doubleToLongBits(x + 0.);
            return b >= 0 ? b : Long.MIN_VALUE - b;
        }

        /** A double halfway between a and b in that order. */
        static double mid(double a, double b) {
            // Halving before adding avoids long overflow; the carry restores the lost bit when
            // both are odd. For positions 3 and 5 this gives 1 + 2 + 1 = 4.
            long m = (ord(a) >> 1) + (ord(b) >> 1) + (ord(a) & ord(b) & 1);
            return Double.longBitsToDouble(m >= 0 ? m : Long.MIN_VALUE - m);
        }
    }
}
