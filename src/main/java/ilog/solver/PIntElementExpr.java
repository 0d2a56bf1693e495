/*
 * Integer expression equal to values[index], where both the index and each entry are solver
 * integer expressions. Its range is the hull of the entries whose index values are still in the
 * index domain. Range bounds, single values, removed values and removed intervals narrow the index
 * to entries that stay compatible, and once the index is bound they act on the chosen entry
 * directly. Demons registered on this expression are spread over the index and the entries.
 */
package ilog.solver;

// Sequence interpreted as an integer variable:
// Index is such that values[index] must always have a sub-domain 
// included in that of the Index;  

final class PIntElementExpr extends IntVarView2 {

  // PIntegerExpressions accessed by the index

   protected final PIntExpression[] _values;

   public IlcSolver getSolver() {
     return _var.getSolver();
   }

   // The Index Variable
   
   protected final PIntExpression _var;
   
   public PIntElementExpr(PIntExpression[] values, PIntExpression v) {
     _values = values;
     _var = v;
     v.isUsed(this);
     for(int i=0; i<values.length; i++)
       values[i].isUsed(this);
     getSolver();
     initOverflow();
   }

   protected final boolean isOverflowSafe() {
     // Overflow risk is judged from the index expression alone.
     return !_var.hasOverflowRisk();
   }

   protected void computeRange( ) {
     // Fails when no index value addresses an entry; h, the last index value below values.length,
     // ends the scan.
     int nind = _var.getNextHigher(-1); 
     // first valued index 
     if ((nind < 0) || (nind>=_values.length)) fail();  // No index
     int i=nind;
     int h = _var.getNextLower(_values.length);
     // Last valued index

     PIntExpression v = _values[h];   // Nonempty sub-domain
     // The hull starts from entry h and widens with each earlier addressed entry. Example: index
     // {0, 2}, values[0] in [1, 3] and values[2] in [5, 8] give [5, 8] and then [1, 8].
     int dmin = v.getDomainMin();
     int dmax = v.getDomainMax();

     while(i<h) {
       v = _values[i];                // Nonempty sub-domain
       int dv = v.getDomainMin();
       if (dv<dmin) dmin = dv;
       int sdv = v.getDomainMax();
       if (sdv>dmax) dmax = sdv;
       i = _var.getNextHigher(i);
     }
     lowerBound = dmin;
     upperBound = dmax;
   }

   // Integer value

   protected void setRangeInternal(int l, int u)  {
     int min = getDomainMin();
     int max = getDomainMax();
     // A new range containing the current one changes nothing, and a disjoint one fails.
     if ((l<=min) && (max<=u)) return;
     if ((l>max) || (u<min)) fail();
     if (l == u)  {
       // A single value takes the stricter path, which keeps only entries that contain the value
       // itself rather than entries whose range meets it.
       setSingleValue(l);
     } else {
       PIntExpression v;
       int size = _values.length;
       int imin = _var.getDomainMin();
       int imax = _var.getDomainMax();
       // Index bounds outside 0..values.length-1 are clipped, so only real entries are read.
       if (imin<0) imin = 0;
       if (imax>= size) imax =size-1;
                          // Index values that matter range [imin,imax] 

       int i0 = imin;
       v = _values[i0];   // Nonempty sub-domain
       // Walks up from the lowest index to the first entry whose range meets [l, u].
       while ( (i0 < imax) && 
              ( (v.getDomainMax() < l) || (v.getDomainMin() > u))) {
	 i0 = _var.getNextHigher(i0);
	 v = _values[i0];   // Nonempty sub-domain
       }	
       // Reaching imax means at most that entry fits: it fails if it misses, otherwise the index
       // is fixed. Example: values[0] and values[1] in [0, 5], values[2] in [8, 11] and [l, u] =
       // [10, 12] bind the index to 2.
       if (i0 == imax) { 

	 // The index could be set

	 v = _values[imax]; // Nonempty sub-domain
	 if ((v.getDomainMax() < l) || (v.getDomainMin() > u)) fail();
	   _var.setDomainValue(imax);	
       } else {
	 int i1 = imax;  
	 v = _values[i1];
	 // The same walk from imax downward finds the last compatible entry i1, and the index is cut
	 // to [i0, i1].
	 while ( (i0 < i1) &&
		 ( (v.getDomainMax() < l) || (v.getDomainMin() > u))) {
	   i1 =  _var.getNextLower(i1);
	   v = _values[i1];   // Nonempty sub-domain
	 }
           // Reducing the index
	 _var.setDomainRange(i0, i1);
	 int lastindex = i0;
	 // Incompatible index values between i0 and i1 are removed only when the index supports holes.
	 // The loop stops when getNextHigher stops advancing or reaches i1.
	 if (_var.holesOK()) {
	   int inext = _var.getNextHigher(lastindex);
	   while((lastindex != inext) && (inext < i1)) {
	     // inext exists and < i1
	     v = _values[inext];   // Nonempty sub-domain
	     if ((v.getDomainMax() < l) || (v.getDomainMin() > u)) {
	       _var.removeDomainValue(inext);
	     }
	     lastindex = inext;
	     inext = _var.getNextHigher(lastindex);
	   }
	 }
       }
       // With the index bound, getDomainMin is the chosen index, and that entry alone must lie in
       // [l, u].
       if (_var.isBound()) {
	 // One value is possible for _var
	 _values[_var.getDomainMin()].setDomainRange(l,u);
       }
     }
   }

