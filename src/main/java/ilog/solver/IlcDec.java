package ilog.solver;

import ilog.concert.IloException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Decimal arithmetic at a scale s: a decimal is an unscaled integer u standing for u * 10^-s.
 * As a double it is held by its enclosure [getValueLB(u), getValueUB(u)], the doubles just below
 * and just above the exact value (equal when the value is a double). A double x reaches u from
 * below when x >= getValueLB(u) and from above when x <= getValueUB(u), so a bound read back from
 * an enclosure gives the same decimal. round(x) = u when (u - 1/2) 10^-s <= x < (u + 1/2) 10^-s.
 */
public final class IlcDec {

  /** Largest unscaled magnitude a double holds exactly. */
  static final long MAX_UNSCALED = (1L << 53) - 1;

  /**
   * Powers 10^0 to 10^22 are all exact doubles, so the table holds no rounding error.
   */
  private static final double[] POW10 = new double[23];
  static {
    POW10[0] = 1.;
    for (int i = 1; i < POW10.length; i++)
      POW10[i] = POW10[i - 1] * 10.;
  }

  private final int scale;

  public IlcDec(int scale) {
    this.scale = scale;
  }

  public int getPrecision() { return scale; }

  /**
   * This is the upper double of the most negative decimal, so the bound still lies inside the
   * decimal range.
   */
  public double getDecMin() { return getValueUB(-MAX_UNSCALED, scale); }

  /**
   * This is the lower double of the largest decimal, the mirror of getDecMin.
   */
  public double getDecMax() { return getValueLB(MAX_UNSCALED, scale); }

  public double unscaledCastUp(double x) { return unscaledCastUp(x, scale); }

  public double unscaledCastDown(double x) { return unscaledCastDown(x, scale); }

  public double getScaledLB(double u) { return getScaledLB(u, scale); }

  public double getScaledUB(double u) { return getScaledUB(u, scale); }

  /** Lower end of the reals that round to u, (u - 1/2) 10^-s, rounded down. */
  public double getScaledRoundLB(double u) {
    if (Double.isInfinite(u)) return u;
    // (u - 1/2) 10^-s is the unscaled 10u - 5 at scale s + 1: u = 123 at scale 2 gives 1225 at
    // scale 3, which is 1.225.
    return getValueLB(10 * (long) u - 5, scale + 1);
  }

  /** Upper end of the reals that round to u, (u + 1/2) 10^-s, rounded up. */
  public double getScaledRoundUB(double u) {
    if (Double.isInfinite(u)) return u;
    return getValueUB(10 * (long) u + 5, scale + 1);
  }

  public String unscaledToString(double u) { return unscaledToString(u, scale); }

  //------------------------------------------------------------ statics

  private static double pow10(int s) {
    // Scales outside the table, such as negative ones, fall back to Math.pow.
    return (s >= 0 && s < POW10.length) ? POW10[s] : Math.pow(10., s);
  }

  /** The largest double at or below u * 10^-s. */
  public static double getValueLB(long u, int s) {
    // The fast path needs an exact power and a u that converts to a double exactly, so that the
    // fma remainder is exact.
    if (s >= 0 && s < POW10.length && -MAX_UNSCALED <= u && u <= MAX_UNSCALED) {
      // The division is correctly rounded, so u - r * 10^s is exact and its sign tells on which
      // side of the exact value r lies.
      double p = POW10[s], r = u / p;
      return Math.fma(-r, p, (double) u) < 0 ? Math.nextDown(r) : r;
    }
    // Slow path: doubleValue rounds to nearest, and comparing the exact value of r decides whether
    // to step one double down.
    BigDecimal exact = new BigDecimal(BigInteger.valueOf(u), s);
    double r = exact.doubleValue();
    return new BigDecimal(r).compareTo(exact) > 0 ? Math.nextDown(r) : r;
  }

  /** The smallest double at or above u * 10^-s. */
  public static double getValueUB(long u, int s) {
    if (s >= 0 && s < POW10.length && -MAX_UNSCALED <= u && u <= MAX_UNSCALED) {
      double p = POW10[s], r = u / p;
      return Math.fma(-r, p, (double) u) > 0 ? Math.nextUp(r) : r;
    }
    BigDecimal exact = new BigDecimal(BigInteger.valueOf(u), s);
    double r = exact.doubleValue();
    return new BigDecimal(r).compareTo(exact) < 0 ? Math.nextUp(r) : r;
  }

  public static double getScaledLB(double u, int s) {
    // The cast truncates, so u is expected to hold an integer.
    return Double.isInfinite(u) ? u : getValueLB((long) u, s);
  }

  public static double getScaledUB(double u, int s) {
    return Double.isInfinite(u) ? u : getValueUB((long) u, s);
  }

