package ilog.solver;

import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/** <b>Description</b> <p> The abstract class IlcUserConstraint is the
    entry point to create a new user defined constraint. Subclasses
    must define post and propagate.

    <p><b>Additional Methods </b> <p> <ul> <li> metaPost: adds a demon
    on the constraint; not implemented by default.

    <li> isViolated: allows to indicate that a constraint is violated;
    returns false by default.

    <li> makeOpposite: allows to define the opposite of this user
    defined constraint; returns null by default.

    </ul>
*/
public abstract class IlcUserConstraint extends IlcConstraint {

  /** The solver on which this constraint has been constructed. */
  IlcSolver solver;

  /** @param solver The solver on which this user constraint is constructed. */
  protected IlcUserConstraint(IlcSolver solver)
  {
    super();
    this.solver = solver;
    resetExtracted(solver);
  }

  /** Used to construct the effective propagator.
      @param solver The solver on which this user constraint is extracted.
      @exception IloException Declared by the extraction interface.
      @return A new instance of an effective propagator. */
  public Object extract(IlcSolver solver) 
    throws IloException
  {
    // Each extraction builds a new propagator that forwards every call back to this constraint.
    // All user state therefore stays on the constraint object.
    return new ConstraintPropagator();
  }

  /** @return The propagator generated for this user constraint. */
  protected IlcPPropagator getPropagator(){
    return _extractedPropagator;
  }

  /** Accessor to the Solver on which this user constraint is constructed. 
      @return The Solver on which this user constraint is constructed. */
  public IlcSolver getSolver() {
    return solver;
  }

  /** <i>For internal use only.</i> 
      Generates a copy of a user defined constraint. This implementation uses
      Java reflection to automatically copy all user-defined constraints.
      @param manager copy manager
      @exception IloException Raised while copying a field.
      @return the copy */
  public IloCopyable makeCopy(IloCopyManager manager) throws IloException {
      // The copy is bound to the solver of the target modeler. The cast throws ClassCastException
      // if that modeler is not an IloSolverFactory.
      IlcSolver otherSolver = ((IloSolverFactory)manager.getModeler()).getSolver();

      IloCopyable newCstr = null;
      try {
        // Only fields declared by the concrete subclass are visited. Inherited fields such as
        // solver are not copied here; they are set through the constructor call below.
        Field[] fields = getClass().getDeclaredFields();
        // The concrete subclass must declare a constructor taking exactly one IlcSolver, otherwise
        // NoSuchMethodException is rethrown. The IlcSolver Class object is cached after the first
        // lookup.
        Constructor constr = getClass().getDeclaredConstructor(new Class[] { classCache == null ? classCache=loadClass("ilog.solver.IlcSolver") : classCache });
          boolean oldConstructorAccessible = constr.isAccessible();
        // Access is forced so private constructors and fields can be used, and it is put back to
        // its previous state afterwards.
        constr.setAccessible(true);
        newCstr = (IloCopyable)constr.newInstance(new Object[] {otherSolver});
        constr.setAccessible(oldConstructorAccessible);
        for (int i = 0; i < fields.length; i++) {
          Field fld = fields[i];
          if (Modifier.isStatic(fld.getModifiers()) && Modifier.isFinal(fld.getModifiers()))
            continue;
          boolean oldFieldAccessible = fld.isAccessible();
          fld.setAccessible(true);
          Object v = fld.get(this);
          // IloCopyable values are copied through the manager so they belong to the new model.
          // Every other value, including arrays and collections, is shared by reference with the
          // original.
          if (v instanceof IloCopyable) 
            fld.set(newCstr, manager.getCopy((IloCopyable)v));
          else
            fld.set(newCstr, v);
            fld.setAccessible(oldFieldAccessible);
        }
      } catch (InvocationTargetException e) {
        // Every reflection failure becomes an unchecked RuntimeException that keeps only the
        // cause's text.
        throw new RuntimeException("Problem in makeCopy : " + e);
      } catch (NoSuchMethodException e) {
        throw new RuntimeException("Problem in makeCopy : " + e);
      } catch (InstantiationException e) {
        throw new RuntimeException("Problem in makeCopy : " + e);
      } catch (IllegalArgumentException e) {
        throw new RuntimeException("Problem in makeCopy : " + e);
      } catch (IllegalAccessException e) {
        throw new RuntimeException("Problem in makeCopy : " + e);
      }
      
      return newCstr;

  }

  /** <i>For internal use only.</i> 
      Informs the copy manager that this user constraint needs a copy. All
      variables this user constraint depends on are informed via reflection.
      @param check copy manager collect variables helper
      @exception IloCopyManager.Check A variable this user constraint depends 
                                      on needs a copy.*/
  public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {

      try {
        // This mirrors makeCopy: only fields declared on the concrete class are visited, and only
        // IloCopyable values are reported to the check.
        Field[] fields = getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
          Field fld = fields[i];
          boolean oldFldAccessible = fld.isAccessible();
          fld.setAccessible(true);
          Object v = fld.get(this);
          if (v instanceof IloCopyable)
            ((IloCopyable)v).needCopy(check);
          fld.setAccessible(oldFldAccessible);
        }
      } catch (IllegalArgumentException e) {
        throw new RuntimeException("Problem in needCopy : " + e);
      } catch (IllegalAccessException e) {
        throw new RuntimeException("Problem in needCopy : " + e);
      }

  }
  /** The method to post this constraint. */
  public abstract void post();

  /** The method to execute on every constraint propagation. */
  public abstract void propagate();

  /** An optional method that can be used to define the opposite of this user
      defined constraint.
      @return the opposite of this user constraint (null if no opposite
      is defined).*/
  public IlcConstraint makeOpposite(){
    return null;
  }

  /** The method to use to add a demon on the new user defined
      constraint. Not implemented by default.
      @param demon the demon to add in the user defined constraint. */
  public void metaPost(IlcDemon demon){
    // By default demons are refused. A subclass must override this to support metaPost.
    throw new IlcSolverRuntimeError.MetaPost(this);
  }

  /** To know if the user side constraint is violated.
      By default, any user defined constraint is not violated.
      @return false. */
  public boolean isViolated(){
    return false;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Effective Propagator
  ///////////////////////////////////////////////////////////////////////////

  /** The effective propagator, delegating to the user constraint. */
  class ConstraintPropagator extends IlcPPropagator { 

    private final IlcUserConstraint _ctr;
    
    ConstraintPropagator(){
      super();
      _ctr = IlcUserConstraint.this;
    }

    public void post() {
      _ctr.post();
    }

    public void propagate() {
      _ctr.propagate();
    }

    public void metaPost(IlcDemon demon)
    {
      _ctr.metaPost(demon);
    }

    /** @return the propagator of the opposite constraint, or a
	FailPropagator if no opposite is defined. */
    public IlcPPropagator makeOpposite(){
      // With no opposite defined, the negation is represented by a FailPropagator on the same
      // solver.
      IlcConstraint ctr = _ctr.makeOpposite();
      if (ctr==null)
        return new FailPropagator(_ctr.solver);
      else
        return ctr.getPropagator(_ctr.solver);
    }

     public boolean isViolated() {
       return _ctr.isViolated();
     }

    public String toString() {
      return _ctr.toString();
    }
  }

  /**
   * Caches the IlcSolver class for the constructor lookup in makeCopy. Access is unsynchronized,
   * but a race only repeats the lookup and returns the same Class.
   */
  static Class classCache;
  static Class loadClass(String name) {
      try {
          return Class.forName(name);
      } catch (ClassNotFoundException e) {
          // A missing class is turned into an Error rather than a checked exception.
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
