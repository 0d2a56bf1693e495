/*
 * Constraint that keeps the rounded upper bound of a decision expression at or above the lower
 * bound of a numeric expression. extract picks the propagator from the solver form of the decision
 * expression. An integer variable gets GeRoundPropagator, which narrows both sides. Any other form
 * is cast to DecimalDoubleVar and gets GeRoundCstPropagator, which narrows only the numeric side.
 * Both propagators use the same violation test, and each can build its opposite from
 * DecLtRoundConstraint for negation.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloDecExpr;
import ilog.concert.IloException;
import ilog.concert.IloNumExpr;

//------------------------------------- DecGeRoundConstraint

final class DecGeRoundConstraint extends IlcConstraint {
    protected IlcDecExpr _v;

    protected IlcNumExpr _exp;

    DecGeRoundConstraint(IloDecExpr v,
                         IloNumExpr exp) {
        _v = (IlcDecExpr) v;
        _exp = (IlcNumExpr) exp;
    }

    public IlcDecExpr getDecExpr() {
        return _v;
    }

    public IlcNumExpr getNumExpr() {
        return _exp;
    }

    public Object extract(IlcSolver solver) throws IloException {
        PNumExpr var = _v.getPNumExp(solver);
        // Dispatch is on runtime type; any form other than PIntVar must be a DecimalDoubleVar, or
        // the cast throws ClassCastException.
        if (var instanceof PIntVar) {
           PIntVar v = (PIntVar)var;
           PNumExpr exp = _exp.getPNumExp(solver);
           return new GeRoundPropagator(v,exp);
        } else {
           DecimalDoubleVar v = (DecimalDoubleVar) var;
           PNumExpr exp = _exp.getPNumExp(solver);
           return new GeRoundCstPropagator(v,exp);
        }
    }

    public synchronized String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("decGeRound(");
        sb.append(_v);
        sb.append(",");
        sb.append(_exp);
        sb.append(")");
        return sb.toString();
    }

    public IloCopyable makeCopy(IloCopyManager context) throws IloException {
        IloAddable clone =
           ((IloCPModeler)context.getModeler()).geRound(
              (IloDecExpr)context.getCopy(_v),
              (IloNumExpr)context.getCopy(_exp));
        // The name is copied so the clone keeps this constraint's name.
        clone.setName(getName());
        return clone;
    }
    
    public void needCopy(IloCopyManager.Check check) throws IloCopyManager.Check {
    	 _v.needCopy(check);
    	 _exp.needCopy(check);
    }


    static final class GeRoundPropagator extends IlcPPropagator {
        final PIntVar intVar;
        final PNumExpr numExpr;

        public GeRoundPropagator(PIntVar intVar,
                                  PNumExpr numExpr) {
            this.intVar = intVar;
            this.numExpr = numExpr;
        }

        public void metaPost(IlcDemon demon) {
           // Only range events are watched, because propagate and isViolated read nothing but
           // bounds.
           intVar.whenRange(demon);
           numExpr.whenRange(demon);
        }

        public void post() {
           intVar.whenRange(this);
           numExpr.whenRange(this);
        }

        public void propagate() {
            // First the rounded lower bound of intVar is raised toward numExpr's lower bound, then
            // numExpr is capped. For example, if intVar's rounded upper bound is 4 and numExpr is
            // [2.3, 7], numExpr becomes [2.3, 4].
            intVar.setDomainRoundLB(numExpr.getDomainLB());
            numExpr.setDomainUB(intVar.getDomainRoundUB());
        }

        public boolean isViolated() {
            // This is violated when even the largest rounded value of intVar is below the smallest
            // numExpr value, e.g. 3 < 3.5.
            return intVar.getDomainRoundUB() < numExpr.getDomainLB();
        }

        public IlcPPropagator makeOpposite() {
           return new DecLtRoundConstraint.GeRoundOpposite(intVar,numExpr);
        }

        public synchronized String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("decGeRound PGeRound(");
            sb.append(intVar);
            sb.append(",");
            sb.append(numExpr);
            sb.append(")");
            return sb.toString();
        }
    }

    static class GeRoundCstPropagator extends IlcPPropagator {
        /**
         * Despite its name, this field holds a DecimalDoubleVar; this propagator only reads it and
         * never narrows it.
         */
        final DecimalDoubleVar intVar;
        final PNumExpr numExpr;

        public GeRoundCstPropagator(DecimalDoubleVar intVar,
                                     PNumExpr numExpr) {
            this.intVar = intVar;
            this.numExpr = numExpr;
        }

        public void metaPost(IlcDemon demon) {
           // Only numExpr range changes wake this propagator; changes to intVar's bounds do not
           // schedule it.
           numExpr.whenRange(demon);
        }

        public void post() {
           numExpr.whenRange(this);
        }

        public void propagate() {
            // Pruning is one-way: numExpr is capped at intVar's rounded upper bound, and intVar is
            // left unchanged.
            numExpr.setDomainUB(intVar.getDomainRoundUB());
        }

        public boolean isViolated() {
            return intVar.getDomainRoundUB() < numExpr.getDomainLB();
        }

        public IlcPPropagator makeOpposite() {
           return new DecLtRoundConstraint.GeRoundCstOpposite(intVar,numExpr);
        }

        public synchronized String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("decGeRound PGeCstRound(");
            sb.append(intVar);
            sb.append(",");
            sb.append(numExpr);
            sb.append(")");
            return sb.toString();
        }
    }

}
