/*
 * Counting constraint: cards[j] counts how many vars equal values[j]. extract turns the
 * model-level constraint into a DistributePropagator. The propagator keeps a var-by-value state
 * matrix and, for each value, a count of vars fixed to it and a count of vars that can still take
 * it. It narrows each card to those two counts, and once a card bound meets a count it forces the
 * value onto, or removes it from, the undecided vars. Var domain changes and card range changes
 * reach it through demons, and the changes made there are trailed so backtracking undoes them.
 */
package ilog.solver;

import ilog.concert.IloAddable;
import ilog.concert.IloCPModeler;
import ilog.concert.IloCopyManager;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntExpr;

final class DistributeConstraint
extends IlcConstraint{
	protected IlcIntExpr[] _cards;
	protected int[] _values;
	protected IlcIntExpr[] _vars;

	public DistributeConstraint(IlcIntExpr[] vars, int[] values, IlcIntExpr[] cards){
		_cards = cards;
		_vars = vars;
		_values = values;
	}
	@Override

	public Object extract(IlcSolver s) throws IloException{
		int size = _vars.length;
		PIntExpression[] vars = new PIntExpression[size];
		for(int i = 0; i < size; i += 1){
			vars[i] = _vars[i].getPIntExp(s);
		}
		PIntExpression[] cards;
		if(_vars != _cards){
			size = _cards.length;
			cards = new PIntExpression[size];
			for(int i = 0; i < size; i += 1){
				cards[i] = _cards[i].getPIntExp(s);
			}
		}else{
			cards = vars;
		}
		return new DistributePropagator(vars, _values, cards);
	}
	@Override

	public String toString(){
		StringBuffer b = new StringBuffer();
		String prefix = "";
		b.append("distribute([");
		for(int i = 0; i < _cards.length; i += 1){
			b.append(prefix);
			prefix = ", ";
			b.append(_cards[i]);
		}
		b.append("], [");
		prefix = "";
		for(int i = 0; i < _values.length; i += 1){
			b.append(prefix);
			prefix = ", ";
			b.append(_values[i]);
		}
		b.append("], [");
		prefix = "";
		for(int i = 0; i < _vars.length; i += 1){
			b.append(prefix);
			prefix = ", ";
			b.append(_vars[i]);
		}
		b.append("]) ");
		return b.toString();
	}
    @Override
    public IloCopyable makeCopy(IloCopyManager cm) throws IloException
    {
        // Each card and var is copied through the copy manager, and the constraint is rebuilt with
        // the same values array and name.
        IloCPModeler modeler = (IloCPModeler) cm.getModeler();
        int size = _cards.length;
        IloIntExpr[] cards = modeler.intExprArray(size);
        for (int i=0; i<size; ++i) {
            cards[i] = (IloIntExpr)cm.getCopy(_cards[i]);
        }
        size = _vars.length;
        IloIntExpr[] vars = modeler.intExprArray(size);
        for (int i=0; i<size; ++i) {
            vars[i] = (IloIntExpr)cm.getCopy(_vars[i]);
        }
        IloAddable copy = modeler.distribute(vars,_values,cards);
        copy.setName(getName());
        return copy;
    }

    public void needCopy(IloCopyManager.Check check)
        throws IloCopyManager.Check
    {
        // Cards and vars are checked separately, even when they are the same array.
        int size = _cards.length;
        for (int i=0; i<size; ++i) {
            _cards[i].needCopy(check);
        }
        size = _vars.length;
        for (int i=0; i<size; ++i) {
            _vars[i].needCopy(check);
        }
    }

    static final class DistributePropagator
	extends IlcPPropagator{
		class CardDemon extends IlcDemon{
			final int index;
			private final DistributePropagator owner;

			CardDemon(int i){
				owner = DistributePropagator.this;
				index = i;
			}
			@Override

			public void propagate(){
				DistributePropagator.cardDemonFired(owner, index);
			}
		}

		static void cardDemonFired(DistributePropagator p, int i){
			p.onCardRange(i);
		}
		/**
		 * For each var, one past the highest value index still in its domain at the initial
		 * propagate, or 1 when none is; onVarChanged scans no further.
		 */
		int[] candidateCounts;
		/**
		 * maxCounts[j] is how many vars can still take values[j]; minCounts[j] is how many are
		 * fixed to it.
		 */
		int[] maxCounts;
		int[] minCounts;
		IlcReversibleAction minCountAction;
		IlcReversibleAction maxCountAction;
		IlcReversibleAction stateAction;
		final PIntExpression[] vars;
		final PIntExpression[] cards;
		final int[] values;
		final IlcSolver solver;
		int initMark = -2;
		// per (var, value) pair, indexed var + value * vars.length: 0 undecided, 1 takes the value, 2 excluded
		int[] states;
		/**
		 * For each value, one past the highest var index that could take it at the initial
		 * propagate; assignRemaining and excludeRemaining stop there.
		 */
		int[] lastPossible;

		/**
		 * Each trail helper registers its restore action and pushes the state-matrix index that
		 * the action will undo.
		 */
		final void trailMinCount(int idx){
			solver.addReversibleAction(minCountAction);
			solver.pushTrailLevel(idx);
		}
		final void trailMaxCount(int idx){
			solver.addReversibleAction(maxCountAction);
			solver.pushTrailLevel(idx);
		}
		final void trailState(int idx){
			solver.addReversibleAction(stateAction);
			solver.pushTrailLevel(idx);
		}

		DistributePropagator(PIntExpression[] vars, int[] values, PIntExpression[] cards) throws IlcSolverError{
			int size;
			makeVars(vars);
			makeVars(cards);
			size = vars.length;
			candidateCounts = new int[size];
			this.vars = new PIntExpression[vars.length];
			System.arraycopy(vars, 0, this.vars, 0, vars.length);
			size = values.length;
			// An empty values array is rejected, and cards needs one entry per value unless it is
			// the vars array itself.
			if(size == 0){
				throw new IlcSolverRuntimeError.EmptyArray();
			}
			this.values = new int[size];
			System.arraycopy(values, 0, this.values, 0, size);
			if(vars != cards){
				if(cards.length != size){
					throw new IlcSolverRuntimeError.BadSizeArray();
				}
				this.cards = new PIntExpression[size];
				System.arraycopy(cards, 0, this.cards, 0, size);
			}else{
				this.cards = this.vars;
			}
			solver = this.cards[0].getSolver();
			minCounts = new int[size];
			maxCounts = new int[size];
			// One state per (var, value) pair, all starting at 0 (undecided).
			states = new int[size * vars.length];
			minCountAction = new MinCountRestore();
			maxCountAction = new MaxCountRestore();
			stateAction = new StateRestore();
			lastPossible = new int[size];
		}
		@Override

		public void post(){
			IlcSolver s = vars[0].getSolver();
			int size = vars.length;
			int size2 = cards.length;
			// The cards must sum to the number of vars, e.g. 5 for 5 vars.
			s.add(new IntConstraints.EqualConstant(PIntExpression.sum(cards), size));
			for(int i = 0; i < size; i += 1){
				vars[i].whenDomain(new VarDemon(i));
			}
			for(int i = 0; i < size2; i += 1){
				cards[i].whenRange(new CardDemon(i));
			}
		}
		@Override

		public void propagate(){
			int size = cards.length;
			int size2 = vars.length;
			// Initial pass, with counts starting from zero: a value a var is fixed to raises
			// minCounts, and a value a var lacks lowers maxCounts, which gets vars.length added
			// below.
			for(int i = 0; i < size2; i += 1){
				PIntExpression var = vars[i];
				int min = var.getDomainMin();
				int max = var.getDomainMax();
				int index = i;
				int last = 0;
				if(min == max){
					for(int j = 0; j < size; j += 1){
						if(min == values[j]){
							minCounts[j] += 1;
							states[index] = 1;
							last = j;
							// lastPossible holds one past the highest var index that can take
							// value j, an exclusive bound for the scans.
							lastPossible[j] = i + 1;
						}else{
							states[index] = 2;
							maxCounts[j] -= 1;
						}
						index += size2;
					}
				}else{
					for(int j = 0; j < size; j += 1){
						if(!var.isInDomain(values[j])){
							maxCounts[j] -= 1;
							states[index] = 2;
						}else{
							last = j;
							lastPossible[j] = i + 1;
						}
						index += size2;
					}
				}
				// last stays 0 when no value is possible, so later scans still look at value 0.
				candidateCounts[i] = last + 1;
			}
			for(int j = 0; j < size; j += 1){
				PIntExpression card = cards[j];
				// maxCounts was lowered once per var that lacks the value, so adding vars.length
				// gives the vars that can still take it, e.g. 4 vars with 1 lacking it gives -1 +
				// 4 = 3.
				maxCounts[j] += size2;
				card.setDomainRange(minCounts[j], maxCounts[j]);
				// If the card's minimum equals the vars that can still take the value, all of them
				// must take it; if its maximum equals the vars already fixed to it, no other var
				// may.
				if(card.getDomainMin() == maxCounts[j]){
					assignRemaining(j);
				}
				if(card.getDomainMax() == minCounts[j]){
					excludeRemaining(j);
				}
			}
		}

		/**
		 * Prints the state matrix, one line per var and one digit per value.
		 */
		private void printState(){
			int ncards = cards.length;
			int nvars = vars.length;
			System.out.println();
			for(int v = 0; v < nvars; v += 1){
				for(int c = 0; c < ncards; c += 1){
					System.out.print(states[v + c * nvars]);
				}
				System.out.println();
			}
			System.out.println();
		}

		private void onCardRange(int idx){
			PIntExpression card = cards[idx];
			if(card.getDomainMin() == maxCounts[idx]){
				assignRemaining(idx);
			}
			if(card.getDomainMax() == minCounts[idx]){
				excludeRemaining(idx);
			}
		}

		private void onVarChanged(int vIdx){
			PIntExpression var = vars[vIdx];
			int index = vIdx;
			int size = vars.length;
			int limit = candidateCounts[vIdx];
			// Only undecided pairs are examined, so each pair changes a count at most once until a
			// restore resets its state to 0.
			for(int cIdx = 0; cIdx < limit; cIdx += 1){
				PIntExpression card = cards[cIdx];
				int v = values[cIdx];
				if(states[index] == 0){
					if(!var.isInDomain(v)){
						// The card is narrowed to the count this exclusion produces; the count is
						// then lowered and trailed, so backtracking raises it again and resets the
						// pair.
						card.setDomainRange(minCounts[cIdx], maxCounts[cIdx] - 1);
						states[index] = 2;
						maxCounts[cIdx] -= 1;
						trailMaxCount(index);
						if(card.getDomainMin() == maxCounts[cIdx]){
							assignRemaining(cIdx);
						}
					}else if(var.getDomainMin() == v && var.getDomainMax() == v){
						card.setDomainRange(minCounts[cIdx] + 1, maxCounts[cIdx]);
						states[index] = 1;
						minCounts[cIdx] += 1;
						trailMinCount(index);
						if(card.getDomainMax() == minCounts[cIdx]){
							excludeRemaining(cIdx);
						}
					}
				}
				index += size;
			}
		}

		private void assignRemaining(int cIdx){
			int val = values[cIdx];
			// The row for value cIdx starts at cIdx * vars.length, e.g. with 4 vars value 2 covers
			// indices 8 to 11.
			int index = cIdx * vars.length;
			int limit = lastPossible[cIdx];
			for(int vIdx = 0; vIdx < limit; vIdx += 1){
				if(states[index] == 0){
					vars[vIdx].setDomainValue(val);
					states[index] = 1;
					// Only the state is trailed, because this path leaves the counts unchanged.
					trailState(index);
				}
				index += 1;
			}
		}

		/**
		 * Removes the value from each undecided var in that value's row, up to lastPossible, and
		 * marks those pairs excluded.
		 */
		private void excludeRemaining(int cIdx){
			int val = values[cIdx];
			int index = cIdx * vars.length;
			int limit = lastPossible[cIdx];
			for(int vIdx = 0; vIdx < limit; vIdx += 1){
				if(states[index] == 0){
					vars[vIdx].removeDomainValue(val);
					states[index] = 2;
					trailState(index);
				}
				index += 1;
			}
		}
		@Override

		public synchronized String toString(){
			StringBuffer b = new StringBuffer();
			b.append("IlcIntDistribute.PDistribute([");
			// Each array is read up to its last element outside the loop, so each must be
			// non-empty.
			for(int i = 0; i < vars.length - 1; i += 1){
				b.append(vars[i]);
				b.append(", ");
			}
			b.append(vars[vars.length - 1]);
			b.append("], ");
			for(int i = 0; i < values.length - 1; i += 1){
				b.append(values[i]);
				b.append(", ");
			}
			b.append(values[values.length - 1]);
			b.append("], ");
			for(int i = 0; i < cards.length - 1; i += 1){
				b.append(cards[i]);
				b.append(", ");
			}
			b.append(cards[cards.length - 1]);
			b.append("]) ");
			return b.toString();
		}

		final class MaxCountRestore extends IlcReversibleAction{
			private final DistributePropagator owner;

			MaxCountRestore(){
				owner = DistributePropagator.this;
			}
			@Override

			public void restore(IlcSolver s){
				// The pushed pair index is read back via s.trailSize(); dividing by vars.length
				// gives the value index, e.g. with 4 vars index 9 is value 2, var 1.
				int st = s.trailSize();
				int c = st / owner.vars.length;
				owner.maxCounts[c] += 1;
				owner.states[st] = 0;
			}
		}

		final class MinCountRestore extends IlcReversibleAction{
			private final DistributePropagator owner;

			MinCountRestore(){
				owner = DistributePropagator.this;
			}
			@Override

			public void restore(IlcSolver s){
				int st = s.trailSize();
				int c = st / owner.vars.length;
				owner.minCounts[c] -= 1;
				owner.states[st] = 0;
			}
		}

		final class StateRestore extends IlcReversibleAction{
			private final DistributePropagator owner;

			StateRestore(){
				owner = DistributePropagator.this;
			}
			@Override

			public void restore(IlcSolver s){
				int st = s.trailSize();
				// Resets only the pair's state; counts are left unchanged.
				owner.states[st] = 0;
			}
		}

		class VarDemon extends IlcDemon{
			final int index;
			private final DistributePropagator owner;

			VarDemon(int i){
				owner = DistributePropagator.this;
				index = i;
			}
			@Override

			public void propagate(){
				DistributePropagator.varDemonFired(owner, index);
			}
		}

		static void varDemonFired(DistributePropagator p, int i){
			p.onVarChanged(i);
		}
	}
}
