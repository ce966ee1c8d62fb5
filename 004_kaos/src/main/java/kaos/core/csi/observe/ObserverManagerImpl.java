/*
 * Keeps one manager per VM that, once getInstance has initialized it with a transport, listens at
 * its own locator and sends register and deregister requests to observables looked up in the
 * directory. Local observers are grouped in a shared table under a key built from the observable
 * GUID, the update type and the serialized condition. A remote registerObserver request goes out
 * only for the first observer of a key, and a remote deregisterObserver request only when the last
 * observer of a key is removed. Incoming update requests are matched to the same key and passed to
 * a copy of that key's observer list.
 */
package kaos.core.csi.observe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

import kaos.core.csi.CSIFactory;
import kaos.core.csi.query.QueryRegistration;
import kaos.core.csi.transport.TransportSupport;
import kaos.core.service.directory.KAoSAgentDescription;
import kaos.core.service.util.CallbackTransportImpl;
import kaos.core.util.ExecEnvUtility;
import kaos.core.util.Logger;
import kaos.core.util.MethodCallRequestMsg;
import kaos.core.util.Msg;
import kaos.core.util.MsgUtils;
import kaos.core.util.NamespaceValidator;

/**
 * The observer manager of this VM. It binds a receiver of its own on the transport and asks
 * each observable, found in the directory, to send it updates:
 * <ul>
 * <li>to the observable: request <code>registerObserver(String updateType, Serializable
 * condition, CallbackTransportImpl callback)</code> and <code>deregisterObserver</code> with the
 * same arguments; the callback names this manager's locator and name;</li>
 * <li>from the observable, through the callback after its <code>setTransportInfo</code>:
 * request <code>update(String observableID, String updateType, Object condition, Object
 * update)</code>, handed to every observer registered for that observable, type and
 * condition.</li>
 * </ul>
 * One remote registration serves all local observers of the same observable, type and
 * condition.
 */
public class ObserverManagerImpl implements ObserverManager, MessageListener {

    /**
     * These method names go into MethodCallRequestMsg requests, so they must match the method
     * names the observable side handles.
     */
    public static final String REGISTER_OBSERVER = "registerObserver";
    public static final String DEREGISTER_OBSERVER = "deregisterObserver";
    public static final String UPDATE = "update";

    private static final String NICKNAME_ROOT = "CSI-ObserverManager-";
    /**
     * The instance is created eagerly but stays unusable until initialize has run. The flag is set
     * only after initialize succeeds, so a failed getInstance can be retried.
     */
    private static final ObserverManagerImpl __INSTANCE = new ObserverManagerImpl();
    private static boolean __INITIALIZED = false;

    private String _nickname;
    private String _transportName;
    private Locator _myLocator;
    private TransportSupport _transport;
    /**
     * The directory query is created lazily by getObservable on the first lookup.
     */
    private QueryRegistration _query;
    /** Key (observable, type, condition) to the Vector of local observers. */
    private Hashtable _observers = new Hashtable();

    private ObserverManagerImpl() {
    }

    public static ObserverManager getInstance(String transportName) throws Exception {
        return getInstance(transportName, null);
    }

    /**
     * @param transportName one of the supported transports
     * @param nickName the name this manager is reached by; null for one made of the VM id
     */
    public static synchronized ObserverManager getInstance(String transportName, String nickName) throws Exception {
        // Once the manager is initialized, later calls return the same instance and ignore their
        // arguments, so asking for a different transport or nickname has no effect.
        if (__INITIALIZED)
            return __INSTANCE;
        TransportSupport transport = CSIFactory.getTransportSupport();
        // The transport name is checked before the instance is touched, so an invalid name leaves
        // the manager uninitialized.
        if (transportName == null || !transport.isTransportSupported(transportName))
            throw new Exception("ObserverManager: transport name is invalid: " + transportName
                                + "! Valid transport names: " + transport.getSupportedTransportsNames());
        if (nickName == null)
            nickName = NICKNAME_ROOT + ExecEnvUtility.getVMID();
        __INSTANCE.initialize(transportName, nickName, transport);
        __INITIALIZED = true;
        return __INSTANCE;
    }

    private void initialize(String transportName, String nickName, TransportSupport transport) throws Exception {
        _transport = transport;
        _transportName = transportName;
        _nickname = nickName;
        // The interface returns null when the transport cannot make a locator; turning that into
        // an exception makes getInstance fail instead of leaving a manager with no address.
        _myLocator = _transport.createLocator(_nickname, null, _transportName);
        if (_myLocator == null)
            throw new Exception("ObserverManager: unable to create a locator on transport " + transportName);
        // Binding registers this object as the listener, which routes the observables' update
        // requests into receiveMessage.
        _transport.bindMsgListenerToTransport(this, _nickname, _myLocator, _transportName);
    }

    public void registerObserver(KAoSObserver observer, String updateType, Serializable updateCondition,
                                 String observableGUID) throws NotLocatableException, TransportFailure {
        // receiveMessage builds the same key, so an update finds this list only if its GUID, type
        // and condition produce an identical key.
        String key = key(observableGUID, updateType, updateCondition);
        boolean first;
        synchronized (_observers) {
            Vector observers = (Vector) _observers.get(key);
            // For example, when two observers register for the same observable, type and
            // condition, only the first registration sends a request.
            first = observers == null;
            if (first) {
                observers = new Vector();
                _observers.put(key, observers);
            }
            // Adding the same observer twice is ignored, so it receives each update only once.
            if (!observers.contains(observer))
                observers.addElement(observer);
        }
        // The remote request is sent outside the lock, so the table is not held during network
        // I/O.
        if (first) {
            try {
                sendToObservable(REGISTER_OBSERVER, updateType, updateCondition, observableGUID);
            } catch (NotLocatableException xcp) {
                // Removing the key lets the next registration for it send the request again; the
                // failure is passed on to the caller.
                _observers.remove(key);
                throw xcp;
            } catch (TransportFailure xcp) {
                _observers.remove(key);
                throw xcp;
            }
        }
    }