  /** The largest u with getValueLB(u) <= x, as a double. */
  public static double unscaledCastDown(double x, int s) {
    // The product is rounded, so this guess can be off; the loops below move it to the exact
    // answer.
    double u = Math.floor(x * pow10(s));
    // Infinity, NaN and magnitudes past MAX_UNSCALED come back as the uncorrected guess.
    if (Double.isInfinite(u) || Double.isNaN(u) || Math.abs(u) >= MAX_UNSCALED) return u;
    // First climb while the next decimal still reaches x from below, then back off while v
    // overshoots.
    long v = (long) u;
    while (getValueLB(v + 1, s) <= x) v++;
    while (getValueLB(v, s) > x) v--;
    return v;
  }

  /** The smallest u with getValueUB(u) >= x, as a double. */
  public static double unscaledCastUp(double x, int s) {
    double u = Math.ceil(x * pow10(s));
    if (Double.isInfinite(u) || Double.isNaN(u) || Math.abs(u) >= MAX_UNSCALED) return u;
    // This is the mirror of unscaledCastDown: descend while the decimal below still reaches x from
    // above, then climb back.
    long v = (long) u;
    while (getValueUB(v - 1, s) >= x) v--;
    while (getValueUB(v, s) < x) v++;
    return v;
  }

  /** The smallest decimal at or above x, as its lower double. */
  public static double castUp(double x, int s) {
    return getScaledLB(unscaledCastUp(x, s), s);
  }

  /** The largest decimal at or below x, as its upper double. */
  public static double castDown(double x, int s) {
    return getScaledUB(unscaledCastDown(x, s), s);
  }

  /** The next decimal above x, as its lower double. */
  public static double nextUp(double x, int s) {
    // Casting down first means an x already on a decimal moves on: 1.23 at scale 2 gives 124, read
    // as 1.24.
    return getScaledLB(unscaledCastDown(x, s) + 1, s);
  }

  /** Nearest decimal of scale s to x, halves rounded up: 1.234 at scale 2 gives 123. */
  public static long round(double x, int s) {
    // NaN maps to 0, and infinities saturate to the long range.
    if (Double.isNaN(x)) return 0;
    if (Double.isInfinite(x)) return x > 0 ? Long.MAX_VALUE : Long.MIN_VALUE;
    // Adding 1/2 and flooring rounds halves toward +infinity: -1.5 at scale 0 gives -1, 2.5 gives
    // 3.
    BigInteger u = new BigDecimal(x).movePointRight(s).add(new BigDecimal("0.5"))
      .setScale(0, RoundingMode.FLOOR).toBigInteger();
    // Results wider than a long saturate instead of wrapping.
    if (u.bitLength() > 63) return u.signum() > 0 ? Long.MAX_VALUE : Long.MIN_VALUE;
    return u.longValue();
  }

  /** Number of digits after the decimal point. */
  public static int getValuePrecision(String value) throws IloException {
    return parse(value).scale();
  }

  public static double getValueLB(String value) throws IloException {
    BigDecimal d = parse(value);
    return getValueLB(unscaled(d), d.scale());
  }

  public static double getValueUB(String value) throws IloException {
    BigDecimal d = parse(value);
    return getValueUB(unscaled(d), d.scale());
  }

  /** Like getValueLB(String), the value first cast up to scale s (inward for a lower bound). */
  public static double getValueLB(String value, int s) throws IloException {
    // With more digits than s, the two casts cross: "1.234" at scale 2 gives 1.24 here and 1.23
    // from getValueUB.
    return getValueLB(unscaled(parse(value).setScale(s, RoundingMode.CEILING)), s);
  }

  /** Like getValueUB(String), the value first cast down to scale s. */
  public static double getValueUB(String value, int s) throws IloException {
    return getValueUB(unscaled(parse(value).setScale(s, RoundingMode.FLOOR)), s);
  }

  /** The value of a decimal string, with no negative scale. */
  private static BigDecimal parse(String value) throws IloException {
    try {
      BigDecimal d = new BigDecimal(value.trim());
      // "1E+3" has scale -3. It becomes 1000 at scale 0, so scales and unscaled values stay
      // non-negative.
      return d.scale() < 0 ? d.setScale(0) : d;
    } catch (RuntimeException e) {
      throw new IloException("Invalid decimal value: " + value);
    }
  }

  private static long unscaled(BigDecimal d) throws IloException {
    BigInteger u = d.unscaledValue();
    // More than 63 bits is refused; longValue would keep only the low bits.
    if (u.bitLength() > 63)
      throw new IloException("Decimal value out of range: " + d);
    return u.longValue();
  }

  /** x printed at scale s after casting it up to a decimal; a lower bound prints inward. */
  public static String toStringUp(double x, int s) {
    return unscaledToString(unscaledCastUp(x, s), s);
  }

  public static String toStringDown(double x, int s) {
    return unscaledToString(unscaledCastDown(x, s), s);
  }

  static String unscaledToString(double u, int s) {
    // Non-finite values, and values too large for a long, print as the double itself.
    if (Double.isInfinite(u) || Double.isNaN(u) || Math.abs(u) > Long.MAX_VALUE)
      return String.valueOf(u);
    return new BigDecimal(BigInteger.valueOf((long) u), s).toPlainString();
  }
}
