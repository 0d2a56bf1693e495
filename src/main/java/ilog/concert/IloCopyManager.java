package ilog.concert;

import java.util.IdentityHashMap;

/**
 * Copies objects into a target modeler. Each object is copied once: later requests for the same
 * object (by identity) return the first copy, so parts shared in the original stay shared in the
 * copy.
 */
public class IloCopyManager {

	/** A question passed down a copyable object by needCopy; an object answers by throwing it. */
	public static class Check extends Exception {
	}

	/** Asks whether the object holds a ground term; leaf objects throw it back. */
	public static class ExistGroundTerm extends Check {
	}

	private IloModeler modeler;
	/**
	 * Keyed by identity, not equals, so two equal but distinct originals get two separate copies.
	 */
	private IdentityHashMap copies = new IdentityHashMap();

	public IloCopyManager(IloModeler modeler) {
		this.modeler = modeler;
	}

	public IloModeler getModeler() {
		return modeler;
	}

	@SuppressWarnings("unchecked")
	public IloCopyable getCopy(IloCopyable original) throws IloException {
		// Null maps to null without calling makeCopy or touching the cache.
		if (original == null) return null;
		IloCopyable copy = (IloCopyable) copies.get(original);
		if (copy == null) {
			// makeCopy receives this manager, so the parts it copies go through the same cache.
			copy = original.makeCopy(this);
			copies.put(original, copy);
		}
		return copy;
	}
}
