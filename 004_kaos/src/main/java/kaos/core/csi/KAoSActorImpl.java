package kaos.core.csi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.NotRegisteredException;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.NoSuchTransportException;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.csi.registration.ModificationResult;
import kaos.core.csi.registration.ModificationResultImpl;
import kaos.core.csi.registration.Property;
import kaos.core.csi.registration.PropertyImpl;
import kaos.core.csi.registration.Registration;
import kaos.core.csi.transport.TransportSupport;
import kaos.core.service.boot.KAoSBootstrapper;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.service.directory.ModificationException;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Logger;
import kaos.core.util.MsgUtils;

import ri.acr.AclMessage;

/**
 * Reference client actor implementation in KAoS environment. Intended for adding
 * KAoS controls to agents which otherwise don't possess them
 */
public class KAoSActorImpl implements MessageListener, KAoSActor {
    /**
     * The logger is shared by every actor instance; logMessage checks its level before building
     * output.
     */
    protected static Logger _logger = Logger.getLogger(KAoSActorImpl.class);

    /** Agent Description */
    private KAoSAgentDescription _actorDesc;

    /** Lifecycle component in KAoS */
    protected Registration _registration;

    /** Transport component in KAoS */
    protected TransportSupport _transportSupport;

    /** Flag for properties changes commit mode */
    protected boolean _autoCommit = true;

    /** Flag that indicates whether the actor has already registered with the DS */
    protected boolean _registered = false;

    /** The preferred Transport Name. Only set from the Transport object at construction time */
    private String _preferredTransportName = null;

    /**
     * Internal list of actor Transports
     * 
     */
    protected Hashtable _transports;

    /**
     * Internal list of properties to be modified
     * (for convenience in case several modifications are attempted in a row,
     * thus saving the extra invocation of the DS)
     * 
     */
    protected List _propertiesToModify = null;

    /**
     * Internal flag used to signal to the local attribute notification
     * registrations that any local update mods have already been updated and thus stopping
     * additional unnecessary updates.
     */
    protected String _updatingProperties = "false";

    /** The local Locator for this actor */
    protected Locator _lctr;

    /**
     * Constructor for KAoSActorImpl.  Creates the actor description and, if a
     * transport name is given, binds the actor to that transport.
     * @param guid Actor GUID.
     * @param name Actor Name.
     * @param domainNames The list of domains Actor is requesting to be registered with.
     * @param transport The preferred transport, may be null.
     * @throws Exception if the requested transport is not supported
     */
    public KAoSActorImpl(String guid, String name, Vector domainNames, Transport transport)
        throws Exception {
        // A null transport, or a transport with a null name, leaves _preferredTransportName null,
        // so the actor is created but bound to no transport and _transports stays empty.
        if (transport != null) {
            String transportName = transport.getName();
            if (transportName != null) {
                // The name is checked before any CSI component is fetched, so an unsupported name
                // fails the constructor before any binding is made.
                if (!KAoSBootstrapper.isTransportSupported(transportName))
                    throw new Exception("Reguested transport: " + transportName
                            + " is not supported! \n " + " Supported transports: "
                            + KAoSBootstrapper.supportedTransports());
                else
                    _preferredTransportName = transportName;
            }
        }
        _registration = CSIFactory.getRegistration();
        _transportSupport = CSIFactory.getTransportSupport();
        _transports = new Hashtable();

        // The description is built with the preferred transport name, and its first locator is
        // used below for binding and later for sending, so this must run before the bind.
        _actorDesc = _registration.createKAoSAgentDescription(guid, name, domainNames,
                                                              _preferredTransportName, null);
        // The bind happens only when a supported transport name was given. Only then is the
        // transport recorded in _transports, keyed by its name.
        if (_preferredTransportName != null) {
            _transportSupport.bindMsgListenerToTransport(this, name, _actorDesc.getLocators()[0],
                                                         _preferredTransportName);
            _transports.put(transport.getName(), transport);
        }
    }

