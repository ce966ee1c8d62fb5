/*
 * Answers permission, policy and obligation queries through one shared instance, passing each to
 * the local Guard returned by GuardRetriever. Permission checks fall back to the directory service
 * proxy when there is no Guard. Policy and obligation lookups have no fallback and throw
 * ServiceFailure instead. The proxy is stored only by getInstance(String), which must succeed once
 * before that fallback can be used. The string-based checkPermission turns an actor, an action
 * name and a property map into an ActionInstanceDescription and checks it as an ActionPermission.
 */
package kaos.core.csi.policy;

import java.security.Permission;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.agent.service.ServiceFailure;

import kaos.core.service.boot.KAoSBootstrapper;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.util.Logger;
import kaos.core.util.NamespaceValidator;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.policy.enforcement.obligation.ObligationViolationException;
import kaos.policy.guard.ActionPermission;
import kaos.policy.guard.Guard;
import kaos.policy.guard.GuardRetriever;
import kaos.policy.guard.KAoSSecurityException;

public class PolicyCheckingImpl implements PolicyChecking
{

	/**
	 * Created eagerly when the class loads; every getInstance call returns this same object, so
	 * the proxy and transport name are shared by all callers.
	 */
	private static final PolicyCheckingImpl        __INSTANCE = new PolicyCheckingImpl();
	/**
	 * Set only after initialize returns without throwing, so a failed initialization leaves it
	 * false and the next getInstance(String) call tries again.
	 */
	private static boolean                         __INITIALIZED = false;
	private KAoSAgentDirectoryServiceProxy       _dirProxy = null;
	private String                                _transportName;
	private Logger                                 _logger = kaos.core.util.Logger.getLogger(this);






	/**
	 * The transport name is used only on the first successful call; later calls return the
	 * existing instance even when given a different transport.
	 */
	public static PolicyChecking getInstance (String transportName) throws Exception
	{

		if (__INITIALIZED)
			return __INSTANCE;

		__INSTANCE.initialize(transportName);
		__INITIALIZED = true;
		return __INSTANCE;

	}



	/**
	 * Returns the shared instance whether or not it has been initialized; before
	 * getInstance(String) succeeds, _dirProxy is null and permission checks can rely only on a
	 * local Guard.
	 */
	public static PolicyChecking getInstance () throws Exception
	{
	    return __INSTANCE;
	}



	private PolicyCheckingImpl ()
	{
	}




	/**
	 * The outcome is conveyed only by exceptions: a normal return means neither the Guard nor the
	 * proxy threw.
	 */
	public void checkPermission(java.security.Permission perm, Object context) throws KAoSSecurityException, NullPointerException, ServiceFailure
	{

		// use the local guard if there is one, otherwise ask the directory service
		Guard guard = GuardRetriever.getGuard();
		// The Guard takes priority, so when one exists the proxy is not consulted even if it is
		// set.
		if (guard != null)
		{
			guard.checkPermission(perm, context);
			return;
		}
		else if (_dirProxy != null)
		{
			_dirProxy.checkPermission(perm, context);
			return;
		}

		// Reached only when there is no Guard and initialize has not stored a proxy.
		throw new ServiceFailure("Policy service unavailable! Unable to check permission for: " + perm);

	}



	/**
	 * For example, actor "A", action "X" and a map with keys "p" and "q" give a description
	 * holding two target descriptions, which is wrapped in an ActionPermission with a null context
	 * and checked by the method above.
	 */
	public void checkPermission(String actorID, String attemptedActionName, HashMap actionProperties) throws KAoSSecurityException, NullPointerException, ServiceFailure
	{
		// get the Action description
		ActionInstanceDescription aid = getActionInstanceDescription(actorID, attemptedActionName, actionProperties);
		// A null description means one of the three arguments was null; an empty map is not null
		// and goes on with no targets.
		if (aid == null)
		{
			throw new NullPointerException("One of the arguments is null. Actor: "+ actorID + "\n" +
                   "    ActionName:       " + attemptedActionName + "\n    ActionProperties: " + actionProperties);
		}

		// and check it
		checkPermission(new ActionPermission(actorID, aid), null);
		return;
	}



