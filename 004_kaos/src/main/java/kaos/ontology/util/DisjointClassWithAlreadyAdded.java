package kaos.ontology.util;

/**
 * Thrown when a base class to add is disjoint with a base class already added.
 */
public class DisjointClassWithAlreadyAdded extends Exception {

	/**
	 * No detail message is set, so getMessage() returns null.
	 */
	public DisjointClassWithAlreadyAdded() {
		super();
	}
}
