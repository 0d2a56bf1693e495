package ilog.solver;

import ilog.concert.IloIntToIntFunction;
import ilog.concert.IloIntToNumFunction;

import java.util.NoSuchElementException;

/**
  * Implements a collection of integer variables.
  *
  * Domains of individual variables are [0..size]. 
  * 
  * A collection has a cardinality variable, the sum of the individual variables.
  */
class IntVarCollection extends IntBagVarState implements IlcPIntCollectionVarInterface {

  //  -----------------------
  // States
  final IlcSolver solver;           // Solver (internal)
  public String _name;              // Collection variable name (internal)

  final PIntExpression cardinality; // Collection cardinality
  final PIntExpression requiredCardinality;
                   //  (internal) sum of the individual variables, used for domain sizes
  final IlcPIntAbstractVar vars[];  // Individual variables (internal)
  int values[];                    // Values associated to vars (internal)
  final int minValue;              // Lower bound on values
  final int maxValue;              // Upper bound on values

  //  ------------------------------
  //  Building hooks
  public IntVarCollection(IlcSolver solver,
                    int min, int max, int size,
                    String name) throws IlcSolverError {
    super();
    this.solver = solver;
    solver.incrementVariableCount();
    this._name  = name;
    minValue = min;
    maxValue = max;
    // One variable per value in [min..max], so min=3, max=5 gives three variables for values 3, 4
    // and 5.
    int nbvar = maxValue - minValue + 1;
    vars = new IlcPIntAbstractVar[nbvar];
    for (int i=0 ; i<nbvar; i++)
      vars[i] = IlcPIntAbstractVar.intVar(solver, 0, size);
    cardinality = PIntExpression.sum(vars);
    cardinality.notifyDomainChange();
    requiredCardinality = PIntExpression.sum(vars);

    // A null values array marks the dense layout, where index i stands for minValue + i; every
    // lookup below branches on this.
    values = null;
  }

  public IntVarCollection(IlcSolver solver, 
                    ExtractedIntSet values, int size, 
                    String name) throws IlcSolverError {
    super();
    this.solver = solver;
    solver.incrementVariableCount();
    this._name  = name;
    int nbvar   = 0;
    // Both bounds start inverted, so an empty set leaves minValue above maxValue and every value
    // loop then runs zero times.
    int minv    = Integer.MAX_VALUE;
    int maxv    = - Integer.MAX_VALUE;
    for (IlcIterator i = values.getIterator(); i.hasNext(); ) {
      int current = i.nextValue();
      minv = Math.min(minv, current);
      maxv = Math.max(maxv, current);
      ++nbvar;
    }
    minValue = minv;
    maxValue = maxv;
    vars     = new IlcPIntAbstractVar[nbvar];
    this.values = new int[nbvar];
    // A second pass over a fresh iterator stores values in iteration order, so index k of values
    // matches index k of vars.
    IlcIterator i = values.getIterator();
    for (int k = 0; k < nbvar; k++) {
      vars[k] = IlcPIntAbstractVar.intVar(solver, 0, size);
      this.values[k] = i.nextValue();
    }
    cardinality = PIntExpression.sum(vars);
    cardinality.notifyDomainChange();
    requiredCardinality = PIntExpression.sum(vars);
  }

  //  -----------------------
  //  Basic operations
  public IlcSolver getSolver()	{
    return solver;
  }

  /**
    * Gets the cardinality variable of the collection.
    */
  public PIntExpression getCardinality() {
    return cardinality;
  }

  /**
    * Gets value associated with var idx from the collection of vars.
    */
  public int getValue(int idx) {
    // With min=3 and a null values array, index 2 maps to value 5.
    if (this.values != null)
      return values[idx];
    else
      return minValue + idx;
  }

  /**
    * Is value valid? Returns TRUE iff val is in values.
    */
  boolean containsValue(int idx) {
    if (values == null) {
      return minValue <= idx && idx <= maxValue;
    } else {
      int k = values.length;
      int i = 0;
      while (i<k) {
        if(values[i]==idx) return true;
        i++;
      }
      return false;
    }
  }

  /**
    * Gets the index of given value in the collection of vars.
    */
  int valueIndex(int val) {
    if (values == null) {
      return val-minValue;
    } else {
      int val_idx = 0;
      int k = values.length;
      while (val_idx < k && values[val_idx] != val)
        val_idx++;
      // Returns -1 when the value is absent, so callers test containsValue first before indexing
      // vars.
      return val_idx < k ? val_idx : -1;
    }
  }