    /**
     * Gets the Ontology mapping name for the actor
     * @see kaos.core.csi.KAoSActor#getConceptMappingName()
     */
    public String getConceptMappingName() {
        return _actorDesc.getConceptMappingName();
    }

    /**
     * Sets the Ontology mapping name for the actor
     */
    public void setConceptMappingName(String mappingName) {
        _actorDesc.setConceptMappingName(mappingName);
    }

    /**
     * Return a list of domains the actor is registered with
     * @see kaos.core.csi.KAoSActor#getDomainNames()
     */
    public List getDomainNames() {
        return _actorDesc.getDomainNames();
    }

    /**
     * Get agent GUID.
     * @see kaos.core.csi.KAoSActor#getGUID()
     */
    public String getGUID() {
        return _actorDesc.getEntityNameAsString();
    }

    /**
     * Set the agent GUID
     * @param actorGUID
     */
    public void setGUID(String actorGUID) {
        _actorDesc.setEntityNameAsString(actorGUID);
    }

    /**
     * Get the agent name.
     * @see kaos.core.csi.KAoSActor#getName()
     */
    public String getName() {
        return _actorDesc.getAgentNickname();
    }

    /**
     * Set the agent name.
     */
    public void setName(String name) {
        _actorDesc.setAgentNickname(name);
    }

    /**
     * Add the ontological types to the agent description.
     * These types should be in the same ontology as the actor ConceptMapping
     * @param type
     * @param owlDesc
     */
    public void addOntologicalType(String type, String owlDesc) {
        // Ontological types can change only before registration. After that the call is silently
        // ignored, with no update to the DS.
        if (!_registered)
            _actorDesc.addEntityOntologicalType(type,owlDesc);
    }

    /**
     * Remove the ontological types to the agent description.
     * These types should be in the same ontology as the actor ConceptMapping
     * @param type
     */
    public boolean removeOntologicalType(String type) {
        // The type key is looked up among the description's keys. An unknown type returns false
        // whether or not the actor is registered.
        if (!_actorDesc.containsKey(type)) {
            return false;
        }
        // Once registered, removal is refused and reported as false rather than sent to the DS.
        if (!_registered)
            _actorDesc.removeEntityOntologicalType(type);
        else
            return false;

        return true;
    }

    /**Set all ontological types for this Actor
     * at once.  This will replace any previous types set
     * @param types is the list of name value pairs for the ontological types
     */
    public void setOntologicalTypes(Map types) {
        // Like the other type setters, this is a no-op once the actor is registered.
        if (!_registered)
            _actorDesc.setEntityOntologicalTypes(types);
    }

    /**
     * Get all the Ontology based types for this Actor
     * @return Map of name value pairs for types
     */
    public Map getEntityOntologicalTypes() {
        return _actorDesc.getEntityOntologicalTypes();
    }

    /**
     * Gets the Ontology based type names for this Actor
     * @return enumeration of the type names
     */
    public Enumeration getEntityOntologicalTypeNames() {
        return _actorDesc.getEntityOntologicalTypeNames();
    }

    /**
     * Flag that gives the actor its guard status.
     * @see kaos.core.csi.KAoSActor#isGuarded()
     */
    public boolean isGuarded() {
        List guardIDs = _actorDesc.getGuardIDs();
        // An actor counts as guarded as soon as its description lists at least one guard ID.
        return (guardIDs.size() > 0);
    }

    /**
     * Getter for agent registration status with the DS.
     * @see kaos.core.csi.KAoSActor#isRegistered()
     */
    public boolean isRegistered() {
        return _registered;
    }

    /**
     * Setter for agent registration status.
     * @see kaos.core.csi.KAoSActor#setRegistered(boolean)
     */
    public void setRegistered(boolean registered) {
        // Only the local flag changes here. From now on, capability and type setters choose
        // between the local path and the DS path based on this flag.
        _registered = registered;

        logMessage(".setRegistered: " + _actorDesc.getEntityNameAsString()
                + " registration status has been set to: " + registered + ".",
                   4);
    }

