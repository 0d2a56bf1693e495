package ilog.solver;

/**
 * Outward-rounded floating operations: each Down result is at most, and each Up result at least,
 * the exact real value. Infinities stay, and NaN passes through.
 */
final class IlcFloat {

  private IlcFloat() {}

  /** The double just below v. */
  static double roundDown(double v) {
    // Only +infinity needs the guard: nextDown would turn it into MAX_VALUE.
    return (v == Double.POSITIVE_INFINITY) ? v : Math.nextDown(v);
  }

  /** The double just above v. */
  static double roundUp(double v) {
    // Only -infinity needs the guard: nextUp would turn it into -MAX_VALUE.
    return (v == Double.NEGATIVE_INFINITY) ? v : Math.nextUp(v);
  }

  /**
   * Rounding error of a + b (TwoSum); positive when the exact sum lies above the computed one.
   */
  private static double sumError(double a, double b, double s) {
    // The error is exact only when a + b did not overflow; both callers check this before calling.
    double bb = s - a;
    return (a - (s - bb)) + (b - bb);
  }

  static double addDown(double a, double b) {
    double s = a + b;
    // An infinite operand makes the infinite sum exact, so it is returned as is.
    if (Double.isInfinite(a) || Double.isInfinite(b) || Double.isNaN(s)) return s;
    // Finite operands that overflow have a finite exact sum, so MAX_VALUE is a valid lower bound.
    if (s == Double.POSITIVE_INFINITY) return Double.MAX_VALUE;
    if (s == Double.NEGATIVE_INFINITY) return s;
    return sumError(a, b, s) < 0 ? Math.nextDown(s) : s;
  }

  static double addUp(double a, double b) {
    double s = a + b;
    if (Double.isInfinite(a) || Double.isInfinite(b) || Double.isNaN(s)) return s;
    // This is the mirror of addDown's overflow case.
    if (s == Double.NEGATIVE_INFINITY) return -Double.MAX_VALUE;
    if (s == Double.POSITIVE_INFINITY) return s;
    return sumError(a, b, s) > 0 ? Math.nextUp(s) : s;
  }

  static double expDown(double x) {
    // exp(0) is exactly 1, so it needs no widening.
    if (x == 0) return 1.0;
    if (Double.isInfinite(x) || Double.isNaN(x)) return Math.exp(x);
    // For very negative x, exp gives 0 and nextDown would turn it negative; exp is never below 0.
    return Math.max(0.0, Math.nextDown(Math.exp(x)));
  }

  static double expUp(double x) {
    if (x == 0) return 1.0;
    if (Double.isInfinite(x) || Double.isNaN(x)) return Math.exp(x);
    return Math.nextUp(Math.exp(x));
  }

  static double logDown(double x) {
    // log(1) is exactly 0.
    if (x == 1) return 0.0;
    double l = Math.log(x);
    // log(0) = -infinity and NaN for negative x pass unchanged.
    return Double.isInfinite(l) || Double.isNaN(l) ? l : Math.nextDown(l);
  }

  static double logUp(double x) {
    if (x == 1) return 0.0;
    double l = Math.log(x);
    return Double.isInfinite(l) || Double.isNaN(l) ? l : Math.nextUp(l);
  }

  /**
   * True when pow(x, n) is known exact: an integral base and exponent whose result is an integer
   * below 2^52, where being within one ulp of the exact integer means being equal to it.
   */
  private static boolean exactPower(double x, double n, double p) {
    return x == Math.rint(x) && n == Math.rint(n) && n >= 0 && p < 4503599627370496.0
        && p == Math.rint(p);
  }

  /** x^n rounded down, for x >= 0. */
  static double posPowerDown(double x, double n) {
    // Zero, one, an exponent of 1 and non-finite bases give exact results.
    if (x == 0 || x == 1 || n == 1 || Double.isInfinite(x) || Double.isNaN(x)) return Math.pow(x, n);
    double p = Math.pow(x, n);
    // The exact power is finite, so MAX_VALUE bounds it from below.
    if (Double.isInfinite(p)) return Double.MAX_VALUE;
    return exactPower(x, n, p) ? p : Math.max(0.0, Math.nextDown(p));
  }

  /** x^n rounded up, for x >= 0. */
  static double posPowerUp(double x, double n) {
    if (x == 0 || x == 1 || n == 1 || Double.isInfinite(x) || Double.isNaN(x)) return Math.pow(x, n);
    double p = Math.pow(x, n);
    return exactPower(x, n, p) ? p : roundUp(p);
  }

  /**
   * The n-th root of x >= 0 rounded down, where 1/n lies in [invDown, invUp]. The candidate is
   * lowered until its n-th power, rounded up, does not exceed x.
   */
  static double posPowerDown(double x, double invDown, double invUp) {
    if (x == 0 || x == 1 || Double.isInfinite(x) || Double.isNaN(x)) return x;
    // n is recovered from the middle of the enclosure of 1/n: [0.333.., 0.334..] gives 3.
    double n = Math.rint(2 / (invDown + invUp));
    double r = (n == 2) ? Math.sqrt(x) : Math.pow(x, 1 / n);
    // Up to four one-ulp steps down; r > 0 stops the steps at zero.
    for (int i = 0; i < 4 && r > 0 && posPowerUp(r, n) > x; i++) r = Math.nextDown(r);
    // Fallback: for x >= 1 the smaller exponent gives the smaller power, for x < 1 the larger one;
    // the factor then pushes the result below the root.
    if (posPowerUp(r, n) > x) r = Math.pow(x, x >= 1 ? invDown : invUp) * (1 - 1e-15);
    return Math.max(0.0, r);
  }

  /** The n-th root of x >= 0 rounded up, the mirror of the rounded-down root. */
  static double posPowerUp(double x, double invDown, double invUp) {
    if (x == 0 || x == 1 || Double.isInfinite(x) || Double.isNaN(x)) return x;
    double n = Math.rint(2 / (invDown + invUp));
    double r = (n == 2) ? Math.sqrt(x) : Math.pow(x, 1 / n);
    // Up to four one-ulp steps up.
    for (int i = 0; i < 4 && posPowerDown(r, n) < x; i++) r = Math.nextUp(r);
    // This mirrors the rounded-down fallback, using the exponent that gives the larger result and
    // scaling up.
    if (posPowerDown(r, n) < x) r = Math.pow(x, x >= 1 ? invUp : invDown) * (1 + 1e-15);
    return r;
  }
}
