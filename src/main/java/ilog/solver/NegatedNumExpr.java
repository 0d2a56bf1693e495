/*
 * Floating-point negation of a wrapped expression. Reads and writes go to the wrapped expression's
 * bounds with the sign flipped and lower and upper swapped, so [a..b] corresponds to [-b..-a].
 */
package ilog.solver;

class NegatedNumExpr extends FloatUnaryExpr {
  public NegatedNumExpr(PNumExpr arg){
    super(arg);
  }

  public double getDomainLB(){
    return - _exp.getDomainUB();
  }

  public double getDomainUB(){
    return - _exp.getDomainLB();
  }

  public void setDomainLB(double val){
    _exp.setDomainUB( - val);
  }

  public void setDomainUB(double val){
    _exp.setDomainLB( - val);
  }

  public void setDomainRange(double val0, double val1){
    // Setting this range to [1.5..4] sets the argument to [-4..-1.5].
    _exp.setDomainRange( - val1, - val0);
  }

  public double getBoundCastDownMid(){
    return - _exp.getBoundCastDownMid();
  }

  public synchronized String toString(){
    StringBuffer txt = new StringBuffer();
    txt.append("(");
    txt.append("-");
    txt.append(_exp);
    txt.append(")");
    return txt.toString();
  }
}
