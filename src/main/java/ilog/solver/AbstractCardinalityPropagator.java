/*
 * Base for a float-typed expression bound to a set variable and its cardinality. The constructor
 * registers it as a user of both, and getArgs returns that same pair.
 */
package ilog.solver;

abstract class AbstractCardinalityPropagator extends FloatVar{
  final IntSetVarImpl setVar;
  public IlcSolver getSolver(){
    return setVar.getSolver();
  }
  
  AbstractCardinalityPropagator(IntSetVarImpl setVar){
    this.setVar = setVar;
    setVar.isUsed(this);
    setVar.getCardinality().isUsed(this);
  }
  
  protected DemonHolder[] getArgs() {
    return new DemonHolder[]{setVar, setVar.getCardinality()};
  }
}
