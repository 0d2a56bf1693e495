/*
 * Views a base expression divided by scale with Java's truncating integer division. Bound reads
 * divide the base bounds. Each write widens v into the block of base values whose quotient is v,
 * using long arithmetic so v*scale cannot overflow int. With scale 3, v=2 maps to [6,8], v=-2 maps
 * to [-8,-6], and v=0 maps to [-2,2].
 */
package ilog.solver;

final class ScaledIntView extends ScaledIntVarBase{

    public ScaledIntView(PIntExpression X, int scale){
	super(X, scale);
    }
    
    public int getDomainMin(){
	return base.getDomainMin()/scale;
    }
    
    public int getDomainMax(){
	return base.getDomainMax()/scale;
    }
    
    public void setDomainMin( int v){
	getSolver();
	long t=(long)v*scale;
	// For v <= 0 the lowest base value with quotient v is v*scale-(scale-1). With scale 3 and v=-1
	// that is -5, since -5/3 == -1.
	if (v <= 0)
	    t=t-(scale-1);
	base.setDomainMinLong(t);
    }
    
    public void setDomainMax( int v){
	getSolver();
	long t=(long)v*scale;
	// For v >= 0 the highest base value with quotient v is v*scale+(scale-1). With scale 3 and v=1
	// that is 5.
	if (v >=0 )
	    t=t+(scale-1);
	base.setDomainMaxLong(t);
    }
    
    public void setDomainRange( int mi, int ma){
	getSolver();
	long t1=(long)mi*scale,t2=(long)ma*scale;
	if (ma >=0)
	    t2=t2+(scale-1);
	if (mi <= 0)
	    t1=t1-(scale-1);
	base.setDomainRangeLong(t1,t2);
    }
    
    /**
     * Maps v to its base interval [t1,t2]. Only when that interval lies strictly inside the base
     * bounds must the values be scanned; otherwise overlapping the bounds is enough.
     */
    public boolean isInDomain(int v ){
	getSolver();
	long t1=(long)v*scale, t2=t1;
	if (t1 <=0)
	    t1=t1-(scale-1);
	if (t2 >= 0)
	    t2=t2+(scale-1);
	int bm=base.getDomainMin();
	int bma=base.getDomainMax();
	if ((t2 >= bm) && (t1 <= bma)){
	    if ((t2 < bma) && (bm < t1)){
		// The scanned range is clipped to int so the loop counter cannot overflow.
		int i,rma=(int)Math.min(t2,Integer.MAX_VALUE),rmi=(int)Math.max(t1,
											-Integer.MAX_VALUE);
		for ( i = rmi; i <=  rma ; i++) 
		    if (base.isInDomain(i))
			return true;
		return false;
	    }
	    return true;
	}
	return false;
    }
    
    public void removeDomainValue( int v){
	getSolver();
	if (base.holesOK()){
	    long t1=(long)v*scale, t2=t1;
	    if (t1 <= 0)
		t1=t1-(scale-1);
	    if (t2 >= 0)
		t2=t2+(scale-1);
	    // The whole block of base values sharing quotient v is removed together.
	    base.removeDomainIntervalLong(t1,t2);
	}
    }
    
    public void removeDomainInterval( int mi, int ma){
	getSolver();
	if (!base.holesOK())
	    return;
	if (mi <= ma){
	    long t1=(long)mi*scale, t2=(long)ma*scale;
	    if (t1 <= 0)
		t1=t1-(scale-1);
	    if (t2 >= 0)
		t2=t2+(scale-1);
	    base.removeDomainIntervalLong(t1,t2);
	}
    }

}
