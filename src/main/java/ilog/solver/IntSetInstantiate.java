/*
 * Search goal that instantiates an integer set variable: while the set is unbound, it picks a
 * value and branches between making the value required and removing it from the possible values.
 * The removal branch returns this goal again, so choosing continues.
 */
package ilog.solver;

class IntSetInstantiate
extends IlcGoal{
	final IlcIntSetVar set;

	public IntSetInstantiate(IlcIntSetVar v){
		set = v;
	}

	public IlcGoal execute(IlcSolver solver){
		if(set.isBound()){
			return null;
		}
		int val = set.chooseValue();
		// The first alternative requires the value; the second excludes it.
		return new ChoiceGoal(new AddRequired(val), new RemoveValue(val));
	}
	public synchronized String toString(){
		StringBuffer b = new StringBuffer();
		b.append("IlcIntSetInstantiate(");
		b.append(set);
		b.append(")");
		return b.toString();
	}

	class AddRequired extends IlcGoal{
		final int value;
		private final IntSetInstantiate owner;

		AddRequired(int val){
			owner = IntSetInstantiate.this;
			value = val;
		}

		public IlcGoal execute(IlcSolver solver){
			// Returns no further goal once the value is required.
			owner.set.addDomainRequired(value);
			return null;
		}
	}

	class RemoveAndStop extends IlcGoal{
		final int value;
		private final IntSetInstantiate owner;

		RemoveAndStop(int val){
			owner = IntSetInstantiate.this;
			value = val;
		}

		/**
		 * Removes the value like RemoveValue but returns no follow-up goal.
		 */
		public IlcGoal execute(IlcSolver solver){
			owner.set.removeDomainPossible(value);
			return null;
		}
	}

	class RemoveValue extends IlcGoal{
		final int value;
		private final IntSetInstantiate owner;

		RemoveValue(int val){
			owner = IntSetInstantiate.this;
			value = val;
		}

		public IlcGoal execute(IlcSolver solver){
			owner.set.removeDomainPossible(value);
			return owner;
		}
	}
}