  void setSingleValue(int val) {
    // Keeps only indices whose entry contains val, then fixes the chosen entry to val if a single
    // index remains.
    SetValueOp op = new SetValueOp(val);
    op.applyRestriction();
    if (_var.isBound()) { 
      // The index has been set 
      _values[_var.getDomainMin()].setDomainValue(val);
    }
  }

  class SetValueOp extends ElementRestriction {
    final int value;
    SetValueOp(int v) {value = v;}

    boolean isExcluded(PIntExpression pi) {
      return !pi.isInDomain(value);
    }
  }

  protected void removeValueInternal(int l)  {
    RemoveValueOp op = new RemoveValueOp(l);
    op.applyRestriction();
    // The removal reaches the chosen entry only when that entry supports holes.
    if (_var.isBound() &&  _values[_var.getDomainMin()].holesOK()) {
      // One value is possible for _var
      _values[_var.getDomainMin()].removeDomainValue(l);
    }
  }

  class RemoveValueOp extends  ElementRestriction {
    final int value;
    RemoveValueOp(int v) {value = v;}

    boolean isExcluded(PIntExpression pi) {
      // Only an entry bound to exactly the removed value is excluded, because a wider entry can
      // still take another value.
      return (pi.getDomainMax()) == value  && 
	     (pi.getDomainMin()) == value; 
    }
  }

  protected void removeIntervalInternal(int l, int u)  {
    RemoveIntervalOp op = new RemoveIntervalOp(l,u);
    op.applyRestriction();
    if (_var.isBound() &&  _values[_var.getDomainMin()].holesOK()) {
      // One value is possible for _var
      _values[_var.getDomainMin()].removeDomainInterval(l, u);
    }
  }

  class RemoveIntervalOp extends ElementRestriction {
    final int low;
    final int high;

    RemoveIntervalOp(int l, int h) {
	low = l; 
        high = h; 
    }

    boolean isExcluded(PIntExpression pi) {
      // An entry is excluded when its whole range lies inside [low, high].
      return (low <= (pi.getDomainMin())) && 
             ((pi.getDomainMax()) <= high)  ;
    }
  }

