/*
 * Presents a view derived from a base integer expression and an int scale, translating bounds and
 * removals between the two. Reads divide the base bounds by the scale. Writes multiply by the
 * scale in long arithmetic, shift the result by scale+1 depending on the sign, and pass it to the
 * base's long-valued setters.
 */
package ilog.solver;

final class ScaledIntVar extends ScaledIntVarBase {

  public ScaledIntVar(PIntExpression base, int scale) {
    super(base, scale);
  }

  
  public int getDomainMin() {
    int bmax = base.getDomainMax();
    // Integer division truncates toward zero, so a base maximum of 7 with scale 2 gives 3.
    return bmax/scale;
  }

  public int getDomainMax() {
    int bmin = base.getDomainMin();
    return bmin/scale;
  }

 
  public void setDomainMin(int min) {
    getSolver();
    long basemax = min*(long)scale;
    // With min 0 and scale 3, the product 0 is shifted down by 4, so the base maximum becomes -4.
    if (min <= 0) basemax -= (scale+1);
    base.setDomainMaxLong(basemax);
  }

  public void setDomainMax(int max) {
    getSolver();
    long basemin = max*(long)scale;
    if (max >= 0) basemin += (scale+1);
    base.setDomainMinLong(basemin);
  }

  public void setDomainRange(int min, int max) {
    getSolver();
    long basemax = max*(long)scale;
    long basemin = min*(long)scale;
    if (max >= 0) basemax += (scale+1);
    if (min <= 0) basemin -= (scale+1);
    base.setDomainRangeLong(basemax,basemin);
  }

  public boolean isInDomain(int v) {
    getSolver();
    long nv = (v*(long)scale);
    long posmax=nv,posmin=nv;
    if (nv <= 0) posmax += (scale+1);
    if (nv >= 0) posmin -= (scale+1);
    int bmax = base.getDomainMax();
    int bmin = base.getDomainMin();
    if ((posmin < bmin) || (posmax > bmax))
      return false;
    else if ((posmin >= bmax) || (posmax <= bmin))
      return true;
    else {
      // Clamping keeps both loop bounds inside the int range before they are cast.
      posmax = Math.max(posmax,-Integer.MAX_VALUE);
      posmin = Math.min(posmin,Integer.MAX_VALUE);
      for (int val=(int)posmax;val<=posmin;val++)
         if (base.isInDomain(val))
           return true;
      return false;
    }
  }

  public void removeDomainValue(int toremove) {
    getSolver();
    // When the base does not accept holes, the removal is skipped and the domain stays unchanged.
    if (base.holesOK()) {
      long nv = (toremove*(long)scale);
      long posmax=nv,posmin=nv;
      if (nv <= 0) posmax += (scale+1);
      if (nv >= 0) posmin -= (scale+1);
      base.removeDomainIntervalLong(posmax,posmin);
    }
  }

  public void removeDomainInterval(int left, int right) {
    getSolver();
    if (base.holesOK()) {
      // An empty interval removes nothing.
      if (left>right)
        return;
      long nv1 = (right*(long)scale);
      long nv2 = (left*(long)scale);
      if (right >= 0) nv1 += (scale+1);
      if (left <= 0) nv2 -= (scale+1);
      base.removeDomainIntervalLong(nv1,nv2);
    }
  }

}
