package kaos.policy.guard;

import java.io.Serializable;
import java.util.Set;
import java.util.Vector;

import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.util.Logger;
import kaos.ontology.repository.ActionInstanceDescription;

/**
 * Decides the appeal of an action a policy forbade: the action is let through when its class,
 * or one of its superclasses in the ontology, is among the appealable actions the guard was
 * given; otherwise the original refusal stands.
 */
public class PermissionClassifier implements Serializable
{
    /**
     * Transient: after deserialization the proxy is null, so only exact class matches can pass.
     */
    private transient KAoSAgentDirectoryServiceProxy _dirProxy;
    private String _transportName;
    private Vector _appealableActions;
    private static Logger _logger = Logger.getLogger(PermissionClassifier.class);

    public PermissionClassifier(KAoSAgentDirectoryServiceProxy dirProxy, String transportName,
                                Vector appealableActions)
    {
        _dirProxy = dirProxy;
        _transportName = transportName;
        _appealableActions = appealableActions == null ? new Vector() : appealableActions;
    }

    /**
     * Returns normally when the appeal succeeds.
     *
     * @exception KAoSSecurityException <code>kse</code>, when the action is not appealable
     */
    public void checkPermission(ActionInstanceDescription aid, KAoSSecurityException kse)
        throws KAoSSecurityException
    {
        String actionClass = aid == null ? null : aid.getActionClassName();
        if (actionClass != null) {
            // An exact match passes without a directory call.
            if (_appealableActions.contains(actionClass))
                return;
            if (_dirProxy != null) {
                try {
                    // Any appealable action among the class's ontology superclasses lets the
                    // action through. A null set counts as no match.
                    Set supers = _dirProxy.getSuperClassesOf(actionClass);
                    for (int i = 0; supers != null && i < _appealableActions.size(); i++)
                        if (supers.contains(_appealableActions.elementAt(i)))
                            return;
                }
                catch (Exception e) {
                    // A failed lookup is logged and the refusal stands.
                    _logger.logMessage("checkPermission: superclasses of " + actionClass +
                                       " not available through " + _transportName, e, 3);
                }
            }
        }
        // kse is thrown as given, keeping its policy IDs and flags. A null aid or a null action
        // class also ends here.
        throw kse;
    }
}
