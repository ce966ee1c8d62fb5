package kaos.core.csi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.csi.registration.Property;
import kaos.core.csi.registration.PropertyImpl;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.util.Logger;

/**
 * Represents an actor in the KAoS environment.
 *
 */
public class BasicKAoSActorImpl implements KAoSActor {

  /**
   * All identity, domain, type, capability and property queries delegate to this description.
   */
  protected KAoSAgentDescription _actorDesc;
  protected Logger _logger = Logger.getLogger(this);
  protected Hashtable _transports = new Hashtable();
  /**
   * Set only through setRegistered.
   */
  protected boolean _registered;

   /**
   * Constructor. Each KAoSAgentImplementation uses its KAoSAgentDescription
   * to describe itself.
   */
  public BasicKAoSActorImpl( KAoSAgentDescription desc ) {
	  // The description is kept by reference, so later changes to it show through every getter.
	  _actorDesc = desc;

  }

  /**
  * Returns the name of the class of the ontology that is used when this KAoSActor
  * converts its ontology-based representation to and from Java class representation.
  * @return The name of the class of the ontology that is to be used by the
  * generation/parsing service.
  */
  public String getConceptMappingName(){
	  return _actorDesc.getConceptMappingName();
  }

  /**
   * Retrieves (subset of) domains that are shared between this actor and another
   * KAoSActor.
   * @return List of domain names that belong both to this actor and the other
   * agent.
   */
 public List getDomainNames(){
	 return _actorDesc.getDomainNames();
 }

  /**
   * Returns a <em>string</em> representation of this actor's <em>unique
   * identifier</em> (or, GUID).
   * @return A string representation of this actor's GUID.
   */
  public String getGUID(){
	  return _actorDesc.getEntityNameAsString();
  }

  /**
   * Returns a human-readable name for this KAoSActor.
   * @return A string that is a human-readable name for this KAoSActor.
   */
  public String getName() {
    return _actorDesc.getAgentNickname();
  }

  /**
   * Retrieves (subset of) entity types that are shared between this actor and another
   * KAoSActor.
   * @return Map of entity type name/namespace shared between this actor and another
   * KAoSActor.
   */
 public Map getEntityOntologicalTypes(){
	  return _actorDesc.getEntityOntologicalTypes();
 }


 /**
   * Retrieves (subset of) entity types that are shared between this actor and another
   * KAoSActor.
   * @return Enumeration of entity type names folowed with namespace and currency. This
   * list represents (subset of) entity types that are shared between this actor
   * and another KAoSActor.
   */
 public Enumeration getEntityOntologicalTypeNames(){
	  return _actorDesc.getEntityOntologicalTypeNames();
 }

  /**
  * Indicates whether or not this KAoSActor is currently guarded.
  * @return <code>true</code> if this KAoSActor is currently guarded
  * and <code>false</code> if not guarded.
  */
  public boolean isGuarded(){
	 List guardIDs = _actorDesc.getGuardIDs();
	 // Guarded means the description lists at least one guard ID; an empty list means not guarded.
	 return (guardIDs.size() > 0);
  }

    /**
     * Sets the registration status of this actor in an Agent Description enabled
     * directory/registry.
     * @param registered  <em>true</em> if registered and <em>false</em>
     * otherwise.
     */
    public void setRegistered( boolean registered ){
	  // The status is always applied; only a true argument is logged.
	  _registered = registered;
	  if(registered == true){
	   String msg = ".setRegistered: " + _actorDesc.getEntityNameAsString() + " registration status has been set to: " + registered + ".";
	   // Logged at level 4, so it appears only when the logger is enabled for that level.
	   this.logMessage(msg, 4);
	  }
    }

    /**
    * Indicates whether or not this actor has registered itself in an Agent
    * Description enabled directory/registry.
    * @return <em>true</em> if registered and <em>false</em> otherwise.
    */
   public boolean isRegistered(){
	   return _registered;
   }

   /**
    * Gets the <em>capabilities</em> provided by this actor.
    * Also see <em>Property</em> interface.
    * @return List of <em>capabilities</em> provided by this KAoSActor.
    */
   public List getCapabilities(){
     return _actorDesc.getCapabilities();
   }

   /**
    * Gets the <em>properties</em> of this actor, which is represented by a
    * collection of property name/value pairs.
    * Also see <em>Property</em> interface.
    * @return Hashtable of the name/value pairs that represent the properties of this
    * actor.
    */
   public Hashtable getProperties(){
	   // A new table is built on each call; putting or removing entries here does not change the
	   // description.
	   Hashtable properties = new Hashtable();
	   Enumeration enumeration = _actorDesc.keys();
	   while(enumeration.hasMoreElements()){
		   // The cast assumes every key in the description is a String.
		   String key = (String)enumeration.nextElement();
		   // actor description <em>contains</em> also the ontology based info
		   // which we are not interested in at this point
		   Object value = _actorDesc.get(key);
		   // Non-Serializable values are skipped, so the result may hold fewer entries than the
		   // description.
		   if(value instanceof Serializable){
			   Property prop = new PropertyImpl();
			   prop.setName(key);
			   prop.setValue((Serializable)value);
			   properties.put(key, prop);
		   }
	   }
	   return properties;
   }