  /**
    * Gets the variable for a given value.
    *<P>Retrieve the integer variable associated with value.
    */
  IlcPIntAbstractVar varOf(int val) {
    // An absent value gets a fresh variable fixed to 0, so reads report a count of 0 and lowering
    // its max to 0 does nothing.
    return containsValue(val) ?
           vars[valueIndex(val)] :
           IlcPIntAbstractVar.intVar(getSolver(), 0, 0);
  }

  /**
    * Gets the value of a variable still free in the collection.
    *<P>Returns maxValue+1 if all variables have been assigned a value.
    *<P>Use "isBound" before getting your search goal.
    */
  public int chooseValue() {
    for (int i=0; i<vars.length; i++)
      if (!vars[i].isBound())
        return values != null ? values[i] : i+minValue;
    // maxValue+1 lies outside the value range, so callers can tell "all bound" apart from any real
    // value.
    return  maxValue+1;
  }

  /**
    * Is bound test.
    */
  public boolean isBound() {
    for (int i=0; i<vars.length; i++)
      if (!vars[i].isBound())
        return false;
    return true;
  }

  /**
    * Domain is required test.
    */
  public boolean isDomainRequired(int val) {
    // A value is required once its variable's minimum count is positive, and possible while its
    // maximum is positive.
    return getDomainCountMin(val) > 0;
  }

  /**
    * Domain is possible test.
    */
  public boolean isDomainPossible(int val) {
    return getDomainCountMax(val) > 0;
  }

  public boolean isInDomain(int val) {
    return isDomainPossible(val);
  }

  /**
    * Gets the lower bound of the collection (the first possible value).
    */
  public int getDomainMin() {
    for (int i=0, k=vars.length; i<k; i++)
      if (vars[i].getDomainMax() > 0)
         return getValue(i);
    // An empty possible set gives maxValue+1 here and minValue-1 from getDomainMax, so min exceeds
    // max.
    return maxValue+1;
  }

  /**
    * Gets the upper bound of the collection (the last possible value).
    */
  public int getDomainMax() {
    for (int i=vars.length-1; i>=0; i--)
      if (vars[i].getDomainMax() > 0)
         return getValue(i);
    return minValue-1;
  }

  /**
    * Sets the lower bound of the collection (the first possible value).
    */
  public void setDomainMin(int min) {
    // Excluding a value means capping its count at 0; values absent from a sparse set are skipped.
    for (int i=minValue; i<min; i++)
      if (containsValue(i))
        varOf(i).setDomainMax(0);
  }

  /**
    * Sets the upper bound of the collection (the last possible value).
    */
  public void setDomainMax(int max) {
    for (int i=maxValue; i>max; i--)
      if (containsValue(i))
        varOf(i).setDomainMax(0);
  }

  /**
    * Gets the smallest integer greater than argument in the domain of the collection.
    *<P> The argument itself is 
    * returned when no value greater than argument is in the collection.
    */
  public int getNextHigher(int current) {
    for (int i=current+1 ; i<=maxValue ; i++)
      if (containsValue(i) && varOf(i).getDomainMax() > 0)
        return i;
    // Returning the argument itself signals that no higher possible value exists.
    return current;
  }

  /**
    * Removes a value from the collection.
    */
  public void removeDomainValue(int val) {
    removeDomainPossible(val);
  }

  //  -----------------------
  //  Advanced operations
  public IlcIterator deltaIterator() {
    return new DeltaIterator();
  }
  public IlcIterator getDomainRequiredIterator() {
    return new RequiredIterator(this);
  }
  public IlcIterator getDomainPossibleIterator() {
    return new PossibleIterator(this);
  }

  // waking conditions
  public void whenRange(IlcDemon d) {
    whenDomain(d);
  }
  public void whenDomain(IlcDemon d) {
    // A range change on any single count variable counts as a domain change of the whole
    // collection.
    for (int i = 0, k=vars.length; i<k; i++)
      vars[i].whenRange(d);
  }
  public void whenValue(IlcDemon d) {
    // One proxy is shared by all variables; it forwards only once every count variable is bound.
    WhenValueDemon proxy =  new WhenValueDemon(d);
    for (int i = 0, k=vars.length; i<k; i++)
      vars[i].whenValue(proxy);
  }

  void installRangeDemons(BagVarDemon wvn) {
    for (int i = 0, k=vars.length; i<k; i++) {
      // Each demon carries the value it stands for, so the listener gets a value rather than an
      // index.
      RequiredDemon d = new RequiredDemon(vars[i],
                                          getValue(i), wvn);
      vars[i].whenRange(d);
    }
  }
  void installValueDemons(BagVarDemon wvn) {
    for (int i = 0, k=vars.length; i<k; i++) {
      ValueDemon d = new ValueDemon(vars[i],
                                    getValue(i), wvn);
      vars[i].whenValue(d);
    }
  }
  void whenValueRequired(BagVarDemon wvn) {
    installRangeDemons(wvn);
  }
  void whenValueRemoved(BagVarDemon wvn) {
    installValueDemons(wvn);
  }

