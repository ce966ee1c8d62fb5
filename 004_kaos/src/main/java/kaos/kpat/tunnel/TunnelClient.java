package kaos.kpat.tunnel;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.Permission;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.agent.service.ServiceException;
import javax.agent.service.ServiceFailure;
import javax.agent.service.ServiceProperties;
import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.directory.DirectoryFailure;
import javax.agent.service.directory.NotRegisteredException;
import javax.agent.service.directory.SearchException;
import javax.swing.ProgressMonitor;

import jtp.ReasoningException;

import kaos.core.service.directory.DirectoryService;
import kaos.core.service.directory.DomainDescription;
import kaos.core.util.KAoSConstants;
import kaos.core.util.MethodCallRequestMsg;
import kaos.core.util.MethodCallResultMsg;
import kaos.core.util.MethodCallStatusMsg;
import kaos.core.util.Msg;
import kaos.core.util.PolicySetMsg;
import kaos.ontology.management.UnknownConceptException;
import kaos.ontology.management.UnknownNamespaceException;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.util.QueryFailure;
import kaos.ontology.util.SerializableOntModelImpl;
import kaos.policy.guard.KAoSSecurityException;
import kaos.policy.information.OntologyInterfaces;
import kaos.policy.information.PolicyInformation;
import kaos.policy.query.PolicyDisclosure;
import kaos.policy.util.PriorityConditionNotMet;
import kaos.xmlschema.repository.XMLRepository;

/**
 * This class makes calls to a remote implementation of the directory,
 * ontology, schema and policy disclosure services over http.
 */
