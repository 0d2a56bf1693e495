/*
 * Goal that makes the solver fail when executed, optionally with a fail value. Zero stands for no
 * value, so execute calls the plain fail() and toString prints empty parentheses.
 */
package ilog.solver;

final class FailGoal extends IlcGoal {

        private final int failValue;

        public FailGoal(int failValue) {
            this.failValue = failValue;
        }

        public FailGoal() {
            this.failValue = 0;
        }

        public IlcGoal execute(IlcSolver solver) {
            if (failValue == 0) {
                solver.fail();
            } else {
                solver.fail(failValue);
            }
            return null;
        }

        public synchronized String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("IlcFailGoal");
            sb.append('(');
            if (failValue != 0) {
                sb.append(failValue);
            }
            sb.append(')');
            return sb.toString();
        }
    }
