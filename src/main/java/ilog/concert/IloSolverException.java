/*
 * Solver exceptions whose two constructors are private, so only the nested classes here can create
 * or extend them. NoExplanation carries the constraint it concerns, and DomainWrongMode carries a
 * fixed message.
 */
package ilog.concert;

public class IloSolverException extends IloException {
	
	private IloSolverException() {
		super();
	}
	
	private IloSolverException(String msg) {
		super(msg);
	}
	
	public static class NoExplanation extends IloSolverException{
		IloConstraint conflict;
		public NoExplanation(IloConstraint var) {
			super("Explainer: ");
			conflict = var;
		}
		
		/**
		 * Builds the text from the constraint's name, or its toString when the name is null. It
		 * ignores the message passed to super, and a null conflict gives "no conflict exists".
		 */
		public String toString() {
			String strRet = new String();
			if(conflict != null) {
				strRet += "no explanation exists for ";
				if(conflict.getName() != null)
					strRet += conflict.getName();
					else strRet += conflict.toString();
			}
			else strRet += "no conflict exists";
			return strRet; 
		}
	}
	
	public static class DomainWrongMode extends IloSolverException {
		public DomainWrongMode() {
			super("Wrong mode, you cannot modify a domain created with enumerated values by altering its bounds");
		}
	}
}
