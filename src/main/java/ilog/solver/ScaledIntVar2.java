/*
 * Computes the view's bounds from the base's bounds using Java's truncating integer division, with
 * zero kept out of the base. When the base is confined to one sign, the quotient is monotone in
 * the base, so its extremes come from the base's bounds. A base that straddles zero yields a range
 * of minus to plus the coefficient's magnitude. Narrowing maps a quotient range back to base
 * bounds, or to a hole around zero, through the IntRounding helpers. Removals only trim the ends,
 * and the view reports its domain as a full interval with no delta.
 */
package ilog.solver;

// Integer view of coefficient / base.
final class ScaledIntVar2 extends IntVarView {
    int coefficient;

    protected ScaledIntVar2(int coefficient, PIntExpression base) {
        super(base);
        this.coefficient = coefficient;
    }

    final boolean isBaseFree() {
        return !this.base.hasOverflowRisk();
    }

    public final boolean isBound() {
        this.getSolver();
        // Without overflow risk, the view is bound when the base is bound or when all quotients
        // agree. For example, coefficient 1 and base [2,5] give 0 throughout.
        if (this.hasOverflowRisk()) {
            return this.base.isBound();
        } else if (!this.base.isBound() && this.getDomainMin() != this.getDomainMax()) {
            return false;
        } else {
            return true;
        }
    }

    public final int getDomainSize() {
        return PIntExpression.safeCastPosLong((long)this.getDomainMax() - (long)this.getDomainMin() + 1L);
    }

    public boolean isInDomain(int value) {
        return this.getDomainMin() <= value && value <= this.getDomainMax();
    }

    public int getDomainMin() {
        int baseMin = this.base.getDomainMin();
        // A zero bound is moved one step inward, because division by zero has no quotient. A base
        // of exactly [0,0] then gives 1 > -1 and fails.
        if (baseMin == 0) {
            ++baseMin;
        }

        int baseMax = this.base.getDomainMax();
        if (baseMax == 0) {
            --baseMax;
        }

        if (baseMin > baseMax) {
            this.getSolver().fail();
        }

        int coef = this.coefficient;
        // A base spanning zero can reach -1 and 1, which gives the coefficient with either sign.
        // For example, coefficient 12 and base [-3,4] give min -12 and max 12.
        if (baseMin < 0 && baseMax > 0) {
            if (coef > 0) {
                coef = -coef;
            }

            return coef;
        } else {
            // Example: coefficient 12 and base [2,5] give 12/2 = 6 and 12/5 = 2, so min 2 and max
            // 6.
            int quotientAtMin = coef / baseMin;
            int quotientAtMax = coef / baseMax;
            return quotientAtMin > quotientAtMax ? quotientAtMax : quotientAtMin;
        }
    }

    public int getDomainMax() {
        int baseMin = this.base.getDomainMin();
        if (baseMin == 0) {
            ++baseMin;
        }

        int baseMax = this.base.getDomainMax();
        if (baseMax == 0) {
            --baseMax;
        }

        if (baseMin > baseMax) {
            this.getSolver().fail();
        }

        int coef = this.coefficient;
        if (baseMin < 0 && baseMax > 0) {
            if (coef <= 0) {
                coef = -coef;
            }

            return coef;
        } else {
            int quotientAtMin = coef / baseMin;
            int quotientAtMax = coef / baseMax;
            return quotientAtMax > quotientAtMin ? quotientAtMax : quotientAtMin;
        }
    }

    public void setDomainMin(int min) {
        this.setDomainRange(min, this.getDomainMax());
    }

    public void setDomainMax(int max) {
        this.setDomainRange(this.getDomainMin(), max);
    }

    // Removes zero from the base domain when it sits on a bound.
    private void fixZeroBound() {
        if (this.base.getDomainMin() == 0) {
            this.base.setDomainMin(1);
        } else {
            if (this.base.getDomainMax() != 0) {
                return;
            }

            this.base.setDomainMax(-1);
        }

    }

    public void setDomainRange(int min, int max) {
        if (min > max) {
            this.getSolver().fail();
        }

        // Zero is cut from the base's bounds first, so the bounds read below are usable as
        // divisors at the ends.
        this.fixZeroBound();
        int coef = this.coefficient;
        int low = min;
        int high = max;
        // Truncating division gives (-c)/b = -(c/b), so a negative coefficient is handled by
        // negating both the coefficient and the requested range.
        if (coef < 0) {
            coef = -coef;
            low = -max;
            high = -min;
        }

        // With an all-positive quotient range and a non-negative coefficient, the base must be
        // positive; the all-negative case mirrors this with negated arguments.
        if (low > 0) {
            this.getSolver();
            int newMin = IntRounding.minDivisor(coef, high);
            int newMax = IntRounding.maxDivisor(coef, low);
            this.base.setDomainRange(newMin, newMax);
        } else if (high < 0) {
            this.getSolver();
            int newMin = -IntRounding.maxDivisor(coef, -high);
            int newMax = -IntRounding.minDivisor(coef, -low);
            this.base.setDomainRange(newMin, newMax);
        } else {
            // The quotient range spans zero: only the base values around zero are excluded.
            this.getSolver();
            int holeMin = -IntRounding.minDivisor(coef, -low) + 1;
            this.getSolver();
            int holeMax = IntRounding.minDivisor(coef, high) - 1;
            // A hole strictly inside the base range needs a base that accepts holes; otherwise the
            // range is left as is.
            int baseMin = this.base.getDomainMin();
            int baseMax = this.base.getDomainMax();
            if (holeMin > baseMin && holeMax < baseMax && !this.base.holesOK()) {
                return;
            }

            this.base.removeDomainInterval(holeMin, holeMax);
        }

    }

    public void removeDomainValue(int value) {
        // A value of zero is not acted on. Otherwise only a value at either end is removed, by
        // moving that end inward; an inner value is left, and removing the last remaining value
        // fails.
        if (value != 0) {
            int min = this.getDomainMin();
            int max = this.getDomainMax();
            if (value >= min && value <= max) {
                if (value == min) {
                    this.getSolver();
                    if (value == max) {
                        this.getSolver().fail();
                    }

                    this.setDomainRange(min + 1, max);
                } else if (value == max) {
                    this.setDomainRange(min, max - 1);
                }

            }
        }
    }

    public void removeDomainInterval(int from, int to) {
        if (from <= to) {
            int min = this.getDomainMin();
            int max = this.getDomainMax();
            if (to >= min && max >= from) {
                // Only an interval that covers an end is acted on. It trims that end, or fails
                // when it covers the whole range. For example, removing [7,12] from [2,9] leaves
                // [2,6], while an interval strictly inside is ignored.
                if (min >= from || to >= max) {
                    if (from > min || max > to) {
                        if (to >= max) {
                            this.setDomainRange(min, from - 1);
                        } else if (from <= min) {
                            this.setDomainRange(to + 1, max);
                        }

                    } else {
                        this.getSolver().fail();
                    }
                }
            }
        }
    }

    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        buffer.append(this.coefficient);
        buffer.append(" / ");
        buffer.append(this.base);
        buffer.append(")");
        return buffer.toString();
    }

    public final IlcIterator deltaIterator() {
        // The view reports no removed values, so delta-based demons see nothing from it.
        return new EmptyDeltaIterator();
    }

    public final IlcIterator removedIterator() {
        return new EmptyDeltaIterator();
    }
}
