/*
 * Two shared sense constants, Minimize and Maximize. getValue returns 1 for Minimize and -1 for
 * Maximize, and toString returns the sense's name.
 */
package ilog.concert;

public abstract class IloObjectiveSense {
		 public static final IloObjectiveSense Minimize = new MinimizeSense();
		 public static final IloObjectiveSense Maximize = new MaximizeSense();		
		
		public abstract int getValue();

	private static class MaximizeSense extends IloObjectiveSense {
			public String toString() {
				return "Maximize";
				}
			
			public int getValue() {
				return -1;
			}
	}
					
	private static class MinimizeSense extends IloObjectiveSense {
			public String toString() {
				return "Minimize";
				}
			
			public int getValue() {
				return 1;
			}
}


}
