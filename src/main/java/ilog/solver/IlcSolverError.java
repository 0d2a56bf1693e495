/*
 * Defines the solver's checked exceptions as nested subclasses of one base, each built with a
 * fixed message about search state, model changes or mixing encoders. The base constructors are
 * private, so only these nested classes, which share its access, can call them.
 */
package ilog.solver;

import ilog.concert.IloException;

/**
 * Base class for IlcSolver exceptions.
 */

public class IlcSolverError extends IloException {
	private IlcSolverError() {
		super();
	}
	private IlcSolverError(String msg) {
		super(msg);
	}
	class PlaceholderError {
	}
	
	public static class WrongSearchNesting extends IlcSolverError {
		WrongSearchNesting() {
			super(
				"Wrong nesting, you cannot create or terminates a search here");
		}
	}
	public static class AlreadyEndedSearch extends IlcSolverError {
		AlreadyEndedSearch() {
			super("The search you are using has already been terminated");
		}
	}
	public static class CannotModifyModel extends IlcSolverError {
		CannotModifyModel() {
			super("You cannot modify the model while a search is active");
		}
	}
	/**
	 * The messages append the expressions' string forms to show which encoders conflict.
	 */
	public static class DifferentEncoders extends IlcSolverError {
		public DifferentEncoders(IlcAnyExpr e) {
			super(
				"Cannot mix different IloIntEncoder's: "
					+ e);
		}
		public DifferentEncoders(IlcAnyExpr e1, IlcAnyExpr e2) {
			super(
				"Cannot mix different IloIntEncoder's: "
					+ e1
					+ " and "
					+ e2);
		}
	}
	public static class OutsideSearch extends IlcSolverError {
		OutsideSearch() {
			super("You need an active search to perform this action");
		}
	}
	/**
	 * The three NoSearchTo errors are package-private and differ only in which IlcSolver method
	 * their message names.
	 */
	static class NoSearchToNext extends IlcSolverError {
		NoSearchToNext() {
			super(
				"There is no active search at the moment, you cannot use IlcSolver.next()");
		}
	}
	static class NoSearchToEnd extends IlcSolverError {
		NoSearchToEnd() {
			super(
				"There is no active search at the moment, you cannot use IlcSolver.endSearch()");
		}
	}
	static class NoSearchToRestart extends IlcSolverError {
		NoSearchToRestart() {
			super(
				"There is no active search at the moment, you cannot use IlcSolver.restartSearch()");
		}
	}
}
