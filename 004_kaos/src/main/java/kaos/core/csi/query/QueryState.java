package kaos.core.csi.query;

import java.util.Set;

import javax.agent.service.directory.DirectoryFailure;

import kaos.ontology.management.UnknownConceptException;
import kaos.ontology.util.QueryFailure;

/**
 * Read-only queries against the ontology state held by the directory service.
 */
public interface QueryState
{

	/**
	 * Whether the given statement holds in the current ontology state.
	 */
	public boolean testTrue(String statement) throws DirectoryFailure, QueryFailure;




	/**
	 * Bindings of the named variable in a query that may span several variables.
	 */
	public Set askQuery(String variableName, String multiplyVariablesQuery) throws DirectoryFailure, QueryFailure;




	/**
	 * Individuals of the named concept; an unknown name raises UnknownConceptException.
	 */
	public Set getInstancesOf(String conceptName) throws DirectoryFailure, UnknownConceptException;




	/*
	 * Returns a Set<String> (of objects) for the given property/currentSubject combo.
	 * For example, if presented with "hasParent" and "Alice", would return {"Bob"}.
	 */
	public Set getValuesForProperty(String property, String subject) throws DirectoryFailure, QueryFailure;


}  //  end declaration of QueryState
