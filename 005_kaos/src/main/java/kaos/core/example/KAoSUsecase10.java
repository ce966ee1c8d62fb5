package kaos.core.example;

import java.io.PrintStream;

import javax.agent.AgentName;
import javax.agent.Locator;
import javax.agent.TransportMessage;
import javax.agent.service.ServiceRoot;
import javax.agent.service.directory.AgentDescription;
import javax.agent.service.directory.AgentDirectoryService;
import javax.agent.service.naming.AgentNamingService;
import javax.agent.service.transport.MessageListener;
import javax.agent.service.transport.MessageReceiver;
import javax.agent.service.transport.MessageTransportService;
import javax.agent.service.transport.TransportSystem;

import kaos.core.service.boot.SystemBooter;
import kaos.core.service.directory.DefaultKAoSAgentDescription;
import kaos.core.service.transport.corba.CorbaLocator;
import kaos.core.util.MsgUtils;

import ri.JasBeanImpl;
import ri.acr.AclMessage;
import ri.acr.AcrAgentName;
import ri.acr.AcrPayload;

/**
 * Demonstrates two agents <i>exchanging</i> messages with each other as they
 * come on-line following registration within the JAS platform.
 */

public class KAoSUsecase10 implements MessageListener {
  
  // =======================================================================
  // fields
  // =======================================================================

  /** ServiceRoot reference */
  protected ServiceRoot sr;

  // Agent identity bindings
  protected AgentName name;
  protected Locator lctr;

  // core services acquired
  protected AgentNamingService ans;       // Agent Naming Service
  protected AgentDirectoryService ads;    // Agent Directory Service
  protected MessageTransportService mts;  // Message Transport Service

  protected static final PrintStream LOGGER = System.out;
  
  protected static final String CONVERSATION_FLAG = "conversation-flag";

  protected static final String[] STATEMENT = new String[] {
    "Here I am!", "I hear you.", "Life is good.", "So it is..."};

  /** application nickname */
  protected String _agentNickname;

  // =======================================================================
  // Constructor methods
  // =======================================================================

  /** 
   * Initializes a new instance of this agent with the given nickname
   */
  protected KAoSUsecase10(ServiceRoot sr, String nickname) {
    this.sr = sr;
    _agentNickname = nickname;
  }

  // =======================================================================
  // MessageListener Interface Implementation methods
  // =======================================================================

