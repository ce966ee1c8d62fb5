/*
 * Boots a KAoS agent and then serves as its messaging, lookup and permission helper. initialize
 * acquires the naming, transport and directory services from a KAoSServiceRoot. It then obtains an
 * agent name, binds a locator and message receiver, and builds a description that it registers
 * directly or through the Guard, checking the registration afterwards. The protected fields are
 * this shared state and are filled in that order, so getAgentID, checkPermission, sendMessage,
 * createTransportMessage and the lookup methods need initialize to have reached the matching step
 * first. Incoming messages arrive through receiveMessage. main starts one agent from the command
 * line and then blocks.
 */
package kaos.core.service.boot;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.agent.AgentName;
import javax.agent.JasBean;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.ServiceFailure;
import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.AgentDirectoryService;
import javax.agent.service.naming.AgentNamingService;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.service.KAoSServiceRoot;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.service.directory.KAoSAgentDirectoryServiceProxy;
import kaos.core.service.directory.KAoSEntityDescription;
import kaos.core.service.util.KAoSAgentHelper;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Logger;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.policy.guard.ActionPermission;
import kaos.policy.guard.Guard;
import kaos.policy.guard.GuardRetriever;
import kaos.policy.guard.KAoSSecurityException;

import ri.JasBeanImpl;
import ri.acr.AcrAgentName;

public class KAoSAgent implements MessageListener, KAoSAgentHelper {
    /**
     * Stays null until acquireAgentName; hashCode and therefore equals depend on it.
     */
    protected AgentName _name;
    /**
     * Set by bindToMessageTransportService and read by establishAgentDescription, so binding must
     * come before the description is built.
     */
    protected Locator _lctr;
    protected AgentNamingService _agentNamingService;
    protected AgentDirectoryService _agentDirectoryService;
    protected MessageTransportService _messageTransportService;
    protected KAoSServiceRoot _serviceRoot;
    protected String _agentNickname;
    /**
     * Set only by establishAgentDescription; getAgentID and checkPermission dereference it and
     * throw NullPointerException if called before that step.
     */
    protected KAoSAgentDescription _agentDescription;
    protected Logger _logger = Logger.getLogger(this);

    public KAoSAgent() {
    }

    /**
     * Invoked by the receiver that bindToMessageTransportService registers with this agent as
     * listener; this version only prints the message.
     */
    public void receiveMessage(TransportMessage tmsg) {
        printTransportMessage(tmsg);
    }

    /**
     * Equality is decided by comparing hash codes, so two agents whose names hash alike compare
     * equal, while unnamed agents fall back to identity hashes.
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof KAoSAgent))
            return false;
        return (this.hashCode() == ((KAoSAgent) obj).hashCode());
    }

    public int hashCode() {
        return (_name == null ? super.hashCode() : _name.hashCode());
    }

    /**
     * Each acquire method may succeed only once per agent: a second call finds the field set and
     * assertTrue throws. The field stores whatever the service root returns, including null.
     */
    public AgentNamingService acquireAgentNamingService() throws Exception {
        assertTrue(_agentNamingService == null,
                "AgentNamingService previously acquired.");
        _agentNamingService = _serviceRoot.getAgentNamingService();
        return _agentNamingService;
    }

    public AgentDirectoryService acquireAgentDirectoryService()
            throws Exception {
        assertTrue(_agentDirectoryService == null,
                "AgentDirectoryService previously acquired.");
        _agentDirectoryService = _serviceRoot.getAgentDirectoryService();
        return _agentDirectoryService;
    }

    public MessageTransportService acquireMessageTransportService()
            throws Exception {
        assertTrue(_messageTransportService == null,
                "MessageTransportService previously acquired.");
        _messageTransportService = _serviceRoot.getPreferredMessageTransportService();
        return _messageTransportService;
    }

    /**
     * Acquires the transport lazily if needed; from initialize it is already present. A null env
     * gives the default locator and receiver, otherwise both are built from env. The receiver gets
     * this agent as listener before it is bound to the new locator, and the locator is kept in
     * _lctr.
     */
    public Locator bindToMessageTransportService(JasBean env) throws Exception {
        if (_messageTransportService == null) {
            acquireMessageTransportService();
        }
        MessageReceiver rcvr = null;
        if (env == null) {
            _lctr = _messageTransportService.newLocalLocator();
            rcvr = _messageTransportService.newMessageReceiver();
        } else {
            _lctr = _messageTransportService.newLocalLocator(env);
            rcvr = _messageTransportService.newMessageReceiver(env);
        }
        rcvr.addMessageListener(this);
        rcvr.bindToLocalLocator(_lctr);
        return _lctr;
    }

