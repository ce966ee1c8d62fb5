/*
 * Forwards ontology queries, truth tests and instance and property-value lookups to the directory
 * service proxy held by one shared instance. getInstance(String) must succeed once first, because
 * every query uses the proxy that initialize stores. Each Set-returning method turns a null from
 * the proxy into DirectoryFailure, so callers get either a Set or an exception, while testTrue
 * returns the proxy's boolean unchanged.
 */
package kaos.core.csi.query;

import java.util.Set;

import javax.agent.service.directory.DirectoryFailure;

import kaos.core.service.boot.KAoSBootstrapper;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.util.Logger;
import kaos.ontology.management.UnknownConceptException;
import kaos.ontology.util.QueryFailure;

public class QueryStateImpl implements QueryState
{

	private static final QueryStateImpl __INSTANCE = new QueryStateImpl();
	private static boolean __INITIALIZED = false;
	private KAoSAgentDirectoryServiceProxy _dirProxy;
	private Logger _logger = kaos.core.util.Logger.getLogger(this);


	/**
	 * Only the first successful call's transport name matters; afterwards the argument is ignored
	 * and the same instance is returned.
	 */
	public static QueryState getInstance(String transportName) throws Exception
	{
		if (__INITIALIZED)
			return __INSTANCE;

		__INSTANCE.initialize(transportName);
		__INITIALIZED = true;

		return __INSTANCE;
	}




	private QueryStateImpl()
	{
	}




	/**
	 * No null handling is needed here because the proxy result is a primitive boolean.
	 */
	public boolean testTrue(String statement) throws DirectoryFailure, QueryFailure
	{
		boolean result = this._dirProxy.testTrue(statement);

		return result;
	}




	public Set askQuery(String variableName, String multiplyVariablesQuery) throws DirectoryFailure, QueryFailure
	{
		Set result = this._dirProxy.askQuery(variableName, multiplyVariablesQuery);

		if (result == null)
			throw new DirectoryFailure();

		return result;
	}




	public Set getInstancesOf(String conceptName) throws DirectoryFailure, UnknownConceptException
	{
		Set result = this._dirProxy.getInstancesOf(conceptName);

		if (result == null)
			throw new DirectoryFailure();

		return result;
	}






	public Set getValuesForProperty(String property, String subject) throws DirectoryFailure, QueryFailure
	{
		Set result = this._dirProxy.getValuesForProperty(property, subject);

		if (result == null)
			throw new DirectoryFailure();

		return result;
	}




	/**
	 * Not declared on QueryState, so callers need a QueryStateImpl reference to reach it; it keeps
	 * the same rule of turning null into DirectoryFailure.
	 */
	public Set getUltimateOntologyTypesOfIndividual(String individualName) throws DirectoryFailure, UnknownConceptException
	{
		Set result = this._dirProxy.getUltimateOntologyTypesOfIndividual(individualName);

		if (result == null)
			throw new DirectoryFailure();

		return result;
	}




	/******************** NON-API METHODS ***********************************/

	/*  not meant to be part of the QueryState interface, for internal use only */
	private void initialize(String transportName) throws Exception
	{
		try
		{
			// On failure the stack trace is printed and a plain Exception is thrown, so the
			// instance stays uninitialized and _dirProxy stays null.
			this._dirProxy = KAoSBootstrapper.getKAoSDirectoryProxyForTransport(transportName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("    \n\n    *** QueryStateImpl: unable to obtain a" +
							" reference the DirectoryService for transport: " + transportName + "!");
		}

	}



	protected void logMessage (String msg, int logLevel)
	{
		if (this._logger.isEnabledFor(logLevel))
			this._logger.logMessage(msg, logLevel);

	}




	protected void logMessage (String msg, Exception e, int logLevel)
	{
		if (this._logger.isEnabledFor(logLevel))
			this._logger.logMessage(msg, e, logLevel);

	}


}  // end declaration of QueryStateImpl