public class TunnelClient implements OntologyInterfaces, DirectoryService, XMLRepository, PolicyDisclosure,
  kaos.ontology.management.KAoSOntologyQueryService, kaos.ontology.management.OntologyRepositoryService
{
  /** The URL to which requests are sent. */
  private URL _url;
 
  /** Cached UserName and Password information for logged-in users. */
  protected Hashtable _userRegisteredList;
  
 /**
  * Create the URL and connect to the server to check that it is available.
  *
  * @param directoryURL The URL for the server.
  */
  public TunnelClient(String directoryURL) throws IOException {
    // new URL throws MalformedURLException, which is itself an IOException, for an unparsable
    // string, so a bad address fails the constructor before any network activity.
    _url = new URL(directoryURL);
    // Opens and connects a connection only as a reachability probe: an unreachable or refusing
    // server makes the constructor throw IOException. The connection object is then dropped; every
    // later call opens a fresh one through invokeMethod or invokeForwardingMethod.
    _url.openConnection().connect();
    // Created only after the probe succeeds, so a constructed client starts with an empty login
    // table, and entries appear only through addLogin.
    _userRegisteredList = new Hashtable();
  }
  
  // C O N F I G U R A T I O N
  
  public ServiceProperties getServiceProperties() throws ServiceException, ServiceFailure {return null;}
  public void  setServiceProperties(ServiceProperties props) throws ServiceException, ServiceFailure {}  


  /**
   * Invoke a method on the server from the client
   * @param methodName The name of the method.
   * @param args The arguments of the method call.
   * @return The result of the method call
   */
  private Object invokeMethod(String methodName, Vector args, ProgressMonitor monitor) throws Exception {
    // Performs one synchronous round trip. It opens a fresh connection and serializes a
    // MethodCallRequestMsg carrying the method name, the argument Vector (possibly null) and the
    // current login table. A read loop then consumes status messages until a MethodCallResultMsg
    // arrives. An exception recorded in the result is rethrown unchanged, which lets the public
    // wrappers catch server-side types such as NotRegisteredException or QueryFailure by their
    // real class. I/O and deserialization errors escape as the checked Exception.
    MethodCallResultMsg result = null;

    URLConnection con = _url.openConnection();
    // Caching is turned off so that each invocation reaches the server instead of being answered
    // from a cached response; two identical calls must each run remotely.
    con.setUseCaches(false);
    // Both directions are needed because the request object travels in the body and the result
    // comes back in the response; with doOutput left false, getOutputStream would throw.
    con.setDoOutput(true);
    // The HttpURLConnection cast that follows assumes an http or https URL. Any other scheme
    // produces a ClassCastException, which the public wrappers report as a communication failure.
    con.setDoInput(true);
    ((HttpURLConnection)con).setRequestMethod("PUT");

    // send the request to the server
    ObjectOutputStream oos = new ObjectOutputStream(con.getOutputStream());
    // The login table is attached by reference on every request, so a login added through addLogin
    // applies from the next call on; requests built by invokeForwardingMethod leave it out.
    MethodCallRequestMsg requestMsg = new MethodCallRequestMsg(methodName, args, _userRegisteredList);
    oos.writeObject(requestMsg);
    oos.flush();
    // Closing the object stream finishes the request body; only then does getInputStream below
    // send the request and wait for the reply, so writing must stay before reading.
    oos.close();

    // wait for the result of the method on the server
    InputStream is = con.getInputStream();
    // Constructing the ObjectInputStream reads the serialization header, so this line blocks until
    // the server starts writing its reply.
    ObjectInputStream ois = new ObjectInputStream(is);
    Object obj;
    // The loop has no bound: its only normal exit is a MethodCallResultMsg. Objects of any other
    // type are read and dropped, and if the stream ends first, readObject throws EOFException
    // instead of returning.
    while (true) {
      obj = ois.readObject();
      if (obj instanceof MethodCallStatusMsg) {
        // daemon status message during the method call
        MethodCallStatusMsg statusMsg = (MethodCallStatusMsg) obj;
        // A null monitor, which every no-monitor overload passes, just discards the status notes;
        // the loop keeps reading either way.
        if (monitor!=null) {
          monitor.setNote(statusMsg.getStatus());
        }
      } else if (obj instanceof MethodCallResultMsg) {
        // terminating result of the method
        ois.close();
        // Both streams are closed before the result is inspected, so they are released whether the
        // server reported success or an exception.
        is.close();
        result = (MethodCallResultMsg) obj;

        // check if an exception occured on the server
        Exception xcp = result.getException();
        // A non-null exception wins over any result value; otherwise the result, including null,
        // is handed back to the wrapper for casting.
        if(xcp != null) {
          // rethrow the exception on the server to the client
          throw xcp;		
        } else {				
          return result.getResult();
        }
      }
    }
  }
  
  /**
   * Performs the same round trip as invokeMethod, with two differences: the request is tagged with
   * the FORWARDING_REQUEST symbol, used as both key and value, and it is built without the login
   * table. The status loop, the stream closing and the rethrow of a server-side exception are the
   * same as in invokeMethod, so a change to the wire protocol has to be made in both methods.
   */
  private Object invokeForwardingMethod(String methodName, Vector args, ProgressMonitor monitor) throws Exception {
    MethodCallResultMsg result = null;

    URLConnection con = _url.openConnection();
    con.setUseCaches(false);
    con.setDoOutput(true);
    con.setDoInput(true);
    ((HttpURLConnection)con).setRequestMethod("PUT");

    // send the request to the server
    ObjectOutputStream oos = new ObjectOutputStream(con.getOutputStream());
    // Uses the two-argument constructor, so logins stored by addLogin are not sent with forwarded
    // requests.
    MethodCallRequestMsg requestMsg = new MethodCallRequestMsg(methodName, args);
    // This marker is all that tells a forwarded request apart from a direct one with the same
    // method name.
    requestMsg.addSymbol(KAoSConstants.FORWARDING_REQUEST, KAoSConstants.FORWARDING_REQUEST);
    oos.writeObject(requestMsg);
    oos.flush();
    oos.close();

    // wait for the result of the method on the server
    InputStream is = con.getInputStream();
    ObjectInputStream ois = new ObjectInputStream(is);
    Object obj;
    while (true) {
      obj = ois.readObject();
      if (obj instanceof MethodCallStatusMsg) {
        // daemon status message during the method call
        MethodCallStatusMsg statusMsg = (MethodCallStatusMsg) obj;
        if (monitor!=null) {
          monitor.setNote(statusMsg.getStatus());
        }
      } else if (obj instanceof MethodCallResultMsg) {
        // terminating result of the method
        ois.close();
        is.close();
        result = (MethodCallResultMsg) obj;

        // check if an exception occured on the server
        Exception xcp = result.getException();
        if(xcp != null) {
          // rethrow the exception on the server to the client
          throw xcp;		
        } else {				
          return result.getResult();
        }
      }
    }
  }
  

  
 public AgentDescription createAgentDescription()
  {
    throw(new UnsupportedOperationException("Not implemented"));
  }
 
  /**
   * No-monitor overloads such as this one pass null, so the server's status messages are read and
   * ignored.
   */
  public void deregister(AgentDescription agentDescription) throws NotRegisteredException, DirectoryFailure {
    deregister(agentDescription, null);
  }
  
  /**
   * Sends the description as the only argument. NotRegisteredException and DirectoryFailure raised
   * on the server arrive through invokeMethod with their own class and are rethrown as they are.
   * Anything else, such as an IOException or a ClassNotFoundException while reading the reply,
   * becomes a DirectoryFailure with the original as cause.
   */
  public void deregister(AgentDescription agentDescription, ProgressMonitor monitor) throws NotRegisteredException, DirectoryFailure {
    Vector args = new Vector(1);
    args.addElement(agentDescription);
    try {
      // The value returned by the remote call is ignored; success is signalled only by the absence
      // of an exception.
      invokeMethod("deregister", args, monitor);
    } catch (NotRegisteredException nre) {
      throw nre;
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
 
 public void modify(AgentDescription agentDescription) throws NotRegisteredException, DirectoryFailure {
   
 }
  
	
public void register(AgentDescription agentDescription) throws AlreadyRegisteredException, DirectoryFailure {
   register(agentDescription, null);
 }
 
  /**
   * Follows the same pattern as deregister: AlreadyRegisteredException from the server passes
   * through, so a caller can tell a duplicate registration apart from a transport failure.
   * setDomains relies on this to ignore domains that are already registered.
   */
  public void register(AgentDescription agentDescription, ProgressMonitor monitor) throws javax.agent.service.directory.AlreadyRegisteredException, DirectoryFailure {
   Vector args = new Vector(1);
   args.addElement(agentDescription);
   try {
     invokeMethod("register", args, monitor);
   } catch (AlreadyRegisteredException are) {
     throw are;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 /**
  * Sends only the description, while the three-argument overload adds maxResults; both use the
  * remote name search, so the server receives two argument counts under one name. The reply is
  * cast to AgentDescription[]; a reply of another type throws ClassCastException inside the try
  * and is reported as DirectoryFailure.
  */
 public AgentDescription[] search(AgentDescription desc) throws SearchException, DirectoryFailure
  {
    Vector args = new Vector(1);
   args.addElement(desc);
   try {
     return (AgentDescription[]) invokeMethod("search", args, null);
   } catch (SearchException se) {
     throw se;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
  }
  
 /**
  * maxResults is boxed into an Integer because the argument Vector holds only objects; it travels
  * as the second element, after the description.
  */
 public AgentDescription[] search(AgentDescription desc, int maxResults, ProgressMonitor monitor) throws SearchException, DirectoryFailure {
   Vector args = new Vector(2);
   args.addElement(desc);
   args.addElement(new Integer(maxResults));
   try {
     return (AgentDescription[]) invokeMethod("search", args, monitor);
   } catch (SearchException se) {
     throw se;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public boolean isEntityInDomain(String entityID, String domainID, ProgressMonitor monitor) {
   throw(new UnsupportedOperationException("Not implemented"));
 }
 public Vector getAllAgentsInDomain(String domainName, ProgressMonitor monitor) {
   throw(new UnsupportedOperationException("Not implemented"));
 }
 
  public Map getDomainStructure(String domainName) throws DirectoryFailure {
    return getDomainStructure(domainName, null);
  }
  
  /**
   * Returns the server's Map as it was deserialized; nothing on this side checks its keys or
   * values.
   */
  public Map getDomainStructure(String domainName, ProgressMonitor monitor) throws DirectoryFailure {
    Vector args = new Vector(1);
    args.addElement(domainName);
    try {
      return (Map) invokeMethod("getDomainStructure", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
 public void removeExecEnv(String execEnvID, ProgressMonitor monitor)
  {
    throw(new UnsupportedOperationException("Not implemented"));
  }

  public Vector getRootDomains() throws DirectoryFailure {
    return getRootDomains(null);
  }
  
  /**
   * Takes no arguments, so a null Vector rather than an empty one is sent; invokeConfiguration, by
   * contrast, sends an empty Vector when it has no argument.
   */
  public Vector getRootDomains(ProgressMonitor monitor) throws DirectoryFailure {
    try {
      return (Vector) invokeMethod("getRootDomains", null, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public List getAllAgentsInDirectory() throws DirectoryFailure {
    return getAllAgentsInDirectory(null);
  }
  
  /**
   * The cast is to List, so any List the server returns is accepted whatever its implementation
   * class.
   */
  public List getAllAgentsInDirectory(ProgressMonitor monitor) throws DirectoryFailure {
    try {
      return (List) invokeMethod("getAllAgentsInDirectory", null, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public Vector getAllDomainsInDirectory() throws DirectoryFailure {
    return getAllDomainsInDirectory(null);
  }
  
  /**
   * setDomains reads this Vector and casts each element to DomainDescription to learn which domain
   * names already exist.
   */
  public Vector getAllDomainsInDirectory(ProgressMonitor monitor) throws DirectoryFailure {
    try {
      return (Vector) invokeMethod("getAllDomainsInDirectory", null, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public Vector getSubdomains(String domainName) throws DirectoryFailure {
    return getSubdomains(domainName, null);
  }
  
  /**
   * The domain name is added to the Vector even when null and is sent as it is; no check is made
   * on this side.
   */
  public Vector getSubdomains(String domainName, ProgressMonitor monitor) throws DirectoryFailure {
    Vector args = new Vector(1);
    args.addElement(domainName);
    try {
      return (Vector) invokeMethod("getSubdomains", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  
  public DomainDescription getDomainDescription(String domain) throws DirectoryFailure {
    return getDomainDescription(domain, null);
  }
  
  /**
   * The reply is cast to DomainDescription; a null reply passes the cast and is returned as null.
   */
  public DomainDescription getDomainDescription(String domain, ProgressMonitor monitor) throws DirectoryFailure {
    Vector args = new Vector(1);
    args.addElement(domain);
    try {
      return (DomainDescription) invokeMethod("getDomainDescription", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public Map getPoliciesByEntities() throws DirectoryFailure {
    return getPoliciesByEntities(null);
  }
 
  public Map getPoliciesByEntities(ProgressMonitor monitor) throws DirectoryFailure {
    try {
      return (Map) invokeMethod("getPoliciesByEntities", null, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public Vector getPoliciesForEntity(String entityID) throws DirectoryFailure {
    return getPoliciesForEntity(entityID, null);
  }
  
  /**
   * The entity ID is the only argument, and the Vector of policies is returned exactly as
   * deserialized.
   */
  public Vector getPoliciesForEntity(String entityID, ProgressMonitor monitor) throws DirectoryFailure {
    Vector args = new Vector(1);
    args.addElement(entityID);
    try {
      return (Vector) invokeMethod("getPoliciesForEntity", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public Vector getApplicablePoliciesForEntity(String nam) throws DirectoryFailure
  {
    throw(new UnsupportedOperationException("Not implemented"));
  }
  
  public Msg getPolicy(String GUID) throws DirectoryFailure {
    return getPolicy(GUID, null);
  }
  
  /**
   * The GUID is sent as a String, and the reply is cast to Msg, the same message type that
   * addPolicy and changePolicy send.
   */
  public Msg getPolicy(String GUID, ProgressMonitor monitor) throws DirectoryFailure {
    Vector args = new Vector(1);
    args.addElement(GUID);
    try {
      return (Msg) invokeMethod("getPolicy", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public List getPolicies() throws DirectoryFailure {
    return getPolicies(null);
  }
  
  public List getPolicies(ProgressMonitor monitor) throws DirectoryFailure {
    try {
      return (List) invokeMethod("getPolicies", null, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public void addPolicy(Msg policy) throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure {
    addPolicy(policy, null);
  }
  
  /**
   * Lets four exception types through: DirectoryFailure plus the three policy checks
   * OntologyPolicyIncorrect, PoliciesHarmonizedException and PrecedenceUndeterminedException. Each
   * reaches the caller unchanged only if it was thrown with that type on the server; every other
   * exception is wrapped.
   */
  public void addPolicy(Msg policy, ProgressMonitor monitor) throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure {
    Vector args = new Vector(1);
    args.addElement(policy);
    try {
      // The remote result is discarded; a rejected policy shows up only through the exceptions
      // caught below.
      invokeMethod("addPolicy", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (kaos.policy.deconfliction.PoliciesHarmonizedException phe) {
      throw phe;
    } catch (kaos.policy.deconfliction.PrecedenceUndeterminedException pue) {
      throw pue;
    } catch (kaos.policy.util.OntologyPolicyIncorrect dpi) {
      throw dpi;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public void addPolicies(Vector policies) throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure{
    addPolicies(policies, null);
  }
  
  /**
   * Sends the whole Vector as a single argument rather than one element per policy, so the batch
   * crosses the wire in one request; the same four exception types pass through as in addPolicy.
   */
  public void addPolicies(Vector policies, ProgressMonitor monitor) throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure{
    Vector args = new Vector(1);
    args.addElement(policies);
    try {
      invokeMethod("addPolicies", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (kaos.policy.deconfliction.PoliciesHarmonizedException phe) {
      throw phe;
    } catch (kaos.policy.deconfliction.PrecedenceUndeterminedException pue) {
      throw pue;
    } catch (kaos.policy.util.OntologyPolicyIncorrect dpi) {
      throw dpi;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public void changePolicy(Msg policy) throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure {
    changePolicy(policy, null);
  }
  
  /**
   * Has the same shape as addPolicy; only the remote method name differs, and the policy Msg is
   * the single argument.
   */
  public void changePolicy(Msg policy, ProgressMonitor monitor) throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure {
    Vector args = new Vector(1);
    args.addElement(policy);
    try {
      invokeMethod("changePolicy", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (kaos.policy.deconfliction.PoliciesHarmonizedException phe) {
      throw phe;
    } catch (kaos.policy.deconfliction.PrecedenceUndeterminedException pue) {
      throw pue;
    } catch (kaos.policy.util.OntologyPolicyIncorrect dpi) {
      throw dpi;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public void changePolicies(Vector policies) throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure {
    changePolicies(policies, null);
  }
  
  /**
   * The policies Vector is nested inside the argument Vector, so args has size one whatever the
   * number of policies.
   */
  public void changePolicies(Vector policies, ProgressMonitor monitor) throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure {
    Vector args = new Vector(1);
    args.addElement(policies);
    try {
      invokeMethod("changePolicies", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (kaos.policy.deconfliction.PoliciesHarmonizedException phe) {
      throw phe;
    } catch (kaos.policy.deconfliction.PrecedenceUndeterminedException pue) {
      throw pue;
    } catch (kaos.policy.util.OntologyPolicyIncorrect dpi) {
      throw dpi;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public void removePolicy(Msg policy) throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure {
    removePolicy(policy, null);
  }
  
  /**
   * Declares and rethrows the same policy-check exceptions as addPolicy, so a removal refused
   * remotely with one of them reaches the caller with that type.
   */
  public void removePolicy(Msg policy, ProgressMonitor monitor) throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure {
    Vector args = new Vector(1);
    args.addElement(policy);
    try {
      invokeMethod("removePolicy", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (kaos.policy.deconfliction.PoliciesHarmonizedException phe) {
      throw phe;
    } catch (kaos.policy.deconfliction.PrecedenceUndeterminedException pue) {
      throw pue;
    } catch (kaos.policy.util.OntologyPolicyIncorrect dpi) {
      throw dpi;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public void removePolicies(List policies) throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure {
    removePolicies(policies, null);
  }
  
  /**
   * Accepts any List rather than a Vector; it is still nested as the single element of args.
   */
  public void removePolicies(List policies, ProgressMonitor monitor) throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure {
    Vector args = new Vector(1);
    args.addElement(policies);
    try {
      invokeMethod("removePolicies", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (kaos.policy.deconfliction.PoliciesHarmonizedException phe) {
      throw phe;
    } catch (kaos.policy.deconfliction.PrecedenceUndeterminedException pue) {
      throw pue;
    } catch (kaos.policy.util.OntologyPolicyIncorrect dpi) {
      throw dpi;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
/**
 * Sends added, changed and removed policies to the server in one call.
 * 
* @param addedPolicies A list of added policies
 * @param changedPolicies A list of changed policies
 * @param removedPolicies A list of removed policies
 */
  public void updatePolicies(List addedPolicies,
			     List changedPolicies,
			     List removedPolicies)
    throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure
{
  updatePolicies(addedPolicies, changedPolicies, removedPolicies, null);
}

/**
 * Sends added, changed and removed policies to the server in one call.
 * 
* @param addedPolicies A list of added policies
 * @param changedPolicies A list of changed policies
 * @param removedPolicies A list of removed policies
 * @param monitor The progress monitor object indicating the progress.
 */
  public void updatePolicies(List addedPolicies,
			     List changedPolicies,
			     List removedPolicies,
			     ProgressMonitor monitor)
    throws kaos.policy.util.OntologyPolicyIncorrect, kaos.policy.deconfliction.PoliciesHarmonizedException, kaos.policy.deconfliction.PrecedenceUndeterminedException, DirectoryFailure
{
  // The three lists go in the fixed order added, changed, removed, as elements zero to two.
  // Nothing in the request labels them, so this order is the contract with the remote
  // updatePolicies.
  Vector args = new Vector(3);
  args.addElement(addedPolicies);
  args.addElement(changedPolicies);
  args.addElement(removedPolicies);
  try {
    invokeMethod("updatePolicies", args, monitor);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (kaos.policy.deconfliction.PoliciesHarmonizedException phe) {
    throw phe;
  } catch (kaos.policy.deconfliction.PrecedenceUndeterminedException pue) {
    throw pue;
  } catch (kaos.policy.util.OntologyPolicyIncorrect dpi) {
    throw dpi;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

/**
 * Returns a vector of <code>ConditionalPolicy</code> objects for the 
 * policies that have conditions on some of the properties.
 *
 * @return a vector of <code>ConditionalPolicy</code> objects.
 */
public Vector getConditionalPolicies()
     throws DirectoryFailure
{
  return getConditionalPolicies(null);
}

/**
 * Returns a vector of <code>ConditionalPolicy</code> objects for the 
 * policies that have conditions on some of the properties.
 *
 * @param monitor The progress monitor object indicating the progress.
 * @return a vector of <code>ConditionalPolicy</code> objects.
 */
public Vector getConditionalPolicies( ProgressMonitor monitor)
     throws DirectoryFailure
{
  try {
    return (Vector) invokeMethod("getConditionalPolicies", null, monitor);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

/**
 * Sets a vector of <code>ConditionalPolicy</code> objects for the 
 * policies that have conditions on some of the properties.
 *
 * @param newPolArray a vector of <code>ConditionalPolicy</code> objects.
 */
public void setConditionalPolicies(Vector newPolArray)
     throws DirectoryFailure
{
  setConditionalPolicies(newPolArray, null);
}

/**
 * Sets a vector of <code>ConditionalPolicy</code> objects for the 
 * policies that have conditions on some of the properties.
 *
 * @param newPolArray a vector of <code>ConditionalPolicy</code> objects.
 * @param monitor The progress monitor object indicating the progress.
 */
public void setConditionalPolicies(Vector newPolArray, ProgressMonitor monitor)
     throws DirectoryFailure
{
  // Unlike the policy add and change methods, only DirectoryFailure passes through here; any other
  // exception thrown remotely arrives wrapped.
  Vector args = new Vector(1);
  args.addElement(newPolArray);
  try {
    invokeMethod("setConditionalPolicies", args, monitor);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

/**
 * Adds a policy set to the directory.
 */
public void addPolicySet(Msg newPolicySet)
     throws DirectoryFailure
{
  addPolicySet(newPolicySet, null);
}

/**
 * Adds a policy set to the directory.
 */
public void addPolicySet(Msg newPolicySet,ProgressMonitor progress)
     throws DirectoryFailure
{
  // The monitor parameter is named progress here but works as elsewhere, receiving the server's
  // status notes.
  Vector args = new Vector(1);
  args.addElement(newPolicySet);
  try {
    invokeMethod("addPolicySet", args, progress);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

/**
 * Method to add multiple policy sets.
 */
public void addPolicySets(Vector newPolicySets)
     throws DirectoryFailure
{
  addPolicySets(newPolicySets, null);
}

/**
 * Method to add multiple policy sets.
 */
public void addPolicySets( Vector newPolicySets,ProgressMonitor progress)
     throws DirectoryFailure
{
  // All policy sets go in one request as a nested Vector.
  Vector args = new Vector(1);
  args.addElement(newPolicySets);
  try {
    invokeMethod("addPolicySets", args, progress);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

/**
 * Removes a policy set from the directory.
 */
public void removePolicySet(Msg policySet)
     throws DirectoryFailure
{
  removePolicySet(policySet, null);
}

/**
 * Removes a policy set from the directory.
 */
public void removePolicySet(Msg policySet, ProgressMonitor monitor)
     throws DirectoryFailure
{
  Vector args = new Vector(1);
  args.addElement(policySet);
  try {
    invokeMethod("removePolicySet", args, monitor);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}


/**
 * Removes policy sets from the directory.
 */
public void removePolicySets(Vector policySets)
     throws DirectoryFailure
{
  removePolicySets(policySets, null);  
}

/**
 * Removes policy sets from the directory.
 */
public void removePolicySets(Vector policySets, ProgressMonitor monitor)
     throws DirectoryFailure
{
  Vector args = new Vector(1);
  args.addElement(policySets);
  try {
    invokeMethod("removePolicySets", args, monitor);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}


/**
 * Changes a policy set in the directory.
 */
public void changePolicySet(Msg policyInfo)
     throws DirectoryFailure
{
  changePolicySet(policyInfo, null);   
}

/**
 * Changes a policy set in the directory.
 */
public void changePolicySet(Msg policyInfo, ProgressMonitor monitor)
     throws DirectoryFailure
{
  // Policy-set operations declare only DirectoryFailure, so a policy-check exception thrown
  // remotely during a set change reaches the caller wrapped inside a DirectoryFailure rather than
  // as its own type.
  Vector args = new Vector(1);
  args.addElement(policyInfo);
  try {
    invokeMethod("changePolicySet", args, monitor);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

/**
 * Changes policy sets in the directory.
 */
public void changePolicySets(Vector policyInfo)
     throws DirectoryFailure
{
  changePolicySets(policyInfo, null);  
}

/**
 * Changes policy sets in the directory.
 */
public void changePolicySets(Vector policyInfo, ProgressMonitor monitor)
     throws DirectoryFailure
{
  Vector args = new Vector(1);
  args.addElement(policyInfo);
  try {
    invokeMethod("changePolicySets", args, monitor);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

public List getPolicySets() throws DirectoryFailure {
  return getPolicySets(null);
}

/**
 * Returns a list of policy set objects as kpat message types
 */
public List getPolicySets(ProgressMonitor monitor) throws DirectoryFailure {
  // Returns the List as deserialized; the element type described in the Javadoc above is not
  // checked here.
  try {
    return (List) invokeMethod("getPolicySets", null, monitor);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

public kaos.core.util.PolicySetMsg getPolicySet(String oid) throws DirectoryFailure {
  return getPolicySet(oid, null);  
}

public kaos.core.util.PolicySetMsg getPolicySet(String oid, ProgressMonitor monitor) throws DirectoryFailure {
  Vector args = new Vector(1);
  args.addElement(oid);
  try {
    // Casts to PolicySetMsg, a narrower type than the Msg used for single policies; a reply of
    // another message type fails the cast and becomes DirectoryFailure.
    return (PolicySetMsg) invokeMethod("getPolicySet", args, monitor);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}




/**
 * Returns true if the policy is conflicting with some other policy(ies).
 */
public boolean isPolicyInConflict(String name) throws DirectoryFailure {
  return isPolicyInConflict(name, null);
}
 
/**
 * Returns true if the policy is conflicting with some other policy(ies).
 */
public boolean isPolicyInConflict(String name, ProgressMonitor monitor) throws DirectoryFailure {
  Vector args = new Vector(1);
  args.addElement(name);
  try {
    // The reply must be a Boolean. A null reply makes booleanValue throw NullPointerException,
    // which the generic catch turns into a DirectoryFailure; a reply of another type does the same
    // through ClassCastException.
    Boolean myResult = (Boolean) invokeMethod("isPolicyInConflict", args, monitor);
    return myResult.booleanValue();
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

/*
 * Returns a list of policies conflicting with a given policy instance
 */
public List findConflictingPolicies(String name) throws DirectoryFailure {
  return findConflictingPolicies(name, null);
}

/*
 * Returns a list of policies conflicting with a given policy instance
 */
public List findConflictingPolicies(String name, ProgressMonitor monitor) throws DirectoryFailure {
  Vector args = new Vector(1);
  args.addElement(name);
  try {
    return (List) invokeMethod("findConflictingPolicies", args, monitor);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}
  /**
   * <b>Policy Consistency Methods</b>
   */


public boolean isFullyOverlappedBySecondPolicy(String firstPolicy, String secondPolicy) throws DirectoryFailure, PriorityConditionNotMet {
  return isFullyOverlappedBySecondPolicy(firstPolicy, secondPolicy, null);  
}

 /**
  * firstPolicy is sent as element zero and secondPolicy as element one, so swapping the arguments
  * changes the question asked. PriorityConditionNotMet from the server passes through alongside
  * DirectoryFailure.
  */
 public boolean isFullyOverlappedBySecondPolicy(String firstPolicy, String secondPolicy, ProgressMonitor monitor) throws DirectoryFailure, PriorityConditionNotMet {
   Vector args = new Vector(2);
   args.addElement(firstPolicy);
   args.addElement(secondPolicy);
   try {
     Boolean myResult = (Boolean) invokeMethod("isFullyOverlappedBySecondPolicy", args, monitor);
           return myResult.booleanValue();
     } catch (DirectoryFailure df) {
       throw df;
     } catch (PriorityConditionNotMet pce) {
       throw pce;
     } catch (Exception xcp) {
       throw(new DirectoryFailure("Error communicating with directory service", xcp));
     }
 }

public boolean isPartiallyOverlappedBySecondPolicy(String firstPolicy, String secondPolicy) throws DirectoryFailure, PriorityConditionNotMet {
  return isPartiallyOverlappedBySecondPolicy(firstPolicy, secondPolicy, null);
}

/**
 * Uses the same two-position layout as the full-overlap check; only the remote method name
 * differs.
 */
public boolean isPartiallyOverlappedBySecondPolicy(String firstPolicy, String secondPolicy, ProgressMonitor monitor) throws DirectoryFailure, PriorityConditionNotMet {
  Vector args = new Vector(2);
  args.addElement(firstPolicy);
  args.addElement(secondPolicy);
  try {
    Boolean myResult = (Boolean) invokeMethod("isPartiallyOverlappedBySecondPolicy", args, monitor);
    return myResult.booleanValue();
  } catch (DirectoryFailure df) {
    throw df;
  } catch (PriorityConditionNotMet pce) {
    throw pce;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

public boolean isFullyOverlappedByUnionOfPolicies(String policyFullyOverlapped, List listOfPolicies) throws DirectoryFailure, PriorityConditionNotMet  {
  return isFullyOverlappedByUnionOfPolicies(policyFullyOverlapped, listOfPolicies, null);
}

/**
 * The List of candidate policies travels as one second element, so the whole union is judged in a
 * single remote call.
 */
public boolean isFullyOverlappedByUnionOfPolicies(String policyFullyOverlapped, List listOfPolicies, ProgressMonitor monitor) throws DirectoryFailure, PriorityConditionNotMet {
  Vector args = new Vector(2);
  args.addElement(policyFullyOverlapped);
  args.addElement(listOfPolicies);
  try {
    Boolean myResult = (Boolean) invokeMethod("isFullyOverlappedByUnionOfPolicies", args, monitor);
    return myResult.booleanValue();
  } catch (DirectoryFailure df) {
    throw df;
  } catch (PriorityConditionNotMet pce) {
    throw pce;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

  
public boolean isPolicyRedundant(String policyName) throws DirectoryFailure {
  return isPolicyRedundant(policyName, null);
}

public boolean isPolicyRedundant(String policyName, ProgressMonitor monitor) throws DirectoryFailure {
  Vector args = new Vector(1);
  args.addElement(policyName);
  try {
    Boolean myResult = (Boolean) invokeMethod("isPolicyRedundant", args, monitor);
    return myResult.booleanValue();
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

public List findPoliciesMakingRedundant(String policyName) throws DirectoryFailure {
  return findPoliciesMakingRedundant(policyName, null);
}

public List findPoliciesMakingRedundant(String policyName, ProgressMonitor monitor) throws DirectoryFailure {
  Vector args = new Vector(1);
  args.addElement(policyName);
  try {
    return (List) invokeMethod("findPoliciesMakingRedundant", args, monitor);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

public boolean isPolicyMakingRedundantSomeOtherPolicy(String policyName) throws DirectoryFailure  {
  return isPolicyMakingRedundantSomeOtherPolicy(policyName, null);
}

public boolean isPolicyMakingRedundantSomeOtherPolicy(String policyName, ProgressMonitor monitor) throws DirectoryFailure  {
  Vector args = new Vector(1);
  args.addElement(policyName);
  try {
    Boolean myResult = (Boolean) invokeMethod("isPolicyMakingRedundantSomeOtherPolicy", args, monitor);
    return myResult.booleanValue();
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

public List findPoliciesMadeRedundant(String policyName) throws DirectoryFailure {
  return findPoliciesMadeRedundant(policyName, null);
}

public List findPoliciesMadeRedundant(String policyName, ProgressMonitor monitor) throws DirectoryFailure {
  Vector args = new Vector(1);
  args.addElement(policyName);
  try {
    return (List) invokeMethod("findPoliciesMadeRedundant", args, monitor);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

public boolean isMadeFullyRedundantBySecond(String firstPolicy, String secondPolicy) throws DirectoryFailure, PriorityConditionNotMet  {
  return isMadeFullyRedundantBySecond(firstPolicy, secondPolicy, null);
}

public boolean isMadeFullyRedundantBySecond(String firstPolicy, String secondPolicy, ProgressMonitor monitor) throws DirectoryFailure, PriorityConditionNotMet  {
  Vector args = new Vector(2);
  args.addElement(firstPolicy);
  args.addElement(secondPolicy);
  try {
    Boolean myResult = (Boolean) invokeMethod("isMadeFullyRedundantBySecond", args, monitor);
    return myResult.booleanValue();
  } catch (DirectoryFailure df) {
    throw df;
  } catch (PriorityConditionNotMet pce) {
    throw pce;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

public boolean isMadeParitallyRedundantBySecond(String firstPolicy, String secondPolicy) throws DirectoryFailure, PriorityConditionNotMet   {
  return isMadeParitallyRedundantBySecond(firstPolicy, secondPolicy, null);
}

/**
 * The string isMadeParitallyRedundantBySecond is what the server receives as the method name, so
 * it has to stay in step with the remote side exactly as spelled.
 */
public boolean isMadeParitallyRedundantBySecond(String firstPolicy, String secondPolicy, ProgressMonitor monitor) throws DirectoryFailure, PriorityConditionNotMet   {
  Vector args = new Vector(2);
  args.addElement(firstPolicy);
  args.addElement(secondPolicy);
  try {
    Boolean myResult = (Boolean) invokeMethod("isMadeParitallyRedundantBySecond", args, monitor);
    return myResult.booleanValue();
  } catch (DirectoryFailure df) {
    throw df;
  } catch (PriorityConditionNotMet pce) {
    throw pce;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

public boolean isMadeFullyRedundantByPolicyUnion(String policyUnionFullyRedundant, List listOfPoliciesRedundant) throws DirectoryFailure, PriorityConditionNotMet   {
  return isMadeFullyRedundantByPolicyUnion(policyUnionFullyRedundant, listOfPoliciesRedundant, null);
}

public boolean isMadeFullyRedundantByPolicyUnion(String policyUnionFullyRedundant, List listOfPoliciesRedundant, ProgressMonitor monitor) throws DirectoryFailure, PriorityConditionNotMet   {
  Vector args = new Vector(2);
  args.addElement(policyUnionFullyRedundant);
  args.addElement(listOfPoliciesRedundant);
  try {
    Boolean myResult = (Boolean) invokeMethod("isMadeFullyRedundantByPolicyUnion", args, monitor);
    return myResult.booleanValue();
  } catch (DirectoryFailure df) {
    throw df;
  } catch (PriorityConditionNotMet pce) {
    throw pce;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

 

public void changedPriority(String policy, int newPriority) throws DirectoryFailure{
  changedPriority(policy, newPriority, null);
}

/**
 * newPriority is boxed to an Integer as the second element; no range check happens on this side,
 * so negative or very large values are sent as given.
 */
public void changedPriority(String policy, int newPriority, ProgressMonitor monitor) throws DirectoryFailure{
  Vector args = new Vector(2);
  args.addElement(policy);
  args.addElement(new Integer(newPriority));
  try {
    invokeMethod("changedPriority", args, monitor);
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}
 /**
  * Harmonize the first policy against the second policy.
  *
  * @param policVar1 name of the policy to harmonize.
  * @param policVar2 name of the harmonizing policy.
  *
  * @return the list returned by the server.
  */
 public List harmonizePolicy(String policVar1, String policVar2) throws DirectoryFailure {
   return harmonizePolicy(policVar1, policVar2, null);
 }
 
 /**
  * Unlike the overlap and redundancy checks, only DirectoryFailure passes through here, and the
  * returned List is the server's, unexamined.
  */
 public List harmonizePolicy(String policVar1, String policVar2, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(2);
   args.addElement(policVar1);
   args.addElement(policVar2);
   try {
     return (List) invokeMethod("harmonizePolicy", args, monitor);
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 

 public List splitPolicy(String policVar1, String policyVar2)  throws DirectoryFailure {
   return splitPolicy(policVar1, policyVar2, null);
 }
 
 public List splitPolicy(String policVar1, String policVar2, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(2);
   args.addElement(policVar1);
   args.addElement(policVar2);
   try {
     return (List) invokeMethod("splitPolicy", args, monitor);
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
  /**
   * @return the total number of policy updates that have occurred in the server.
   */
 public Integer getPolicyUpdateCount() throws ServiceFailure {
   return getPolicyUpdateCount(null);
 }
 
  /**
   * @return the total number of policy updates that have occurred in the server.
   */
 public Integer getPolicyUpdateCount(ProgressMonitor monitor) throws ServiceFailure {
   // Reports failures as ServiceFailure rather than DirectoryFailure, as its throws clause
   // requires. The Integer is returned without unboxing, so a null reply reaches the caller as
   // null.
   try {
     return (Integer) invokeMethod("getPolicyUpdateCount", null, monitor);
   } catch (ServiceFailure sf) {
     throw sf;
   } catch (Exception xcp) {
     throw(new ServiceFailure("Error communicating with directory service", xcp));
   }
 }
 
 public void checkPermission(java.security.Permission p, Object id) throws KAoSSecurityException, NullPointerException, ServiceFailure {
   checkPermission(p, id, null);
 }
 
 /**
  * Returns normally when the server raises nothing. A KAoSSecurityException from the server
  * reaches the caller unchanged, as does a NullPointerException, whether thrown remotely or
  * locally. Other failures become ServiceFailure with a message naming the policy disclosure
  * service. The Permission and the id object are the two elements and must both be serializable
  * for the request to be written.
  */
 public void checkPermission(java.security.Permission p, Object id, ProgressMonitor monitor) throws KAoSSecurityException, NullPointerException, ServiceFailure {
   Vector args = new Vector(2);
   args.addElement(p);
   args.addElement(id);
   try {
     // The value the server returns is dropped; the outcome is carried only by whether an
     // exception is thrown.
     invokeMethod("checkPermission", args, monitor);
   } catch (KAoSSecurityException kse) {
     throw kse;
   } catch (NullPointerException npe) {
     throw npe;
   } catch (ServiceFailure sf) {
     throw sf;
   } catch (Exception xcp) {
     throw(new ServiceFailure("Error communicating with policy disclosure service", xcp));
   }
 }
 
 public List getPoliciesForActionType(String actionType) throws ServiceFailure {
   return getPoliciesForActionType(actionType, null);
 }
 
 /**
  * Like the other policy disclosure calls, it reports transport and unexpected errors as
  * ServiceFailure rather than DirectoryFailure.
  */
 public List getPoliciesForActionType(String actionType, ProgressMonitor monitor) throws ServiceFailure {
   Vector args = new Vector(1);
   args.addElement(actionType);
   try {
     return (List) invokeMethod("getPoliciesForActionType", args, monitor);
   } catch (ServiceFailure sf) {
     throw sf;
   } catch (Exception xcp) {
     throw(new ServiceFailure("Error communicating with policy disclosure service", xcp));
   }
 }
 
 public java.util.Vector getAllowableValuesForActionProperties(Vector origPropertyNames, ActionInstanceDescription origActionInstance, boolean tight) throws ServiceFailure {
   return getAllowableValuesForActionProperties(origPropertyNames, origActionInstance, tight, null);
 }
 
 /**
  * Sends three elements in this order: the property names, the action instance and the tight flag
  * boxed as a Boolean. The one-argument overload below uses the same remote name with a single
  * element, so the argument count is what tells the two apart.
  */
 public java.util.Vector getAllowableValuesForActionProperties(Vector origPropertyNames, ActionInstanceDescription origActionInstance, boolean tight, ProgressMonitor monitor) throws ServiceFailure {
   Vector args = new Vector(3);
   args.addElement(origPropertyNames);
   args.addElement(origActionInstance);
   args.addElement(new Boolean(tight));
   try {
     return (Vector) invokeMethod("getAllowableValuesForActionProperties", args, monitor);
   } catch (ServiceFailure sf) {
     throw sf;
   } catch (Exception xcp) {
     throw(new ServiceFailure("Error communicating with policy disclosure service", xcp));
   }
 }
 
 public java.util.Vector getAllowableValuesForActionProperties(ActionInstanceDescription origActionInstance) throws ServiceFailure {
   return getAllowableValuesForActionProperties(origActionInstance, null);
 }
 
 public java.util.Vector getAllowableValuesForActionProperties(ActionInstanceDescription origActionInstance, ProgressMonitor monitor) throws ServiceFailure {
   Vector args = new Vector(1);
   args.addElement(origActionInstance);
   try {
     return (Vector) invokeMethod("getAllowableValuesForActionProperties", args, monitor);
   } catch (ServiceFailure sf) {
     throw sf;
   } catch (Exception xcp) {
     throw(new ServiceFailure("Error communicating with policy disclosure service", xcp));
   }
 }
 
 public Set getAllowableValuesForActionProperty(String origPropertyName, ActionInstanceDescription origActionInstance, Set allResources, boolean tight) throws ServiceFailure {
   return getAllowableValuesForActionProperty(origPropertyName, origActionInstance, allResources, tight, null);
 }
 
 /**
  * Sends four positional elements: property name, action instance, the caller's set of resources
  * and the boxed tight flag. The result is cast to Set.
  */
 public Set getAllowableValuesForActionProperty(String origPropertyName, ActionInstanceDescription origActionInstance, Set allResources, boolean tight, ProgressMonitor monitor) throws ServiceFailure {
   Vector args = new Vector(4);
   args.addElement(origPropertyName);
   args.addElement(origActionInstance);
   args.addElement(allResources);
   args.addElement(new Boolean(tight));
   try {
     return (Set) invokeMethod("getAllowableValuesForActionProperty", args, monitor);
   } catch (ServiceFailure sf) {
     throw sf;
   } catch (Exception xcp) {
     throw(new ServiceFailure("Error communicating with policy disclosure service", xcp));
   }
 }
	
 
 public java.util.Vector getObligationsForTriggerCondition(ActionInstanceDescription actionDesc) throws ServiceFailure {
   return getObligationsForTriggerCondition(actionDesc, null);
 }
 
 public java.util.Vector getObligationsForTriggerCondition(ActionInstanceDescription actionDesc, ProgressMonitor monitor) throws ServiceFailure {
   Vector args = new Vector(1);
   args.addElement(actionDesc);
   try {
     return (Vector) invokeMethod("getObligationsForTriggerCondition", args, monitor);
   } catch (ServiceFailure sf) {
     throw sf;
   } catch (Exception xcp) {
     throw(new ServiceFailure("Error communicating with policy disclosure service", xcp));
   }
 }
 
 public Set getIndividualActors(String forActor) throws UnknownConceptException, DirectoryFailure{
   return getIndividualActors(forActor, null);
 }
 
 /**
  * Ontology lookups like this one let UnknownConceptException through, so a caller can tell an
  * unknown name apart from a failed connection.
  */
 public Set getIndividualActors(String forActor, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure{
   Vector args = new Vector(1);
   args.addElement(forActor);
   try {
     return (Set) invokeMethod("getIndividualActors", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public Set getClassesOfActors(String forActor) throws UnknownConceptException, DirectoryFailure {
   return getClassesOfActors(forActor, null);
 }

 public Set getClassesOfActors(String forActor, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure {
   Vector args = new Vector(1);
   args.addElement(forActor);
   try {
     return (Set) invokeMethod("getClassesOfActors", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public Set getIndividualPlaces(String forPlace) throws UnknownConceptException, DirectoryFailure {
   return getIndividualPlaces(forPlace, null);
 }
 
 public Set getIndividualPlaces(String forPlace, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure {
   Vector args = new Vector(1);
   args.addElement(forPlace);
   try {
     return (Set) invokeMethod("getIndividualPlaces", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public Set getClassesOfPlaces(String forPlace) throws UnknownConceptException, DirectoryFailure {
   return getClassesOfPlaces(forPlace, null);
 }
 
 public Set getClassesOfPlaces(String forPlace, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure {
   Vector args = new Vector(1);
   args.addElement(forPlace);
   try {
     return (Set) invokeMethod("getClassesOfPlaces", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public Set getIndividualGroups(String forGroup) throws UnknownConceptException, DirectoryFailure {
   return getIndividualGroups(forGroup, null);
 }
   
 public Set getIndividualGroups(String forGroup, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure {
   Vector args = new Vector(1);
   args.addElement(forGroup);
   try {
     return (Set) invokeMethod("getIndividualGroups", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public Set getClassesOfGroups(String forGroup) throws UnknownConceptException, DirectoryFailure {
   return getClassesOfGroups(forGroup, null);
 }
 
 public Set getClassesOfGroups(String forGroup, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure {
   Vector args = new Vector(1);
   args.addElement(forGroup);
   try {
     return (Set) invokeMethod("getClassesOfGroups", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public Set getIndividualTargets(String forFile) throws UnknownConceptException, DirectoryFailure{
   return getIndividualTargets(forFile, null);
 }
 
 public Set getIndividualTargets(String forFile, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure{
   Vector args = new Vector(1);
   args.addElement(forFile);
   try {
     return (Set) invokeMethod("getIndividualTargets", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public Set getClassesOfTargets(String forFile) throws UnknownConceptException, DirectoryFailure{
   return getClassesOfTargets(forFile, null);
 }
 
 public Set getClassesOfTargets(String forFile, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure{
   Vector args = new Vector(1);
   args.addElement(forFile);
   try {
     return (Set) invokeMethod("getClassesOfTargets", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 
 public java.util.Vector getPropertiesApplicableTo(String ont1) throws QueryFailure, UnknownConceptException, DirectoryFailure {
   return getPropertiesApplicableTo(ont1, null);
 }
 
 /**
  * Three exception types pass through: UnknownConceptException, QueryFailure and DirectoryFailure.
  * The Vector uses the default capacity, which affects only allocation.
  */
 public java.util.Vector getPropertiesApplicableTo(String ont1, ProgressMonitor monitor) throws QueryFailure, UnknownConceptException, DirectoryFailure{
   Vector args = new Vector();
   args.addElement(ont1);
   try {
     return (Vector) invokeMethod("getPropertiesApplicableTo", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (QueryFailure re) {
     throw re;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public String getRangeOnPropertyForClass(String ont1, String ont2) throws UnknownConceptException, QueryFailure, DirectoryFailure {
   return getRangeOnPropertyForClass (ont1, ont2, null);
 }
 
 /**
  * ont1 and ont2 are sent as elements zero and one; the reply is cast to String and may be null.
  */
 public String getRangeOnPropertyForClass(String ont1, String ont2, ProgressMonitor monitor) throws UnknownConceptException, QueryFailure, DirectoryFailure{
   Vector args = new Vector();
   args.addElement(ont1);
   args.addElement(ont2);
   try {
     return (String) invokeMethod("getRangeOnPropertyForClass", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (QueryFailure re) {
     throw re;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
  
   
  /**
   * Has no monitor overload and always passes null as the monitor; the element and namespace
   * strings go as two elements.
   */
  public void declareInstance(String nextElement, String ns) 
       throws UnknownConceptException, DirectoryFailure  {
   Vector args = new Vector();
   args.addElement(nextElement);
   args.addElement(ns);
   try {
     invokeMethod("declareInstance", args, null);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 

public Set getActions(String className) throws UnknownConceptException, DirectoryFailure {
  return getActions(className, null);
}

public Set getActions(String className, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure {
  Vector args = new Vector(1);
  args.addElement(className);
  try {
    return (Set) invokeMethod("getActions", args, monitor);
  } catch (UnknownConceptException uce) {
    throw uce;
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

 public Set getClassesOfActorsCapableOfPerformingActions(String className) throws UnknownConceptException, DirectoryFailure{
   return getClassesOfActorsCapableOfPerformingActions(className, null);
 }
 
 public Set getClassesOfActorsCapableOfPerformingActions(String className, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure{
   Vector args = new Vector(1);
   args.addElement(className);
   try {
     return (Set) invokeMethod("getClassesOfActorsCapableOfPerformingActions", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public Set getListOfLoadedOntologies() throws DirectoryFailure {
   return getListOfLoadedOntologies(null);
 }
 
 /**
  * loadNamespacesWithPathway calls this after its loads and returns the resulting set.
  */
 public Set getListOfLoadedOntologies(ProgressMonitor monitor) throws DirectoryFailure {
   try {
     return (Set) invokeMethod("getListOfLoadedOntologies", null, monitor);
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public Set getAllNamespaces() throws DirectoryFailure {
   return getAllNamespaces(null);
 }
 
 public Set getAllNamespaces(ProgressMonitor monitor) throws DirectoryFailure {
   try {
     return (Set) invokeMethod("getAllNamespaces", null, monitor);
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public Set getFilteredNamespaces() throws DirectoryFailure {
   return getFilteredNamespaces(null);
 }
 
 /**
  * setFilteredNamespaces copies this result into a HashSet before walking it, so a null reply
  * there makes the copy throw NullPointerException.
  */
 public Set getFilteredNamespaces(ProgressMonitor monitor) throws DirectoryFailure {
   try {
     return (Set) invokeMethod("getFilteredNamespaces", null, monitor);
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public void addFilteredNamespace(String namespace) throws DirectoryFailure {
   addFilteredNamespace(namespace, null);
 }
 
 /**
  * setFilteredNamespaces calls this once for each wanted namespace, including ones that are
  * already filtered.
  */
 public void addFilteredNamespace(String namespace, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(1);
   args.addElement(namespace);
   try {
     invokeMethod("addFilteredNamespace", args, monitor);
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public void removeFilteredNamespace(String namespace) throws DirectoryFailure {
   removeFilteredNamespace(namespace, null);
 }

 /**
  * setFilteredNamespaces calls this for each currently filtered namespace that is missing from the
  * wanted set.
  */
 public void removeFilteredNamespace(String namespace, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(1);
   args.addElement(namespace);
   try {
     invokeMethod("removeFilteredNamespace", args, monitor);
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public List getConstructedOntologyStructures() throws DirectoryFailure {
   return getConstructedOntologyStructures(null);
 }

 public List getConstructedOntologyStructures(ProgressMonitor monitor) throws DirectoryFailure {
   try {
     return (List) invokeMethod("getConstructedOntologyStructures", null, monitor);
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public void putConstructedOntologyStructures(List ontStructs) throws ReasoningException, IOException, DirectoryFailure {
   putConstructedOntologyStructures(ontStructs, null);
 }
 
 /**
  * ReasoningException and IOException thrown on the server come back as themselves. A local
  * connection error is also an IOException, so the same clause rethrows it unwrapped instead of
  * turning it into a DirectoryFailure.
  */
 public void putConstructedOntologyStructures(List ontStructs, ProgressMonitor monitor) throws ReasoningException, IOException, DirectoryFailure {
   Vector args = new Vector(1);
   args.addElement(ontStructs);
   try {
     invokeMethod("putConstructedOntologyStructures", args, monitor);
   } catch (ReasoningException re) {
     throw re;
   } catch (IOException ioe) {
     throw ioe;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public void loadOntology(String myURL, boolean recursive)  throws ReasoningException, IOException, DirectoryFailure {
   loadOntology(myURL, recursive, null);
 }
 
 public void loadOntology(String myURL, boolean recursive, ProgressMonitor monitor)  throws ReasoningException, IOException, DirectoryFailure {
  // Both loadOntology overloads go through _loadOntology, which sends the remote name loadOntology
  // whatever the type of the first argument.
  _loadOntology(myURL, recursive, monitor);
 }
 

 public void loadOntology(SerializableOntModelImpl myDAMLModel, boolean recursive) throws ReasoningException, IOException, DirectoryFailure {
   loadOntology(myDAMLModel, recursive, null);
 }
 
 public void loadOntology(SerializableOntModelImpl myDAMLModel, boolean recursive, ProgressMonitor monitor) throws ReasoningException, IOException, DirectoryFailure {
   _loadOntology(myDAMLModel, recursive, monitor);
 }

 public Set getInstancesOf(String classURI) throws UnknownConceptException, DirectoryFailure{
   return getInstancesOf(classURI, null);
 }
 
 public Set getInstancesOf(String classURI, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure{
   Vector args = new Vector(1);
   args.addElement(classURI);
   try {
     return (Set) invokeMethod("getInstancesOf", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public Set getUltimateOntologyTypesOfIndividual(String individualURI) throws DirectoryFailure, UnknownConceptException {
   return getUltimateOntologyTypesOfIndividual(individualURI, null);
 }
 
 public Set getUltimateOntologyTypesOfIndividual(String individualURI, ProgressMonitor monitor) throws DirectoryFailure, UnknownConceptException{
   Vector args = new Vector(1);
   args.addElement(individualURI);
   try {
     return (Set) invokeMethod("getUltimateOntologyTypesOfIndividual", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public Set getSuperClassesOf(String subClassURI) throws UnknownConceptException, DirectoryFailure{
   return getSuperClassesOf(subClassURI, null);
 }
 
 public Set getSuperClassesOf(String subClassURI, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure{
   Vector args = new Vector(1);
   args.addElement(subClassURI);
   try {
     return (Set) invokeMethod("getSuperClassesOf", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
 public Set getSubClassesOf(String className) throws UnknownConceptException, DirectoryFailure{
   return getSubClassesOf(className, null);
 }
 
 public Set getSubClassesOf(String className, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure{
   Vector args = new Vector(1);
   args.addElement(className);
   try {
     return (Set) invokeMethod("getSubClassesOf", args, monitor);
   } catch (UnknownConceptException uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
 
public Set getSuperPropertiesOf(String propertyName) throws UnknownConceptException, DirectoryFailure{
  return getSuperPropertiesOf(propertyName, null);
}

public Set getSuperPropertiesOf(String propertyName, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure{
 Vector args = new Vector(1);
 args.addElement(propertyName);
 try {
   return (Set) invokeMethod("getSuperPropertiesOf", args, monitor);
 } catch (UnknownConceptException uce) {
   throw uce;
 } catch (DirectoryFailure df) {
   throw df;
 } catch (Exception xcp) {
   throw(new DirectoryFailure("Error communicating with directory service", xcp));
 }
}
 
public Set getSubPropertiesOf(String propertyName) throws UnknownConceptException, DirectoryFailure{
  return getSubPropertiesOf(propertyName, null);
}

public Set getSubPropertiesOf(String propertyName, ProgressMonitor monitor) throws UnknownConceptException, DirectoryFailure{
 Vector args = new Vector(1);
 args.addElement(propertyName);
 try {
   return (Set) invokeMethod("getSubPropertiesOf", args, monitor);
 } catch (UnknownConceptException uce) {
   throw uce;
 } catch (DirectoryFailure df) {
   throw df;
 } catch (Exception xcp) {
   throw(new DirectoryFailure("Error communicating with directory service", xcp));
 }
}

public boolean testTrue(String clauseStatement) throws QueryFailure, DirectoryFailure {
  return testTrue(clauseStatement, null);
}

/**
 * QueryFailure passes through; the Boolean reply is unboxed, so a null reply surfaces as a
 * DirectoryFailure whose cause is a NullPointerException.
 */
public boolean testTrue(String clauseStatement, ProgressMonitor monitor) throws QueryFailure, DirectoryFailure {
  Vector args = new Vector(1);
  args.addElement(clauseStatement);
  try {
    Boolean myResult = (Boolean) invokeMethod("testTrue", args, monitor);
    return myResult.booleanValue();
  } catch (QueryFailure uce) {
    throw uce;
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}

 public Set askQuery(String retVar, String clauseStatement) throws QueryFailure, DirectoryFailure {
   return askQuery(retVar, clauseStatement, null);
 }
 
 /**
  * retVar is sent before clauseStatement, and the resulting Set is returned unchanged.
  */
 public Set askQuery(String retVar, String clauseStatement, ProgressMonitor monitor) throws QueryFailure, DirectoryFailure{
   Vector args = new Vector(2);
   args.addElement(retVar);
   args.addElement(clauseStatement);
   try {
     return (Set) invokeMethod("askQuery", args, monitor);
   } catch (QueryFailure uce) {
     throw uce;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
}

 public boolean areClassesDisjoint(String class1, String class2) throws QueryFailure, DirectoryFailure {
   return areClassesDisjoint(class1, class2, null);
 }
 
 public boolean areClassesDisjoint(String class1, String class2, ProgressMonitor monitor) throws QueryFailure, DirectoryFailure {
   Vector args = new Vector(2);
   args.addElement(class1);
   args.addElement(class2);
   try {
     // The Boolean held in userRegistered is the server's answer to the disjointness query; it is
     // unboxed before return, like the other yes/no queries.
     Boolean userRegistered = (Boolean) invokeMethod("areClassesDisjoint", args, monitor);
     return userRegistered.booleanValue();
   } catch (QueryFailure nre) {
     throw nre;
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
  
  public java.util.Set getClassesDefInNamespace(String ns) throws UnknownNamespaceException, DirectoryFailure{
    return getClassesDefInNamespace(ns, null);
  }
  
  /**
   * Namespace queries let UnknownNamespaceException through rather than UnknownConceptException.
   */
  public  java.util.Set getClassesDefInNamespace(String ns, ProgressMonitor monitor) throws UnknownNamespaceException, DirectoryFailure{
    Vector args = new Vector(1);
    args.addElement(ns);
    try {
      return (Set) invokeMethod("getClassesDefInNamespace", args, monitor);
    } catch (UnknownNamespaceException une) {
      throw une;
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public  java.util.Set getPropertiesDefInNamespace(String ns) throws UnknownNamespaceException, DirectoryFailure{
    return getPropertiesDefInNamespace(ns, null);
  }
  
  public java.util.Set getPropertiesDefInNamespace(String ns, ProgressMonitor monitor) throws UnknownNamespaceException, DirectoryFailure{
    Vector args = new Vector(1);
    args.addElement(ns);
    try {
      return (Set) invokeMethod("getPropertiesDefInNamespace", args, monitor);
    } catch (UnknownNamespaceException une) {
      throw une;
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public  java.util.Set getInstancesDefInNamespace(String ns) throws UnknownNamespaceException, DirectoryFailure{
    return getInstancesDefInNamespace(ns, null);
  }
  
  public  java.util.Set getInstancesDefInNamespace(String ns, ProgressMonitor monitor)throws UnknownNamespaceException, DirectoryFailure{
    Vector args = new Vector(1);
    args.addElement(ns);
    try {
      return (Set) invokeMethod("getInstancesDefInNamespace", args, monitor);
    } catch (UnknownNamespaceException une) {
      throw une;
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public  java.util.Set getNamspacesImportedByNamespace(String ns) throws UnknownNamespaceException, DirectoryFailure{
    return getNamspacesImportedByNamespace(ns, null);
  }

  
  /**
   * The remote name getNamspacesImportedByNamespace is sent exactly as spelled here.
   */
  public Set getNamspacesImportedByNamespace(String namespace, ProgressMonitor monitor) throws UnknownNamespaceException, DirectoryFailure{
    Vector args = new Vector(1);
    args.addElement(namespace);
    try {
      return (Set) invokeMethod("getNamspacesImportedByNamespace", args, monitor);
    } catch (UnknownNamespaceException une) {
      throw une;
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public java.util.Set getOntologyDefinitionForConcept(String concept) throws DirectoryFailure{
    return getOntologyDefinitionForConcept(concept, null);
  }
  
  /**
   * Declares no concept exception, so an UnknownConceptException thrown remotely here arrives
   * wrapped in a DirectoryFailure.
   */
  public java.util.Set getOntologyDefinitionForConcept(String concept, ProgressMonitor monitor) throws DirectoryFailure{
    Vector args = new Vector(1);
    args.addElement(concept);
    try {
      return (Set) invokeMethod("getOntologyDefinitionForConcept", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public void putSchema(String dataName, String dataSchema) throws DirectoryFailure{
    putSchema(dataName, dataSchema, null);
  }
  
  /**
   * Sends the name first and the schema text second, as two String elements; the server's return
   * value is ignored.
   */
  public void putSchema(String dataName, String dataSchema, ProgressMonitor monitor) throws DirectoryFailure{
    Vector args = new Vector(2);
    args.addElement(dataName);
    args.addElement(dataSchema);
    try {
      invokeMethod("putSchema", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
 
  public java.util.Vector getSchema(String dataName) throws DirectoryFailure{
    return getSchema(dataName, null);
  }
    
  public java.util.Vector getSchema(String dataName, ProgressMonitor monitor) throws DirectoryFailure{
    Vector args = new Vector(1);
    args.addElement(dataName);
    try {
      return (Vector) invokeMethod("getSchema", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public void putMultipleSchema(List newSchemas) throws DirectoryFailure{
    putMultipleSchema(newSchemas, null);
  }
  
  /**
   * The List goes as one element, so all schemas travel in a single request.
   */
  public void putMultipleSchema(List newSchemas, ProgressMonitor monitor) throws DirectoryFailure{
    Vector args = new Vector(1);
    args.addElement(newSchemas);
    try {
      invokeMethod("putMultipleSchema", args, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  public java.util.List getAllSchema() throws DirectoryFailure {
    return getAllSchema(null);
  }
  
  public java.util.List getAllSchema(ProgressMonitor monitor) throws DirectoryFailure{
    try {
      return (List) invokeMethod("getAllSchema", null, monitor);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
 
  /**
   * No overload with a monitor exists, so null is passed for both the arguments and the monitor.
   */
  public java.util.List getAllGuardsInDirectory() throws DirectoryFailure{
    try {
      return (List) invokeMethod("getAllGuardsInDirectory", null, null);
    } catch (DirectoryFailure df) {
      throw df;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
 public java.util.Vector analyzePolicy(Permission perm, Object sessionID) throws KAoSSecurityException, NullPointerException, ServiceFailure {
   return analyzePolicy(perm, sessionID, null);
 }
 
 public void checkDeepPermission(Permission perm, Object sessionID) throws NullPointerException, ServiceFailure, KAoSSecurityException {
   checkDeepPermission(perm, sessionID, null);
 }
 
 
 /**
  * Uses the same argument layout and exception pass-through as checkPermission, but returns the
  * server's Vector instead of ignoring the reply.
  */
 public java.util.Vector analyzePolicy(Permission perm, Object sessionID, ProgressMonitor monitor) throws KAoSSecurityException, NullPointerException, ServiceFailure{
   Vector args = new Vector(2);
   args.addElement(perm);
   args.addElement(sessionID);
   try {
     return (Vector) invokeMethod("analyzePolicy", args, monitor);
   } catch (KAoSSecurityException kse) {
     throw kse;
   } catch (NullPointerException npe) {
     throw npe;
   } catch (ServiceFailure sf) {
     throw sf;
   } catch (Exception xcp) {
     throw(new ServiceFailure("Error communicating with policy disclosure service", xcp));
   }
}


/**
 * Works like checkPermission under a different remote name: the reply is discarded and only
 * exceptions report the outcome.
 */
public void checkDeepPermission(Permission perm, Object sessionID, ProgressMonitor monitor) throws NullPointerException, ServiceFailure, KAoSSecurityException{
  Vector args = new Vector(2);
  args.addElement(perm);
  args.addElement(sessionID);
  try {
    invokeMethod("checkDeepPermission", args, monitor);
  } catch (KAoSSecurityException kse) {
    throw kse;
  } catch (NullPointerException npe) {
    throw npe;
  } catch (ServiceFailure sf) {
    throw sf;
  } catch (Exception xcp) {
    throw(new ServiceFailure("Error communicating with policy disclosure service", xcp));
  }
}

/**
 * Sends an OWL-S workflow to the server for analysis.
 */
public String analyzeWorkflow(String owlsProcessModelXML, ProgressMonitor monitor) throws KAoSSecurityException, NullPointerException, ServiceFailure {
  // Sends the process model as XML text. The URL overload below uses the same remote name with a
  // URL object, so the argument's type is the only difference on the wire. Failures are labelled
  // as coming from the workflow analysis service.
  Vector args = new Vector(1);
  args.addElement(owlsProcessModelXML);
  try {
    return (String) invokeMethod("analyzeWorkflow", args, monitor);
  } catch (KAoSSecurityException kse) {
    throw kse;
  } catch (NullPointerException npe) {
    throw npe;
  } catch (ServiceFailure sf) {
    throw sf;
  } catch (Exception xcp) {
    throw(new ServiceFailure("Error communicating with workflow analysis service", xcp));
  }
}
 
public String analyzeWorkflow(URL url, ProgressMonitor monitor) throws KAoSSecurityException, NullPointerException, ServiceFailure {
  Vector args = new Vector(1);
  args.addElement(url);
  try {
    return (String) invokeMethod("analyzeWorkflow", args, monitor);
  } catch (KAoSSecurityException kse) {
    throw kse;
  } catch (NullPointerException npe) {
    throw npe;
  } catch (ServiceFailure sf) {
    throw sf;
  } catch (Exception xcp) {
    throw(new ServiceFailure("Error communicating with workflow analysis service", xcp));
  }
} 
 
/***********************************************************
 *
 * Private Methods
 *
 ***********************************************************/

 
 private void _loadOntology(Object ont, boolean recursive, ProgressMonitor monitor) throws ReasoningException, IOException, DirectoryFailure{
  // ont is either a String or a SerializableOntModelImpl, depending on which public overload was
  // called; the recursive flag is boxed as the second element.
  Vector args = new Vector(2);
  args.addElement(ont);
  args.addElement(new Boolean(recursive));
  try {
    invokeMethod("loadOntology", args, monitor);
  } catch (ReasoningException re) {
    throw re;
  } catch (IOException ioe) {
    // This clause also catches local connection errors, since they are IOExceptions too, so those
    // reach the caller unwrapped.
    throw ioe;
  } catch (DirectoryFailure df) {
    throw df;
  } catch (Exception xcp) {
    throw(new DirectoryFailure("Error communicating with directory service", xcp));
  }
}
 
  private boolean isUserRegistered(String userID, String pwd) throws NotRegisteredException, DirectoryFailure {
    return isUserRegistered(userID, pwd, null);
  }
  
  /**
   * The check goes through invokeMethod and so already carries the logins stored so far. Only
   * NotRegisteredException passes through as it is; every other exception, including a
   * DirectoryFailure raised remotely, is wrapped in a new DirectoryFailure.
   */
  private boolean isUserRegistered(String userID, String pwd, ProgressMonitor monitor) throws NotRegisteredException, DirectoryFailure {
    Vector args = new Vector(2);
    args.addElement(userID);
    args.addElement(pwd);
    try {
      Boolean userRegistered = (Boolean) invokeMethod("isUserRegistered", args, monitor);
      return userRegistered.booleanValue();
    } catch (NotRegisteredException nre) {
      throw nre;
    } catch (Exception xcp) {
      throw(new DirectoryFailure("Error communicating with directory service", xcp));
    }
  }
  
  
  
  
 /**
  * Checks the pair on the server before storing it: a false reply becomes NotRegisteredException
  * and nothing is stored. On success the pair is kept in the login table under the user name,
  * replacing any earlier password for that name, and is sent with every later invokeMethod
  * request. Hashtable rejects null keys and values, so a null name or password that the server
  * accepted would throw NullPointerException here.
  */
 public void addLogin(String userName, String pwd) throws NotRegisteredException, DirectoryFailure{
   if(!isUserRegistered(userName, pwd)) throw(new NotRegisteredException("User is not Registered"));
   _userRegisteredList.put(userName, pwd);
 }

 public Vector getAllAgentsInDomain(String domainName) throws DirectoryFailure {
   throw(new UnsupportedOperationException("Not implemented"));
 }

 public List getDomainDescriptionsForGuard(String guardGUID) throws DirectoryFailure {
   throw(new UnsupportedOperationException("Not implemented"));
 }

 public Set getResourcesWithValueForProperty(String property, String value) throws QueryFailure, DirectoryFailure {
   throw(new UnsupportedOperationException("Not implemented"));
 }

 public String getUniqueValueForProperty(String property, String subject) throws QueryFailure, DirectoryFailure {
   throw(new UnsupportedOperationException("Not implemented"));
 }

 public Set getValuesForProperty(String property, String subject) throws QueryFailure, DirectoryFailure {
   throw(new UnsupportedOperationException("Not implemented"));
 }

 public boolean isEntityInDomain(String domainName, String id) throws DirectoryFailure {
   throw(new UnsupportedOperationException("Not implemented"));
 }

 public void removeExecEnv(String execEnvID) throws DirectoryFailure {
   throw(new UnsupportedOperationException("Not implemented"));
 }

 public AgentDescription[] search(AgentDescription agentDescription, int param) throws SearchException, DirectoryFailure {
   throw(new UnsupportedOperationException("Not implemented"));
 }

 public void loadSchema(String fileName) throws DirectoryFailure {
   throw(new UnsupportedOperationException("Not implemented"));
 }

 public void removeSchema(String dataName) throws DirectoryFailure {
   throw(new UnsupportedOperationException("Not implemented"));
 }

 public Vector getAllPolicies(String policyDBManagerID) throws DirectoryFailure {
   return getAllPolicies(policyDBManagerID, null);
 }

 /**
  * Forwarded calls like this one catch only Exception, so every failure, including a
  * DirectoryFailure thrown remotely, reaches the caller wrapped in a new DirectoryFailure.
  */
 public Vector getAllPolicies(String policyDBManagerID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(1);
   args.addElement(policyDBManagerID);
   try {
     return (Vector) invokeForwardingMethod("getAllPolicies", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public PolicyInformation getPolicyInformation(String policyID, String policyDBManagerID) throws DirectoryFailure {
   return getPolicyInformation(policyID, policyDBManagerID, null);
 }

 /**
  * policyID comes before policyDBManagerID. On a Vector, add and addElement both append, so mixing
  * the two here changes nothing.
  */
 public PolicyInformation getPolicyInformation(String policyID, String policyDBManagerID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(2);
   args.add(policyID);
   args.add(policyDBManagerID);
   try {
     return (PolicyInformation) invokeForwardingMethod("getPolicyInformation", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public PolicyInformation removePolicyInformation(String policyID, String policyDBManagerID) throws DirectoryFailure {
   return removePolicyInformation(policyID, policyDBManagerID, null);
 }

 public PolicyInformation removePolicyInformation(String policyID, String policyDBManagerID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(2);
   args.add(policyID);
   args.add(policyDBManagerID);
   try {
     return (PolicyInformation) invokeForwardingMethod("removePolicyInformation", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public void removeAllPolicies(String policyDBManagerID) throws DirectoryFailure {
   removeAllPolicies(policyDBManagerID, null);
 }

 public void removeAllPolicies(String policyDBManagerID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(1);
   args.add(policyDBManagerID);
   try {
     invokeForwardingMethod("removeAllPolicies", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public void refreshPolicyComplete(String policyID, String policyDBManagerID) throws DirectoryFailure {
   refreshPolicyComplete(policyID, policyDBManagerID, null);
 }

 public void refreshPolicyComplete(String policyID, String policyDBManagerID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(2);
   args.add(policyID);
   args.add(policyDBManagerID);
   try {
     invokeForwardingMethod("refreshPolicyComplete", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public void refreshPolicyPartial(String policyID, Vector properties, String policyDBManagerID) throws DirectoryFailure {
   refreshPolicyPartial(policyID, properties, policyDBManagerID, null);
 }

 /**
  * Sends three elements in the order policy ID, property Vector, manager ID; the manager ID is the
  * last element in every forwarded policy call that takes one.
  */
 public void refreshPolicyPartial(String policyID, Vector properties, String policyDBManagerID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(3);
   args.add(policyID);
   args.addElement(properties);
   args.add(policyDBManagerID);
   try {
     invokeForwardingMethod("refreshPolicyPartial", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public void refreshAllPoliciesComplete(String policyDBManagerID) throws DirectoryFailure {
   refreshAllPoliciesComplete(policyDBManagerID, null);
 }

 public void refreshAllPoliciesComplete(String policyDBManagerID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(1);
   args.add(policyDBManagerID);
   try {
     invokeForwardingMethod("refreshAllPoliciesComplete", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public void refreshAllPoliciesPartial(Vector properties, String policyDBManagerID) throws DirectoryFailure {
   refreshAllPoliciesPartial(properties, policyDBManagerID, null);
 }

 public void refreshAllPoliciesPartial(Vector properties, String policyDBManagerID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(2);
   args.add(properties);
   args.add(policyDBManagerID);
   try {
     invokeForwardingMethod("refreshAllPoliciesPartial", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public void refreshSpecifiedPoliciesComplete(Vector policyIDs, String policyDBManagerID) throws DirectoryFailure {
   refreshSpecifiedPoliciesComplete(policyIDs, policyDBManagerID, null);
 }

 public void refreshSpecifiedPoliciesComplete(Vector policyIDs, String policyDBManagerID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(2);
   args.add(policyIDs);
   args.add(policyDBManagerID);
   try {
     invokeForwardingMethod("refreshSpecifiedPoliciesComplete", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public void refreshSpecifiedPoliciesPartial(Vector policyIDs, Vector properties, String policyDBManagerID) throws DirectoryFailure {
   refreshSpecifiedPoliciesPartial(policyIDs, properties, policyDBManagerID, null);
 }

 public void refreshSpecifiedPoliciesPartial(Vector policyIDs, Vector properties, String policyDBManagerID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(3);
   args.add(policyIDs);
   args.add(properties);
   args.add(policyDBManagerID);
   try {
     invokeForwardingMethod("refreshSpecifiedPoliciesPartial", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public void setGuardLoggingState(Boolean logging, String historyMonitorID) throws DirectoryFailure {
   setGuardLoggingState(logging, historyMonitorID, null);
 }

 /**
  * The Boolean is sent as given, so a null value is transmitted as null. historyMonitorID follows
  * it, since the monitor ID is the last element in each logging call.
  */
 public void setGuardLoggingState(Boolean logging, String historyMonitorID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(2);
   args.addElement(logging);
   args.addElement(historyMonitorID);
   try {
     invokeForwardingMethod("setGuardLoggingState", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public Boolean isGuardLoggingActive(String historyMonitorID) throws DirectoryFailure {
   return isGuardLoggingActive(historyMonitorID, null);
 }

 /**
  * Returns the Boolean object without unboxing, so a null reply reaches the caller as null instead
  * of failing.
  */
 public Boolean isGuardLoggingActive(String historyMonitorID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(1);
   args.addElement(historyMonitorID);
   try {
     return (Boolean) invokeForwardingMethod("isGuardLoggingActive", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public Vector getAllLogs(String historyMonitorID) throws DirectoryFailure {
   return getAllLogs(historyMonitorID, null);
 }

 public Vector getAllLogs(String historyMonitorID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(1);
   args.addElement(historyMonitorID);
   try {
     return (Vector) invokeForwardingMethod("getAllLogs", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public void deleteAllLogs(String historyMonitorID) throws DirectoryFailure {
   deleteAllLogs(historyMonitorID, null);
 }

 /**
  * The reply is discarded; only an exception, always wrapped, reports a problem.
  */
 public void deleteAllLogs(String historyMonitorID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(1);
   args.addElement(historyMonitorID);
   try {
     invokeForwardingMethod("deleteAllLogs", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public Vector getLogsforActionType(String actionType, String historyMonitorID) throws DirectoryFailure {
   return getLogsforActionType(actionType, historyMonitorID, null);
 }

 public Vector getLogsforActionType(String actionType, String historyMonitorID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(2);
   args.addElement(actionType);
   args.addElement(historyMonitorID);
   try {
     return (Vector) invokeForwardingMethod("getLogsforActionType", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public Vector deleteLogsforActionType(String actionType, String historyMonitorID) throws DirectoryFailure {
   return deleteLogsforActionType(actionType, historyMonitorID, null);
 }

 /**
  * Returns whatever Vector the server sends back for the deletion.
  */
 public Vector deleteLogsforActionType(String actionType, String historyMonitorID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(2);
   args.addElement(actionType);
   args.addElement(historyMonitorID);
   try {
     return (Vector) invokeForwardingMethod("deleteLogsforActionType", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public Vector getLogsforActor(String actorID, String historyMonitorID) throws DirectoryFailure {
   return getLogsforActor(actorID, historyMonitorID, null);
 }

 public Vector getLogsforActor(String actorID, String historyMonitorID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(2);
   args.addElement(actorID);
   args.addElement(historyMonitorID);
   try {
     return (Vector) invokeForwardingMethod("getLogsforActor", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public Vector deleteLogsforActor(String actorID, String historyMonitorID) throws DirectoryFailure {
   return deleteLogsforActor(actorID, historyMonitorID, null);
 }

 public Vector deleteLogsforActor(String actorID, String historyMonitorID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(2);
   args.addElement(actorID);
   args.addElement(historyMonitorID);
   try {
     return (Vector) invokeForwardingMethod("deleteLogsforActor", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public Vector getSpecifiedLogs(String actionType, String actorID, String startTime, String endTime, Boolean latest, String historyMonitorID) throws DirectoryFailure {
   return getSpecifiedLogs(actionType, actorID, startTime, endTime, latest, historyMonitorID, null);
 }

 /**
  * Sends six positional elements: action type, actor ID, start time, end time, latest flag and
  * history monitor ID. The times are passed as Strings and any value may be null; nothing is
  * parsed or checked on this side.
  */
 public Vector getSpecifiedLogs(String actionType, String actorID, String startTime, String endTime, Boolean latest, String historyMonitorID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(6);
   args.addElement(actionType);
   args.addElement(actorID);
   args.addElement(startTime);
   args.addElement(endTime);
   args.addElement(latest);
   args.addElement(historyMonitorID);
   try {
     return (Vector) invokeForwardingMethod("getSpecifiedLogs", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public Vector deleteSpecifiedLogs(String actionType, String actorID, String startTime, String endTime, Boolean latest, String historyMonitorID) throws DirectoryFailure {
   return deleteSpecifiedLogs(actionType, actorID, startTime, endTime, latest, historyMonitorID, null);
 }

 /**
  * Uses the same six-element layout as getSpecifiedLogs; the two must stay in step because both
  * are read by position.
  */
 public Vector deleteSpecifiedLogs(String actionType, String actorID, String startTime, String endTime, Boolean latest, String historyMonitorID, ProgressMonitor monitor) throws DirectoryFailure {
   Vector args = new Vector(6);
   args.addElement(actionType);
   args.addElement(actorID);
   args.addElement(startTime);
   args.addElement(endTime);
   args.addElement(latest);
   args.addElement(historyMonitorID);
   try {
     return (Vector) invokeForwardingMethod("deleteSpecifiedLogs", args, monitor);
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }

 public Hashtable getRepositoryTableInformation(String repType, String guardRepMgrID) throws Exception {
   return getRepositoryTableInformation(repType, guardRepMgrID, null);
 }

 /**
  * Unlike the other forwarded calls, this one has no try block: every exception, remote or local,
  * reaches the caller unwrapped, which is why it declares throws Exception.
  */
 public Hashtable getRepositoryTableInformation(String repType, String guardRepMgrID, ProgressMonitor monitor) throws Exception {
   Vector args = new Vector(2);
   args.addElement(repType);
   args.addElement(guardRepMgrID);
   return (Hashtable) invokeForwardingMethod("getRepositoryTableInformation", args, monitor);
 }

 public Vector changeComponentEnabledStatus(String repType, String associatedOntType, Boolean state, String guardRepMgrID) throws Exception {
   return changeComponentEnabledStatus(repType, associatedOntType, state, guardRepMgrID, null);
 }

 /**
  * Sends four elements: repository type, associated ontology type, desired state and repository
  * manager ID. Exceptions propagate unwrapped, as in getRepositoryTableInformation.
  */
 public Vector changeComponentEnabledStatus(String repType, String associatedOntType, Boolean state, String guardRepMgrID, ProgressMonitor monitor) throws Exception {
   Vector args = new Vector(4);
   args.addElement(repType);
   args.addElement(associatedOntType);
   args.addElement(state);
   args.addElement(guardRepMgrID);
   return (Vector) invokeForwardingMethod("changeComponentEnabledStatus", args, monitor);
 }

 public Boolean getComponentEnabledStatus(String repType, String associatedOntType, String guardRepMgrID) throws Exception {
   return getComponentEnabledStatus(repType, associatedOntType, guardRepMgrID, null);
 }

 /**
  * Uses the same order as changeComponentEnabledStatus minus the state, and returns the Boolean
  * without unboxing.
  */
 public Boolean getComponentEnabledStatus(String repType, String associatedOntType, String guardRepMgrID, ProgressMonitor monitor) throws Exception {
   Vector args = new Vector(3);
   args.addElement(repType);
   args.addElement(associatedOntType);
   args.addElement(guardRepMgrID);
   return (Boolean) invokeForwardingMethod("getComponentEnabledStatus", args, monitor);
 }

 // C O N F I G U R A T I O N   R E P L A Y  (used by the Configuration and Namespace tabs)

 /** @return the URL of the tunnel servlet this client talks to */
 public String getTunnel() {
   // Returns the URL given to the constructor in its URL.toString form; the field is not
   // reassigned after construction.
   return _url.toString();
 }

 /**
  * Loads each namespace (with its imports).
  * @return the namespaces loaded in the directory afterwards
  */
 public Set loadNamespacesWithPathway(Vector namespaces) throws ReasoningException, IOException, DirectoryFailure {
   // Loads each namespace recursively in its own request, in Vector order, and stops at the first
   // exception, leaving the earlier loads in place. For three namespaces this makes four round
   // trips: three loadOntology calls and a final getListOfLoadedOntologies. An empty Vector skips
   // the loop and just returns the current set.
   for (int i = 0; i < namespaces.size(); i++)
     loadOntology((String) namespaces.elementAt(i), true);
   return getListOfLoadedOntologies();
 }

 /** Loads the namespace (with its imports) into the directory's ontology. */
 public void addLoadedNamespace(String namespace) throws ReasoningException, IOException, DirectoryFailure {
   // Same as loadOntology with recursive set to true, in one request.
   loadOntology(namespace, true);
 }

 /** Makes the filtered namespaces of the directory exactly the given ones. */
 public void setFilteredNamespaces(Set namespaces) throws DirectoryFailure {
   // Works in two passes: it first removes each filtered namespace missing from the wanted set,
   // then adds every wanted one, including those already present. For example, if the server holds
   // {a, b} and the wanted set is {b, c}, a is removed and then b and c are added: one fetch, one
   // removal and two additions. An empty wanted set removes all and adds none. The walk runs over
   // a HashSet copy of the fetched set.
   java.util.Iterator it = new java.util.HashSet(getFilteredNamespaces()).iterator();
   while (it.hasNext()) {
     Object ns = it.next();
     // contains is decided by the caller's Set, so wanted names must equal the server's strings
     // exactly to be kept.
     if (!namespaces.contains(ns))
       removeFilteredNamespace((String) ns);
   }
   // A failure partway through leaves the filter list partly synced; earlier removals and
   // additions are not undone.
   for (it = namespaces.iterator(); it.hasNext();)
     addFilteredNamespace((String) it.next());
 }

 /** Registers the agent described. */
 public void addAgent(kaos.core.service.directory.KAoSAgentDescription desc) throws AlreadyRegisteredException, DirectoryFailure {
   // Goes through register, so an existing registration surfaces as AlreadyRegisteredException;
   // the KAoSAgentDescription is accepted by register because it is an AgentDescription.
   register(desc);
 }

 /**
  * Registers, in the order given, each of these domains that the directory does not hold yet
  * (with an empty list of children, as the directory's snapshot loader does).
  */
 public void setDomains(Vector domains) throws DirectoryFailure {
   // Fetches the server's domain list once to build the known names, then registers each unknown
   // domain in input order. Each registered name is added to known, so a name repeated in the
   // input is registered once: if the server holds A and the input is [A, B, B], only the first B
   // is registered.
   Vector known = new Vector();
   for (java.util.Iterator it = getAllDomainsInDirectory().iterator(); it.hasNext();)
     known.add(((DomainDescription) it.next()).getDomainName());
   for (int i = 0; i < domains.size(); i++) {
     DomainDescription desc = (DomainDescription) domains.elementAt(i);
     // Domains skipped here are left untouched, while registered ones have their children list
     // replaced below.
     if (known.contains(desc.getDomainName()))
       continue;
     // Changes the caller's DomainDescription, replacing its children names with an empty Vector
     // before it is sent; the object keeps that empty list after the call.
     desc.setChildrenNames(new Vector());
     try {
       // Passing a DomainDescription to register(AgentDescription) compiles only because it is a
       // subtype of AgentDescription.
       register(desc);
     } catch (AlreadyRegisteredException are) {
     }
     // A domain the server reports as already registered is ignored by the empty catch above and
     // is still counted as known.
     known.add(desc.getDomainName());
   }
 }

 /** Asks the directory to set the defaults and restrictions of these namespaces. */
 public void setDefaultsAndRestrictions(Set namespaces) throws DirectoryFailure {
   // Passes the whole Set as one argument through invokeConfiguration.
   invokeConfiguration("setDefaultsAndRestrictions", namespaces);
 }

 /** Asks the directory to load the concepts of these namespaces. */
 public void setLoadedConceptsFromSet(Set namespaces) throws DirectoryFailure {
   invokeConfiguration("setLoadedConceptsFromSet", namespaces);
 }

 /** Asks the directory to drop all its action-to-control-type mappings. */
 public void packageRemoveAllControlTypeMapping() throws DirectoryFailure {
   // Has no argument, so invokeConfiguration sends an empty Vector.
   invokeConfiguration("packageRemoveAllControlTypeMapping", null);
 }

 /** Asks the directory to commit its action-to-control-type mappings. */
 public void packageCommitControlTypeMapping() throws DirectoryFailure {
   invokeConfiguration("packageCommitControlTypeMapping", null);
 }

 /**
  * Shared path for the configuration calls. It builds a Vector holding the argument, or an empty
  * Vector when the argument is null, so it never sends a null args Vector. It always passes a null
  * monitor and applies the usual DirectoryFailure wrapping. A caller therefore cannot send a
  * literal null argument through this method.
  */
 private void invokeConfiguration(String methodName, Object arg) throws DirectoryFailure {
   Vector args = new Vector(1);
   if (arg != null)
     args.addElement(arg);
   try {
     invokeMethod(methodName, args, null);
   } catch (DirectoryFailure df) {
     throw df;
   } catch (Exception xcp) {
     throw(new DirectoryFailure("Error communicating with directory service", xcp));
   }
 }
}
