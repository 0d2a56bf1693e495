/*
 * Represents the product of two numeric expressions as a floating interval variable. computeRange
 * derives the product's bounds from the operands' bounds. setRangeInternal narrows the operands
 * back when the product's range is restricted, choosing a case by the sign of the requested range.
 * Lower bounds pass through IlcFloat.roundDown and upper bounds through roundUp. getArgs exposes
 * both operands, and the solver is taken from the left one.
 */
package ilog.solver;

class MulExpr extends FloatVar {

   final PNumExpr left;   /* first operand */
   final PNumExpr right;  /* second operand */

   public MulExpr(PNumExpr l, PNumExpr r) {
      left = l;
      right = r;
      left.isUsed(this);
      right.isUsed(this);
   }

   public final IlcSolver getSolver() {
      return left.getSolver();
   }

   protected DemonHolder[] getArgs() {
      return new DemonHolder[] { left, right };
   }

   /**
    * Takes the min and max of the four corner products. Example: left [-2, 3] and right [4, 5]
    * give -8, 15, -10, 12, so the range is [-10, 15].
    */
   protected void computeRange() {
      double ls0 = left.getDomainLB();
      double ls1 = left.getDomainUB();
      double rs0 = right.getDomainLB();
      double rs1 = right.getDomainUB();
      // If either operand carries the NaN flag, the product is marked NaN instead of bounded.
      if (!left.isNaNFlag() && !right.isNaNFlag()) {
         double v0 = Double.POSITIVE_INFINITY;
         double v1 = Double.NEGATIVE_INFINITY;
         double tmp;
         tmp = ls0 * rs0;
         // A NaN corner, such as zero times an infinite bound, is counted as 0.0.
         if (Double.isNaN(tmp)) tmp = 0.0;
         if (tmp < v0) v0 = tmp;
         if (tmp > v1) v1 = tmp;
         tmp = ls1 * rs1;
         if (Double.isNaN(tmp)) tmp = 0.0;
         if (tmp < v0) v0 = tmp;
         if (tmp > v1) v1 = tmp;
         tmp = ls0 * rs1;
         if (Double.isNaN(tmp)) tmp = 0.0;
         if (tmp < v0) v0 = tmp;
         if (tmp > v1) v1 = tmp;
         tmp = ls1 * rs0;
         if (Double.isNaN(tmp)) tmp = 0.0;
         if (tmp < v0) v0 = tmp;
         if (tmp > v1) v1 = tmp;
         lowerBound = IlcFloat.roundDown(v0);
         upperBound = IlcFloat.roundUp(v1);
      }
      else
         setNaN();
   }

   protected void setRangeInternal(double minv, double maxv) {
      // Zero itself falls into the mixed case, so a range like [0, 5] goes to narrowMixed.
      if (0.0 < minv)
         narrowPositive(minv, maxv);
      else if (maxv < 0.0)
         narrowNegative(minv, maxv);
      else
         narrowMixed(minv, maxv);
   }

   private void narrowPositive(double lowerBound, double upperBound) {
      double ls0 = left.getDomainLB();
      double ls1 = left.getDomainUB();
      double rs0 = right.getDomainLB();
      double rs1 = right.getDomainUB();
      // A strictly positive product is impossible when either operand is fixed to 0, so this fails
      // at once.
      if ((ls0 == 0.0 && ls1 == 0.0) || (rs0 == 0.0 && rs1 == 0.0))
         fail();
      else {
         // right operand
         double lb = rs0;
         // lb and ub default to right's current bounds and are replaced only where left's sign
         // allows a division.
         double ub = rs1;
         if (ls0 >= 0.0) {
            // Example: product [6, 12] and left [2, 3] give lb = 6/3 = 2 and ub = 12/2 = 6. When
            // ls0 is 0, ub keeps its default.
            lb = IlcFloat.roundDown(lowerBound / ls1);
            if (ls0 > 0.0)
               ub = IlcFloat.roundUp(upperBound / ls0);
         }
         else if (ls1 <= 0.0) {
            ub = IlcFloat.roundUp(lowerBound / ls0);
            if (ls1 < 0.0)
               lb = IlcFloat.roundDown(upperBound / ls1);
         }
         else {
            // Left spans zero, so right values strictly between z and uz give a product below
            // lowerBound. Example: lowerBound 6, left [-2, 3], right [-1, 10] give z = -3 and uz =
            // 2. Since -3 < -1, no allowed negative right value is far enough from zero, so lb
            // becomes 2.
            double z = IlcFloat.roundUp(lowerBound / ls0);
            double uz = IlcFloat.roundDown(lowerBound / ls1);
            if (z < rs0)
               lb = uz;
            if (rs1 < uz)
               ub = z;
         }
         // Left Operand
         double lc = ls0;
         // Same reasoning with the roles swapped; all bounds come from values read before either
         // operand is narrowed.
         double uc = ls1;
         if (rs0 >= 0.0) {
            lc = IlcFloat.roundDown(lowerBound / rs1);
            if (rs0 > 0.0)
               uc = IlcFloat.roundUp(upperBound / rs0);
         }
         else if (rs1 <= 0.0) {
            uc = IlcFloat.roundUp(lowerBound / rs0);
            if (rs1 < 0.0)
               lc = IlcFloat.roundDown(upperBound / rs1);
         }
         else {
            double z = IlcFloat.roundUp(lowerBound / rs0);
            double uz = IlcFloat.roundDown(lowerBound / rs1);
            if (z < ls0)
               lc = uz;
            if (ls1 < uz)
               uc = z;
         }
         left.setDomainRange(lc, uc);
         right.setDomainRange(lb, ub);
      }
   }