   /**
   * Gets a named property of this actor.
   * @param  name The name of the property.
   * @return The property with the name <em>name</em> or null if no such property exits.
   */
   public Property getProperty( String name ){
	   Object value = _actorDesc.get(name);
	   // A missing name gives null from get, which fails instanceof, so both missing and
	   // non-Serializable values return null.
	   if(value instanceof Serializable){
		   Property prop = new PropertyImpl();
		   prop.setName(name);
		   prop.setValue((Serializable)value);
		   return prop;
	   }
	   return null;
   }

   /**
   * Gets the value of a <em>Property</em> object.
   * @param property The object representing the property being queried.
   * @return The <em>value</em> of the property (represented as a Serializable).
   */
   public Object getPropertyValue( Property property ){
	   // Returns the raw stored value, not a Property wrapper; only the property's name is used.
	   return _actorDesc.get( property.getName() );
   }

 /**
  * Sends a message to another actor.
  *
  * @param messageContent The content of the message.
  * @param receiver The intended receiver of the message.
  * @throws NotLocatableException when the receiver can not be located (by any
  * means). This may include, for example, failure of service discovery or failure of
  * directional resolution.
  * @throws TransportFailure when the underlying transport fails to successfully
  * deliver the message.
  */
  public void sendMessage(java.io.Serializable messageContent, KAoSActor receiver ) throws NotLocatableException, TransportFailure {
    // This base implementation always throws, whatever the receiver.
    throw new TransportFailure( "    *** Transport not available!! Unable to send a message: " + messageContent +  " to: " + receiver.getName() );
  }

  /**
  * Receives a (virtual, abstracted) message sent to this actor by another actor.
  *
  * @param messageContent An object (which is serializable) which represents the contents
  * of the message that was sent by the sender.
  * @param sender A handle to the {@link kaos.core.csi.KAoSActor KAoSActor} that sent the message.
  */
  public void  receiveMessage(java.io.Serializable messageContent, KAoSActor sender ) {
    // The message is only printed to standard output; nothing is dispatched or returned.
    System.out.println( "    Unable to receive and process message: " + messageContent +  " from sender: " + sender.getName() );
  }

 /**
  * Returns a <em>list</em> of all the <em>transports</em> that are supported by this actor.
  * These transports are the methods by which the message is "styled" as this agent processes
  * the incoming or outgoing messages.
  *
  * @return The list of {@link kaos.core.csi.Transport Transport} objects that
  * are supported by this actor.
  */
  public java.util.List getTransports() {
    // Builds a fresh list on each call. Its order follows Hashtable enumeration, which is
    // unspecified.
    ArrayList tranList = new ArrayList();
    Enumeration enumeration = _transports.elements();
    while(enumeration.hasMoreElements()) {
       Transport transport = (Transport)enumeration.nextElement();
	   tranList.add( transport );
    }
    return tranList;
  }

 /**
  * Gets the {@link kaos.core.csi.Transport transport} with name <em>name</em> that is
  * supported by this actor.
  *
  * @param name The name of the transport object that is supported by this actor.
  * @return The {@link kaos.core.csi.Transport transport} object that is named with name
  * <em>name</em> or <code>null</code> if no such transport is supported by this actor.
  */
  public Transport getTransport(String name) {
    // Looks up by transport name; an unknown name gives null.
    return (Transport)_transports.get( name );
  }

  /**
  * Returns the agent description for this actor.
  * This provides access to agent properties and metadata about this class of actor.
  *
  * @return The KAoSAgentDescription that is included in this actor.
  */
  public KAoSAgentDescription getAgentDescription(){
	  return _actorDesc;
  }

  /**
   * If the logger of this class instance is enabled for <code>logLevel</code>,
   * then the specified <code>msg</code> is logged.
   * Otherwise, nothing is logged.
   * @param msg The message that is to be logged.
   * @param logLevel The logging level.
   */
  protected void logMessage(String msg, int logLevel){
	  // Checks the level first so nothing is passed to the logger when that level is disabled.
	  if(_logger.isEnabledFor(logLevel)){
		  _logger.logMessage(msg, logLevel);
	  }
  }

  /**
   * If the logger of this class instance is enabled for <code>logLevel</code>,
   * then the specified <code>msg</code> and the <code>exception</code> are logged.
   * Otherwise, nothing is logged.
   * @param msg The message that is to be logged.
   * @param exception The exception that is to be logged along with the message.
   * @param logLevel The logging level.
   */
   protected void logMessage(String msg, Exception exception, int logLevel){
	  // Same level check as the message-only overload, with the exception passed along.
	  if(_logger.isEnabledFor(logLevel)){
		  _logger.logMessage(msg, exception, logLevel);
	  }
 }
}