    /**
     * Add a capability to the agent description. If the agent has not been
     * registered, simply update the capabilities, otherwise make a call to the
     * DS to synchronize the changes with the described attributes of the agent in
     * the DS.
     * @param capability AgentCapability to add.
     */
    public void addCapability(AgentCapability capability)
            throws ModificationException {
        // Before registration only the local description changes. After it, the change goes
        // through updatePropertyValue, which may queue it or send it to the DS depending on
        // auto-commit.
        if (!_registered)
            _actorDesc.addCapability(capability);
        else // update the DS properties
        {
            ModificationResultImpl modResult = new ModificationResultImpl();
            // The codes match those in addPropertyValue, setPropertyValue and removePropertyValue:
            // "1" for add, "3" for set, "5" for remove.
            modResult.setModificationType("1");
            // All capability changes go to the DS under one property name with scope 0, the scope
            // that processPropertyUpdate also sends to the DS.
            PropertyImpl property = new PropertyImpl("kaos.core.service.directory.Agent-Capabilities",
                    "", modResult,
                    0, capability);

            this.updatePropertyValue(property);
        }
    }

    /**
     * Remove an Agent capability. Returns true if the capability was in the
     * list, false otherwise.
     * @param capability AgentCapability to remove
     * @return boolean
     * @see kaos.core.csi.KAoSActor#removeCapability(kaos.core.csi.AgentCapability)
     */
    public boolean removeCapability(AgentCapability capability)
            throws ModificationException {
        // The capability is looked up by its name among the description's keys. A missing name
        // returns false without touching the DS.
        if (!_actorDesc.containsKey(capability.getName()))
            return false;
        if (!_registered)
            _actorDesc.removeCapability(capability);
        else { // update the DS properties
            ModificationResultImpl modResult = new ModificationResultImpl();
            modResult.setModificationType("5");
            PropertyImpl property = new PropertyImpl("kaos.core.service.directory.Agent-Capabilities",
                    "", modResult,
                    0, capability);

            // When registered, true is returned once the update is queued or sent. A DS failure
            // comes out as a ModificationException instead.
            this.updatePropertyValue(property);
        }

        return true;
    }

    /**
     * Replace all actor Capabilities with the new capabilities. Also, make a call to the
     * DS to synchronize the changes with the described attributes of the agent in
     * the DS
     * @param capabilities List of AgentCapability objects.
     * @throws ModificationException
     */
    public void setCapabilities(List capabilities)
            throws ModificationException {

        if (!_registered)
            _actorDesc.setCapabilities(capabilities);
        else { // update the DS properties
            // A registered update must carry the whole list as one Serializable value, so a
            // non-serializable List implementation is rejected before anything is queued.
            if (!(capabilities instanceof Serializable))
                throw new ModificationException(
                        "Capabilities not Serializable, unable to update in the DS! They are: "
                                + capabilities.getClass().getName());
            Serializable capabilitiesSer = (Serializable) capabilities;
            ModificationResultImpl modResult = new ModificationResultImpl();
            modResult.setModificationType("3");
            PropertyImpl property = new PropertyImpl("kaos.core.service.directory.Agent-Capabilities",
                    "", modResult,
                    0, capabilitiesSer);
            this.updatePropertyValue(property);
        }
    }

    /**
     * Returns the list of Agent capabilities.
     * @return A list of AgentCapability objects.
     */
    public List getCapabilities() {
        return _actorDesc.getCapabilities();
    }

