/*
 * Runtime exception for solver failures, with a family of nested subclasses that each prefix the
 * message with a fixed phrase naming the failure. The base constructors are private, so only the
 * nested classes can create instances. Every nested constructor is package-private, so code
 * outside the package can catch the public subclasses but not construct them. Extraction also
 * keeps the exception that caused it, and MetaPost builds its message from the constraint or
 * propagator lacking metaPost.
 */
package ilog.solver;

import ilog.concert.IloRuntimeException;

/**
 * This runtime exception is thrown by JSolver
 * during the execution
 * of JSolver in various failure cases.
 */
public class IlcSolverRuntimeError extends IloRuntimeException {
  /**
   * Private, so only classes nested here can extend this type.
   */
  private IlcSolverRuntimeError() {
  }
  private IlcSolverRuntimeError(String message) {
    super(message);
  }
  class UnusedNestedError {}
  /**
   * The message is the fixed prefix plus the given text; for example "foo" becomes "Undefined
   * Method foo".
   */
  static class UndefinedMethodError extends IlcSolverRuntimeError {
    UndefinedMethodError(String message) {
      super("Undefined Method " + message);
    }
  }
  static class DecConstCreationError extends IlcSolverRuntimeError {
    DecConstCreationError(String message) {
      super("Cannot create DecConst " + message);
    }
  }
  static class DecVarCreationError extends IlcSolverRuntimeError {
    DecVarCreationError(String message) {
      super("Cannot create DecVar " + message);
    }
  }
  static class FloatVarCreationError extends IlcSolverRuntimeError {
    FloatVarCreationError(String message) {
      super("Cannot create FloatVar " + message);
    }
  }
  static class ScaleError extends IlcSolverRuntimeError {
    ScaleError(String message) {
      super("Scale error: " + message);
    }
  }
  static class PrecisionError extends IlcSolverRuntimeError {
    PrecisionError(String message) {
      super("Precision error: " + message);
    }
  }

  /**
   * Public so callers can catch extraction failures and retrieve the underlying exception.
   */
  public static class Extraction extends IlcSolverRuntimeError {
    /**
     * Stored only in this field; the super call receives just the message, so the cause is reached
     * through initialException.
     */
    Exception cause;

    public Exception initialException() {
      return cause;
    }

    Extraction(String message, Exception cause) {
      super("Error during extraction: " + message);
      this.cause = cause;
    }
  }
  
  public static class StudentLicense extends IlcSolverRuntimeError{
    StudentLicense(String message){
      super("Student License: " + message);
    }
  }
  
  /**
   * Takes no argument; its fixed text says reversible modifiers and addReversibleAction need an
   * active search.
   */
  public static class AddReversibleActionWithoutSearch extends IlcSolverRuntimeError {
    AddReversibleActionWithoutSearch() {
      super("There is no active search at the moment, you cannot use reversible modifiers or IlcSolver.addReversibleAction()");
    }
  }

  static class IlcSolutionError extends IlcSolverRuntimeError {
    IlcSolutionError(String message) {
      super("IlcSolution : " + message);
    }
  }
  static class InternalError extends IlcSolverRuntimeError {
    InternalError(String message) {
      super("Internal error: " + message);
    }
  }
  public static class Addition extends IlcSolverRuntimeError {
    Addition(String message) {
      super("Error during addition: " + message);
    }
  }
  public static class MetaPost extends IlcSolverRuntimeError {
    MetaPost(IlcConstraint constraint) {
      // The message starts with the constraint's string form, so a user constraint's toString
      // appears in the error text.
      super(constraint + ".metaPost not implemented");
    }
    MetaPost(IlcPPropagator propagator) {
      super(propagator + ".metaPost not implemented");
    }
  }
  /**
   * Fixed message with no details about which arrays differ.
   */
  public static class BadSizeArray extends IlcSolverRuntimeError {
    BadSizeArray() {
      super("The arrays must be of equal size.");
    }
  }

  public static class EmptyArray extends IlcSolverRuntimeError {
    EmptyArray() {
      super("The size of the array of values must be greater that 0.");
    }
  }

  /**
   * Fixed message for reading the value of an expression that is not yet bound.
   */
  public static class ExpressionNotBound extends IlcSolverRuntimeError {
    ExpressionNotBound() {
      super("You are trying to get the value of an unbound expression");
    }
  }

  public static class UnsupportedOperation extends IlcSolverRuntimeError {
    UnsupportedOperation(String message) {
      super("Unsupported operation: " + message);
    }
  }

  public static class InvalidOperation extends IlcSolverRuntimeError {
    InvalidOperation(String message) {
      super("Invalid operation: " + message);
    }
  }

  public static class InvalidArgument extends IlcSolverRuntimeError {
    InvalidArgument(String message) {
      super("Invalid argument: " + message);
    }
  }

  public static class OutOfMemory extends IlcSolverRuntimeError {
    OutOfMemory(String message) {
      super("Out of memory: " + message);
    }
  }

  public static class CommitFailed extends IlcSolverRuntimeError {
    CommitFailed(String message) {
      super("Commit failed: " + message);
    }
  }

  public static class InconsistentStatus extends IlcSolverRuntimeError {
    InconsistentStatus(String message) {
      super("Inconsistent status: " + message);
    }
  }

  public static class BadDomainError extends IlcSolverRuntimeError {
    BadDomainError(String message) {
      super("Bad domain " + message);
    }
  }

  /**
   * The message is "Empty domain " followed by the given text.
   */
  public static class EmptyDomainError extends IlcSolverRuntimeError {
    EmptyDomainError(String message) {
      super("Empty domain " + message);
    }
  }
}
