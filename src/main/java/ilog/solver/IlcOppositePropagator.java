/*
 * Wraps another propagator so its opposite can be asked for. Posting and propagating do nothing,
 * and makeOpposite hands back the wrapped propagator.
 */
package ilog.solver;

//INTERNAL
final class IlcOppositePropagator extends IlcPPropagator {
  public IlcOppositePropagator(IlcPPropagator opp) {
    opposite = opp;
  }

  public void post() {
  }
  
  public void metaPost(IlcDemon demon) {
  }

  public void propagate() {
  }  
  public IlcPPropagator makeOpposite() {
    return opposite;
  }
  
  public synchronized String toString() {
    StringBuffer b = new StringBuffer();
    b.append("Opposite of ");
    b.append(opposite);
    return b.toString();
  }
}