	public List getPoliciesForActionType(String actionType) throws ServiceFailure
	{
		Guard guard = GuardRetriever.getGuard();

		if (guard == null)
		{
			throw new ServiceFailure("Unable to obtain Guard!");
		}

		return guard.getPoliciesForActionType(actionType);

	}



	public Vector getAllowableValuesForActionProperties(Vector propertyNames, ActionInstanceDescription actionDesc, boolean tight) throws ServiceFailure
	{
		Guard guard = GuardRetriever.getGuard();

		if (guard == null)
		{
			throw new ServiceFailure("Unable to obtain Guard!");
		}

		return guard.getAllowableValuesForActionProperties(propertyNames, actionDesc, tight);

	}



	public Vector getAllowableValuesForActionProperties(ActionInstanceDescription actionDesc) throws ServiceFailure
	{
		Guard guard = GuardRetriever.getGuard();

		if (guard == null)
		{
			throw new ServiceFailure("Unable to obtain Guard!");
		}

		return guard.getAllowableValuesForActionProperties(actionDesc);

	}



	public Set getAllowableValuesForActionProperty(String origPropertyName, ActionInstanceDescription origActionDesc, Set allTargetValues, boolean tight) throws ServiceFailure
	{
		Guard guard = GuardRetriever.getGuard();

		if (guard == null)
		{
			throw new ServiceFailure("Unable to obtain Guard!");
		}

		return guard.getAllowableValuesForActionProperty(origPropertyName, origActionDesc, allTargetValues, tight);

	}



	public Vector getObligationsForTriggerCondition(ActionInstanceDescription triggerAID) throws ObligationViolationException, ServiceFailure
	{
		Guard guard = GuardRetriever.getGuard();

		if (guard != null)
		{
			return guard.getObligationsForTriggerCondition(triggerAID);
		}

		throw new ServiceFailure("Policy service unavailable! Unable to retrieve obligations for: " + triggerAID);
	}





// Private Method Definitions

	private void initialize(String transportName) throws Exception
	{
		try
		{
			// On failure the stack trace is printed and a plain Exception is thrown, so
			// _transportName stays unset and getInstance(String) does not mark the instance
			// initialized.
			this._dirProxy = KAoSBootstrapper.getKAoSDirectoryProxyForTransport(transportName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("    \n\n    *** RegistrationImpl: unable to obtain a" +
							" reference the DirectoryService for transport: " + transportName + "!");
		}

		this._transportName = transportName;
	}





	private ActionInstanceDescription getActionInstanceDescription(
					String        actorID,
					String       actionName,
					HashMap      properties)
	{
		// An empty property map passes this test and yields an empty target set.
		if ((actorID != null) && (actionName != null) && (properties != null))
		{
			// The actor ID is normalized by NamespaceValidator before it becomes the description's
			// actor, while the action name is used as given.
			String actorGUID = NamespaceValidator.validateURI(actorID);

			HashSet targetSet = getActionProperties(properties);

			return new ActionInstanceDescription(actionName, actorGUID, targetSet);
		}
		else
		{

			this.logMessage(".getActionInstanceDescription:  One of the arguments is null, unable to create " +
						"Action Instance Description for actor: " + actorID + "\n" +
						"    actorID:       " + actionName + "\n    " +
						"ActionProperties: " + properties, 3);
			return null;
		}
	}






	private HashSet getActionProperties(HashMap properties)
	{
		HashSet targetSet = new HashSet();

		// Every key is cast to String, so a map with a non-String key throws ClassCastException;
		// each value is passed to TargetInstanceDescription as it is.
		for (Iterator it = properties.keySet().iterator(); it.hasNext();)
		{
			String property = (String) it.next();
			Object value = properties.get(property);
			TargetInstanceDescription tid = new TargetInstanceDescription(property, value);
			targetSet.add(tid);
		}
		return targetSet;
	}





	/**
	 * Skips the logging call when the logger is not enabled for the given level; both overloads
	 * use the same check.
	 */
	protected void logMessage(String msg, int logLevel)
	{
		if (this._logger.isEnabledFor(logLevel))
			this._logger.logMessage(msg, logLevel);
	}





	protected void logMessage(String msg, Exception e, int logLevel)
	{
		if (this._logger.isEnabledFor(logLevel))
			this._logger.logMessage(msg, e, logLevel);
	}

}  /*   end declaration of PolicyCheckingImpl   */
