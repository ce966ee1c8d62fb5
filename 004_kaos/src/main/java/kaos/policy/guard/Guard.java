package kaos.policy.guard;

import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.transport.MessageListener;

import kaos.core.service.directory.DomainDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.ontology.management.UnknownConceptException;
import kaos.policy.enforcement.obligation.PropertySpecializedPopulator;
import kaos.policy.enforcement.obligation.TriggerConditionListener;
import kaos.policy.enforcement.obligation.TriggerConditionListenerDeregistrationException;
import kaos.policy.enforcement.obligation.TriggerConditionListenerRegistrationException;
import kaos.policy.information.BasicActionDescription;
import kaos.policy.query.PolicyDisclosure;

/**
 * The policy enforcement point of a process: it registers the agents it guards, answers
 * permission, disclosure and obligation queries from the policies its domains distribute to it,
 * and takes remote calls as messages.
 */
public interface Guard extends PolicyDisclosure, TriggerConditionListener, MessageListener
{
    /** the unique ID the guard got from the naming service */
    public String getID();

    /** registers an agent guarded here, creating enforcers for its actions */
    public void newAgent(KAoSAgentDescription agentDescription, Object initAgentContext)
        throws AlreadyRegisteredException, DirectoryFailure,
               EnforcerInstantiationException, UnknownConceptException;

    /** adds a domain of the agents guarded here */
    public void addDomain(DomainDescription desc);

    /** loads the mapping of another vocabulary's concepts onto the ontology's */
    public boolean setConceptMapping(String mappingName, String fileNameLoc);

    /** sets the populator that fills the properties of obligations for the given key */
    public void setPropertyPopulator(String mappingName, PropertySpecializedPopulator populator);

    /**
     * The listener's updateTriggerCondition is called for new obligation policies whose trigger is
     * of triggerAD's action class. A guard is itself such a listener.
     */
    public void registerTriggerConditionListener(BasicActionDescription triggerAD,
                                                 TriggerConditionListener listenerRef)
        throws TriggerConditionListenerRegistrationException;

    /**
     * Stops those notifications to the listener. A listener that cannot be removed makes this
     * throw.
     */
    public void deregisterTriggerConditionListener(TriggerConditionListener listenerRef)
        throws TriggerConditionListenerDeregistrationException;
}