   private void narrowNegative(double lowerBound, double upperBound) {
      double ls0 = left.getDomainLB();
      double ls1 = left.getDomainUB();
      double rs0 = right.getDomainLB();
      double rs1 = right.getDomainUB();
      if ((ls0 == 0.0 && ls1 == 0.0) || (rs0 == 0.0 && rs1 == 0.0))
         fail();
      else {
         // right operand
         double lb = rs0;
         double ub = rs1;
         // Mirror of the positive case. Example: product [-12, -6] and left [2, 3] give ub = -6/3
         // = -2 and lb = -12/2 = -6.
         if (ls0 >= 0.0) {
            ub = IlcFloat.roundUp(upperBound / ls1);
            if (ls0 > 0.0)
               lb = IlcFloat.roundDown(lowerBound / ls0);
         }
         else if (ls1 <= 0.0) {
            lb = IlcFloat.roundDown(upperBound / ls0);
            if (ls1 < 0.0)
               ub = IlcFloat.roundUp(lowerBound / ls1);
         }
         else {
            // Left spans zero; z and uz bound the gap around zero where the product stays above
            // upperBound.
            double z = IlcFloat.roundUp(upperBound / ls1);
            double uz = IlcFloat.roundDown(upperBound / ls0);
            if (z < rs0)
               lb = uz;
            if (rs1 < uz)
               ub = z;
         }
         // Left Operand
         double lc = ls0;
         double uc = ls1;
         if (rs0 >= 0.0) {
            uc = IlcFloat.roundUp(upperBound / rs1);
            if (rs0 > 0.0)
               lc = IlcFloat.roundDown(lowerBound / rs0);
         }
         else if (rs1 <= 0.0) {
            lc = IlcFloat.roundDown(upperBound / rs0);
            if (rs1 < 0.0)
               uc = IlcFloat.roundUp(lowerBound / rs1);
         }
         else {
            double z = IlcFloat.roundUp(upperBound / rs1);
            double uz = IlcFloat.roundDown(upperBound / rs0);
            if (z < ls0)
               lc = uz;
            if (ls1 < uz)
               uc = z;
         }
         left.setDomainRange(lc, uc);
         right.setDomainRange(lb, ub);
      }
   }

   /**
    * With the requested range containing zero, an operand is narrowed only when the other is
    * strictly one-signed, dividing by that operand's bound nearest zero. Example: product [-8, 8]
    * and left [2, 4] give right [-4, 4]. If an operand spans zero, the other operand is left
    * unchanged.
    */
   private void narrowMixed(double lowerBound, double upperBound) {
      double ls0 = left.getDomainLB();
      double ls1 = left.getDomainUB();
      double rs0 = right.getDomainLB();
      double rs1 = right.getDomainUB();
      // - Right operand
      if (ls0 > 0.0)
         right.setDomainRange(IlcFloat.roundDown(lowerBound / ls0),
                              IlcFloat.roundUp(upperBound / ls0));
      else if (ls1 < 0.0)
         right.setDomainRange(IlcFloat.roundDown(upperBound / ls1),
                              IlcFloat.roundUp(lowerBound / ls1));
      // Left Operand
      if (rs0 > 0.0)
         left.setDomainRange(IlcFloat.roundDown(lowerBound / rs0),
                             IlcFloat.roundUp(upperBound / rs0));
      else if (rs1 < 0.0)
         left.setDomainRange(IlcFloat.roundDown(upperBound / rs1),
                             IlcFloat.roundUp(lowerBound / rs1));
   }

   public final synchronized String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("(");
      sb.append(left);
      sb.append(" * ");
      sb.append(right);
      sb.append(")");
      return sb.toString();
   }

}