 /**
  * <pre>
  * <b>MessageListener Interface method</b> -
  * <ul>
  *   <li>Receives the content contained within the <code>tmsg</code> argument.</li>
  * </ul></pre>
  *
  * @param tmsg the transport message that was received
  */
  public void receiveMessage(TransportMessage tmsg) {
    printTransportMessage(tmsg);

    String msgString = MsgUtils.unwrapStringContent(tmsg);

    if (msgString == null) {
      LOGGER.println("\n receiveMessage: could not retrieve the content from: " + tmsg);
    } else {
      // A null parse result leaves the sender as a placeholder name, which never equals this
      // agent's name, so the reply branch below runs anyway and then dereferences the null
      // message.
      AclMessage acrAclMsg = MsgUtils.getAclMessage(tmsg);
      AcrAgentName msender;
      if (acrAclMsg == null) {
        msender = new AcrAgentName("UNKNOWN");
      } else {
        msender = acrAclMsg.getSender();
      }

      LOGGER.println(" received content: " + msgString + " from: " + msender);

      // The echoed ACL message keeps the original sender, so when it comes back to the originator
      // the sender equals its own name and it is logged as an acknowledgement instead of being
      // echoed again; this is what ends the exchange after one round trip.
      if (! msender.equals(name)) {
        LOGGER.println(" sending acknowledgement ");
        // echo keeps the original ACL sender, so the originator recognises it as an acknowledgement
        AclMessage oPayloadMessage = new AclMessage("inform");
        oPayloadMessage.setSender(acrAclMsg.getSender());
        // Only the first receiver of the incoming ACL message is carried over; an empty receiver
        // array throws here.
        oPayloadMessage.addReceiver(acrAclMsg.getReceivers()[0]);
        oPayloadMessage.setContent(acrAclMsg.getContent());

        AcrPayload oPayload = new AcrPayload(oPayloadMessage);
        TransportMessage replyTMsg = mts.createTransportMessage();
        
        // The transport-level addresses are swapped so the reply travels back to whoever sent the
        // incoming message, while the ACL sender above stays unchanged.
        replyTMsg.setSender(tmsg.getReceiver());
        replyTMsg.setReceiver(tmsg.getSender());
        replyTMsg.setPayload(oPayload);
        // Send failures are printed and swallowed so that a failed reply does not propagate out of
        // the listener callback.
        try {
          mts.sendMessage(replyTMsg);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        LOGGER.println(" received acknowledgement ");
      }
    }
  }

  // =======================================================================
  // Public methods
  // =======================================================================

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof KAoSUsecase10)) {
      return false;
    }

    // Equality rests only on hash codes, so two instances with the same agent name are equal, and
    // unnamed instances compare by identity hash.
    return (hashCode() == ((KAoSUsecase10) obj).hashCode());
  }

  /**
   * Before an agent name is acquired the identity hash is used, so the hash code changes once the
   * name is set; do not keep instances in hashed collections across that step.
   */
  public int hashCode() {
    return ((name == null) ?
            (super.hashCode()) : (name.hashCode()));
  }

  /**
   * <code>acquireAgentNamingService</code> method queries the
   * <code>ServiceRoot</code> for the <code>AgentNamingService</code>
   *
   * @return <code>AgentNamingService</code> object
   */
  public AgentNamingService acquireAgentNamingService() throws Exception {
    // Each acquire method may run only once per instance; a second call throws instead of
    // replacing the held service.
    assertTrue(ans == null,
               "AgentNamingService previously acquired.");
    ans = sr.getAgentNamingService();
    return ans;
  }

  /**
   * <code>acquireAgentDirectoryService</code> method queries the
   * <code>ServiceRoot</code> for the <code>AgentDirectoryService</code>.
   *
   * @return <code>AgentDirectoryService</code> object
   */
  public AgentDirectoryService acquireAgentDirectoryService() throws Exception {
    assertTrue(ads == null,
               "AgentDirectoryService previously acquired.");
    ads = sr.getAgentDirectoryService();
    return ads;
  }

  /**
   * <code>acquireMessageTransportService</code> method queries the
   * <code>ServiceRoot</code> for the initial <code>MessageTransportService</code>
   * in the default <code>TransportSystem</code>.
   *
   * @return <code>MessageTransportService</code> object
   */
  public MessageTransportService acquireMessageTransportService() throws Exception {
    assertTrue(mts == null,
               "MessageTransportService previously acquired.");
    TransportSystem ts = sr.getTransportSystem();
    MessageTransportService[] list = ts.getMessageTransportServices();
    // With no transport services this leaves the field null, and later binding would then fail on
    // a null reference.
    mts = (list.length == 0) ? null : list[0];
    return mts;
  }

  /**
   * <code>bindToMessageTransportService</code> method binds an agent's
   * local <code>MessageReceiver</code> to a <code>MessageTransportService</code>.
   *
   * @return <code>Locator</code> object
   */
  public Locator bindToMessageTransportService() throws Exception {
    // Binding acquires the transport lazily, but once initialize has acquired it this branch is
    // skipped.
    if (mts == null) {
      acquireMessageTransportService();
    }
    JasBeanImpl env = new JasBeanImpl();
    env.set("agent-name", _agentNickname);
    
    // creates a Message Transport Service locator for clients
    lctr = mts.newLocalLocator(env);
    
    // creates internal Message Receiver
    MessageReceiver rcvr = mts.newMessageReceiver(env);
    // The receiver must have its listener before it is bound, so that no message arriving right
    // after binding is missed.
    rcvr.addMessageListener(this);
    
    // agent Message Receiver binds to local Locator
    rcvr.bindToLocalLocator(lctr);
    
    return lctr;
  }

  /**
   * <code>acquireAgentName</code> method queries an <code>AgentNamingService</code>
   * for a unique <code>AgentName</code> bound to this instance's execution context.
   *
   * @return <code>AgentName</code> object
   */
  public AgentName acquireAgentName() throws Exception {
    assertTrue(name == null,
               "AgentName previously acquired.");
    if (ans == null) {
      acquireAgentNamingService();
    }
    name = ans.createAgentName();
    return name;
  }

  /**
   * Builds the description of this agent: name, nickname, a copy of its
   * locator and its domain.
   */
  public AgentDescription getAgentDescription() {
    AgentDescription adesc = ads.createAgentDescription();
    // The cast assumes the directory hands out this implementation type, and line 242 assumes the
    // bound locator is a CORBA locator; any other type throws a ClassCastException.
    DefaultKAoSAgentDescription desc = (DefaultKAoSAgentDescription) adesc;
    desc.setAgentName(name);
    desc.setAgentNickname(_agentNickname);
    CorbaLocator clctr = (CorbaLocator)lctr;
    // A fresh locator holding only host, name and port is placed in the description rather than
    // the live bound locator object.
    CorbaLocator corLocator = new CorbaLocator();
    corLocator.setHost(clctr.getHost());
    corLocator.setName(clctr.getName());
    corLocator.setPort(clctr.getPort());
    desc.addLocator(corLocator);
    // The domain name is part of the description, so registration, search and deregistration all
    // have to build it the same way.
    desc.addDomainName("TestDomain");
    return desc;
  }

  /**
   * Raises or squelches a runtime exception based on a given condition.
   *
   * @param exp expression to be evaluated; <tt>false</tt> should result in
   *        raising an exception
   * @param msg text to be sent to redirector on <tt>false</tt> evaluation
   * @exception Exception raised on <tt>false</tt> evaluation
   */
  protected void assertTrue(boolean exp, String msg)
      throws Exception {
    if (!exp) {
      throw new Exception("Assert [~true]: " + msg);
    }
  }

  /**
   * Raises or squelches a runtime exception based on a given condition.
   *
   * @param exp expression to be evaluated; <tt>true</tt> should result in
   *        raising an exception
   * @param msg text to be sent to redirector on <tt>true</tt> evaluation
   * @exception Exception raised on <tt>true</tt> evaluation
   */
  protected void assertFalse(boolean exp, String msg)
      throws Exception {
    if (exp) {
      throw new Exception("Assert [~false]: " + msg);
    }
  }

  /**
   * <code>verifyRegistration</code> confirms that this instance has successfully
   * registered with the configured <code>AgentDirectory</code>.  A search
   * request is posed to the registry which is expected to return at least
   * one matching result.
   *
   * @return <code>boolean</code> value indicating whether or the
   * registration requirement is satisfied
   */
  protected boolean verifyRegistration() {
    AgentDescription query = getAgentDescription();
    try {
      // The search is limited to one result, which is enough to show that at least one
      // registration matches.
      AgentDescription[] searchList = ads.search(query, 1);
      return searchList.length != 0;
    } catch (Exception err) {
      err.printStackTrace();
    }
    return false;
  }

  // =======================================================================
  // Protected/private methods
  // =======================================================================

  /**
   * prints the supplied transport message to terminal
   */

  private void printTransportMessage(TransportMessage tmsg) {
    System.out.println("\n   *****   Incoming transport message:\n" + tmsg);
  }

  /**
   * Acquires the core services and an agent name, binds to the message
   * transport and registers this agent with the directory.
   */
  protected void initialize() throws Exception {
    // The order matters: a name needs the naming service, the description needs both the locator
    // from binding and the directory service, and registration needs the description.
    AgentNamingService ans = acquireAgentNamingService();
    LOGGER.println("AgentNamingService acquired ...\n[" + ans + "]\n");
    AgentName name = acquireAgentName();
    LOGGER.println("AgentName acquired from AgentNamingService ...\n" + name + "\n");
    MessageTransportService mts = acquireMessageTransportService();
    LOGGER.println("MessageTransportService acquired ...\n[" + mts + "]\n");
    Locator locator = bindToMessageTransportService();
    LOGGER.println("Agent Locator bound to MessageTransportService ...\n" + locator + "\n");
    AgentDirectoryService ads = acquireAgentDirectoryService();
    LOGGER.println("AgentDirectoryService acquired ...\n[" + ads + "]\n");
    AgentDescription adesc = getAgentDescription();
    LOGGER.println("AgentDescription created ...\n" + adesc + "\n");
    ads.register(adesc);
    LOGGER.println("AgentDescription registered with AgentDirectoryService.\n");
  }

  // =======================================================================
  // Main method
  // =======================================================================

  /**
   * Main method boots an <code>ServiceRoot</code> instance and then uses
   * that instance to model Use Case I: <i>Participating in Message Exchange</i>.
   *
   */
  public static void main(String[] args) throws Exception {
    ServiceRoot sr = SystemBooter.getServiceRoot();
    LOGGER.println("ServiceRoot acquired ...\n[" + sr + "]\n");

    String name;
    if (args.length > 0) {
      name = args[0];
    } else {
      name = "AgentA";
    }

    KAoSUsecase10 agentA = new KAoSUsecase10(sr, name);

    LOGGER.println("\nJAS Use Case I : " + name + " starts, registers and waits for messages\n" + 
    	"===================================================================" + "\n");
    
    agentA.initialize();

    // verify initialization success
    if (! agentA.verifyRegistration()) {
      LOGGER.println("Cannot verify " + name + " registration...");
      System.exit(1);
    }
    
    // Wait for messages
    System.out.println("\n " + name + " waiting for incoming messages ...");
    // The main thread waits on its own monitor, which nothing notifies, so the process stays alive
    // to receive messages until it is killed.
    synchronized(Thread.currentThread()) {
      Thread.currentThread().wait();
    }
  }
}
