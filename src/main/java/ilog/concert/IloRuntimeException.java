/*
 * Unchecked exception with an optional message and no extra state.
 */
package ilog.concert;

public class IloRuntimeException extends RuntimeException {
	public IloRuntimeException(String msg) {
		super(msg);
	}

	public IloRuntimeException() {
		super();
	}

}
