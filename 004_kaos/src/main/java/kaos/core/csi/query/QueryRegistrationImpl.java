/*
 * Looks up domains and agents in the directory service through one shared instance that holds a
 * directory proxy for one transport. getInstance(String) must succeed first, because the lookup
 * methods other than getActorsFulfilling use the proxy stored by initialize. Names given to
 * getDomain and getActor are normalized with NamespaceValidator before the lookup. getAllAgents
 * and getActorsWithAttributes reshape the proxy's results: the first into agent ID strings without
 * domain managers, the second into a list of KAoSAgentDescription objects.
 */
package kaos.core.csi.query;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.SearchException;

import kaos.core.service.boot.KAoSBootstrapper;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.util.Logger;
import kaos.core.util.NamespaceValidator;
import kaos.ontology.util.QueryFailure;
import kaos.ontology.vocabulary.ActorConcepts;

public class QueryRegistrationImpl implements QueryRegistration
{

	/**
	 * Created eagerly; __INITIALIZED becomes true only after initialize succeeds, so a failed call
	 * can be retried with another transport name.
	 */
	private static final QueryRegistrationImpl __INSTANCE = new QueryRegistrationImpl();
	private static boolean __INITIALIZED = false;

	private KAoSAgentDirectoryServiceProxy _dirProxy;
	private Logger _logger = kaos.core.util.Logger.getLogger(this);


	public static QueryRegistration getInstance(String transportName) throws Exception
	{
		if (__INITIALIZED)
			return __INSTANCE;

		__INSTANCE.initialize(transportName);
		__INITIALIZED = true;

		return __INSTANCE;
	}

	private QueryRegistrationImpl()
	{
	}



	public DomainDescription getDomain(String name) throws DirectoryFailure
	{
		name = NamespaceValidator.validateURI(name);
		DomainDescription desc = this._dirProxy.getDomainDescription(name);
		// A missing domain is reported as a DirectoryFailure rather than a null return.
		if (desc == null)
		{
			throw (new DirectoryFailure());
		}

		return desc;
	}



	public KAoSAgentDescription getActor(String actorGUID) throws DirectoryFailure, SearchException
	{
		actorGUID = NamespaceValidator.validateURI(actorGUID);

		KAoSAgentDescription desc = null;
		desc = this._dirProxy.getAgentDescriptionForAgentID(actorGUID);

		// Unlike getDomain, the proxy's result is handed back without a null check.
		return desc;
	}



	public java.util.List getAllAgents() throws SearchException, DirectoryFailure
	{
		/*   Returns a List of the IDs of all agents in the Directory, except domain managers   */

		List agentDescList = this._dirProxy.getAllAgentsInDirectory();

		// A null list from the proxy is passed through as null, while an empty list yields an
		// empty Vector.
		if (agentDescList == null) return null;

		Vector agentIDs = new Vector(agentDescList.size());

		Iterator agentDescListIt = agentDescList.iterator();

		while (agentDescListIt.hasNext())
		{
			KAoSAgentDescription agentDesc = (KAoSAgentDescription)agentDescListIt.next();

			// An agent whose ontological types map has the DomainManager concept as a key is
			// skipped before its name is read.
			Map ontTypes = agentDesc.getEntityOntologicalTypes();

			// don't add domain managers to the list ...
			if (ontTypes.containsKey(ActorConcepts.DomainManager())) continue;

			String agentID = agentDesc.getEntityNameAsString();

			// Agents without a name are dropped, so the result can be shorter than the directory
			// list even apart from domain managers.
			if (agentID != null) agentIDs.add(agentID);

		}

		this.logMessage(".getAllAgents: returning \n" + agentIDs, 4);
		return agentIDs;
	}




	/**
	 * Returns a new empty ArrayList for every input without contacting the directory.
	 */
	public List getActorsFulfilling(String actorConstraints) throws DirectoryFailure, NoSuchActorException, QueryFailure
	{
		/* this does nothing for now */
		return new ArrayList();
	}



	public List getActorsWithAttributes(Hashtable attributes) throws DirectoryFailure, QueryFailure
	{
		List descList = new ArrayList();

		// build up an instance of DefaultKAoSAgentDescription
		DefaultKAoSAgentDescription searchDesc = new DefaultKAoSAgentDescription();
		// The attribute table reaches the directory search under this fixed key on an otherwise
		// empty description.
		searchDesc.set("kaos.core.service.directory.search-params", attributes);

		// call search
		AgentDescription[] results = null;
		try
		{
			results = this._dirProxy.search(searchDesc);
		}
		catch (DirectoryFailure df)
		{
			throw ( df);
		}
		catch (SearchException se)
		{
			// A SearchException becomes a QueryFailure carrying only its message; a
			// DirectoryFailure is rethrown as it is.
			throw new QueryFailure(se.getMessage());
		}

		// Both a null and an empty result array give the empty list, never null.
		if ((results == null) || (results.length == 0))
			return descList;

		for (int i=0; i<results.length; i++)
		{
			// Results that are not KAoSAgentDescription instances are left out; for example, three
			// results of which one is a plain AgentDescription give a list of two.
			if (results[i] instanceof KAoSAgentDescription)
				descList.add((KAoSAgentDescription)results[i]);
		}

		this.logMessage("getActorsWithAttributes: returning List : " + descList, 4);
		return descList;
	}





	/******************** NON-API METHODS ***********************************/

	/*  not meant to be part of the QueryRegistration interface, for internal use only */
	private void initialize(String transportName) throws Exception
	{
		try
		{
			// On failure the stack trace is printed and a new Exception is thrown, leaving
			// __INITIALIZED false.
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





}  /*  end declaration of QueryRegistrationImpl  */