    /**
     * Set the agent Properties in the actor Description.
     * Note however: this does not guarantee that those properties will end up
     * registered in the DS, rather only that the properties will be associated with
     * this actor Description (the operation is not real-time). To check if those 
     * properties will end up registered, call <code>getProperties()</code>
     * after the DS registration has completed.
     * <br>
     * Values that are Property objects are stored by their contained value,
     * other values are stored as they are.
     * @param properties Hashtable (Java Map) with property names as String keys, and property
     * values as Property or plain objects.
     */
    public void setProperties(Hashtable properties) {
        Enumeration enumeration = properties.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            Object value = properties.get(key);

            // A Property is unwrapped to its value, so the description never holds Property
            // objects from this method. An existing key is overwritten.
            if (value instanceof Property) {
                Property prop = (Property) value;
                _actorDesc.set(key, prop.getValue());
            } else
                _actorDesc.set(key, value);
        }
    }

    /**
     * Get a list of agent Properties
     * @return Hashtable (Java Map), which keys are String property names, and values contain
     * property values
     */
    public Hashtable getProperties() {
        Hashtable properties = new Hashtable();
        Enumeration enumeration = _actorDesc.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            Object value = _actorDesc.get(key);
            // Entries whose values are not Serializable are left out of the returned table, so it
            // may hold fewer keys than the description.
            if (value instanceof Serializable) {
                Property prop = new PropertyImpl();
                prop.setName(key);
                prop.setValue((Serializable) value);
                properties.put(key, prop);
            }
        }
        return properties;
    }

    /**
     * Flag that gives the autocommit mode for property changes.  When true any modifications
     * to properties are committed immediately.
     * @return true if autoCommit mode is on
     */
    public boolean isAutoPropertyValueCommit() {
        // The value is read by updatePropertyValue on every change. With false, changes pile up in
        // _propertiesToModify until a committing call sends them.
        return _autoCommit;
    }

    /**
     * Sets the autocommit mode for property changes.
     * @param autoCommit indicates if mode should be set to autoCommit or not.
     */
    public void setAutoPropertyValueCommit(boolean autoCommit) {
        _autoCommit = autoCommit;
    }

    /**
     * Not implemented yet; only prints a notice.
     * @param property
     * @param value
     */
    public void addProperty(Property property, Object value) {
        System.out.println("    *** NOT IMPLEMENTED YET!!");
    }

    /**
     * Not implemented yet; only prints a notice.
     * @param property
     */
    public void removeProperty(Property property) {
        System.out.println("    *** NOT IMPLEMENTED YET!!");
    }

    /**
     * Not implemented yet; only prints a notice.
     * @throws ModificationException
     */
    public void commitPropertyValues() throws ModificationException {
        System.out.println("    *** NOT IMPLEMENTED YET!!");
    }

    /**
     * Retrieve the property by name for this agent from the actor description.
     * @param name of property to retrieve.
     * @return Property object with the value, or null if the value is missing or not Serializable.
     */
    public Property getProperty(String name) {
        Object value = _actorDesc.get(name);
        // A missing key gives null, which fails this test, so both missing and non-serializable
        // values return null.
        if (value instanceof Serializable) {
            Property prop = new PropertyImpl();
            prop.setName(name);
            prop.setValue((Serializable) value);
            return prop;
        }

        return null;
    }

    /**
     * Append an object value to the value of the specified property.
     * @param property is the definition of the property to be updated
     * @param value is the new value to be added
     */
    public void addPropertyValue(Property property, Object value)
            throws ModificationException {
        // The codes passed here ("1" add, "5" remove, "3" set) are the same ones the capability
        // methods use.
        processPropertyUpdate("1", property, value);
    }

    /**
     * Removes the value from this agents property definition in the Directory Service.
     * @param property is the name of the Property that contains the attribute to be removed.
     * @param value is the value to remove from the Property.  Only if this value
     * is contained in the Property will the Property be affected as a result of calling
     * this method.
     * @throws ModificationException indicates that there was a problem attempting
     * to remove the value.
     */
    public void removePropertyValue(Property property, Object value)
            throws ModificationException {
        processPropertyUpdate("5", property, value);
    }

    /**
     * Sets the property object value.
     * If the autoCommit feature has been set to true then the change is committed to
     * the directory service immediately.
     * @param property is the property object containing the property information to modify.
     * @param value is the object value to set the property to.
     * @exception ModificationException is thrown if the modification fails
     */
    public void setPropertyValue(Property property, Object value)
            throws ModificationException {
        processPropertyUpdate("3", property, value);
    }

    /**
     * Get the value of the property specified.
     * @param property is the definition of the property to get the value of.
     * @return returns the value of the property defined by the Property object.
     */
    public Object getPropertyValue(Property property) {
        return _actorDesc.get(property.getName());
    }

    /**
     * sendMessage sends a content object to the actor specified by the receiver target.
     * The message is sent using the preferred transport of this actor.
     * @param messageContent is the content of the message to be sent.  This content is
     * assumed to be ontologically understood.
     * @param receiver is the receiver of the message.
     * @exception NotLocatableException is thrown if no Locator for an associated target actor has been found
     */
    public void sendMessage(Serializable messageContent, KAoSActor receiver)
            throws NotLocatableException, TransportFailure {
        KAoSAgentDescription receiverDesc = null;

        // Only these two actor classes expose a description. Any other KAoSActor implementation
        // leads to NotLocatableException, even if it could be reached.
        if (receiver instanceof BasicKAoSActorImpl) {
            BasicKAoSActorImpl basicReceiver = (BasicKAoSActorImpl) receiver;
            receiverDesc = basicReceiver.getAgentDescription();
        } else if (receiver instanceof KAoSActorImpl) {
            KAoSActorImpl receiverActor = (KAoSActorImpl) receiver;
            receiverDesc = receiverActor.getAgentDescription();
        }
        if (receiverDesc == null) {
            throw new NotLocatableException(
                    "\n   *** Unable to obtain Locator for the following receiver: "
                            + receiver.getName() + " Message: " + messageContent
                            + "\n cannot be sent!");
        }

        // Both ends use the first locator of their descriptions. An actor built without a
        // preferred transport sends with a null transport name.
        this._transportSupport.sendMessageTo(_actorDesc.getLocators()[0],
                                             receiverDesc.getLocators()[0],
                                             _actorDesc.getAgentNickname(),
                                             receiverDesc.getAgentNickname(), null, messageContent,
                                             _preferredTransportName);
    }

    /**
     * Concrete extending actors should override this method and formulate correct
     * responses to the supplied messages. This default implementation only
     * logs the received message.
     */
    public void receiveMessage(Serializable messageContent, KAoSActor sender) {
        // The sender passed from the transport path is a BasicKAoSActorImpl built from the
        // incoming locator, not the sender's real actor object.
        logMessage(".receiveMessage: \n *** RECEIVED: " + messageContent + "\n  Sender: "
                + sender.getName(), 4);
    }

    /**
     * Return this Actor Transports. (If none, return an empty list)
     * @return List of transport objects
     */
    public List getTransports() {
        ArrayList tranList = new ArrayList();

        // The list is a fresh snapshot, so changing it does not affect the actor's transports. Its
        // order follows Hashtable enumeration, not insertion.
        for (Enumeration enumeration = _transports.elements(); enumeration
            .hasMoreElements();) {
            Transport transport = (Transport) enumeration.nextElement();
            tranList.add(transport);
        }
        return tranList;
    }

    /**
     * Add a transport to the list of known transports for this Actor
     * @param transport the transport to add
     */
    public void addTransport(Transport transport)
            throws NoSuchTransportException {
        // A transport whose name is unsupported is rejected before the duplicate check. A
        // duplicate name keeps the first transport object and drops the new one.
        if (!KAoSBootstrapper.isTransportSupported(transport.getName()))
            throw new NoSuchTransportException();
        else if (_transports.containsKey(transport.getName())) {
            logMessage(".addTransport: Specified transport: " + transport.getName()
                    + " already exists.  Ignoring request.", 4);
            return;
        }
        _transports.put(transport.getName(), transport);
    }

    /**
     * Remove a transport from the list of known transports for this Actor
     * @param transport the transport to remove
     */
    public void removeTransport(Transport transport) {
        // Removal is by name only. The message listener binding made in the constructor stays in
        // place.
        _transports.remove(transport.getName());
    }

    /**
     * @see kaos.core.csi.KAoSActor#getTransport(java.lang.String)
     */
    public Transport getTransport(String name) {
        return (Transport) _transports.get(name);
    }

    /**
     * Receive message implementation for the MessageListener interface.
     * Extracts the content from the transport message and delegates to
     * receiveMessage(Serializable, KAoSActor).
     * Note: Print transport message to stdout.
     * @param tmsg TransportMessage
     */
    public void receiveMessage(TransportMessage tmsg) {

        // debug, print tmsg
        printTransportMessage(tmsg);

        // Unwrap the tranport message
        Object msgContent = MsgUtils.unwrapObjectContent(tmsg);
        // Content that cannot be unwrapped is logged and dropped, and the overridable
        // receiveMessage is never called.
        if (msgContent == null) {
            logMessage(".receiveMessage: \n " + "receiveMessage: could not retrieve the content from: "
                    + tmsg, 4);
            return;
        }
        // Get the ACL Message if any, to find the sender name
        AclMessage acrAclMsg = MsgUtils.getAclMessage(tmsg);

        String senderName;
        // Without an ACL message the sender name falls back to "UNKNOWN", so the reply description
        // has a locator but no real nickname.
        if (acrAclMsg == null) {
            senderName = "UNKNOWN";
        } else {
            senderName = acrAclMsg.getSender().getName();
        }

        logMessage(".receiveMessage: received content: " + msgContent
                + " from: " + senderName, 4);

        Locator senderLoc = tmsg.getSender();

        DefaultKAoSAgentDescription desc = new DefaultKAoSAgentDescription();
        desc.removeExecutionEnv();
        desc.removeHostAddress();
        desc.removeHostName();
        desc.addLocator(senderLoc);
        desc.setAgentNickname(senderName);

        KAoSActor senderActor = new BasicKAoSActorImpl(desc);
        // Send the content and the sender info to the receiver
        // method for delegated processing
        this.receiveMessage((Serializable) msgContent, senderActor);
    }

    /** Equality is based on the hash code, which is derived from the GUID
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof KAoSActor))
            return false;

        // Equality compares hash codes only, so two actors whose GUID strings share a hash code
        // are treated as equal.
        return hashCode() == ((KAoSActor) obj).hashCode();
    }

    /** Hashcode based on GUID.*/
    public int hashCode() {
        // With no GUID, the identity hash is used, so such an actor equals only itself.
        return (getGUID() == null) ? super.hashCode() : getGUID().hashCode();
    }

    /*
     * Get the agent description
     */
    public KAoSAgentDescription getAgentDescription() {
        return _actorDesc;
    }

    protected void printTransportMessage(TransportMessage tmsg) {
        System.out.println("\n   *****   Incoming transport message:\n" + tmsg);
    }

    /*
    * Log info message using the CSI-level logging facility
    */
    protected void logMessage(String msg, int logLevel) {
        if (_logger.isEnabledFor(logLevel)) {
            _logger.logMessage(msg, logLevel);
        }
    }

    /*
     * Log info message using the CSI-level logging facility
     */
    protected void logMessage(String msg, Exception e, int logLevel) {
        if (_logger.isEnabledFor(logLevel)) {
            _logger.logMessage(msg, e, logLevel);
        }
    }

    /**
     * The modification result and value are attached to the caller's Property object, so the
     * caller sees the change even if the update is refused later.
     */
    private void processPropertyUpdate(String updateType, Property property, Object value)
            throws ModificationException {
        ModificationResultImpl modResult = new ModificationResultImpl();
        modResult.setModificationType(updateType);
        property.setModificationResult(modResult);
        // The Serializable check comes after the result is set but before the value is stored, so
        // a rejected value leaves the property's old value in place.
        if (!(value instanceof Serializable))
            throw new ModificationException("Property value not instance of Serializable: "
                    + value + " The following property cannot be modified: \n" + property);
        property.setValue((Serializable) value);

        switch (property.getScope()) {
            // Scope 0 goes to the DS path (queued or committed, depending on auto-commit). Scope 1
            // changes only the local description below.
            case 0:
                updatePropertyValue(property);
                return;

            case 1:

                break;

            default:
                throw new ModificationException("Unrecognized scope for property modification: "
                        + property.getScope() + " The following property cannot be modified: \n"
                        + property);
        }
        // Update local actor description as well, if the update succeeds
        List props = new ArrayList(1);
        props.add(property);
        _actorDesc.modifyProperties(props);
    }

    /**
     * Update Property values. Before modifying the DS, keep updates in the internal property 
     * modification list.
     * @param property Property to modify
     * @throws ModificationException
     */
    private void updatePropertyValue(Property property)
            throws ModificationException {
        // The list is created lazily. After each commit attempt it is replaced with an empty list,
        // so it is only null before the first update.
        if (this._propertiesToModify == null)
            _propertiesToModify = new ArrayList();
        // Keep properties to modify in a local store
        _propertiesToModify.add(property);
        // With auto-commit off, the property stays queued and the call returns without contacting
        // the DS.
        if (!isAutoPropertyValueCommit())
            return;

        // All queued properties are sent in one call, not just the newest, so earlier deferred
        // changes are committed here too.
        ModificationException expToThrow = null;
        try {
            // Send the pending modifications to the DS
            _registration.modifyEntityProperties(this._actorDesc.getEntityNameAsString(),
                                                 _propertiesToModify);
            // Update local actor description as well, if the update succeeds
            this.updateLocalActorDescription(_propertiesToModify);

        } catch (Exception e) {
            e.printStackTrace();
            // Check whether modifications were registered (success) or failed (exception)
            if (e instanceof ModificationException) {
                // Find out which ones succeeded and update the local actor description
                ModificationException modException = (ModificationException) e;
                // Failed properties are matched back to queued ones by sequence ID. This must
                // happen before the list is cleared below.
                List failures = modException.getFailedMods();

                // Whichever failures are in the passed failures list do not add to the actor desc
                // The succeeded ones, add to the description
                if (failures != null && !failures.isEmpty()) {
                    Iterator failuresIt = failures.iterator();
                    while (failuresIt.hasNext()) {
                        Property prop = (Property) failuresIt.next();
                        ModificationResult resultEX = prop.getModificationResult();
                        logMessage("\n Modification succeded: "
                                + resultEX.isSuccess() + "\n      Failure description: "
                                + resultEX.getModificationFailureDescription(), 4);
                    }
                    // Update only the valid mods in the local actor description
                    List validProps = this.getValidPropertyMods(failures);
                    updateLocalActorDescription(validProps);
                }
                expToThrow = modException;
            }

            // Directory and registration failures report every queued property as failed, using a
            // separate list so that clearing the queue does not empty it.
            if (e instanceof DirectoryFailure) {
                logMessage("\n\n   Due to Directory Failure the following properties have not been updated: "
                        + _propertiesToModify, 2);
                expToThrow = new ModificationException(
                        "\n\n   Due to Directory Failure the included properties have not been updated!!!");
                expToThrow.setFailedMods(this.copyProps(_propertiesToModify));
            }
            if (e instanceof NotRegisteredException) {
                logMessage("\n\n   Actor: " + _actorDesc.getEntityNameAsString()
                        + " has not been registered in the DS. "
                        + "The following properties have not been updated: "
                        + _propertiesToModify, 2);
                expToThrow = new ModificationException("\n\n   Actor: "
                        + _actorDesc.getEntityNameAsString()
                        + " has not been registered in the DS. "
                        + "The included properties have not been updated!!!");
                expToThrow.setFailedMods(this.copyProps(_propertiesToModify));
            }
            if (expToThrow == null) {
                expToThrow = new ModificationException(
                        "\n\n   Due to an unexpected error the included properties have not been updated: "
                                + e);
                expToThrow.setFailedMods(this.copyProps(_propertiesToModify));
            }
        }
        // Clear the property changes list
        this._propertiesToModify = new ArrayList();
        // If exception, re-throw
        if (expToThrow != null)
            throw expToThrow;
    }

    /**
     * Update the local actor description based on the modifications that succeeded
     * in the DS
     * @param modifiedProperties List with the successfully updated properties
     */
    private void updateLocalActorDescription(List modifiedProperties) {
        // A failure here is only printed and not passed on, since the DS has already accepted the
        // change.
        try {
            _actorDesc.modifyProperties(modifiedProperties);
        } catch (ModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects only the ones that did not fail, so the local actor description can be updated
     * @param failedProperties List with the failed mods.
     * @return List with the valid mods
     */
    private List getValidPropertyMods(List failedProperties) {
        // The result keeps the order of _propertiesToModify. For example, queued sequence IDs 1,
        // 2, 3 with failures {2} give [1, 3].
        List validMods = new ArrayList();

        Iterator propertiesToModifyIt = this._propertiesToModify.iterator();
        while (propertiesToModifyIt.hasNext()) {
            Property prop = (Property) propertiesToModifyIt.next();

            boolean foundFailedMatch = false;
            Iterator failedIt = failedProperties.iterator();
            while (failedIt.hasNext()) {
                Property failed = (Property) failedIt.next();
                // Stop at the first failed match; such a property is not added
                if (failed.getSequenceId().equals(prop.getSequenceId())) {
                    foundFailedMatch = true;
                    break;
                }
            }
            if (!foundFailedMatch)
                validMods.add(prop);
        }
        return validMods;
    }

    /**
     * A convenience method to make copies of Property List.
     * The copy holds the same Property objects
     * @param properties List with properties
     * @return a copy of the list
     */
    private List copyProps(List properties) {
        // The copy is shallow: the Property objects are shared, and only the list is separate from
        // _propertiesToModify.
        List copy = new ArrayList(properties.size());
        Iterator propIt = properties.iterator();
        while (propIt.hasNext()) {
            Property prop = (Property) propIt.next();
            copy.add(prop);
        }
        return copy;
    }

    //Test Method
    public static void main(String[] args) throws Exception {
        String transport = null;
        String name = null;

        // The flags are case-insensitive. A flag with no value ends the program with exit status
        // 0, and unknown arguments are skipped.
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-name")) {
                    if ((i + 1) < args.length) {
                        name = args[i + 1];
                        i++;
                    } else {
                        System.out.println("Must specify Agent Name with -name");
                        System.exit(0);
                    }
                } else if (args[i].equalsIgnoreCase("-transport")) {
                    if ((i + 1) < args.length) {
                        transport = args[i + 1];
                        i++;
                    } else {
                        System.out.println("Must specify Agent transport with -transport");
                        System.exit(0);
                    }
                }
            }
        }

        Vector names = new Vector();

        // Domain names come from a comma separated system property
        String domainNamesStr = System.getProperty(KAoSConstants.DOMAIN_NAMES);

        if (domainNamesStr != null) {
            // Tokens are split on commas only, with no trimming, so spaces around names are kept.
            StringTokenizer st = new StringTokenizer(domainNamesStr, ",");
            while (st.hasMoreTokens()) {
                String domainName = st.nextToken();
                names.addElement(domainName);
            }
        }
        // Use a default domain if no Domain Names were given
        if (names.isEmpty()) {
            names.add("TestDomain");
            System.out.println(" <>    Warning: No Domain Names specified, using default: " + names);
        }

        System.out.println("\n     <>  Agent name:                 " + name);
        System.out.println("\n     <>  Requested transport:        " + transport);
        System.out.println("\n     <>  Requested domains:          " + names);

        // Create our agent
        Transport trans = new TransportImpl();
        // With no -transport flag the name is null, and the actor is created without binding to
        // any transport.
        trans.setName(transport);

        KAoSActorImpl actor = new KAoSActorImpl(name, name, names, trans);
        CSIFactory.getRegistration().registerEntity(actor.getAgentDescription(), false, false);
        actor.setRegistered(true);

        // Wait forever (use CTRL-C to exit)
        synchronized (Thread.currentThread()) {
            // The main thread waits on its own monitor with no notifier, so the process runs until
            // it is killed.
            Thread.currentThread().wait();
        }
    }
}
