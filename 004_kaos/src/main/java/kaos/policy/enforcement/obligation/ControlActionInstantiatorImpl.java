package kaos.policy.enforcement.obligation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import kaos.core.util.Logger;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.policy.information.BasicActionDescription;
import kaos.policy.information.KAoSProperty;
import kaos.policy.information.PolicyInformation;

/**
 * Makes the concrete action an obligation policy obliges when its trigger happened: the class is
 * the base action class of the policy's controls; the actor is the trigger's actor when the
 * policy allows it, else the policy's only actor; the targets are the single-valued targets of
 * the policy plus what the populator registered under the trigger's populator key derives from
 * the trigger.
 */
public class ControlActionInstantiatorImpl
{
    private static Logger _logger = Logger.getLogger(ControlActionInstantiatorImpl.class);

    public ControlActionInstantiatorImpl()
    {
    }

    /**
     * @return the obligated action, or null when it cannot be made (no action class, no single
     * actor, or the populator lacks a value it needs)
     */
    public ActionInstanceDescription instantiate(PolicyInformation policy,
                                                 ActionInstanceDescription triggerAID)
    {
        BasicActionDescription controls = policy.getControlsAction();
        String actionClass = controls.getBaseActionClassName();
        // When the controls name no base action class, the first action type the set yields is
        // used, so with several types the choice follows the set's iteration order.
        if (actionClass == null) {
            Iterator it = controls.getActionTypes().iterator();
            if (it.hasNext())
                actionClass = (String) it.next();
        }
        if (actionClass == null)
            return null;

        Set actors = controls.getAllActorInstances();
        Object actor = triggerAID.getActor();
        // An empty actor set keeps the trigger's actor. A trigger actor the policy does not name
        // is replaced only when the policy names exactly one actor.
        if (!actors.isEmpty() && !actors.contains(actor)) {
            if (actors.size() != 1) {
                _logger.logMessage("instantiate: policy " + policy.getPolicyID() +
                                   " names no single obliged actor", 3);
                return null;
            }
            actor = actors.iterator().next();
        }

        Set targets = new HashSet();
        Set populated = new HashSet();
        String key = triggerAID.getPropertyPopulatorKey();
        // Falls back to the concept mapping name, so a populator set under a mapping name also
        // serves triggers that carry no populator key.
        if (key == null)
            key = triggerAID.getConceptMappingName();
        PropertySpecializedPopulator populator = PropertyPopulatorFactory.getPopulator(key);
        if (populator != null) {
            Set props = populator.populateProperties(controls, triggerAID);
            // Null means the trigger lacks a value the obligation needs, so no action is made. An
            // empty set only adds no targets.
            if (props == null)
                return null;
            Iterator it = props.iterator();
            while (it.hasNext()) {
                KAoSProperty prop = (KAoSProperty) it.next();
                populated.add(prop.getPropertyName());
                addTargets(targets, prop.getPropertyName(), prop.getAllInstances());
            }
        }

        Vector roles = controls.getTargetRoleNames();
        for (int i = 0; i < roles.size(); i++) {
            String role = (String) roles.elementAt(i);
            KAoSProperty prop = controls.getProperty(role);
            // A role the populator filled keeps the populator's values. Complement properties and
            // roles with zero or several values cannot name one target, so they are skipped.
            if (populated.contains(role) || prop.isComplement() || prop.getAllInstances().size() != 1)
                continue;
            addTargets(targets, role, prop.getAllInstances());
        }
        return new ActionInstanceDescription(actionClass, actor, targets);
    }

    /**
     * Adds one target per value, all under the same role.
     */
    private static void addTargets(Set targets, String role, Set values)
    {
        Iterator it = values.iterator();
        while (it.hasNext())
            targets.add(new TargetInstanceDescription(role, it.next()));
    }
}
