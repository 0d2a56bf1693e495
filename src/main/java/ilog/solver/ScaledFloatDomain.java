package ilog.solver;

final class ScaledFloatDomain extends FloatDomainBase {
   
   public ScaledFloatDomain(double coef, PNumExpr e) {
      super(coef, e);   
   }
   
   /**
    * An empty expr gives -infinity here and +infinity in getScaledLB; as this expression's lower
    * and upper bounds they read as the unbounded range of a NaN.
    */
   public double getScaledUB() {
      double v = coef * expr.getDomainUB();
      return expr.isEmpty() ? Double.NEGATIVE_INFINITY : IlcFloat.roundDown(v);
   }

   public double getScaledLB() {
      double v = coef * expr.getDomainLB();
      return expr.isEmpty() ? Double.POSITIVE_INFINITY : IlcFloat.roundUp(v);
   }
   public void setDomainLB(double newMin) {
      // With a delegate set, every bound update goes to it. Otherwise the bound is divided by coef
      // and applied to the opposite side of expr.
      if (delegate != null)
         delegate.setDomainLB(newMin);
      else
         expr.setDomainUB(IlcFloat.roundUp(newMin/coef));
   }

   public void setDomainUB(double newMax) {
      if (delegate != null)
         delegate.setDomainUB(newMax);
      else
         expr.setDomainLB(IlcFloat.roundDown(newMax/coef));
   }

   public void setDomainRange(double ilb, double iub) {
      if (delegate != null)
         delegate.setDomainRange(ilb,iub);
      else
         expr.setDomainRange(IlcFloat.roundDown(iub/coef), IlcFloat.roundUp(ilb/coef));
   }
}