  /**
   * Index narrowing shared by the three restrictions: the same walk as in setRangeInternal, with
   * isExcluded deciding which entries are incompatible.
   */
  abstract class ElementRestriction {
    void applyRestriction() {
      PIntExpression v;
      int size = _values.length;
      int imin = _var.getDomainMin();
      int imax = _var.getDomainMax();
      if (imin<0) imin = 0;
      if (imax>= size) imax =size-1;
                       // Index values that matter range [imin,imax] 

      int i0 = imin;
      v = _values[i0];   // Nonempty sub-domain
      while ( (i0 < imax) && isExcluded(v)) {
	i0 = _var.getNextHigher(i0);
	v = _values[i0];   // Nonempty sub-domain
      }	
      if (i0 == imax) { 

	// The index can be set

	v = _values[imax]; // Nonempty sub-domain
	// Fails when the only remaining entry is excluded, otherwise binds the index to it.
	if (isExcluded(v)) fail();
	  _var.setDomainValue(imax);	
      } else {
	int i1 = imax;  
	v = _values[i1];
	while ( (i0 < i1) && isExcluded(v)) {
	  i1 =  _var.getNextLower(i1);
	  v = _values[i1];   // Nonempty sub-domain
	}
        // Reducing the index
        _var.setDomainRange(i0, i1);
	int lastindex = i0;
	if (_var.holesOK()) {
	  int inext = _var.getNextHigher(lastindex);
	  while((lastindex != inext) && (inext < i1)) {
	    // inext exists and < i1
	    v = _values[inext];   // Nonempty sub-domain
	    if (isExcluded(v)) {
	      _var.removeDomainValue(inext);
	    }
	    lastindex = inext;
	    inext = _var.getNextHigher(lastindex);
	  }
	}
      }
    }

    abstract boolean isExcluded(PIntExpression var); 
  }

  public void whenValue(IlcDemon dm) {
    // With the index bound, a value event of this expression is a value event of the chosen entry.
    if (_var.isBound()) {
      _values[_var.getDomainMin()].whenValue(dm);
    } else {
      // Otherwise the wrapper waits for the index to be bound and then chains the demon onto the
      // chosen entry.
      _var.whenValue(new ElementValueDemon(dm));
    }
  }

  class ElementValueDemon extends IlcDemon {
    final IlcDemon delegate;
    ElementValueDemon(IlcDemon d) {delegate = d;}
    public void propagate() {
      // Runs once the index is bound, so its minimum is the chosen index.
      int val = _var.getDomainMin();
      PIntExpression val_var = _values[val];
      if (val_var.isBound()) {
	// An entry that is already bound has no value event left to wait for, so the delegate is
	// pushed to the solver's propagationTimer at once.
	getSolver().propagationTimer.push(delegate); 
      } else {
	val_var.whenValue(delegate);
      }
    }
  }

  public void whenRange(IlcDemon dm) {
    // The range can change through the index domain or through any entry, so every entry is
    // watched, not only those still addressed.
    _var.whenDomain(dm);
    for(int i=0; i<_values.length; i++) 
      _values[i].whenRange(dm);
  }

  public void whenDomain(IlcDemon dm) {
    _var.whenDomain(dm);
    for(int i=0; i<_values.length; i++) 
      _values[i].whenDomain(dm);
  }

  public  int getDomainSizeInternal( ) {
    // Size is max - min + 1, holes included, computed in long because it can exceed int, e.g. for
    // bounds Integer.MIN_VALUE and Integer.MAX_VALUE.
    return PIntExpression.safeCastPosLong(((long)getDomainMax() - (long)getDomainMin() + 1));
  }

  protected DemonHolder[] getVars(){
    DemonHolder[] vars = new DemonHolder[_values.length+1];
    System.arraycopy(_values, 0, vars, 0, _values.length);
    // Entries come first and the index last, in one array of length values.length + 1.
    vars[_values.length]=_var;
    return vars;
  }
  
  protected boolean isInDomainInternal(int l) {
    // With the index unbound every value is reported as possible, without checking any entry.
    boolean b = true;
    if (_var.isBound()) {
      b = _values[_var.getDomainValue()].isInDomain(l);
    }
    return b;
  }

  public synchronized String toString() {
    if (intVar != null) return super.toString();
    StringBuffer s = new StringBuffer();
    s.append("IlcPElem:");
    s.append((char)'[');
    int ii = _var.getNextHigher(-1);
    // An index with no value in 0..values.length-1 is printed as Bad Index followed by the index.
    if ((ii<0)||(ii>=_values.length)) {
      s.append("Bad Index:");
      s.append(_var);
    } else {
      int ij = _var.getNextLower(_values.length);
      int i = ii;
      while(i<ij) {
        s.append(" ");
        PIntExpression v = _values[i];
        s.append(v);
        i = _var.getNextHigher(i);
      }
      s.append(" ");
      // The last addressed entry is appended after the loop, because the loop stops before it.
      PIntExpression v = _values[ij];
      s.append(v);
    }
    s.append(" ");
    s.append((char)']');
    return s.toString();
  }

}
