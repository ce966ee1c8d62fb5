package kaos.policy.guard;

import java.util.Vector;

import kaos.core.service.KAoSServiceRoot;
import kaos.core.util.ExecEnvUtility;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Logger;
import kaos.policy.enforcement.EnforcerFactory;

import ri.JasBeanImpl;

/**
 * Keeps the guard of this process: creates it on first request, joins it to its domains and
 * hands it out to the process's agents and services.
 */
public class GuardRetriever
{
    /**
     * One guard per process. Every access is synchronized on the class.
     */
    private static Guard _guard;

    /** action classes the next guard created is told it controls (may be null) */
    private static Vector _controlledActionClasses;

    private static Logger _logger = Logger.getLogger(GuardRetriever.class);

    /** the guard of this process, or null if none has been created */
    public static synchronized Guard getGuard()
    {
        return _guard;
    }

    public static synchronized void setGuard(Guard guard)
    {
        _guard = guard;
    }

    /** sets the action classes the guard created next controls */
    public static synchronized void setControlledActionClasses(Vector actionClasses)
    {
        // This is read only when a guard is created, so it must be set before the first successful
        // instantiateGuard. Later changes do not reach an existing guard.
        _controlledActionClasses = actionClasses;
    }

    /**
     * Returns the guard of this process, creating it when there is none: a
     * <code>KAoSGuard</code> named <code>guardName</code> that joins the given domains through
     * the service root's transport and directory.
     *
     * @param guardName nickname of the guard (null gives the default)
     * @param domainNames the names of the domains the guard joins
     * @param sr the service root of the process
     * @param enforcerFactory creates enforcers for the agents' actions, or null
     * @param infrastructureInfo passed to the enforcer factory, or null
     * @return the guard, or null if it could not be initialized
     */
    public static synchronized Guard instantiateGuard(String guardName, Vector domainNames,
                                                      KAoSServiceRoot sr,
                                                      EnforcerFactory enforcerFactory,
                                                      Object infrastructureInfo)
    {
        // Once a guard exists, later calls return it and ignore all their arguments, including
        // another name or other domains.
        if (_guard != null)
            return _guard;
        KAoSGuard guard = new KAoSGuard();
        JasBeanImpl initInfo = new JasBeanImpl();
        // the nickname also names the guard's receiver, so the default is unique to this process
        initInfo.set(KAoSConstants.NAME, guardName != null ? guardName : "Guard-" + ExecEnvUtility.getVMID());
        // Null domain names become an empty vector.
        boolean ok = guard.initialize(domainNames == null ? new Vector() : domainNames, sr,
                                      initInfo, enforcerFactory, infrastructureInfo, null, null,
                                      _controlledActionClasses);
        if (!ok) {
            _logger.logMessage("instantiateGuard: guard " + guardName +
                               " could not be initialized for domains " + domainNames, 2);
            // No guard is kept on failure, so the next call starts over.
            return null;
        }
        // initialize registers the guard itself on success; keep it in any case
        _guard = guard;
        return _guard;
    }
}
