/*
 * Starts fifty agents in one process over one shared service root. Each agent takes a name from
 * the naming service, binds a CORBA locator and a message receiver, registers a description with
 * the directory service and answers incoming messages. initialize must run its steps in order: the
 * naming service before the name, the transport binding before the description that copies the
 * bound locator, and the directory service before building and registering. Each acquire method
 * may run once per agent. After every agent verifies, the main thread blocks so the receivers keep
 * listening.
 */
package kaos.core.example.corba;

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

public class CorbaKAoSUsecaseManyAutoGen implements MessageListener {
	protected ServiceRoot sr;
	protected AgentName name;
	/**
	 * Set by bindToMessageTransportService; getAgentDescription casts it to CorbaLocator, so it
	 * must be bound first.
	 */
	protected Locator lctr;
	protected AgentNamingService ans;
	protected AgentDirectoryService ads;
	protected MessageTransportService mts;

	protected static final PrintStream LOGGER = System.out;
	protected static final String CONVERSATION_FLAG = "conversation-flag";
	protected static final String[] STATEMENT = 
	{ "Here I am!", "I hear you.", "Life is good.", "So it is..." };

	protected String _agentNickname;
      
    protected CorbaKAoSUsecaseManyAutoGen(ServiceRoot sr, String nickname) {
	this.sr = sr;
	_agentNickname = nickname;
    }

    /**
     * Messages without string content are logged and dropped. If the ACL sender is not this
     * agent's name, it replies with an inform message that keeps the original ACL sender, first
     * receiver and content, and swaps the transport sender and receiver to send it back. When that
     * reply reaches an agent whose name matches its ACL sender, it is only logged as an
     * acknowledgement, which ends the exchange. Send failures are printed, not thrown.
     */
    public void receiveMessage(TransportMessage tmsg) {
	printTransportMessage(tmsg);
 
	String msgString = MsgUtils.unwrapStringContent(tmsg);
	if (msgString == null) {
            LOGGER.println("\n receiveMessage: could not retrieve the content from: " +
                           tmsg);
	    return; // cannot receive the message 
	}
		
	AclMessage acrAclMsg = MsgUtils.getAclMessage(tmsg);
	AcrAgentName msender;
		
	// Sometimes the message is null !!!
	if (acrAclMsg == null) {
	    // Placeholder so the log line and the name comparison below still have a sender when no
	    // ACL message could be extracted.
	    msender = new AcrAgentName("UNKNOWN");
	}
	else {
	    msender = acrAclMsg.getSender();
	}
		
	LOGGER.println(" received content: "+ msgString + " from: " + msender);
		
	if (!msender.equals(name)) {
	    LOGGER.println(" sending acknowledgement ");
				
	    // BEGIN - mark that conversation happened
	    AclMessage oPayloadMessage = new AclMessage("inform");
	    oPayloadMessage.setSender(acrAclMsg.getSender());
	    oPayloadMessage.addReceiver(acrAclMsg.getReceivers()[0]);
	    oPayloadMessage.setContent(acrAclMsg.getContent());

	    AcrPayload oPayload = new AcrPayload(oPayloadMessage);

	    TransportMessage replyTMsg = mts.createTransportMessage();
	    replyTMsg.setSender(tmsg.getReceiver());
	    replyTMsg.setReceiver(tmsg.getSender());
	    replyTMsg.setPayload(oPayload);
	    // END - mark that conversation happened
				
	    try {
		mts.sendMessage(replyTMsg);
	    } catch (Exception e) {
		e.printStackTrace(); 
	    }
	} 
	else {
	    LOGGER.println(" received acknowledgement ");
	}
    }

    /**
     * Compares hash codes: name hashes once agents are named, identity hashes before that.
     */
    public boolean equals(Object obj) {
	// have same object reference
	if (obj == this) {
	    return true;
	}

	if ((obj instanceof CorbaKAoSUsecaseManyAutoGen) == false) {
	    return false;
	}

	// use hashCode for now
	return ((hashCode()) == ((CorbaKAoSUsecaseManyAutoGen)obj).hashCode());
    }

    public int hashCode() {
	return (name == null) ? super.hashCode() : name.hashCode();
    }

    public AgentNamingService acquireAgentNamingService() throws Exception
    {
	assertTrue((ans == null), "AgentNamingService previously acquired.");
	ans = sr.getAgentNamingService();
	return ans;
    }

    public AgentDirectoryService acquireAgentDirectoryService() throws Exception
    {
	assertTrue((ads == null), "AgentDirectoryService previously acquired.");
	ads = sr.getAgentDirectoryService();
	return ads;
    }