  //  -----------------------
  //  Advanced operations
  public boolean requiredIsEmpty() {
    for (int i=minValue ; i<=maxValue ; i++)
      if (containsValue(i) && varOf(i).getDomainMin()>0)
        return false;
    return true;
  }
  public int getDomainRequiredSize() {
    // Required size is the least possible total count and possible size the greatest, both read
    // from the sum of the counts.
    return requiredCardinality.getDomainMin();
  }
  public int getDomainPossibleSize() {
    return requiredCardinality.getDomainMax();
  }
  public void addDomainRequired(int val) {
    if (containsValue(val)) {
      varOf(val).setDomainMin(1);
    } else {
      // A value outside the collection can never be required, so requiring it fails the search.
      getSolver().fail();
    }
  }
  public void removeDomainPossible(int val) {
    if (containsValue(val))
      varOf(val).setDomainMax(0);
  }

  public int getDomainCountMin(int val) {
    return containsValue(val) ?
      varOf(val).getDomainMin() : 0;
  }
  public int getDomainCountMax(int val) {
    return containsValue(val) ?
      varOf(val).getDomainMax() : 0;
  }
  public void setDomainCountMin(int val, int mincount) {
    if (containsValue(val)) {
      varOf(val).setDomainMin(mincount);
    } else if (mincount > 0) {
      getSolver().fail();
    }
  }
  public void setDomainCountMax(int val, int maxcount) {
    // An absent value's count is already 0, so any maximum is met and nothing changes.
    if (containsValue(val))
      varOf(val).setDomainMax(maxcount);
  }
  public void setDomainCountRange(int val, int mincount, int maxcount) {
    if (containsValue(val)) {
      varOf(val).setDomainRange(mincount, maxcount);
    } else if (mincount > 0) {
      getSolver().fail();
    }
  }

  //  -----------------------
  //  Pretty printing
  public synchronized String toString() {
    StringBuffer txt = new StringBuffer();
    if (_name != null)
      txt.append(_name);
    txt.append("[");
    // Lists only values that may still occur, each followed by its count variable.
    for (int i=minValue; i<=maxValue; i++)
      if (containsValue(i)) {
        int idx = valueIndex(i);
        if (vars[idx].getDomainMax() != 0) {
          txt.append(getValue(idx));
          txt.append(vars[idx]);
          txt.append(" ");
        }
      }
    txt.append("] (");
    txt.append(cardinality);
    txt.append(")");
    return txt.toString();
  }

  // Creates sum expressions.
  public PIntExpression sum() throws IlcSolverError {
    int[] taVal;
    // The dense layout has no values array, so the weights minValue+i are built here.
    if(values==null) {
      taVal = new int[vars.length];
      for (int i=0;i<vars.length;i++) taVal[i] = minValue+i;
    } else {
      taVal = values;
    }
    return new WeightedSumConstraint(taVal, vars, cardinality);
  }

  public PIntExpression sum(IloIntToIntFunction mu) throws IlcSolverError {
    int[] taVal = new int[vars.length];
    if(values != null) {
      for (int i=0;i<vars.length;i++)
        taVal[i] = mu.getValue(values[i]);
    } else {
      for (int i=0;i<vars.length;i++)
        taVal[i] = mu.getValue(i+minValue);
    }
    return new WeightedSumConstraint(taVal, vars, cardinality);
  }

  public PNumExpr sum(IloIntToNumFunction mu) throws IlcSolverError {
    double[] taVal = new double[vars.length];
    if (values != null) {
      for (int i=0;i<vars.length;i++)
        taVal[i] = mu.getValue(values[i]);
    } else 
      for (int i=0;i<vars.length;i++)
        taVal[i] = mu.getValue(i+minValue);
    return new ScalarSum(taVal, vars, cardinality);
  }

  public PIntExpression maxOfCurrentRequired() throws IlcSolverError {
    return new PIntBagMaxOfCurrentRequired(vars);
  }

