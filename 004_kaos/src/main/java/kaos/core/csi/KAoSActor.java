package kaos.core.csi;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.csi.registration.Property;
import kaos.core.service.directory.KAoSAgentDescription;

/**
 * An actor (agent or robot) as the common services see it: its directory description, names,
 * domains, ontological types, capabilities and properties, its transports, and plain message
 * exchange with other actors.
 */
public interface KAoSActor {

    /** @return the name of the concept mapping used to translate this actor's terms */
    public String getConceptMappingName();

    /** @return the names of the domains the actor belongs to */
    public List getDomainNames();

    /** @return the globally unique id (entity name) of the actor */
    public String getGUID();

    /** @return the nickname of the actor */
    public String getName();

    /** @return ontological type name to its OWL description */
    public Map getEntityOntologicalTypes();

    /**
     * The ontological type names of the actor as an enumeration.
     */
    public Enumeration getEntityOntologicalTypeNames();

    /** @return true when a guard watches the actor */
    public boolean isGuarded();

    /**
     * Records whether the actor is registered; isRegistered reports the flag.
     */
    public void setRegistered(boolean registered);

    public boolean isRegistered();

    /** @return the {@link AgentCapability}s of the actor */
    public List getCapabilities();

    /** @return property name to {@link Property} */
    public Hashtable getProperties();

    /**
     * The property of this name among the actor's properties.
     */
    public Property getProperty(String name);

    /**
     * The value the actor holds for the given property.
     */
    public Object getPropertyValue(Property property);

    /**
     * Sends a message to another actor.
     */
    public void sendMessage(Serializable messageContent, KAoSActor receiver)
        throws NotLocatableException, TransportFailure;

    /**
     * Called with each message another actor sent to this one.
     */
    public void receiveMessage(Serializable messageContent, KAoSActor sender);

    /** @return the {@link Transport}s the actor can be reached by */
    public List getTransports();

    /**
     * The transport of this name among the actor's transports.
     */
    public Transport getTransport(String name);

    /** @return the directory description of the actor */
    public KAoSAgentDescription getAgentDescription();
}