    public void deregisterObserver(KAoSObserver observer, String updateType, Serializable updateCondition,
                                   String observableGUID) throws NotLocatableException, TransportFailure {
        String key = key(observableGUID, updateType, updateCondition);
        synchronized (_observers) {
            Vector observers = (Vector) _observers.get(key);
            // Deregistering an unknown key or an observer that was never registered returns
            // quietly, without any remote call.
            if (observers == null || !observers.removeElement(observer))
                return;
            // While other local observers remain, the single remote registration is still needed.
            if (!observers.isEmpty())
                return;
            _observers.remove(key);
        }
        sendToObservable(DEREGISTER_OBSERVER, updateType, updateCondition, observableGUID);
    }

    /**
     * Hands the updates observables send to the registered observers.
     */
    public void receiveMessage(TransportMessage tmsg) {
        Msg msg = MsgUtils.unwrapMsgContent(tmsg);
        // Any message other than an "update" method call is logged at level 3 and dropped.
        if (!(msg instanceof MethodCallRequestMsg) || !UPDATE.equals(((MethodCallRequestMsg) msg).getMethodName())) {
            _logger.logMessage(".receiveMessage: ignoring " + msg, 3);
            return;
        }
        Vector args = ((MethodCallRequestMsg) msg).getArgs();
        // An update must carry exactly four arguments: observable id, update type, condition and
        // update value.
        if (args == null || args.size() != 4) {
            _logger.logMessage(".receiveMessage: bad update arguments " + args, 2);
            return;
        }
        String observableID = (String) args.elementAt(0);
        String updateType = (String) args.elementAt(1);
        Object condition = args.elementAt(2);
        Object update = args.elementAt(3);
        Vector observers = (Vector) _observers.get(key(observableID, updateType, condition));
        if (observers == null) {
            _logger.logMessage(".receiveMessage: no observer for " + updateType + " of " + observableID, 3);
            return;
        }
        // The loop works on a snapshot of the list, so observers registering or deregistering
        // during an update do not disturb it.
        Object[] targets = observers.toArray();
        for (int i = 0; i < targets.length; i++) {
            // A runtime exception from one observer is logged, and the remaining observers still
            // get the update.
            try {
                ((KAoSObserver) targets[i]).update(observableID, updateType, condition, update);
            } catch (RuntimeException xcp) {
                _logger.logMessage(".receiveMessage: observer failed", xcp, 2);
            }
        }
    }

    private void sendToObservable(String method, String updateType, Serializable condition, String observableGUID)
        throws NotLocatableException, TransportFailure {
        // If the directory has no description for the GUID, getObservable throws
        // NotLocatableException.
        KAoSAgentDescription desc = getObservable(observableGUID);
        Locator[] locators = desc.getLocators();
        if (locators == null || locators.length == 0)
            throw new NotLocatableException("Observable has no locator: " + observableGUID);
        // The argument order (type, condition, callback) must match the signature the observable
        // expects for registerObserver and deregisterObserver.
        Vector args = new Vector(3);
        args.addElement(updateType);
        args.addElement(condition);
        // The callback carries this manager's locator and nickname so the observable can send
        // updates back to this listener.
        args.addElement(new CallbackTransportImpl(_myLocator, _nickname));
        MethodCallRequestMsg request = new MethodCallRequestMsg(method, args);
        // Only the first locator of the observable is used, and the message is sent with the
        // performative "request".
        _transport.sendMessageTo(_myLocator, locators[0], _nickname, desc.getEntityNameAsString(),
                                 "request", request, _transportName);
    }

    private KAoSAgentDescription getObservable(String observableGUID) throws NotLocatableException {
        KAoSAgentDescription desc = null;
        try {
            if (_query == null)
                _query = CSIFactory.getQueryRegistration(_transportName);
            desc = _query.getActor(observableGUID);
        } catch (Exception xcp) {
            _logger.logMessage(".getObservable: directory query failed for " + observableGUID, xcp, 2);
        }
        if (desc == null)
            throw new NotLocatableException("Unable to locate observable: " + observableGUID);
        return desc;
    }

    private static String key(String observableGUID, String updateType, Object condition) {
        // Conditions are compared by content through their serialized form, not by object
        // identity.
        return NamespaceValidator.validateURI(observableGUID) + "|" + updateType + "|" + conditionKey(condition);
    }

    private static String conditionKey(Object condition) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(condition);
            out.close();
            // ISO-8859-1 maps each byte to exactly one char, so equal serialized bytes always give
            // equal keys. A null condition serializes to a fixed form, so all null conditions
            // share one key.
            return new String(bytes.toByteArray(), "ISO-8859-1");
        } catch (IOException xcp) {
            // A condition that cannot be serialized falls back to its toString text as the key.
            return String.valueOf(condition);
        }
    }

    private Logger _logger = Logger.getLogger(this);
}