  final class ValueDemon extends IlcDemon {
    IlcPIntAbstractVar variable;
    int value;
    BagVarDemon listener;
    public ValueDemon(IlcPIntAbstractVar var, int val,
                      BagVarDemon wvn) {
      super();
      variable = var;
      value    = val;
      listener = wvn;
    }
    public void propagate() {
      // Fires only when the count variable becomes bound to 0, that is, when the value is
      // excluded.
      if (variable.getDomainValue()==0)
        listener.propagate(value);
    }
  }
  final class RequiredDemon extends IlcDemon {
    IlcPIntAbstractVar variable;
    int value;
    BagVarDemon listener;
    public RequiredDemon(IlcPIntAbstractVar var, int val,
                         BagVarDemon wvn) {
      super();
      variable = var;
      value    = val;
      listener = wvn;
    }
    public void propagate() {
      // Fires only on the step where the minimum first rises above 0, so each value is reported
      // once as newly required.
      if (variable.getOldMin()<=0 && variable.getDomainMin()>0)
        listener.propagate(value);
    }
  }
  final class WhenValueDemon extends IlcDemon {
    final IlcDemon delegate;
    public WhenValueDemon(IlcDemon d) {
      super();
      delegate = d;
    }
    public void propagate() {
      if (IntVarCollection.this.isBound())
        delegate.propagate();
    }
    public synchronized String toString() {
      StringBuffer txt = new StringBuffer();
      txt.append("WhenValue demon for ");
      txt.append(delegate);
      txt.append(" on ");
      txt.append(IntVarCollection.this.toString());
      return txt.toString();
    }
    
  }

  // an iterator of the delta of a collection
  class DeltaIterator extends IlcIterator {
    final private IntVarCollection owner;
    int i;
    boolean hasnext;
    DeltaIterator() {
      owner = IntVarCollection.this;
      // Starting one below minValue lets next() scan from the first value; the constructor moves
      // to the first changed value.
      i = owner.minValue - 1;
      next();
    }
    private void next() {
      hasnext = false;
      while (++i <= owner.maxValue) {
        if (owner.containsValue(i)) {
          // we should check
          // if the delta is empty
          IlcPIntAbstractVar var = owner.varOf(i);
          // A value is in the delta if its variable lost inner values or either bound moved.
          if (var.removedIterator().hasNext() ||
              var.getOldMin() != var.getDomainMin() ||
              var.getOldMax() != var.getDomainMax()) {
            hasnext = true;
            return;
          }
        }
      }
    }
    public boolean hasNext() {
      return hasnext;
    }
    public int nextValue() {
      // The value to return is kept before next() moves to the following changed value.
      int oldi = i;
      next();
      return oldi;
    }
  } // end of class DeltaIterator

  // an iterator of the required of a collection
  final static class RequiredIterator extends IlcIterator {
    IntVarCollection owner;
    int i;
    boolean hasnext;
    RequiredIterator(IntVarCollection coll) {
      owner = coll;
      i = owner.minValue - 1;
      hasnext = false;
      // The scan finds the first required value eagerly so hasNext is correct before any nextValue
      // call.
      for (int j=owner.minValue;j<=owner.maxValue;j++)
        if (owner.containsValue(j) &&
            owner.varOf(j).getDomainMin()>0) {
          hasnext = true;
          i = j;
          break;
        }
    }
    public boolean hasNext() {
      return hasnext;
    }
    public int nextValue() {
      // Calling past the end throws rather than returning a stale value.
      if (!hasnext)
        throw new NoSuchElementException
          ("No more required for "+owner);
      int currenti = i;
      hasnext = false;
      for (int j=i+1;j<=owner.maxValue;j++)
        if (owner.containsValue(j) &&
            owner.varOf(j).getDomainMin()>0) {
          hasnext = true;
          i = j;
          break;
        }
      return currenti;
    }
  } // end of class RequiredIterator

  // an iterator of the possible values of a collection
  final static class PossibleIterator extends IlcIterator {
    IntVarCollection owner;
    int i;
    boolean hasnext;
    PossibleIterator(IntVarCollection coll) {
      owner = coll;
      i = owner.minValue - 1;
      hasnext = false;
      // Same scan as RequiredIterator, but tests the maximum count, so it yields values still
      // possible.
      for (int j=owner.minValue;j<=owner.maxValue;j++)
        if (owner.containsValue(j) &&
            owner.varOf(j).getDomainMax()>0) {
          hasnext = true;
          i = j;
          break;
        }
    }
    public boolean hasNext() {
      return hasnext;
    }
    public int nextValue() {
      if (!hasnext)
        throw new NoSuchElementException
          ("No more required for "+owner);
      int currenti = i;
      hasnext = false;
      for (int j=i+1;j<=owner.maxValue;j++)
        if (owner.containsValue(j) &&
            owner.varOf(j).getDomainMax()>0) {
          hasnext = true;
          i = j;
          break;
        }
      return currenti;
    }
  } // end of class PossibleIterator

} // end of class IntVarCollection