    /**
     * Keeps the first transport service listed, or null when the transport system lists none;
     * throws if one is already held.
     */
    public MessageTransportService acquireMessageTransportService() throws Exception
    {
	assertTrue((mts == null), "MessageTransportService previously acquired.");

	TransportSystem ts = sr.getTransportSystem();
	MessageTransportService[] list = ts.getMessageTransportServices();
	mts = (list.length == 0) ? null : list[0];
			
	return mts;
    }
    /**
     * Creates the locator and the receiver from one environment bean holding the nickname as
     * agent-name, then adds this agent as listener before binding the receiver to the locator. It
     * acquires the transport service only when none is held, so it does not trip the once-only
     * check after initialize has acquired it.
     */
    public Locator bindToMessageTransportService() throws Exception
    {
	if (mts == null)
	    acquireMessageTransportService();
		
	JasBeanImpl env = new JasBeanImpl();
	env.set("agent-name", _agentNickname);
	lctr = mts.newLocalLocator(env);
		
	MessageReceiver rcvr = mts.newMessageReceiver(env);
	rcvr.addMessageListener(this);
	rcvr.bindToLocalLocator(lctr);
		
	return lctr;
    }

    public AgentName acquireAgentName() throws Exception
    {
	assertTrue((name == null), "AgentName previously acquired.");
	if (ans == null)
	    acquireAgentNamingService();
			
	name = ans.createAgentName();
	return name;
    }

    /**
     * Needs ads and lctr set. The description carries the name, the nickname, a new CorbaLocator
     * with host, name and port copied from the bound locator, and domain TestDomain. The casts
     * throw ClassCastException if other types come back.
     */
    public AgentDescription getAgentDescription() {
	AgentDescription adesc = ads.createAgentDescription();
	DefaultKAoSAgentDescription desc = (DefaultKAoSAgentDescription)adesc;
	desc.setAgentName(name);
	desc.setAgentNickname(_agentNickname);
	CorbaLocator clctr = (CorbaLocator)lctr;
	CorbaLocator corLocator = new CorbaLocator();
	corLocator.setHost(clctr.getHost());
	corLocator.setName(clctr.getName());
	corLocator.setPort(clctr.getPort());
	desc.addLocator(corLocator);
	desc.addDomainName("TestDomain");

	return desc;
    }

    protected void assertTrue(boolean exp, String msg) throws Exception {
	if (!exp) throw new Exception("Assert [~true]: " + msg);
    }

    protected void assertFalse(boolean exp, String msg) throws Exception {
	if (exp) throw new Exception("Assert [~false]: " + msg);
    }

    /**
     * Searches the directory for at most one entry matching a freshly built description; false on
     * no match or on any exception, which is printed.
     */
    protected boolean verifyRegistration() {
	AgentDescription query = getAgentDescription();

	try {
	    AgentDescription[] searchList = ads.search(query, 1);
	    return(searchList.length != 0);
	} catch (Exception err) {
	    err.printStackTrace();
	    return false;
	}
    }
    private void printTransportMessage(TransportMessage tmsg){
	System.out.println("\n   *****   Incoming transport message:\n" + tmsg);
    }

    /**
     * Steps are ordered so each one's fields are already set. Since the acquire methods refuse a
     * second call, this can run only once per agent.
     */
    protected void initialize() throws Exception {
	AgentNamingService ans = acquireAgentNamingService();
	LOGGER.println("AgentNamingService acquired ...\n[" + ans + "]\n");

	AgentName name = acquireAgentName();
	LOGGER.println("AgentName acquired from AgentNamingService ...\n" + 
		       name + "\n");

	MessageTransportService mts = acquireMessageTransportService();
	LOGGER.println("MessageTransportService acquired ...\n[" + mts + "]\n");

	Locator locator = bindToMessageTransportService();
	LOGGER.println("Agent Locator bound to MessageTransportService ...\n" + 
		       locator + "\n");
		
	AgentDirectoryService ads = acquireAgentDirectoryService();
	LOGGER.println("AgentDirectoryService acquired ...\n[" + ads + "]\n");

	AgentDescription adesc = getAgentDescription();
	LOGGER.println("AgentDescription created ...\n" + adesc + "\n");

	ads.register(adesc);
	LOGGER.println("AgentDescription registered with AgentDirectoryService.\n");
    }

    /**
     * Names come from the first argument or Agent A plus the index, e.g. Agent A0 to Agent A49.
     * Agents are initialized one at a time, and the first unverified registration exits with
     * status 1.
     */
    public static void main(String[] args) throws Exception {
	ServiceRoot sr = SystemBooter.getServiceRoot();
	LOGGER.println("ServiceRoot acquired ...\n[" + sr + "]\n");
						
	String name = (args.length > 0) ? args[0] : "Agent A";

	CorbaKAoSUsecaseManyAutoGen[] agents = new CorbaKAoSUsecaseManyAutoGen[50];

	for (int i=0; i < agents.length; i++){
	    String agentName = name + i;
	    System.out.println("\n  " + agentName);
	    agents[i] = new CorbaKAoSUsecaseManyAutoGen(sr, agentName);

	    LOGGER.println("\nJAS Use Case Many : " + agentName + 
			   " starts, registers and waits for messages\n" +
			   "===================================================================" + "\n");

	    agents[i].initialize();
		
	    if (!agents[i].verifyRegistration()) {
		LOGGER.println("Cannot verify " + agentName + " registration...");
		System.exit(1);
	    }
		
	    LOGGER.println(agentName + " waiting for incoming messages ...");

	}

	// Waits on the main thread's own monitor, which nothing here notifies, so main does not return
	// and the receivers stay bound.
	synchronized (Thread.currentThread()){ 
	    Thread.currentThread().wait();
	}
    }
}
