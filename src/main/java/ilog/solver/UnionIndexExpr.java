/*
 * Links a set variable of image values, variable, with a set of indices, domain, where each index
 * d maps to function.getValue(d). A required index forces its image into variable. An index whose
 * image variable cannot hold is removed. A required image value needs a possible index mapping to
 * it. post attaches one demon to each unbound set, and each demon handles only that set's deltas;
 * propagate makes a full pass over both sets after the inherited pass.
 */
package ilog.solver;

import ilog.concert.IloIntToIntFunction;

class UnionIndexExpr
extends SupportPropagator{
	IloIntToIntFunction function;

	UnionIndexExpr(IntSetVarImpl image, IntSetVarImpl d, IloIntToIntFunction f){
		super(image, d);
		function = f;
	}
	/**
	 * compatible(a, b) holds when index b maps to image value a; the image value comes first.
	 */
	boolean compatible(int a, int b){
		return function.getValue(b) == a;
	}
	/**
	 * Fails unless domainVal still maps to imageVal.
	 */
	void onSupportLost(int domainVal, int imageVal){
		if(function.getValue(domainVal) != imageVal){
			variable.getSolver().fail();
		}
	}
	/**
	 * Makes required the index that findSupport returns for imageVal.
	 */
	void prune(int offset, int imageVal){
		int domval = findSupport(offset, imageVal);
		domain.addDomainRequired(domval);
	}
	void onFirstChanged(){
		if(variable.hasRequiredDelta()){
			IlcIterator it = variable.getDeltaRequiredIterator();
			while(it.hasNext()){
				onFirstRequired(it.nextValue());
			}
		}
		if(variable.hasPossibleDelta()){
			IlcIterator it = variable.getDeltaPossibleIterator();
			while(it.hasNext()){
				onFirstPossibleRemoved(it.nextValue());
			}
		}
	}
	/**
	 * Looks up the index for a newly required image value and, if it still supports that value,
	 * makes that index required.
	 */
	void onFirstRequired(int imageVal){
		int domVal = offsetOf(imageVal);
		if(hasSupport(domVal, imageVal)){
			prune(domVal, imageVal);
		}
	}
	/**
	 * An image value removed from variable takes with it each possible index mapping to it, found
	 * by scanning all possible indices.
	 */
	void onFirstPossibleRemoved(int imageVal){
		IlcIterator it = domain.getDomainPossibleIterator();
		while(it.hasNext()){
			int domVal = it.nextValue();
			if(function.getValue(domVal) == imageVal){
				domain.removeDomainPossible(domVal);
			}
		}
	}
	void onSecondChanged(){
		if(domain.hasRequiredDelta()){
			IlcIterator it = domain.getDeltaRequiredIterator();
			while(it.hasNext()){
				onSecondRequired(it.nextValue());
			}
		}
		if(domain.hasPossibleDelta()){
			IlcIterator it = domain.getDeltaPossibleIterator();
			while(it.hasNext()){
				onSecondPossible(it.nextValue());
			}
		}
	}
	/**
	 * A required index forces its image to be required, e.g. index 3 with function value 8 makes 8
	 * required in variable.
	 */
	void onSecondRequired(int domain){
		variable.addDomainRequired(function.getValue(domain));
	}
	void onSecondPossible(int domain){
		checkValue(domain, function.getValue(domain));
	}
	@Override

	public void post(){
		// A demon is attached only to a set that is not bound yet.
		if(!variable.isBound()){
			variable.whenDomain(new FirstDemon());
		}
		if(!domain.isBound()){
			domain.whenDomain(new SecondDemon());
		}
	}
	@Override

	public void propagate(){
		// Each possible image value is checked against its supports: with none it is removed, with
		// exactly one and required, that support's index becomes required.
		super.propagate();
		IlcIterator it = variable.getDomainPossibleIterator();
		while(it.hasNext()){
			int jv = it.nextValue();
			int c = fillSupports(jv);
			if(c == 0){
				variable.removeDomainPossible(jv);
			}else if(c == 1 && variable.isDomainRequired(jv)){
				prune(offsetOf(jv), jv);
			}
		}
		// Then each required index pushes its image into variable, and each open index whose image
		// variable excludes is dropped.
		it = domain.getDomainPossibleIterator();
		while(it.hasNext()){
			int dv = it.nextValue();
			if(domain.isDomainRequired(dv)){
				onSecondRequired(dv);
			}else{
				int imageVal = function.getValue(dv);
				if(!variable.isDomainPossible(imageVal)){
					domain.removeDomainPossible(dv);
				}
			}
		}
	}
	@Override

	public boolean isViolated(){
		// Violated when a required image value has no possible index mapping to it, or a required
		// index maps to a value variable cannot hold; open values are not checked.
		IlcIterator imageIt;
		for(imageIt = variable.getDomainRequiredIterator(); imageIt.hasNext(); ){
			int imageVal = imageIt.nextValue();
			boolean found = false;
			IlcIterator domit = domain.getDomainPossibleIterator();
			while(domit.hasNext()){
				int domval = domit.nextValue();
				if(compatible(imageVal, domval)){
					found = true;
					break;
				}
			}
			if(!found){
				return true;
			}
		}
		IlcIterator domit2;
		for(domit2 = domain.getDomainRequiredIterator(); domit2.hasNext(); ){
			int domval = domit2.nextValue();
			if(!variable.isDomainPossible(function.getValue(domval))){
				return true;
			}
		}
		return false;
	}

	/**
	 * Holds its owner so that propagate dispatches to onFirstChanged for changes to variable;
	 * SecondDemon does the same for domain through onSecondChanged.
	 */
	class FirstDemon extends IlcDemon{
		private final UnionIndexExpr owner;

		FirstDemon(){
			owner = UnionIndexExpr.this;
		}
		@Override

		public void propagate(){
			owner.onFirstChanged();
		}
	}

	class SecondDemon extends IlcDemon{
		private final UnionIndexExpr owner;

		SecondDemon(){
			owner = UnionIndexExpr.this;
		}
		@Override

		public void propagate(){
			owner.onSecondChanged();
		}
	}
}