    /**
     * With useNicknameAsGuid the name is built from the nickname, e.g. nickname "Alpha" yields
     * "urn:KAoS#Alpha". Otherwise the naming service is acquired if absent; if it is still null,
     * _name stays null and null is returned.
     */
    public AgentName acquireAgentName(boolean useNicknameAsGuid)
            throws Exception {
        assertTrue(_name == null, "AgentName previously acquired.");
        if (useNicknameAsGuid) {
            _name = new AcrAgentName("urn:KAoS#" + _agentNickname);
        } else {
            if (_agentNamingService == null)
                acquireAgentNamingService();
            if (_agentNamingService != null) {
                _name = _agentNamingService.createAgentName();
            }
        }
        return _name;
    }

    /**
     * domainNames must be non-null and hold only Strings, otherwise this throws
     * NullPointerException or ClassCastException.
     */
    protected KAoSAgentDescription establishAgentDescription(Vector domainNames) {
        DefaultKAoSAgentDescription desc = new DefaultKAoSAgentDescription();
        desc.setAgentName(_name);
        desc.setAgentNickname(_agentNickname);
        // The description used from here on is the one returned by setLocatorForDescription, cast
        // to KAoSAgentDescription, not necessarily desc itself. Domain names are added to that
        // returned object.
        KAoSEntityDescription edesc = _serviceRoot.setLocatorForDescription(desc, _lctr);
        _agentDescription = (KAoSAgentDescription) edesc;
        Enumeration names = domainNames.elements();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            _agentDescription.addDomainName(name);
        }
        return _agentDescription;
    }

    /**
     * Steps run in a fixed order because later ones read fields set by earlier ones: the name and
     * locator must exist before establishAgentDescription. Any acquire failure propagates as an
     * exception and stops initialization.
     */
    public void initialize(KAoSServiceRoot sr, JasBean agentInitInfo,
                           Vector domainNames, String nickname,
                           boolean guarded, boolean useNicknameAsGuid) throws Exception {

        _serviceRoot = sr;
        _agentNickname = nickname;
        acquireAgentNamingService();
        logMessage("AgentNamingService acquired ..."
                + "\n["
                + _agentNamingService
                + "]\n",
                4);

        acquireAgentName(useNicknameAsGuid);
        logMessage("AgentName acquired from AgentNamingService ..."
                + "\n"
                + _name
                + "\n",
                4);

        acquireMessageTransportService();
        logMessage("MessageTransportService acquired ..."
                + "\n["
                + _messageTransportService
                + "]\n",
                4);

        // A null bean is replaced with an empty one so the name properties below can be stored and
        // passed on.
        if (agentInitInfo == null)
            agentInitInfo = new JasBeanImpl();

        // Ensure the AgentName property is present in the JasBean.
        if (!agentInitInfo.containsKey(KAoSConstants.AGENT_NAME)) {
            // Both properties get the nickname only when AGENT_NAME is missing; a bean that
            // already has AGENT_NAME keeps its values, and NAME is then left as supplied.
            agentInitInfo.set(KAoSConstants.NAME, _agentNickname);
            agentInitInfo.set(KAoSConstants.AGENT_NAME, _agentNickname);
        }

        // The bean is never null here, so the environment-specific locator and receiver branch is
        // the one taken.
        bindToMessageTransportService(agentInitInfo);
        logMessage("Agent Locator bound to MessageTransportService ..."
                + "\n"
                + _lctr
                + "\n",
                4);

        acquireAgentDirectoryService();
        logMessage("AgentDirectoryService acquired ..."
                + "\n["
                + _agentDirectoryService
                + "]\n",
                4);
        KAoSAgentDescription adesc = establishAgentDescription(domainNames);
        logMessage("AgentDescription created ..."
                + "\n"
                + _agentDescription
                + "\n",
                4);
        // A guarded agent is handed to the Guard via newAgent instead of being registered with the
        // directory service directly.
        if (guarded) {
            Guard guard = GuardRetriever.getGuard();
            guard.newAgent(adesc, null);
        } else {
            _agentDirectoryService.register(adesc);
        }

        logMessage("AgentDescription registered with KAoSAgentDirectoryService."
                + "\n",
                4);
        // A failed check is only logged at level 2; initialize still returns normally.
        if (!verifyRegistration())
            logMessage("\n *** Cannot verify "
                            + _name
                            + " registration...",
                    2);
    }

    /**
     * The Guard must be available, otherwise ServiceFailure is thrown. Each property becomes one
     * target, so keys must be Strings, e.g. {"destination" -> "Bob"} yields one
     * TargetInstanceDescription("destination", "Bob"). A null map gives an empty target set.
     */
    public void checkPermission(String action, HashMap properties) throws KAoSSecurityException, NullPointerException, ServiceFailure {
        Guard guard = GuardRetriever.getGuard();

        if (guard == null) {
            logMessage(
                    "\n\n    Guard is not available!  Permission not checked for the following action:\n     " +
                            action + "\n     " + properties,
                    3);
            throw new ServiceFailure("Guard is not available");
        }
        // Build ActionInstanceDescription
        HashSet targetSet = new HashSet();
        if (properties != null) {
            Iterator it = properties.keySet().iterator();
            while (it.hasNext()) {
                String property = (String) it.next();
                Object value = properties.get(property);
                TargetInstanceDescription tid = new TargetInstanceDescription(property, value);
                targetSet.add(tid);
            }
        }
        // The acting agent is identified by its description's entity name, both in the action and
        // in the permission, so initialize must have built the description.
        ActionInstanceDescription aid = new ActionInstanceDescription(action, _agentDescription.getEntityNameAsString(), targetSet);
        try {
            guard.checkPermission(new ActionPermission(_agentDescription.getEntityNameAsString(), aid), null);
        } catch (KAoSSecurityException se) {
            logMessage(
                    "checkPermission:  \n Action is not permitted!  Security check failed!" +
                            "\n\taction: " + aid.getActionClassName() +
                            "\n" + "\ttargets: " + aid.getTargets(),
                    3);
            throw se;

        } catch (NullPointerException ne) {

            logMessage(
                    "checkPermission:  \n Action is not permitted!  Action specification not complete!" +
                            "\n\taction: " + aid.getActionClassName() +
                            "\n" + "\ttarget: " + aid.getTargets(),
                    3);
            throw ne;

        } catch (ServiceFailure sf) {

            logMessage(
                    "checkPermission:  \n Action is not permitted! Security service failed!" +
                            "\n\taction: " + aid.getActionClassName() +
                            "\n" + "\ttarget: " + aid.getTargets(),
                    3);
            throw sf;

        }
    }

    /*
     * Creates a Transport Message data structure.  Callers should populate the Transport Message with
     * content they want to pass when sending a message, then use sendMessage to transport the Message
     * to an agent. Note: Reception of a Transport Message is not handled by this.
     */
    public TransportMessage createTransportMessage() {
        // Requires the transport service to have been acquired, otherwise this throws
        // NullPointerException.
        return _messageTransportService.createTransportMessage();
    }

    public String getAgentID() {
        return _agentDescription.getEntityNameAsString();
    }

    /**
     * Given a nickname of an Agent perform search and return KAoSAgentDescription.
     * Note: if multiple matches, returns the FIRST match on list.
     *
     * @param nickname KAoS nickname of the Agent
     * @return KAoSAgentDescription for the agent as provided by the KAoS Agent Directory.
     */
    public KAoSAgentDescription findAgentDescriptionForNickname(String nickname) {
        // The directory's query object is cast to DefaultKAoSAgentDescription, so this only works
        // with a directory producing that type. Only the nickname is set, matching on nickname
        // alone.
        AgentDescription query = _agentDirectoryService.createAgentDescription();
        DefaultKAoSAgentDescription desc = (DefaultKAoSAgentDescription) query;
        desc.setAgentNickname(nickname);
        logMessage(".findAgentDescriptionForNickname: Created search query for Agent " +
                nickname + "\n" + desc, 4);
        AgentDescription[] searchList = null;
        try {
            // Search errors are printed and turned into a null result rather than thrown.
            searchList = _agentDirectoryService.search(desc);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (searchList.length == 0) {
            logMessage(".findAgentDescriptionForNickname: \n   Did not find agent descriptions for requested agent: " +
                    nickname, 3);
            return null;
        }
        logMessage(".findAgentDescriptionForNickname: \n   Found the following " + searchList.length +
                " descriptions for: " + nickname +
                " returning " + searchList[0],
                4);

        // Only the first match is considered; it is returned only if it is a KAoSAgentDescription,
        // otherwise null.
        if (searchList[0] instanceof KAoSAgentDescription) {
            KAoSAgentDescription kAgentDesc = (KAoSAgentDescription) searchList[0];
            return kAgentDesc;
        } else {
            return null;
        }
    }

    /**
     * Given an ID of an Agent perform search and return KAoSAgentDescription.
     *
     * @param agentID KAoS ID of the Agent
     * @return KAoSAgentDescription for the agent as provided by the KAoS Agent Directory.
     */
    public KAoSAgentDescription findAgentDescriptionForID(String agentID) {
        // The cast sits outside the try, so a directory service of another type throws
        // ClassCastException to the caller instead of returning null.
        KAoSAgentDirectoryServiceProxy kDirService = (KAoSAgentDirectoryServiceProxy) _agentDirectoryService;
        KAoSAgentDescription result = null;
        try {
            // Any exception from the lookup is printed and reported as null.
            result = kDirService.getAgentDescriptionForAgentID(agentID);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Allows you to retrieve the AgentDescription once you have it
     */
    public KAoSAgentDescription getKAoSAgentDescription() {
        return _agentDescription;
    }

    public void sendMessage(TransportMessage message) throws NotLocatableException, TransportFailure {
        _messageTransportService.sendMessage(message);
    }

    /**
     * Throws a checked Exception carrying msg when exp is false; the acquire methods use it to
     * refuse repeated acquisition.
     */
    protected void assertTrue(boolean exp, String msg) throws Exception {
        if (!exp) {
            throw new Exception("Assert [~true]: " + msg);
        }
    }

    protected void assertFalse(boolean exp, String msg) throws Exception {
        if (!exp) {
            throw new Exception("Assert [~false]: " + msg);
        }
    }

    /**
     * Searches for a description with this agent's name and nickname, passing a limit argument of
     * 1. Returns true only if the search succeeds with at least one result; an empty result or any
     * exception gives false.
     */
    protected boolean verifyRegistration() {
        DefaultKAoSAgentDescription query = new DefaultKAoSAgentDescription();
        query.setAgentName(_name);
        query.setAgentNickname(_agentNickname);
        try {
            AgentDescription[] searchList = _agentDirectoryService.search(query, 1);
            if (searchList.length == 0) {
                return false;
            }
        } catch (Exception err) {
            err.printStackTrace();
            return false;
        }
        return true;
    }

    protected void printTransportMessage(TransportMessage tmsg) {
        System.out.println("\n"
                + "   *****   Incoming transport message:"
                + "\n"
                + tmsg);
    }

    /**
     * Checks the level before forwarding; the caller has already built the message string either
     * way.
     */
    protected void logMessage(String msg, int logLevel) {
        if (_logger.isEnabledFor(logLevel)) {
            _logger.logMessage(msg, logLevel);
        }
    }

    protected void logMessage(String msg, Exception e, int logLevel) {
        if (_logger.isEnabledFor(logLevel)) {
            _logger.logMessage(msg, e, logLevel);
        }
    }

    /*
     = JAS Use Case I =
     */
    public static void main(String[] args) throws Exception {
        String name = null;
        String transport = null;
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-name")) {
                    if (i + 1 < args.length) {
                        name = args[i + 1];
                        i++;
                    } else {
                        System.out.println("Must specify Agent Name with -name");
                        System.exit(0);
                    }
                } else if (args[i].equalsIgnoreCase("-transport")) {
                    if (i + 1 < args.length) {
                        transport = args[i + 1];
                        i++;
                    } else {
                        System.out.println("Must specify Agent transport with -transport");
                        System.exit(0);
                    }
                }
            }
        }

        // A one-entry domain list containing "TestDomain" is passed to the bootstrapper.
        Vector names = new Vector(1);
        names.add("TestDomain");
        System.out.println("\n"
                + "JAS Use Case I : " + name + " is using transport: "
                + transport
                + " It starts, registers and waits for messages"
                + "\n"
                + "==================================================================="
                + "\n"
        );


        try {
            // Passes a null first argument, this class's name, the domain list, the parsed name,
            // false, true and the transport. A failure is printed and main returns without
            // waiting.
            KAoSBootstrapper.instantiateKAoSAgent(null, KAoSAgent.class.getName(), names,
                    name, false, true, transport);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        System.out.println("\n "
                + name
                + " waiting for incoming messages ...");

        // Waits on the current thread's own monitor; nothing here notifies it, so main stays
        // blocked while the agent keeps receiving messages.
        synchronized (Thread.currentThread()) {
            Thread.currentThread().wait();
        }
    }
    /*   End of JAS Use Case I  */
}
